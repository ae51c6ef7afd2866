/*
 * Shows every sourate as a card in a CardListView, with a floating menu that opens verse search in
 * French, Arabic or phonetic mode. The scroll position is saved to the activity's private
 * preferences in onPause and restored in onCreateView, so the list reopens where it was left.
 * onCreateView must run before onPause, since it sets m_Settings and m_List.
 */
package sydenix.lenoblecoran;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.view.CardListView;

import java.util.ArrayList;
import java.util.List;

public class ListeSourateFragment extends Fragment {
    private SourateCardAdapter m_Adapter;
    private CardListView m_List;
    /**
     * The hosting activity, captured in onCreateView and used to build the cards and launch the
     * search intents.
     */
    Activity m_Context;
    private SharedPreferences m_Settings;
    private FloatingActionMenu m_FloatingButtonSearch;

    public static ListeSourateFragment newInstance() {
        ListeSourateFragment fragment = new ListeSourateFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        m_Context = getActivity();
        View view;
        SourateCard card;
        // One SourateCard is built per sourate, in the order SourateManager returns them.
        List<Sourate> sourates = SourateManager.getInstance().getSourates();
        ArrayList<Card> cards = new ArrayList<Card>();

        for (Sourate item : sourates) {
            card = new SourateCard(m_Context, item);
            cards.add(card);
        }

        view = inflater.inflate(R.layout.fragment_liste_sourate, container, false);
        m_FloatingButtonSearch = (FloatingActionMenu) view.findViewById(R.id.floating_button_search);
        m_List = view.findViewById(R.id.list_cards);

        m_Adapter = new SourateCardAdapter(m_Context, cards);
        m_List.setAdapter(m_Adapter);

        // Any touch on the list closes an open search menu without animation. Returning false lets
        // the list still handle the touch and scroll.
        m_List.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (m_FloatingButtonSearch.isOpened()) {
                    m_FloatingButtonSearch.close(false);
                }
                return false;
            }
        });

        // Keep track of dynamic content
        m_Settings = getActivity().getPreferences(Context.MODE_PRIVATE);
        // Both values default to 0, so the first run starts at the top. The keys match those
        // written in onPause.
        int position = m_Settings.getInt("liste_sourate.position", 0);
        int padding = m_Settings.getInt("liste_sourate.paddingTop", 0);

        // The saved position is restored only from LOLLIPOP on, so older releases always open the
        // list at the top.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            m_List.setSelectionFromTop(position, padding);
        }

        FloatingActionButton button_search_francais = (FloatingActionButton) view.findViewById(R.id.floating_button_search_francais);
        // Each of the three search buttons closes the menu, then starts ListVersetActivity in
        // search mode with a language code ("FR", "AR" or "PH") and the fixed prefix "USELESS".
        button_search_francais.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_FloatingButtonSearch.close(false);

                Intent intent = new Intent(m_Context, ListVersetActivity.class);
                intent.putExtra("mode_recherche", true);
                intent.putExtra("langue_recherche", "FR");
                intent.putExtra("save_preference_prefix", "USELESS");
                m_Context.startActivity(intent);
            }
        });

        FloatingActionButton button_search_arabe = (FloatingActionButton) view.findViewById(R.id.floating_button_search_arabe);
        button_search_arabe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_FloatingButtonSearch.close(false);

                Intent intent = new Intent(m_Context, ListVersetActivity.class);
                intent.putExtra("mode_recherche", true);
                intent.putExtra("langue_recherche", "AR");
                intent.putExtra("save_preference_prefix", "USELESS");
                m_Context.startActivity(intent);
            }
        });

        FloatingActionButton button_search_phonetique = (FloatingActionButton) view.findViewById(R.id.floating_button_search_phonetique);
        button_search_phonetique.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_FloatingButtonSearch.close(false);

                Intent intent = new Intent(m_Context, ListVersetActivity.class);
                intent.putExtra("mode_recherche", true);
                intent.putExtra("langue_recherche", "PH");
                intent.putExtra("save_preference_prefix", "USELESS");
                m_Context.startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the cards each time the fragment returns, so data changed in a launched
        // activity is shown.
        m_Adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Save dynamic content
        SharedPreferences.Editor editor = m_Settings.edit();
        // Saves the first visible row and its pixel offset.
        editor.putInt("liste_sourate.position", m_List.getFirstVisiblePosition());
        // The offset is the first child's top minus the list's top padding. For example, a row
        // scrolled 40 px under a 0 px padding saves -40, which setSelectionFromTop later restores.
        // With no child, 0 is stored.
        View v = m_List.getChildAt(0);
        int padding = 0;
        if (v != null)
            padding = v.getTop() - m_List.getPaddingTop();
        editor.putInt("liste_sourate.paddingTop", padding);
        // commit() writes synchronously, so the values are stored before the pause completes.
        editor.commit();
    }

}
