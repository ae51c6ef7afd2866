/*
 * Renders one verse as an expandable card. The constructor keeps the verse, reads the activity's
 * surah mode and loads the Arabic font, then attaches a VersetExpandCard that opens when the card
 * itself is tapped. setupInnerViewElements fills in the verse numbers, the basmala image and up to
 * three texts each time the card's views are bound. Which texts appear, at what size and whether
 * tajwid colouring is used all come from static fields shared by every card, so a change shows on
 * a card the next time it is bound.
 */
package sydenix.lenoblecoran;

import android.graphics.Typeface;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.ViewToClickToExpand;

class VersetCard extends Card {

    protected TextView m_NumVersetFr;
    protected TextView m_NumVersetAr;
    protected TextView m_Texte_arabe;
    protected TextView m_Texte_transliteration;
    protected TextView m_Texte_francais;
    protected ImageView m_Basmala;

    ListVersetActivity m_VersetActivity;

    private Verset m_Verset;

    boolean m_ModeSourate;
    Typeface m_CustomFont;

    /**
     * Static, so one setting governs every card at once; nothing in this class triggers a redraw
     * when these change.
     */
    static boolean m_ShowArabic = false;
    static boolean m_ShowTransliteration = false;
    static boolean m_ShowFrench = false;
    static boolean m_ShowTajwid = true;

    /**
     * Scaled-pixel sizes for setTextSize(float), also shared by all cards.
     */
    static float m_SizeArabic = 40f;
    static float m_SizeTransliteration = 16f;
    static float m_SizeFrench = 16f;

    public Verset getVerset() {
        return m_Verset;
    }

    public VersetCard(ListVersetActivity versetActivity, Verset verset) {
        super(versetActivity, R.layout.card_verset);

        m_VersetActivity = versetActivity;
        m_ModeSourate = m_VersetActivity.getModeSourate();
        m_Verset = verset;
        // Each card loads its own Typeface from assets when it is created.
        m_CustomFont = Typeface.createFromAsset(m_VersetActivity.getAssets(), "islamic.ttf");

        Init();
    }

    private void Init()
    {
        VersetExpandCard expand = new VersetExpandCard(m_VersetActivity, m_Verset);
        addCardExpand(expand);

        // The whole card surface toggles the expanded panel, with no highlight on touch.
        ViewToClickToExpand viewToClickToExpand =
                ViewToClickToExpand.builder()
                        .highlightView(false)
                        .setupCardElement(ViewToClickToExpand.CardElementUI.CARD);
        setViewToClickToExpand(viewToClickToExpand);
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view)
    {
        m_NumVersetFr = (TextView) parent.findViewById(R.id.num_verset_fr);
        m_NumVersetAr = (TextView) parent.findViewById(R.id.num_verset_ar);
        m_Texte_arabe = (TextView) parent.findViewById(R.id.verset_texte_arabe);
        m_Texte_transliteration = (TextView) parent.findViewById(R.id.verset_texte_transliteration);
        m_Texte_francais = (TextView) parent.findViewById(R.id.verset_texte_francais);

        // The basmala image is looked up in view, while the other children are looked up in
        // parent.
        m_Basmala = (ImageView) view.findViewById(R.id.basmala);

        m_Texte_arabe.setTypeface(m_CustomFont);
        m_NumVersetAr.setTypeface(m_CustomFont);

        // The French-side number shows the plain verse number string; the Arabic side uses the
        // parenthesised Arabic form with the custom font.
        m_NumVersetFr.setText(m_Verset.get_Num_verset_string());

        m_NumVersetAr.setText(m_Verset.get_Num_verset_arabic_with_parenthese());

        // The basmala image shows only above verse 1 of a surah that has a basmala.
        if (m_Verset.get_Num_verset() == 1 && m_Verset.get_Sourate().HasBasmala())
            m_Basmala.setVisibility(View.VISIBLE);
        else
            m_Basmala.setVisibility(View.GONE);

        if (m_ShowArabic) {
            // During an Arabic search, the search-specific text replaces the normal one and tajwid
            // colouring is not applied.
            if (m_VersetActivity.getModeRecherche() && m_VersetActivity.getLangueRecherche() == ListVersetActivity.LangueRecherche.ARABE) {
                m_Texte_arabe.setText(m_Verset.get_ArabicTexteAfterSearch());
            } else {
                if (m_ShowTajwid)
                    m_Texte_arabe.setText(m_Verset.get_ArabicColouredTexte());
                else
                    m_Texte_arabe.setText(m_Verset.get_ArabicTexte());
            }

            if (m_Texte_arabe.getTextSize() != m_SizeArabic) {
                m_Texte_arabe.setTextSize(m_SizeArabic);
            }

            // masque puis réaffiche la vue
            m_Texte_arabe.setVisibility(View.GONE);
            m_Texte_arabe.setVisibility(View.VISIBLE);

        } else {
            m_Texte_arabe.setVisibility(View.GONE);
        }

        if (m_ShowTransliteration) {
            m_Texte_transliteration.setText(Html.fromHtml("<i>" + m_Verset.get_TransliterationTexte() + "</i>"));

            if (m_Texte_transliteration.getTextSize() != m_SizeTransliteration) {
                m_Texte_transliteration.setTextSize(m_SizeTransliteration);
            }

            // Same hide-then-show sequence as for the Arabic text.
            m_Texte_transliteration.setVisibility(View.GONE);
            m_Texte_transliteration.setVisibility(View.VISIBLE);

        } else {
            m_Texte_transliteration.setVisibility(View.GONE);
        }

        if (m_ShowFrench) {
            // The search-specific French text is used only when the search language is French; in
            // every other case the plain French text is used.
            if (m_VersetActivity.getModeRecherche() && m_VersetActivity.getLangueRecherche() == ListVersetActivity.LangueRecherche.FRANCAIS) {
                m_Texte_francais.setText(m_Verset.get_FrenchTexteAfterSearch());
            } else {
                m_Texte_francais.setText(m_Verset.get_FrenchTexte());
            }

            if (m_Texte_francais.getTextSize() != m_SizeFrench) {
                m_Texte_francais.setTextSize(m_SizeFrench);
            }

            m_Texte_francais.setVisibility(View.GONE);
            m_Texte_francais.setVisibility(View.VISIBLE);

        } else {
            m_Texte_francais.setVisibility(View.GONE);
        }

    }

}
