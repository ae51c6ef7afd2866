/*
 * List adapter that draws each TafsirLine as one of three row forms: a basmala image, Arabic text
 * in a teal Arabic font, or French text in black or, for bold lines, in teal. Rows are recycled
 * through a ViewHolder kept in the view tag, so each bind first hides both text views and then
 * sets only what the line needs. Its section indexer reports a single empty section, so fast
 * scrolling shows no labels.
 */
package sydenix.lenoblecoran;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

class TafsirAdapter extends BaseAdapter implements SectionIndexer {
    private Context m_Context;
    private List<TafsirLine> m_Lines;
    private LayoutInflater m_Inflater;

    // Fonts for the arabic and french texts
    static Typeface m_IslamicFont;
    /**
     * Both fonts are static and created by the first adapter, then shared by every later instance.
     */
    static Typeface m_EbrimaFont;

    public TafsirAdapter(Context context, List<TafsirLine> lines) {
        m_Context = context;
        m_Inflater = LayoutInflater.from(context);
        m_Lines = lines;

        // Create the font only once
        if (m_IslamicFont == null) {
            m_IslamicFont = Typeface.createFromAsset(m_Context.getAssets(), "islamic.ttf");
        }
        if (m_EbrimaFont == null) {
            m_EbrimaFont = Typeface.createFromAsset(m_Context.getAssets(), "ebrima.ttf");
        }
    }

    @Override
    public int getCount() {
        return m_Lines.size();
    }

    @Override
    public Object getItem(int i) {
        return m_Lines.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private class ViewHolder {
        TextView m_TexteAr;
        TextView m_TexteFr;
        ImageView m_Basmala;
    }

    @Override
    public Object[] getSections() {
        // One empty section only: every position maps to section 0 and section 0 to position 0.
        List<String> oSections = new ArrayList<>(1);

        oSections.add(0, "");

        return oSections.toArray();
    }

    @Override
    public int getPositionForSection(int i) {
        return 0;
    }

    @Override
    public int getSectionForPosition(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder oHolder;

        if (convertView == null) {
            // Inflate
            oHolder = new ViewHolder();

            convertView = m_Inflater.inflate(R.layout.item_tafsir, null);

            // Set up the ViewHolder
            oHolder.m_TexteAr = (TextView) convertView.findViewById(R.id.texte_ar);
            oHolder.m_TexteFr = (TextView) convertView.findViewById(R.id.texte_fr);
            oHolder.m_Basmala = (ImageView)convertView.findViewById(R.id.basmala);

            oHolder.m_TexteAr.setTypeface(m_IslamicFont);
            oHolder.m_TexteFr.setTypeface(m_EbrimaFont);
            // The Arabic colour is set once at inflation because Arabic rows never change it,
            // while French rows set their colour on every bind.
            oHolder.m_TexteAr.setTextColor(Color.parseColor("#00796B"));

            // Save holder with the view
            convertView.setTag(oHolder);
        }
        else {
            // Get the ViewHolder back
            oHolder = (ViewHolder)convertView.getTag();
        }

        // Both texts are hidden first because a recycled row may still show the other kind; the
        // branches below make at most one visible again.
        TafsirLine oLine = m_Lines.get(i);

        // Hide items
        oHolder.m_TexteAr.setVisibility(View.GONE);
        oHolder.m_TexteFr.setVisibility(View.GONE);

        // Basmala
        if (oLine.m_IsBasmala) {
            // A basmala row shows only the image; the line's text is not displayed.
            oHolder.m_Basmala.setVisibility(View.VISIBLE);
        }
        else {
            oHolder.m_Basmala.setVisibility(View.GONE);

            // Select the adapted zone
            TextView oTextView = oHolder.m_TexteFr;

            // The French view is the default target; an Arabic line switches to the Arabic view
            // and keeps the colour fixed at inflation.
            if (oLine.m_IsArabicTexte) {
                oTextView = oHolder.m_TexteAr;
            }
            else {
                // m_IsBold only changes the colour, to the same teal as the Arabic text; plain
                // lines are reset to black so a recycled bold row does not carry its colour over.
                if ( oLine.m_IsBold) {
                    oTextView.setTextColor(Color.parseColor("#00796B"));
                }
                else {
                    oTextView.setTextColor(Color.BLACK);
                }
            }

            // Fill it
            oTextView.setVisibility(View.VISIBLE);
            oTextView.setText(oLine.m_Texte);
        }




        return convertView;
    }
}
