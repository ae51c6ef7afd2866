/*
 * Checks the start of the app and the data its managers load: App.start returns the main activity,
 * after which the sourate, hizb and index singletons are read directly. One test runs a table of
 * navigation ids through onChangeFragment and checks the fragment in the container. Another opens
 * the drawer through the home item and checks its place under the action bar. The last spot-checks
 * one verse, one hizb, one index entry and one tafsir to pin the parsing of each data format.
 */
package sydenix.lenoblecoran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

/** The start and the data every job reads (issue: build, data, start). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashLoadsEveryManagerAndMainShowsTheSourates() {
        MainActivity main = App.start();

        List<Sourate> sourates = SourateManager.getInstance().getSourates();
        // There are 114 sourates and 6236 verses in total; each verse must carry all four texts,
        // so a verse that one loader left unfilled fails the loop.
        assertEquals(114, sourates.size());
        int verses = 0;
        for (Sourate sourate : sourates) {
            assertNotNull(sourate.m_ArabicTitre);
            for (Verset verset : sourate.GetVersets()) {
                verses++;
                assertNotNull(verset.get_FrenchTexte());
                assertNotNull(verset.get_ArabicTexte());
                assertNotNull(verset.get_ArabicColouredTexte());
                assertNotNull(verset.get_TransliterationTexte());
            }
        }
        assertEquals(6236, verses);
        assertEquals(60, HizbManager.getInstance().getHizbs().size());
        for (IndexManager.SECTION section : IndexManager.SECTION.values()) {
            for (IndexParent parent : IndexManager.getInstance().GetIndexSection(section).getParent()) {
                // The assertion message treats a parent text of "ERROR" as the mark of a section
                // file that could not be read; each parent must also hold at least one child.
                assertNotEquals(section + " has a missing file", "ERROR", parent.getTexte());
                assertTrue(section + " " + parent.getTexte(), parent.getChild().size() > 0);
            }
        }

        ListView list = main.findViewById(R.id.list_cards);
        assertEquals(114, list.getAdapter().getCount());
        assertEquals("Sourates", main.getSupportActionBar().getTitle());
    }

    @Test
    public void everyNavigationEntryOpensItsScreen() {
        MainActivity main = App.start();
        // Each row pairs a navigation item id with the fragment class expected in
        // fragment_container; the eight index entries share IndexSectionFragment, so for those the
        // group count is also checked.
        Object[][] screens = {
                {R.id.nav_hizb, MainActivity.HizbFragment.class},
                {R.id.nav_marque_page, MainActivity.MarquePageFragment.class},
                {R.id.nav_index, IndexTableMatiereFragment.class},
                {R.id.nav_index_foi, IndexSectionFragment.class}, {R.id.nav_index_islam, IndexSectionFragment.class},
                {R.id.nav_index_religieuse, IndexSectionFragment.class}, {R.id.nav_index_individuelle, IndexSectionFragment.class},
                {R.id.nav_index_familiale, IndexSectionFragment.class}, {R.id.nav_index_sociale, IndexSectionFragment.class},
                {R.id.nav_index_nom_propre, IndexSectionFragment.class}, {R.id.nav_index_prophete, IndexSectionFragment.class},
                {R.id.nav_programme, ProgrammeLectureFragment.class}, {R.id.nav_about, AboutFragment.class},
                {R.id.nav_don, billing.DonationFragment.class}, {R.id.nav_sourates, ListeSourateFragment.class}};
        for (Object[] screen : screens) {
            main.onChangeFragment((Integer) screen[0]);
            // Fragment transactions are committed through the main looper, so it is drained first;
            // otherwise findFragmentById could still return the previous fragment.
            ShadowLooper.idleMainLooper();
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            assertEquals(screen[1], shown.getClass());
            assertNotNull(shown.getView());
            if (shown instanceof IndexSectionFragment) {
                ExpandableListView groups = shown.getView().findViewById(R.id.index_page_expandable_list_view);
                assertTrue(groups.getExpandableListAdapter().getGroupCount() > 0);
            }
        }

        // Favourites has no fragment in the table: this entry is checked by following it to a
        // started ListVersetActivity instead.
        main.onChangeFragment(R.id.nav_favoris);
        App.next(main, ListVersetActivity.class);
    }

    @Test
    public void menuButtonShowsTheDrawerBelowTheActionBar() {
        MainActivity main = App.start();
        main.onChangeFragment(R.id.nav_hizb);
        // android.R.id.home is the action bar's navigation button; onOptionsItemSelected must
        // report it as handled for the drawer to count as opened.
        assertTrue(main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        // The decor view is laid out before positions are read, since getLocationInWindow on views
        // never laid out gives no usable offsets.
        App.layout(main.getWindow().getDecorView());
        View bar = main.findViewById(androidx.appcompat.R.id.action_bar);
        View sourates = main.findViewById(R.id.nav_sourates);
        int[] barAt = new int[2], entryAt = new int[2];
        bar.getLocationInWindow(barAt);
        sourates.getLocationInWindow(entryAt);
        // The top of the Sourates entry must sit at or below the bar's bottom edge: a bar at y=24
        // with height 56 requires the entry at y>=80.
        assertTrue(entryAt[1] >= barAt[1] + bar.getHeight());
        sourates.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(ListeSourateFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass());
        assertEquals("Sourates", main.getSupportActionBar().getTitle());
    }

    @Test
    public void loadersReadTheDataFormats() {
        App.start();
        Verset first = SourateManager.getInstance().getSourate(1).GetVerset(1);
        // Sourate 1, verse 1 pins the French, Arabic start and transliteration texts exactly, so a
        // change in how a loader trims or decodes a line fails here.
        assertEquals("Au nom d'Allah, le Tout Miséricordieux, le Très Miséricordieux", first.get_FrenchTexte());
        assertTrue(first.get_ArabicTexte().startsWith("بِسۡمِ"));
        assertEquals("Bismi Allahi alrrahmani alrraheemi", first.get_TransliterationTexte());
        assertEquals("سورة   الفاتحة", SourateManager.getInstance().getSourate(1).m_ArabicTitre);
        assertEquals("Al-Fatihah", SourateManager.getInstance().getSourate(1).m_TitrePartiePhonetique);

        ForegroundColorSpan[] spans = first.get_ArabicColouredTexte().getSpans(0, first.get_ArabicColouredTexte().length(), ForegroundColorSpan.class);
        assertTrue(spans.length > 0);
        // The first coloured span must start on code point U+0671, which pins the offsets at which
        // the coloured text places its spans.
        assertEquals('\u0671', first.get_ArabicColouredTexte().charAt(first.get_ArabicColouredTexte().getSpanStart(spans[0])));

        Hizb second = HizbManager.getInstance().getHizbs().get(1);
        // The hizb list is zero-based, so get(1) is the second hizb, expected to begin at sourate
        // 2, verse 75.
        assertEquals(2, second.m_Verset.get_Sourate().get_Num());
        assertEquals(75, second.m_Verset.get_Num_verset());

        IndexChild entry = IndexManager.getInstance().GetIndexSection(IndexManager.SECTION.PILIER_FOI).getParent().get(0).getChild().get(2);
        // The third child of the first PILIER_FOI parent; its verses come back as sourate/verse
        // pairs joined by semicolons, with no trailing separator.
        assertEquals("59/22;59/23;59/24;7/180", entry.getListeVersetAsString());

        List<TafsirLine> tafsir = TafsirHelper.GetSourateTafsir(1, 1);
        // In the tafsir of GetSourateTafsir(1, 1), index 0 is flagged Arabic, index 2 starts with
        // the French verse and index 4 with the commentary, which pins the order of the parsed
        // lines.
        assertTrue(tafsir.get(0).m_IsArabicTexte);
        assertTrue(tafsir.get(2).m_Texte.startsWith("Au nom d'Allah"));
        assertTrue(tafsir.get(4).m_Texte.startsWith("La sourate s'ouvre au nom de Dieu"));
    }
}
