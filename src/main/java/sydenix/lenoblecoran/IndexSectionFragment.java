/*
 * Shows one index section as an expandable list and opens ListVersetActivity for a touched entry
 * that has verses. newInstance stores the section enum's name in the arguments. onCreate turns
 * that name back into the enum, loads the IndexSection from IndexManager and builds the adapter
 * before onCreateView attaches it. The options menu expands or collapses every group, and onResume
 * puts the section title in the action bar.
 */
package sydenix.lenoblecoran;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

public class IndexSectionFragment extends Fragment {

    private ExpandableListView m_ExpandableList;
    private IndexSectionAdapter m_Adapter;
    private IndexSection m_Section;

    /**
     * The enum travels as its toString() text, which onCreate turns back with valueOf, so the
     * fragment must be created through this factory.
     */
    public static IndexSectionFragment newInstance(IndexManager.SECTION index) {

        Bundle args = new Bundle();
        args.putString("SECTION", index.toString());

        IndexSectionFragment fragment = new IndexSectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the "SECTION" argument were missing, the "" default would make valueOf throw
        // IllegalArgumentException, so the arguments from newInstance are required.
        IndexManager.SECTION num_section = IndexManager.SECTION.valueOf(getArguments().getString("SECTION", ""));
        m_Section = IndexManager.getInstance().GetIndexSection(num_section);
        // The adapter and the child-click handler below share this same m_Section object.
        m_Adapter = new IndexSectionAdapter(getActivity(), m_Section);

        setHasOptionsMenu(true);
    }

    /**
     * The title is set on each resume, so it is shown again whenever this fragment returns to the
     * foreground. The host activity must be a MainActivity with a support action bar.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity)getActivity()).getSupportActionBar().setTitle(m_Section.getTitre());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_index_page, container, false);

        m_ExpandableList = view.findViewById(R.id.index_page_expandable_list_view);
        m_ExpandableList.setAdapter(m_Adapter);
        m_ExpandableList.setOnChildClickListener(
                new ExpandableListView.OnChildClickListener() {

                    @Override
                    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                                int childPosition, long id) {
                        // The child is read from the section by its positions, the same way the
                        // adapter's getChild finds it.
                        IndexChild indexChild = m_Section.getParent().get(groupPosition).getChild().get(childPosition);
                        if (indexChild.getVerset().isEmpty() == true) {
                            // No verse attached -> touch doesn't do anything
                            return( true );
                        }
                        Intent list_verset = new Intent(v.getContext(), ListVersetActivity.class);

                        // The title extra strips any leading <b>…</b> markup (see
                        // GetTitleFormatted), while the preference prefix below uses the raw text.
                        list_verset.putExtra("titre", GetTitleFormatted(indexChild.getTexte()));
                        list_verset.putExtra("liste_verset",indexChild.getListeVersetAsString());
                        // The prefix combines up to 5 chars of the section title, up to 5 chars of
                        // the entry text and its verse count. For example, title "Index des
                        // prophètes", entry "Adam" and 3 verses give "Index_Adam_3".
                        list_verset.putExtra("save_preference_prefix", StringLeft(m_Section.getTitre(), 5) +
                                                                       "_" + StringLeft(indexChild.getTexte(),5) +
                                                                       "_" + Integer.toString(indexChild.getVerset().size()));

                        startActivity(list_verset);
                        return( true );
                    }
                }
        );

        // Place the group indicator near the right edge of the screen
        DisplayMetrics dm = new DisplayMetrics();
        // The screen width in pixels places the expand indicator from 35 dp to 5 dp left of the
        // right edge. For example, at 1080 px wide with density 3 the bounds are 975 to 1065.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        // setIndicatorBoundsRelative exists only from JELLY_BEAN_MR2 on, so older releases use the
        // absolute setIndicatorBounds with the same values.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            m_ExpandableList.setIndicatorBounds(width - GetPixelFromDips(35), (width - GetPixelFromDips(5)));
        }
        else {
            m_ExpandableList.setIndicatorBoundsRelative(width - GetPixelFromDips(35), (width - GetPixelFromDips(5)));
        }

        return view;
    }


    /**
     * Returns at most nb leading chars. Math.min keeps shorter strings whole, so "Adam" with nb 5
     * stays "Adam".
     */
    private String StringLeft(String s, int nb) {
        return( s.substring(0,Math.min(nb,s.length())) );
    }

    /**
     * Text starting with '<' is assumed to open with the 3-char "<b>" and to contain "</b>", and
     * only the bold part is kept: "<b>Allah</b> (Dieu)" gives "Allah". The text must not be empty,
     * or charAt(0) throws.
     */
    private String GetTitleFormatted(String str_titre) {
        String formated = str_titre;

        if (str_titre.charAt(0) == '<') {
            formated = str_titre.substring(3, str_titre.indexOf("</b>"));
        }

        return( formated );
    }



    /**
     * Multiplies by the display density and adds 0.5 before truncating, so the result is rounded:
     * 35 dp at density 2.625 gives (int)(92.375) = 92 px.
     */
    private int GetPixelFromDips(float pixels) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (pixels * scale + 0.5f);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.index_section_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The group count comes from the adapter, so the loops cover every IndexParent of the
        // section.
        int nb = m_Adapter.getGroupCount();

        switch (item.getItemId()) {
            case R.id.ouvrir_tout:
                for (int i = 0; i < nb; i++) {
                    m_ExpandableList.expandGroup(i);
                }
                return (true);

            case R.id.fermer_tout:
                for (int i = 0; i < nb; i++) {
                    m_ExpandableList.collapseGroup(i);
                }
                return (true);

        }

        // Items other than the two expand/collapse entries go to the default handling.
        return super.onOptionsItemSelected(item);
    }

}
