/*
 * Supplies the rows of a verse ListView and the labels for its fast-scroll index. The constructor
 * builds one section label per row. getView inflates or recycles a row and picks one of three
 * layouts from the verse number: the basmala image, a surah title, or a verse with its sub-line
 * and whichever texts are switched on. The three show setters change what getView renders and ask
 * the list to redraw, so they take effect on the rows already on screen.
 */
package sydenix.lenoblecoran;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.List;

public class VersetAdapter extends BaseAdapter implements SectionIndexer {

    private Context m_Context;
    private List<Verset> m_Versets;

    /**
     * One label per row, indexed by row position; getSections hands this same array to the list.
     */
    private String[] m_Sections;
    private LayoutInflater m_Inflater;

    /**
     * Display switches read by getView for normal verse rows. All start false, so such a row shows
     * only its sub-line until a setter turns a text on.
     */
    boolean m_ShowArabic = false;
    boolean m_ShowTransliteration = false;
    boolean m_ShowFrench = false;

    /**
     * Values passed to TextView.setTextSize(float), which reads them as scaled pixels. This class
     * declares no setter for them, so they keep these defaults unless assigned directly.
     */
    float m_SizeArabic = 40f;
    float m_SizeTransliteration = 16f;
    float m_SizeFrench = 16f;

    /**
     * With basmala true, the first row is an extra leading row and numbering restarts after it, so
     * rows 0 and 1 both get label "1". For three versets the labels are "1", "1", "2"; without
     * basmala they are "1", "2", "3".
     */
    public VersetAdapter(Context context, List<Verset> versets, boolean basmala) {
        super();

        m_Context = context;

        m_Inflater = LayoutInflater.from(context);

        m_Versets = versets;

        m_Sections = new String[versets.size()];

        int iStart = 0;
        if (basmala) {
            m_Sections[0] = "1";
            iStart = 1;
        }

        // Subtracting iStart keeps each label counting from the first row after the leading
        // basmala row.
        for (int i = iStart; i < versets.size(); i++) {
            m_Sections[i] = Integer.toString(i + 1 - iStart);
        }
    }

    /**
     * Same as passing basmala false: row i is labelled i + 1.
     */
    public VersetAdapter(Context context, List<Verset> versets)
    {
        this(context, versets, false);
    }

    /**
     * Returns early when nothing changes, so no redraw is requested for nothing. Otherwise
     * notifyDataSetChanged makes the list rebind its visible rows through getView.
     */
    public void setShowArabic(boolean showArabic) {
        if (m_ShowArabic == showArabic) {
            return;
        }
        m_ShowArabic = showArabic;
        this.notifyDataSetChanged();
    }

    /**
     * Same early return and refresh as setShowArabic.
     */
    public void setShowTransliteration(boolean showTransliteration) {
        if (m_ShowTransliteration == showTransliteration) {
            return;
        }
        m_ShowTransliteration = showTransliteration;
        this.notifyDataSetChanged();
    }

    /**
     * Same early return and refresh as setShowArabic.
     */
    public void setShowFrench(boolean showFrench) {
        if (m_ShowFrench == showFrench) {
            return;
        }
        m_ShowFrench = showFrench;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return m_Versets.size();
    }

    @Override
    public Object getItem(int position) {
        return m_Versets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object[] getSections() {
        return m_Sections;
    }

    /**
     * There is one section per row, so section index and row position are the same number in both
     * directions; fast-scrolling to section 5 lands on row 5.
     */
    @Override
    public int getPositionForSection(int section) {
        return section;
    }

    @Override
    public int getSectionForPosition(int position) {
        return position;
    }

    /**
     * Holds the child views found in a row, so a recycled row skips the findViewById lookups.
     */
    private class ViewHolder {
        TextView nom_sourate;
        TextView texte_arabe;
        TextView texte_transliteration;
        TextView texte_francais;
        TextView sous_ligne;
        ImageView basmala;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();

            // Inflated with a null parent, so the layout parameters on the root of item_verset are
            // not resolved against the list.
            convertView = m_Inflater.inflate(R.layout.item_verset, null);

            holder.nom_sourate = (TextView)convertView.findViewById(R.id.verset_nom_sourate);
            holder.texte_arabe = (TextView)convertView.findViewById(R.id.verset_texte_arabe);
            holder.texte_transliteration = (TextView)convertView.findViewById(R.id.verset_texte_transliteration);
            holder.texte_francais = (TextView)convertView.findViewById(R.id.verset_texte_francais);
            holder.sous_ligne = (TextView)convertView.findViewById(R.id.verset_sous_ligne);
            holder.basmala = (ImageView)convertView.findViewById(R.id.basmala);

            // The font is loaded from assets only when a new row is inflated; a recycled row keeps
            // the typeface already set on its Arabic view.
            Typeface tf = Typeface.createFromAsset(m_Context.getAssets(), "islamic.ttf");
            holder.texte_arabe.setTypeface(tf);

            convertView.setTag(holder);
        }
        else {
            // A recycled row may come from any of the three row kinds. That is why each branch
            // below sets the visibility of all six views.
            holder = (ViewHolder)convertView.getTag();
        }

        Verset verset = m_Versets.get(position);
        Sourate sourate = m_Versets.get(position).get_Sourate();

        // Verse number 0 marks a basmala row, which shows only the image.
        if (verset.get_Num_verset() == 0) {
            holder.nom_sourate.setVisibility(View.GONE);
            holder.texte_arabe.setVisibility(View.GONE);
            holder.texte_transliteration.setVisibility(View.GONE);
            holder.texte_francais.setVisibility(View.GONE);
            holder.sous_ligne.setVisibility(View.GONE);
            holder.basmala.setVisibility(View.VISIBLE);
        } else if (verset.get_Num_verset() == -1) {
            holder.basmala.setVisibility(View.GONE);
            holder.texte_arabe.setVisibility(View.GONE);
            holder.texte_transliteration.setVisibility(View.GONE);
            holder.texte_francais.setVisibility(View.GONE);
            holder.sous_ligne.setVisibility(View.GONE);
            holder.nom_sourate.setVisibility(View.VISIBLE);
            holder.nom_sourate.setText(sourate.get_Num_string() + ". " + sourate.m_Titre);
        } else {
            holder.nom_sourate.setVisibility(View.GONE);
            holder.basmala.setVisibility(View.GONE);

            holder.sous_ligne.setVisibility(View.VISIBLE);
            // The sub-line is the surah number string, " : ", then the verse number string.
            String sous_ligne = sourate.get_Num_string() + " : " + verset.get_Num_verset_string();
            holder.sous_ligne.setText(sous_ligne);

            if (m_ShowArabic) {
                holder.texte_arabe.setText(m_Versets.get(position).get_ArabicTexte());
                holder.texte_arabe.setVisibility(View.VISIBLE);
                if (holder.texte_arabe.getTextSize() != m_SizeArabic) {
                    holder.texte_arabe.setTextSize(m_SizeArabic);
                }
            } else {
                holder.texte_arabe.setVisibility(View.GONE);
            }

            if (m_ShowTransliteration) {
                // The transliteration is wrapped in <i> and parsed as HTML, so it shows in italics
                // and any markup it contains is rendered too.
                holder.texte_transliteration.setText(Html.fromHtml("<i>" + m_Versets.get(position).get_TransliterationTexte() + "</i>"));
                holder.texte_transliteration.setVisibility(View.VISIBLE);
                if (holder.texte_transliteration.getTextSize() != m_SizeTransliteration) {
                    holder.texte_transliteration.setTextSize(m_SizeTransliteration);
                }
            } else {
                holder.texte_transliteration.setVisibility(View.GONE);
            }

            if (m_ShowFrench) {
                holder.texte_francais.setText(m_Versets.get(position).get_FrenchTexte());
                holder.texte_francais.setVisibility(View.VISIBLE);
                if (holder.texte_francais.getTextSize() != m_SizeFrench) {
                    holder.texte_francais.setTextSize(m_SizeFrench);
                }
            } else {
                holder.texte_francais.setVisibility(View.GONE);
            }
        }

        return convertView;
    }
}
