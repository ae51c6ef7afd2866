/*
 * Feeds one IndexSection to an ExpandableListView, with each IndexParent as a group and each of
 * its IndexChild entries as a child row. The counts and the get methods all read the section's
 * lists directly, so they reflect whatever those lists hold when the list asks. The two view
 * methods reuse recycled rows through tag-stored holders and bind the text. Text containing '<' is
 * rendered as HTML, and group text containing a newline is too. A child row shows its marker image
 * only when the child has verses.
 */
package sydenix.lenoblecoran;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class IndexSectionAdapter extends BaseExpandableListAdapter {

        Context m_Context;
        LayoutInflater m_Inflater;
        IndexSection m_Section;

        public IndexSectionAdapter(Context context, IndexSection section) {
            m_Context = context;
            m_Inflater = LayoutInflater.from(context);
            m_Section = section;
        }

        /**
         * Each group is one IndexParent of the section, so the count follows the section's list
         * size at the moment the list view asks.
         */
        @Override
        public int getGroupCount() {
            return m_Section.getParent().size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return m_Section.getParent().get(groupPosition).getChild().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return m_Section.getParent().get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return m_Section.getParent().get(groupPosition).getChild().get(childPosition);
        }

        /**
         * Ids are plain positions. getChildId ignores the group, so the first child of every group
         * has id 0.
         */
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder;
            IndexParent item;
            String texte;

            // A null convertView means a new row: it is inflated once and its TextView is cached
            // in a holder tag. Recycled rows reuse that holder and skip findViewById.
            if (convertView == null) {
                holder = new GroupViewHolder();
                convertView = m_Inflater.inflate(R.layout.item_index_section_group, null);
                holder.group_texte = (TextView) convertView.findViewById(R.id.texte);
                convertView.setTag(holder);
            }
            else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            item = (IndexParent) getGroup(groupPosition);
            texte = item.getTexte();

            // Group text goes through Html.fromHtml when it holds a newline or '<'. For example,
            // "<b>Foi</b>" renders bold, while "Adam" is set as plain text.
            if ((texte.contains(String.valueOf('\n'))) ||
                (texte.contains(String.valueOf('<'))))
            {
                holder.group_texte.setText(Html.fromHtml(texte));
            }
            else {
                holder.group_texte.setText(texte);
            }

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder holder;
            IndexChild item;
            String texte;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = m_Inflater.inflate(R.layout.item_index_section_child, null);
                holder.child_texte = (TextView) convertView.findViewById(R.id.texte);
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            item = (IndexChild)getChild(groupPosition, childPosition);
            texte = item.getTexte();

            // Child text is treated as HTML only when it contains '<'. A newline alone leaves it
            // as plain text here, unlike in group rows.
            if (texte.contains(String.valueOf('<'))) {
                holder.child_texte.setText(Html.fromHtml(texte));
            }
            else {
                holder.child_texte.setText(texte);
            }

            // The image marks children that have verses attached. INVISIBLE rather than GONE keeps
            // the row layout the same width whether or not the image shows.
            if (item.getVerset().isEmpty()) {
                holder.image.setVisibility(View.INVISIBLE);
            }
            else {
                holder.image.setVisibility(View.VISIBLE);
            }

            return convertView;
        }


        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Caches the child row's views on the row through setTag, so recycled rows skip the
         * lookups.
         */
        private class ViewHolder {
            ImageView image;
            TextView child_texte;
        }

        private class GroupViewHolder {
            TextView group_texte;
        }
}
