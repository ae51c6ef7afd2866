/*
 * Exercises reading under Robolectric: the sourate cards in MainActivity, ListVersetActivity with
 * its verse cards, menu toggles and text sizes, the tajwid legend, the hizb list, and
 * TafsirActivity with TafsirHelper. Most tests open a sourate by clicking its card and take the
 * started activity from App.nextController, whose ActivityController lets a test pause or destroy
 * it to trigger the saves under test. Display choices live in static VersetCard fields that a
 * reopened activity overwrites from saved values. The percentage read lives in the shared
 * SourateManager, so MainActivity's list shows it without restarting.
 */
package sydenix.lenoblecoran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Sourate list, reading a sourate, display options, sizes, tajwid legend, hizbs and tafsir. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {
    /**
     * Builds each row with no convertView and lays it out, so every call gives a fresh view whose
     * visibility and text size reflect the current settings.
     */
    private static View row(ListAdapter adapter, int position, ListView parent) {
        return App.layout(adapter.getView(position, null, parent));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Positions are zero-based while sourates are numbered from 1, so sourate num sits at position
     * num - 1; clicking the row view itself fires the card's click, which starts
     * ListVersetActivity.
     */
    private static ActivityController<ListVersetActivity> openSourate(MainActivity main, int num) {
        ListView list = main.findViewById(R.id.list_cards);
        row(list.getAdapter(), num - 1, list).performClick();
        return App.nextController(main, ListVersetActivity.class);
    }

    @Test
    public void sourateListCardsOpenTheSourateAndItsTafsir() {
        MainActivity main = App.start();
        ListView list = main.findViewById(R.id.list_cards);
        View card = row(list.getAdapter(), 1, list);
        // The card title has no id, so it is reached as the first child of the card's first child.
        TextView title = (TextView) ((ViewGroup) ((ViewGroup) card).getChildAt(0)).getChildAt(0);
        assertEquals("2. La vache (Al-Baqarah)", title.getText().toString());
        assertEquals("سورة   البقرة", text(card, R.id.sourate_titre_arabic));
        assertEquals("286 versets", text(card, R.id.sourate_nb_verset));
        assertEquals("0% lu", text(card, R.id.sourate_pct_lu));

        // The tafsir option on a sourate card passes verse 0, the same value used for the
        // whole-sourate TafsirHelper calls at the end of this class.
        card.findViewById(R.id.tafsir_option).performClick();
        Intent tafsir = shadowOf(main).getNextStartedActivity();
        assertEquals(TafsirActivity.class.getName(), tafsir.getComponent().getClassName());
        assertEquals(2, tafsir.getIntExtra("num_sourate", 0));
        assertEquals(0, tafsir.getIntExtra("num_verset", 0));

        card.performClick();
        ListVersetActivity sourate = App.next(main, ListVersetActivity.class);
        // The title is the name followed by the number in parentheses, and the subtitle joins the
        // transliterated and Arabic titles.
        assertEquals("La vache (2)", sourate.getSupportActionBar().getTitle());
        assertEquals("Al-Baqarah   -   سورة   البقرة", sourate.getSupportActionBar().getSubtitle().toString());
    }

    @Test
    public void readingASourateShowsEveryVerseAndSavesThePercentageRead() {
        MainActivity main = App.start();
        ActivityController<ListVersetActivity> controller = openSourate(main, 2);
        StickyCardListView list = controller.get().findViewById(R.id.list_cards);
        ListAdapter adapter = list.getAdapter();
        assertEquals(286, adapter.getCount());

        // StickyCardListView wraps a ListView, so rows are built against the wrapped list.
        View first = row(adapter, 0, list.getWrappedList());
        assertEquals("1", text(first, R.id.num_verset_fr));
        assertEquals("\ufd3e\u0661\ufd3f", text(first, R.id.num_verset_ar));
        // Only the first verse of sourate 2 shows the basmala, and with default settings its
        // Arabic text carries tajwid spans.
        assertEquals(View.VISIBLE, first.findViewById(R.id.basmala).getVisibility());
        TextView arabe = first.findViewById(R.id.verset_texte_arabe);
        assertTrue(arabe.getText() instanceof android.text.Spanned);
        assertEquals(View.VISIBLE, first.findViewById(R.id.verset_texte_transliteration).getVisibility());
        assertEquals(SourateManager.getInstance().getSourate(2).GetVerset(1).get_FrenchTexte(), text(first, R.id.verset_texte_francais));
        assertEquals(View.GONE, row(adapter, 1, list.getWrappedList()).findViewById(R.id.basmala).getVisibility());

        // Scrolling, layout and an idle looper settle the visible range before the lifecycle ends,
        // because the saved percentage is computed from it.
        list.setSelection(142);
        App.layout(list);
        ShadowLooper.idleMainLooper();
        int firstVisible = list.getFirstVisiblePosition();
        int last = list.getLastVisiblePosition();
        controller.pause().stop().destroy();
        // The float cast keeps the ratio from truncating to 0: if the last visible position were
        // 150, 151 / 286 * 100 gives 52 after truncation.
        int expected = (int) (((float) (last + 1) / 286) * 100);
        assertTrue(expected > 0);
        assertEquals(expected, SourateManager.getInstance().getSourate(2).m_PctLu);

        ListView sourates = main.findViewById(R.id.list_cards);
        // MainActivity's card shows the new percentage at once, and reopening the sourate restores
        // the first visible position.
        assertEquals(expected + "% lu", text(row(sourates.getAdapter(), 1, sourates), R.id.sourate_pct_lu));
        assertEquals(firstVisible, openSourate(main, 2).get().<StickyCardListView>findViewById(R.id.list_cards).getFirstVisiblePosition());
    }

    /**
     * Menu checkboxes hide the Arabic and French texts on every card while the transliteration
     * stays visible.
     */
    @Test
    public void menuTogglesHideTextsOnEveryCardAndAreRemembered() {
        MainActivity main = App.start();
        ListVersetActivity sourate = openSourate(main, 1).get();
        StickyCardListView list = sourate.findViewById(R.id.list_cards);

        assertTrue(App.click(sourate, R.id.verset_arabe_checkbox));
        assertTrue(App.click(sourate, R.id.verset_francais_checkbox));
        for (int i = 0; i < 7; i++) {
            View card = row(list.getAdapter(), i, list.getWrappedList());
            assertEquals(View.GONE, card.findViewById(R.id.verset_texte_arabe).getVisibility());
            assertEquals(View.GONE, card.findViewById(R.id.verset_texte_francais).getVisibility());
            assertEquals(View.VISIBLE, card.findViewById(R.id.verset_texte_transliteration).getVisibility());
        }
        assertTrue(App.click(sourate, R.id.tajwid_checkbox));
        assertTrue(App.click(sourate, R.id.verset_arabe_checkbox));
        TextView arabe = row(list.getAdapter(), 0, list.getWrappedList()).findViewById(R.id.verset_texte_arabe);
        assertEquals(View.VISIBLE, arabe.getVisibility());
        // With tajwid off, the Arabic text is set without spans.
        assertFalse(arabe.getText() instanceof android.text.Spanned);

        // The static field is changed before reopening to show that opening the activity reloads
        // it from saved values, rather than keeping the in-memory one.
        VersetCard.m_ShowFrench = true;
        ListVersetActivity again = openSourate(main, 1).get();
        assertFalse(VersetCard.m_ShowFrench);
        assertFalse(VersetCard.m_ShowTajwid);
        // The checkbox states in the menu mirror the restored values.
        assertFalse(App.item(again, R.id.verset_francais_checkbox).isChecked());
        assertTrue(App.item(again, R.id.verset_arabe_checkbox).isChecked());
    }

    @Test
    public void sizeBarsChangeTheTextSizeOfTheCardsAndAreRemembered() {
        MainActivity main = App.start();
        ListVersetActivity sourate = openSourate(main, 1).get();
        StickyCardListView list = sourate.findViewById(R.id.list_cards);
        App.click(sourate, R.id.verset_reglage);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.seekBar_arabe)).setProgress(60);
        ((SeekBar) dialog.findViewById(R.id.seekBar_francais)).setProgress(22);

        View card = row(list.getAdapter(), 0, list.getWrappedList());
        float density = sourate.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(60 * density, ((TextView) card.findViewById(R.id.verset_texte_arabe)).getTextSize(), 0.01);
        assertEquals(22 * density, ((TextView) card.findViewById(R.id.verset_texte_francais)).getTextSize(), 0.01);

        // As with the toggles, the overwritten static size is restored from saved values when the
        // sourate is reopened.
        VersetCard.m_SizeArabic = 40;
        openSourate(main, 1);
        assertEquals(60, VersetCard.m_SizeArabic, 0.01);
        assertEquals(22, VersetCard.m_SizeFrench, 0.01);
    }

    @Test
    public void tajwidLegendListsEveryColourWithItsRule() {
        ListVersetActivity sourate = openSourate(App.start(), 1).get();
        App.click(sourate, R.id.tajwid_color_help);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        CharSequence legend = ((TextView) dialog.findViewById(android.R.id.message)).getText();
        assertTrue(legend.toString().contains("Qalqala"));
        ForegroundColorSpan[] colours = ((android.text.Spanned) legend).getSpans(0, legend.length(), ForegroundColorSpan.class);
        // The legend is a single Spanned message that holds seventeen foreground colour spans.
        assertEquals(17, colours.length);
        assertEquals(0xFFDD0008, colours[7].getForegroundColor());
    }

    @Test
    public void hizbListShowsSixtyHizbsAndOpensTheirVerse() {
        MainActivity main = App.start();
        main.onChangeFragment(R.id.nav_hizb);
        ShadowLooper.idleMainLooper();
        // The hizb screen is a fragment class nested in MainActivity, reached through the fragment
        // container.
        MainActivity.HizbFragment fragment = (MainActivity.HizbFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        ListView list = fragment.getListView();
        assertEquals(60, list.getAdapter().getCount());
        View hizb = row(list.getAdapter(), 0, list);
        assertEquals("1", text(hizb, R.id.hizb_num));
        // The first quarter shows the Arabic text of sourate 2 verse 26, with the character named
        // in the replace call removed.
        assertEquals(SourateManager.getInstance().getSourate(2).GetVerset(26).get_ArabicTexte().replace("\u06de", ""), text(hizb, R.id.quarter1));

        hizb.findViewById(R.id.quarter2).performClick();
        ListVersetActivity sourate = App.next(main, ListVersetActivity.class);
        assertEquals("La vache (2)", sourate.getSupportActionBar().getTitle());
        StickyCardListView verses = sourate.findViewById(R.id.list_cards);
        // Positions are zero-based, so the second quarter opens sourate 2 scrolled to position 43,
        // which is verse 44.
        assertEquals(43, verses.getFirstVisiblePosition());
    }

    @Test
    public void tafsirOfASourateAndOfAVerse() {
        MainActivity main = App.start();
        ListView sourates = main.findViewById(R.id.list_cards);
        // Position 111 is sourate 112; its whole-sourate tafsir starts with the basmala, then the
        // Arabic of verse 1, with a coloured heading row and French text further down.
        row(sourates.getAdapter(), 111, sourates).findViewById(R.id.tafsir_option).performClick();
        TafsirActivity whole = App.next(main, TafsirActivity.class);
        ListView list = whole.findViewById(R.id.tafsir_list);
        assertEquals(View.VISIBLE, row(list.getAdapter(), 0, list).findViewById(R.id.basmala).getVisibility());
        String arabic = SourateManager.getInstance().getSourate(112).GetVerset(1).get_ArabicTexte();
        assertTrue(text(row(list.getAdapter(), 1, list), R.id.texte_ar).startsWith(arabic));
        TextView header = row(list.getAdapter(), 3, list).findViewById(R.id.texte_fr);
        assertEquals(0xFF00796B, header.getCurrentTextColor());
        assertTrue(text(row(list.getAdapter(), 5, list), R.id.texte_fr).startsWith("Dieu est Un"));
        row(sourates.getAdapter(), 0, sourates).findViewById(R.id.tafsir_option).performClick();
        ActivityController<TafsirActivity> fatiha = App.nextController(main, TafsirActivity.class);
        ListView lines = fatiha.get().findViewById(R.id.tafsir_list);
        // The tafsir screen remembers its scroll position: the first visible row at destruction
        // comes back when the same sourate's tafsir is opened again.
        lines.setSelection(12);
        App.layout(lines);
        ShadowLooper.idleMainLooper();
        int kept = lines.getFirstVisiblePosition();
        assertTrue(kept > 0);
        fatiha.pause().stop().destroy();
        row(sourates.getAdapter(), 0, sourates).findViewById(R.id.tafsir_option).performClick();
        assertEquals(kept, App.next(main, TafsirActivity.class).<ListView>findViewById(R.id.tafsir_list).getFirstVisiblePosition());

        ListVersetActivity sourate = openSourate(main, 112).get();
        StickyCardListView verses = sourate.findViewById(R.id.list_cards);
        // Opening tafsir from the card at position 2, which is verse 3, starts at that verse with
        // no basmala.
        row(verses.getAdapter(), 2, verses.getWrappedList()).findViewById(R.id.tafsir_option).performClick();
        TafsirActivity verse = App.next(sourate, TafsirActivity.class);
        list = verse.findViewById(R.id.tafsir_list);
        View first = row(list.getAdapter(), 0, list);
        assertEquals(View.GONE, first.findViewById(R.id.basmala).getVisibility());
        assertTrue(text(first, R.id.texte_ar).startsWith(SourateManager.getInstance().getSourate(112).GetVerset(3).get_ArabicTexte()));
        assertTrue(text(row(list.getAdapter(), 4, list), R.id.texte_fr).startsWith("Il n'engendre pas"));
    }

    /**
     * Calls TafsirHelper directly: verse 3 of sourate 112 returns a five-line block whose bold
     * line cites verses 3 and 4 together, so a verse is answered with the block that contains it.
     */
    @Test
    public void tafsirHelperChoosesTheVerseBlockAndTheBasmala() {
        App.start();
        List<TafsirLine> verse = TafsirHelper.GetSourateTafsir(112, 3);
        assertTrue(verse.get(0).m_IsArabicTexte);
        assertTrue(verse.get(2).m_IsBold);
        assertTrue(verse.get(2).m_Texte.contains("\ufd3e3\ufd3f") && verse.get(2).m_Texte.contains("\ufd3e4\ufd3f"));
        assertEquals(5, verse.size());
        // Verse 1 of sourate 112 begins with a basmala line, while the whole of sourate 1 does not
        // and spans 22 lines.
        assertTrue(TafsirHelper.GetSourateTafsir(112, 1).get(0).m_IsBasmala);
        assertFalse(TafsirHelper.GetSourateTafsir(1, 0).get(0).m_IsBasmala);
        assertEquals(4 * 4 + 6, TafsirHelper.GetSourateTafsir(1, 0).size());
        // Failed lookups return lines instead of throwing, and the first line reads Error.
        assertEquals("Error", TafsirHelper.GetSourateTafsir(2, 5).get(0).m_Texte);
        assertEquals("Error", TafsirHelper.GetSourateTafsir(113, 9).get(0).m_Texte);
    }
}
