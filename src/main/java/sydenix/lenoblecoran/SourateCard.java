/*
 * Builds the list card for one sourate: a header with its numbered title and an expand button, an
 * expandable part from SourateExpandCard, and a body showing the Arabic title, the percentage read
 * and the verse count. Tapping the card opens ListVersetActivity for that sourate. The Sourate
 * passed in is kept and read again each time the card library binds the inner views.
 */
package sydenix.lenoblecoran;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;

/*
    Describing a card with a title and arabic title
 */
class SourateCard extends Card {
    /**
     * Loaded from the asset me_quran.ttf in the constructor, once per card, and applied only to
     * the Arabic title when the views are bound.
     */
    Typeface m_CustomFont;

    public Sourate getSourate() {
        return m_Sourate;
    }

    private Sourate m_Sourate;

    Activity m_Context;
    protected TextView m_PctLu;

    protected TextView m_TitreArabe;
    protected TextView m_NbVerset;

    // Constructor
    public SourateCard(Activity context, Sourate sourate) {
        super(context, R.layout.card_sourate);
        m_Context = context;
        m_Sourate = sourate;

        // Assets font
        m_CustomFont = Typeface.createFromAsset(context.getAssets(), "me_quran.ttf");

        // Runs after m_Sourate is assigned, because the header, the expand part and the click
        // handler all read it.
        Init();
    }

    private void Init() {
        // Title of the card
        CardHeader header = new CardHeader(m_Context);
        header.setTitle(m_Sourate.m_TitreAvecNumero);
        header.setButtonExpandVisible(true);
        addCardHeader(header);

        // Card expand
        addCardExpand(new SourateExpandCard(m_Context, m_Sourate));

        // Get click event
        setOnClickListener(new OnCardClickListener() {
            @Override
            public void onClick(Card card, View view) {
                Intent i = new Intent(m_Context, ListVersetActivity.class);

                i.putExtra("num_sourate", m_Sourate.get_Num());
                // Gives the verse list a preference key stem of sourate_ plus the number string,
                // the same stem SourateManager uses when it reads the stored read percentage.
                i.putExtra("save_preference_prefix", "sourate_" + m_Sourate.get_Num_string());
                m_Context.startActivity(i);
            }
        });
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        // Get the elements
        m_TitreArabe = (TextView) parent.findViewById(R.id.sourate_titre_arabic);
        m_PctLu = (TextView) parent.findViewById(R.id.sourate_pct_lu);
        m_NbVerset = (TextView) parent.findViewById(R.id.sourate_nb_verset);

        m_TitreArabe.setTypeface(m_CustomFont);

        // Fill content
        m_TitreArabe.setText(m_Sourate.m_ArabicTitre);
        m_PctLu.setText(m_Sourate.m_PctLu + "% lu");
        m_NbVerset.setText(Integer.toString(m_Sourate.m_Versets.size()) + " versets");
    }
}
