/*
 * Tests the search mode of ListVersetActivity, opened in French, Arabic or phonetic mode from
 * floating buttons on MainActivity's sourate list. Typing into the SearchView starts the
 * activity's m_SearchTask, and search waits for that task before handing back the card adapter
 * that the task refills. The query splitter is reached by reflection, and SearchEngine is called
 * directly for matching, limits, cancellation and text folding.
 */
package sydenix.lenoblecoran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.SearchView;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.github.amlcurran.showcaseview.ShowcaseView;

import it.gmariotti.cardslib.library.view.CardView;

/** Search in French, Arabic and phonetics, from the sourate list's floating menu. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Clicks the given floating button and returns the ListVersetActivity it starts.
     */
    private static ListVersetActivity openSearch(int button) {
        MainActivity main = App.start();
        main.findViewById(button).performClick();
        return App.next(main, ListVersetActivity.class);
    }

    private static ListAdapter search(ListVersetActivity activity, String query) {
        SearchView view = activity.findViewById(R.id.action_bar_search_widget);
        // The adapter is captured before the query because each search refills this same adapter,
        // so the reference stays valid across later queries.
        final ListAdapter adapter = ((StickyCardListView) activity.findViewById(R.id.list_cards)).getAdapter();
        view.setQuery(query, false);
        // m_SearchTask is read right after setQuery, so it is the task this query started.
        AsyncTask<?, ?, ?> task = activity.m_SearchTask;
        // A query shorter than three characters after trimming leaves the task PENDING, so waiting
        // only for FINISHED would never end.
        App.waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED || (query.trim().length() < 3 && task.getStatus() == AsyncTask.Status.PENDING));
        return adapter;
    }

    private static Spanned highlighted(ListAdapter adapter, int position, int textId) {
        View card = App.layout(adapter.getView(position, null, null));
        return (Spanned) ((TextView) card.findViewById(textId)).getText();
    }

    /**
     * Searches the view tree depth-first for a ShowcaseView tip overlay.
     */
    private static boolean showsTip(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ShowcaseView || (child instanceof ViewGroup && showsTip((ViewGroup) child))) return true;
        }
        return false;
    }

    @Test
    public void frenchSearchListsHighlightsAndHeadsEachResultWithItsSourate() {
        ListVersetActivity activity = openSearch(R.id.floating_button_search_francais);
        assertTrue(showsTip((ViewGroup) activity.getWindow().getDecorView()));

        ListAdapter adapter = search(activity, "misericordieux");
        assertTrue(adapter.getCount() > 10);
        VersetCard first = (VersetCard) adapter.getItem(0);
        assertEquals("1:1", first.getVerset().get_Sourate().get_Num() + ":" + first.getVerset().get_Num_verset());
        Spanned french = highlighted(adapter, 0, R.id.verset_texte_francais);
        BackgroundColorSpan[] spans = french.getSpans(0, french.length(), BackgroundColorSpan.class);
        // Matching ignores accents, yet the two highlight spans sit on the card's own accented
        // text.
        assertEquals(2, spans.length);
        assertEquals("Miséricordieux", french.subSequence(french.getSpanStart(spans[0]), french.getSpanEnd(spans[0])).toString());

        // The sticky header for result 0 is the card of that result's sourate.
        View header = ((StickyCardArrayAdapter) adapter).getHeaderView(0, null, null);
        CardView card = header.findViewById(R.id.card_sticky_header_id);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("1. L'ouverture (Al-Fatihah)", ((TextView) ((ViewGroup) card.getChildAt(0)).getChildAt(0)).getText().toString());

        assertEquals(200, search(activity, "allah").getCount());
        // A two-letter query is not searched, and the adapter is left empty.
        assertEquals(0, search(activity, "al").getCount());

        App.click(activity, R.id.verset_search_help);
        assertEquals("Aide", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void arabicSearchFindsTheWordAsWrittenWithAlefFormsFolded() {
        ListVersetActivity activity = openSearch(R.id.floating_button_search_arabe);
        ListAdapter adapter = search(activity, "أَنزَلۡنَٰهُ فِي لَيۡلَةِ");
        assertEquals(1, adapter.getCount());
        assertEquals(97, ((VersetCard) adapter.getItem(0)).getVerset().get_Sourate().get_Num());
        // The same word written with a different alef form still matches, through the folding that
        // SimplifyArabicText applies.
        assertEquals(14, search(activity, "اَنزَلۡنَٰهُ").getCount());

        // The new results replace the content of the adapter captured earlier, and the highlight
        // covers the query exactly as typed.
        search(activity, "ٱلۡ");
        Spanned arabic = highlighted(adapter, 0, R.id.verset_texte_arabe);
        BackgroundColorSpan[] spans = arabic.getSpans(0, arabic.length(), BackgroundColorSpan.class);
        assertTrue(spans.length >= 1);
        assertEquals("ٱلۡ", arabic.subSequence(arabic.getSpanStart(spans[0]), arabic.getSpanEnd(spans[0])).toString());
    }

    @Test
    public void phoneticSearchIgnoresSpacesCaseAndDoubledLetters() {
        ListVersetActivity activity = openSearch(R.id.floating_button_search_phonetique);
        // The quoted phrase is kept whole and matches a single verse, in sourate 112.
        ListAdapter adapter = search(activity, "\"qul huwa alahu ahad\"");
        assertEquals(1, adapter.getCount());
        assertEquals(112, ((VersetCard) adapter.getItem(0)).getVerset().get_Sourate().get_Num());
    }

    /**
     * GetWordToSearchFromText is private, so it is invoked by reflection with accessibility
     * switched on.
     */
    @SuppressWarnings("unchecked")
    private static List<String> words(ListVersetActivity activity, String text) throws Exception {
        Method method = ListVersetActivity.class.getDeclaredMethod("GetWordToSearchFromText", String.class);
        method.setAccessible(true);
        return (List<String>) method.invoke(activity, text);
    }

    @Test
    public void queryWordsKeepQuotedPhrasesWhole() throws Exception {
        ListVersetActivity activity = openSearch(R.id.floating_button_search_francais);
        // Words are lowercased and a quoted phrase stays one entry; an unclosed quote takes the
        // rest of the text, empty quotes are dropped, and repeated spaces produce no empty words.
        assertEquals(Arrays.asList("o homme", "dieu"), words(activity, "\"O Homme\" Dieu"));
        assertEquals(Arrays.asList("bonne action"), words(activity, "\"bonne action"));
        assertEquals(Arrays.asList("paradis"), words(activity, "\"\" paradis"));
        assertEquals(Arrays.asList("ciel", "terre"), words(activity, "  ciel   terre "));
        assertEquals(Arrays.asList("a b", "c d", "e"), words(activity, "\"a b\" \"c d\" e"));
    }

    @Test
    public void searchEngineMatchesEveryWordAndStopsAtTheLimit() {
        App.start();
        // A Cancelable returning false lets the search run to the end; one returning true makes it
        // return nothing.
        Cancelable running = () -> false;
        List<Verset> both = SearchEngine.Search(Arrays.asList("ciel", "terre"), ListVersetActivity.LangueRecherche.FRANCAIS, 1000, running);
        for (Verset verset : both) {
            String simplified = SearchEngine.SimplifyFrenchText(verset.get_FrenchTexte());
            assertTrue(simplified.contains("ciel") && simplified.contains("terre"));
        }
        // Every result must contain both words in simplified form, so several words combine as
        // AND; 49 verses qualify.
        assertEquals(49, both.size());
        // The limit argument caps the number of results, and an empty word list finds nothing.
        assertEquals(5, SearchEngine.Search(Arrays.asList("ciel"), ListVersetActivity.LangueRecherche.FRANCAIS, 5, running).size());
        assertEquals(0, SearchEngine.Search(Collections.<String>emptyList(), ListVersetActivity.LangueRecherche.FRANCAIS, 5, running).size());
        assertEquals(0, SearchEngine.Search(Arrays.asList("ciel"), ListVersetActivity.LangueRecherche.FRANCAIS, 5, () -> true).size());
        // Simplifying French lowercases and drops accents; simplifying Arabic folds the alef
        // variants to one letter.
        assertEquals("ecole a eteindre", SearchEngine.SimplifyFrenchText("École À Éteindre"));
        assertEquals("ا ا ا", SearchEngine.SimplifyArabicText("أ إ آ"));
    }
}
