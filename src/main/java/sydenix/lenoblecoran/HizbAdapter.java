/*
 * Feeds a list view with one row per Hizb taken from HizbManager. Each row shows the hizb number
 * and the Arabic text of its start verse and its three quarter verses, in a font loaded from the
 * assets. Tapping any of the four texts opens ListVersetActivity on that verse's surah, with that
 * verse forced. The section index offers fixed labels 1 to 60 and maps sections to rows one to
 * one. HizbManager must be initialized before the adapter is built.
 */
package sydenix.lenoblecoran;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

class HizbAdapter
        extends BaseAdapter
        implements SectionIndexer
{
    public HizbAdapter(Context i_Context)
    {
        m_Context = i_Context;
        m_Inflater = LayoutInflater.from(m_Context);
        // getHizbs returns the manager's own list object, so the adapter reads whatever that list
        // holds at the moment the view asks for rows.
        m_Lignes = HizbManager.getInstance().getHizbs();
        // The font is loaded once here and shared by every row, instead of being loaded on each
        // bind.
        m_CustomFont = Typeface.createFromAsset(m_Context.getAssets(), "islamic.ttf");

        m_Sections = new ArrayList<Integer>(60);
        // Labels 1 to 60 sit at indices 0 to 59. They are fixed and do not depend on the loaded
        // rows.
        for (int i = 0; i < 60; ++i)
            m_Sections.add(i, i + 1);
    }

    private Context m_Context;
    private LayoutInflater m_Inflater;

    @Override
    public int getPositionForSection(int section)
    {
        // Section and row indices are the same number: section 0, labelled "1", maps to row 0, and
        // row 5 belongs to section 5, labelled "6".
        return section;
    }

    @Override
    public int getSectionForPosition(int position)
    {
        return position;
    }

    @Override
    public Object[] getSections()
    {
        return m_Sections.toArray();
    }

    private List<Integer> m_Sections;

    @Override
    public int getCount()
    {
        return m_Lignes.size();
    }

    @Override
    public Object getItem(int position)
    {
        return m_Lignes.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    private List<Hizb> m_Lignes;

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // A new row inflates the layout and looks up its five TextViews once, keeping them in the
        // tag. A recycled row reuses those lookups.
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = m_Inflater.inflate(R.layout.hizb, null);

            holder.hizb_num = (TextView) convertView.findViewById(R.id.hizb_num);
            holder.hizb = (TextView) convertView.findViewById(R.id.hizb);
            holder.quarter1 = (TextView) convertView.findViewById(R.id.quarter1);
            holder.quarter2 = (TextView) convertView.findViewById(R.id.quarter2);
            holder.quarter3 = (TextView) convertView.findViewById(R.id.quarter3);

            // The custom font is applied only when a row is created, and only to the four verse
            // texts. The hizb number keeps its default typeface.
            holder.hizb.setTypeface(m_CustomFont);
            holder.quarter1.setTypeface(m_CustomFont);
            holder.quarter2.setTypeface(m_CustomFont);
            holder.quarter3.setTypeface(m_CustomFont);

            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder) convertView.getTag();

        final Hizb item = m_Lignes.get(position);

        holder.hizb_num.setText(Integer.toString(item.m_Num));
        // Every U+06DE character is removed from each marker verse's text before display. The hizb
        // number is shown as a plain decimal string.
        holder.hizb.setText(item.m_Verset.get_ArabicTexte().replace("\u06de", ""));
        holder.quarter1.setText(item.m_Quarter1.get_ArabicTexte().replace("\u06de", ""));
        holder.quarter2.setText(item.m_Quarter2.get_ArabicTexte().replace("\u06de", ""));
        holder.quarter3.setText(item.m_Quarter3.get_ArabicTexte().replace("\u06de", ""));

        // The listeners are set on every bind, not only at creation. A recycled row must open the
        // verse of its current item, which each listener captures through the final item.
        holder.hizb.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Passes the start verse's surah number and that verse's number as verset_force.
                // The three quarter listeners below do the same with their own verse, and all four
                // send the same fixed save_preference_prefix value.
                Intent myIntent = new Intent(m_Context, ListVersetActivity.class);
                myIntent.putExtra("num_sourate", item.m_Verset.get_Sourate().get_Num());
                myIntent.putExtra("verset_force", item.m_Verset.get_Num_verset());
                myIntent.putExtra("save_preference_prefix", "USELESS");
                m_Context.startActivity(myIntent);
            }
        });
        holder.quarter1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent myIntent = new Intent(m_Context, ListVersetActivity.class);
                myIntent.putExtra("num_sourate", item.m_Quarter1.get_Sourate().get_Num());
                myIntent.putExtra("verset_force", item.m_Quarter1.get_Num_verset());
                myIntent.putExtra("save_preference_prefix", "USELESS");
                m_Context.startActivity(myIntent);
            }
        });
        holder.quarter2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent myIntent = new Intent(m_Context, ListVersetActivity.class);
                myIntent.putExtra("num_sourate", item.m_Quarter2.get_Sourate().get_Num());
                myIntent.putExtra("verset_force", item.m_Quarter2.get_Num_verset());
                myIntent.putExtra("save_preference_prefix", "USELESS");
                m_Context.startActivity(myIntent);
            }
        });
        holder.quarter3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent myIntent = new Intent(m_Context, ListVersetActivity.class);
                myIntent.putExtra("num_sourate", item.m_Quarter3.get_Sourate().get_Num());
                myIntent.putExtra("verset_force", item.m_Quarter3.get_Num_verset());
                myIntent.putExtra("save_preference_prefix", "USELESS");
                m_Context.startActivity(myIntent);
            }

        });

        return convertView;
    }

    /**
     * Caches one row's five views so that recycled rows skip findViewById.
     */
    private class ViewHolder
    {
        TextView hizb_num;
        TextView quarter1;
        TextView quarter2;
        TextView quarter3;
        TextView hizb;
    }

    Typeface m_CustomFont;
}
