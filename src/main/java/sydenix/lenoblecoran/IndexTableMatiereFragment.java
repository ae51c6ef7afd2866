/*
 * Builds a fixed table of contents for the index screens and tells the host activity which screen
 * to show when a row is tapped. Rows are created through a throwaway adapter, because the item
 * class is inner to IndexTableMatiereAdapter, and are then shown by a second adapter that has a
 * context. onAttach stores the activity as an IChangeFragmentListener, and the click handler
 * passes it the row's navigation id.
 */
package sydenix.lenoblecoran;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class IndexTableMatiereFragment extends Fragment {
    /**
     * Set in onAttach from the host activity, and used by the click handler in onCreateView.
     */
    private IChangeFragmentListener m_Listener;
    private ListView m_List;

    public static IndexTableMatiereFragment newInstance() {
        IndexTableMatiereFragment fragment = new IndexTableMatiereFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_index_table_matiere, container, false);

        m_List = view.findViewById(R.id.table_matiere);
        List<IndexTableMatiereAdapter.IndexTableMatiereItem> item_list = new ArrayList<>();
        // This adapter has no list or context. It exists only to create the inner item objects.
        IndexTableMatiereAdapter adapter = new IndexTableMatiereAdapter();

        // Create content of the table (items without id show no arrow)
        item_list.add(adapter.instantiateItem("<b>Index des noms propres</b>",R.id.nav_index_nom_propre));
        // A row built without an id is a plain heading: no arrow, id -1, and no effect when
        // tapped.
        item_list.add(adapter.instantiateItem("<b>Index des thèmes principaux</b>"));
        item_list.add(adapter.instantiateItem("    1. Les six piliers de la foi",R.id.nav_index_foi));
        item_list.add(adapter.instantiateItem("    2. Les cinq piliers de l'islam",R.id.nav_index_islam));
        item_list.add(adapter.instantiateItem("    3. La morale"));
        item_list.add(adapter.instantiateItem("          La morale religieuse",R.id.nav_index_religieuse));
        item_list.add(adapter.instantiateItem("          La morale individuelle",R.id.nav_index_individuelle));
        item_list.add(adapter.instantiateItem("          La morale familiale",R.id.nav_index_familiale));
        item_list.add(adapter.instantiateItem("          La morale sociale",R.id.nav_index_sociale));
        item_list.add(adapter.instantiateItem("<b>Index des prophètes</b>",R.id.nav_index_prophete));

        // The adapter that actually backs the ListView receives the item list built above.
        IndexTableMatiereAdapter adapter_real = new IndexTableMatiereAdapter(getActivity(), item_list);
        m_List.setAdapter(adapter_real);
        m_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Returns the IndexTableMatiereItem at that row, taken from the adapter's list.
                IndexTableMatiereAdapter.IndexTableMatiereItem item = (IndexTableMatiereAdapter.IndexTableMatiereItem)m_List.getItemAtPosition(position);

                // Headings carry -1, so tapping them does nothing.
                if (item.m_Id == -1) {
                    return;
                }

                // The id is one of the R.id.nav_index_* values, and the activity decides which
                // screen it opens.
                m_Listener.onChangeFragment(item.m_Id);
            }
        });

        return view;
    }

    /**
     * The host must implement IChangeFragmentListener. A failed cast is rethrown with a message
     * naming the activity.
     */
    @Override
    public void onAttach(Activity activity) { //called when the fragment is attached to an activity
        super.onAttach(activity);

        try {
            m_Listener = (IChangeFragmentListener) activity;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement IChangeFragmentListener");
        }
    }
}
