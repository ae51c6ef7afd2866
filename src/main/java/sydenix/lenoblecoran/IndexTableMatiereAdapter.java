/*
 * Lists table-of-contents rows for the index screens, showing each row's text as HTML when it
 * contains '<' and an arrow only on rows that lead somewhere. Rows are IndexTableMatiereItem
 * objects. Because that class is an inner (non-static) class, it needs an enclosing adapter, which
 * the instantiateItem methods provide. A row built with an id shows the arrow, while a row without
 * one gets id -1 and no arrow.
 */
package sydenix.lenoblecoran;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class IndexTableMatiereAdapter extends BaseAdapter {

    private List<IndexTableMatiereItem> m_Lignes;
    private Context m_Context;
    private LayoutInflater m_Inflater;

    /**
     * Leaves the list and inflater null, so such an instance can build items through
     * instantiateItem but cannot back a ListView.
     */
    public IndexTableMatiereAdapter() {

    }

    public IndexTableMatiereAdapter(Context context, List<IndexTableMatiereItem> lignes) {
        m_Context = context;
        m_Inflater = LayoutInflater.from(context);
        m_Lignes = lignes;
    }

    @Override
    public int getCount() {
        return m_Lignes.size();
    }

    @Override
    public Object getItem(int position) {
        return m_Lignes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        IndexTableMatiereItem item;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = m_Inflater.inflate(R.layout.item_index_table_matiere, null);
            holder.texte = (TextView) convertView.findViewById(R.id.texte);
            holder.arrow = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        item = m_Lignes.get(position);

        // The arrow follows m_ShowArrow, which the constructor sets from whether an id was given.
        // INVISIBLE keeps the text aligned across rows.
        if (item.m_ShowArrow == true) {
            holder.arrow.setVisibility(View.VISIBLE);
        }
        else {
            holder.arrow.setVisibility(View.INVISIBLE);
        }

        // Markup such as "<b>Index des prophètes</b>" is rendered through Html.fromHtml. Text
        // without '<' is set as is, so leading spaces are kept for indentation.
        if (item.m_Texte.contains(String.valueOf('<'))) {
            holder.texte.setText(Html.fromHtml(item.m_Texte));
        }
        else {
            holder.texte.setText(item.m_Texte);
        }

        return convertView;
    }


    private class ViewHolder {
        ImageView arrow;
        TextView texte;
    }


    /**
     * This is an inner class, so each item holds a reference to the adapter that created it. The
     * fields are package-private and read directly by the adapter and the fragment.
     */
    public class IndexTableMatiereItem {
        public IndexTableMatiereItem( String txt, int id ) {
            m_Texte=txt;
            m_ShowArrow = true;
            m_Id = id;
        }

        /**
         * Heading-only rows get m_Id -1, which the fragment's click handler treats as "do
         * nothing".
         */
        public IndexTableMatiereItem( String txt) {
            m_Texte=txt;
            m_ShowArrow = false;
            m_Id = -1;
        }

        String m_Texte;
        boolean m_ShowArrow;
        int m_Id;
    }

    IndexTableMatiereItem instantiateItem(String txt, int id) {
        return( new IndexTableMatiereItem(txt, id) );
    }

    IndexTableMatiereItem instantiateItem(String txt) {
        return( new IndexTableMatiereItem(txt) );
    }


}
