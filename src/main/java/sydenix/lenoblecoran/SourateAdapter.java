/*
 * Supplies rows for a list of suras and a fast-scroll index in which section i is the sura at
 * position i. SetData replaces the list and rebuilds the section labels "1" to "n". getView reuses
 * rows through a ViewHolder stored in the row's tag and fills in the title, Arabic title, read
 * percentage and verse count.
 */
package sydenix.lenoblecoran;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SourateAdapter extends BaseAdapter implements SectionIndexer {

    Context m_Context;
    LayoutInflater m_Inflater;

    List<Sourate> m_Sourates;

    private SharedPreferences m_Settings;
    List<String> m_Sections;


    public SourateAdapter(Context context, List<Sourate> data) {

        m_Context = context;
        m_Inflater = LayoutInflater.from(context);
        m_Settings =m_Context.getSharedPreferences("sourate.position", 0);

        SetData(data);

    }

    /**
     * SetData does not notify the list, so a caller replacing the data afterwards must call
     * notifyDataSetChanged for the rows to refresh.
     */
    public void SetData(List<Sourate> data) {
        m_Sourates = data;

        // Labels are 1-based, so the sura at position 0 shows as section "1".
        m_Sections = new ArrayList<String>(m_Sourates.size());
        for (int x = 0; x < m_Sourates.size(); x++) {
            m_Sections.add(x, Integer.toString(x+1));
        }
    }

    @Override
    public int getCount() {
        return m_Sourates.size();
    }

    @Override
    public Object getItem(int position) {
        return m_Sourates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // The Arabic typeface is loaded from assets only when a row is first inflated, and
        // recycled rows keep the one already set.
        if (convertView == null) {
            holder = new ViewHolder();

            // Inflate the item layout
            convertView = m_Inflater.inflate(R.layout.item_sourate, null);
            holder.sourate_titre = (TextView) convertView.findViewById(R.id.sourate_titre);
            holder.sourate_titre_arabic = (TextView) convertView.findViewById(R.id.sourate_titre_arabic);
            holder.sourate_pct_lu = (TextView) convertView.findViewById(R.id.sourate_pct_lu);
            holder.sourate_nb_verset = (TextView) convertView.findViewById(R.id.sourate_nb_verset);

            Typeface arabeFont = Typeface.createFromAsset(m_Context.getAssets(), "me_quran.ttf");
            holder.sourate_titre_arabic.setTypeface(arabeFont);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        Sourate item = m_Sourates.get(position);

        // A numbered title of up to 44 chars is shown as it is. A longer one is rebuilt as the
        // number plus the plain title, with the title inside an HTML small tag.
        if(item.m_TitreAvecNumero.length() <= 44)
            holder.sourate_titre.setText(item.m_TitreAvecNumero);
        else
            holder.sourate_titre.setText(Html.fromHtml(item.get_Num()+". <small>"+item.m_Titre+"</small>"));
        holder.sourate_titre_arabic.setText(item.m_ArabicTitre);
        // The read percentage is shown as a bare number.
        holder.sourate_pct_lu.setText(item.m_PctLu + "");
        holder.sourate_nb_verset.setText(Integer.toString(item.m_Versets.size()) + " versets");

        return convertView;
    }

    private class ViewHolder {
        TextView sourate_titre;
        TextView sourate_titre_arabic;
        TextView sourate_pct_lu;
        TextView sourate_nb_verset;
    }

    /**
     * Sections map one to one onto positions, so section 4 is row 4 and row 4 is section 4.
     */
    @Override
    public int getPositionForSection(int section) {
        return section;
    }

    @Override
    public int getSectionForPosition(int position) {
        return position;
    }

    @Override
    public Object[] getSections() {
        // Builds a new array on each call from the labels made in SetData.
        return m_Sections.toArray();
    }
}
