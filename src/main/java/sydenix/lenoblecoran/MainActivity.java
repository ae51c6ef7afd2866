/*
 * Hosts the app's navigation: a drawer whose items carry R.id.nav_* identifiers, and a container,
 * R.id.fragment_container, that shows one screen at a time. Every screen change goes through
 * onChangeFragment, whether it comes from a drawer click, from the first creation, or from any
 * caller holding this activity as its IChangeFragmentListener. That method maps the id to a
 * fragment and a title, marks the drawer item selected and swaps the fragment in. The favourites
 * entry is the exception: it starts ListVersetActivity instead of swapping a fragment. The action
 * bar's home button opens the drawer, and back closes it before leaving. Two nested list screens
 * show the hizbs and the bookmarks kept by MarquePageManager.
 */
package sydenix.lenoblecoran;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import billing.DonationFragment;

/**
 * Main screen: a navigation drawer whose entries are the R.id.nav_* ids, and a container that
 * shows the screen of the chosen entry. The sourate list is the first screen.
 */
public class MainActivity extends AppCompatActivity implements IChangeFragmentListener {
    /**
     * Built in onCreate and used by the options, back and onChangeFragment handlers, so
     * onChangeFragment must not run before the drawer exists; onCreate calls it only after
     * build().
     */
    private Drawer m_Drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The home button, drawn with the menu icon, is what onOptionsItemSelected turns into
        // opening the drawer.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu);

        // Each item's identifier is the R.id value that onChangeFragment switches on, so a new
        // entry needs both an item here and a case there; the secondary items are the thematic
        // index sections.
        m_Drawer = new DrawerBuilder().withActivity(this).withDisplayBelowStatusBar(false)
                .addDrawerItems(
                        new PrimaryDrawerItem().withName("Sourates").withIdentifier(R.id.nav_sourates),
                        new PrimaryDrawerItem().withName("Hizb").withIdentifier(R.id.nav_hizb),
                        new PrimaryDrawerItem().withName("Favoris").withIdentifier(R.id.nav_favoris),
                        new PrimaryDrawerItem().withName("Marque-pages").withIdentifier(R.id.nav_marque_page),
                        new PrimaryDrawerItem().withName("Index thématique").withIdentifier(R.id.nav_index),
                        new SecondaryDrawerItem().withName("Noms propres").withIdentifier(R.id.nav_index_nom_propre),
                        new SecondaryDrawerItem().withName("Piliers de la foi").withIdentifier(R.id.nav_index_foi),
                        new SecondaryDrawerItem().withName("Piliers de l'islam").withIdentifier(R.id.nav_index_islam),
                        new SecondaryDrawerItem().withName("Morale religieuse").withIdentifier(R.id.nav_index_religieuse),
                        new SecondaryDrawerItem().withName("Morale individuelle").withIdentifier(R.id.nav_index_individuelle),
                        new SecondaryDrawerItem().withName("Morale familiale").withIdentifier(R.id.nav_index_familiale),
                        new SecondaryDrawerItem().withName("Morale sociale").withIdentifier(R.id.nav_index_sociale),
                        new SecondaryDrawerItem().withName("Prophètes").withIdentifier(R.id.nav_index_prophete),
                        new PrimaryDrawerItem().withName("Programmes de lecture").withIdentifier(R.id.nav_programme),
                        new PrimaryDrawerItem().withName("A propos").withIdentifier(R.id.nav_about),
                        new PrimaryDrawerItem().withName("Faire un don").withIdentifier(R.id.nav_don))
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        // The identifier comes back as a long; the cast is exact because every
                        // identifier was set from an int resource id. Returning false leaves the
                        // click unconsumed, so the library keeps its default handling.
                        onChangeFragment((int) drawerItem.getIdentifier());
                        return false;
                    }
                })
                .build();
        // The window keeps its action bar: the drawer takes the same top margin as the content.
        m_Drawer.getSlider().setFitsSystemWindows(false);

        // Only on first creation: after a recreation the fragment manager restores the fragment
        // already shown, and replacing it here would reset it to the sourate list.
        if (savedInstanceState == null) {
            onChangeFragment(R.id.nav_sourates);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Consumes the home press by opening the drawer; other items go to the default
            // handling.
            m_Drawer.openDrawer();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first, so back only leaves the activity once the drawer is
        // shut.
        if (m_Drawer.isDrawerOpen()) {
            m_Drawer.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onChangeFragment(int new_fragment_id) {
        Fragment fragment;
        String titre;
        switch (new_fragment_id) {
            case R.id.nav_sourates: fragment = ListeSourateFragment.newInstance(); titre = "Sourates"; break;
            case R.id.nav_hizb: fragment = new HizbFragment(); titre = "Hizb"; break;
            // Favourites open as their own activity; the early return keeps the current title,
            // drawer selection and fragment unchanged.
            case R.id.nav_favoris:
                Intent intent = new Intent(this, ListVersetActivity.class);
                intent.putExtra("mode_favoris", true);
                intent.putExtra("save_preference_prefix", "favoris");
                startActivity(intent);
                return;
            case R.id.nav_marque_page: fragment = new MarquePageFragment(); titre = "Marque-pages"; break;
            case R.id.nav_index: fragment = IndexTableMatiereFragment.newInstance(); titre = "Index thématique"; break;
            case R.id.nav_index_foi: fragment = IndexSectionFragment.newInstance(IndexManager.SECTION.PILIER_FOI); titre = ""; break;
            case R.id.nav_index_islam: fragment = IndexSectionFragment.newInstance(IndexManager.SECTION.PILIER_ISLAM); titre = ""; break;
            case R.id.nav_index_religieuse: fragment = IndexSectionFragment.newInstance(IndexManager.SECTION.MORALE_RELIGIEUSE); titre = ""; break;
            case R.id.nav_index_individuelle: fragment = IndexSectionFragment.newInstance(IndexManager.SECTION.MORALE_INDIVDUELLE); titre = ""; break;
            case R.id.nav_index_familiale: fragment = IndexSectionFragment.newInstance(IndexManager.SECTION.MORALE_FAMILIALE); titre = ""; break;
            case R.id.nav_index_sociale: fragment = IndexSectionFragment.newInstance(IndexManager.SECTION.MORALE_SOCIALE); titre = ""; break;
            case R.id.nav_index_nom_propre: fragment = IndexSectionFragment.newInstance(IndexManager.SECTION.NOM_PROPRE); titre = ""; break;
            case R.id.nav_index_prophete: fragment = IndexSectionFragment.newInstance(IndexManager.SECTION.PROPHETE); titre = ""; break;
            case R.id.nav_programme: fragment = ProgrammeLectureFragment.newInstance(); titre = "Programmes de lecture"; break;
            case R.id.nav_about: fragment = AboutFragment.newInstance(); titre = "A propos"; break;
            case R.id.nav_don: fragment = DonationFragment.newInstance(); titre = "Faire un don"; break;
            // An id with no case changes nothing.
            default: return;
        }
        getSupportActionBar().setTitle(titre);
        // false keeps the selection from firing the item click listener, which would call this
        // method again.
        m_Drawer.setSelection(new_fragment_id, false);
        // The transaction is not added to the back stack, so back leaves the activity rather than
        // returning to the previous screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    /**
     * The 60 hizbs, each with the start of its quarters; a tap on one opens its verse.
     */
    public static class HizbFragment extends ListFragment {
        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // A new HizbAdapter is set each time the view is created, with the hosting activity as
            // its context.
            setListAdapter(new HizbAdapter(getActivity()));
        }
    }

    /**
     * The bookmark names; a tap opens the bookmarked verse in its sourate, a long press offers to
     * remove it.
     */
    public static class MarquePageFragment extends ListFragment {
        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Shown by ListFragment when the adapter has no bookmark names.
            setEmptyText("Aucun marque-page");
            Refresh();
            getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                    // The list position indexes GetMarquesPages(), so the names from
                    // GetNomMarquesPage() must be in the same order as that list. The name is
                    // captured before the dialog because removal is done by name.
                    final String nom = MarquePageManager.getInstance().GetMarquesPages().get(position).Name;
                    new AlertDialog.Builder(getActivity())
                            .setTitle("Supprimer le marque-page \"" + nom + "\" ?")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Refresh rebuilds the adapter from the manager so the removed
                                    // name disappears.
                                    MarquePageManager.getInstance().RemoveMarquePageAndSave(nom);
                                    Refresh();
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, null)
                            .show();
                    // Returning true consumes the long press so no plain item click follows it.
                    return true;
                }
            });
        }

        private void Refresh() {
            // A fresh ArrayAdapter over the current names replaces the old one instead of being
            // updated in place.
            setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1,
                    MarquePageManager.getInstance().GetNomMarquesPage()));
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            // Same position-to-bookmark mapping as the long press; the extras ask
            // ListVersetActivity for the verse's sourate number and for that verse as
            // verset_force.
            Verset verset = MarquePageManager.getInstance().GetMarquesPages().get(position).Verset;
            Intent intent = new Intent(getActivity(), ListVersetActivity.class);
            intent.putExtra("num_sourate", verset.get_Sourate().get_Num());
            intent.putExtra("verset_force", verset.get_Num_verset());
            intent.putExtra("save_preference_prefix", "USELESS");
            startActivity(intent);
        }
    }
}
