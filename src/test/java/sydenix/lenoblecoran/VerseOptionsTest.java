/*
 * Drives the option row of verse cards in ListVersetActivity and the saving of favourites and
 * bookmarks. The helpers open a sourate from the main list, build a laid-out card view at a
 * position, fetch the latest dialog after draining the main looper, and press a dialog's positive
 * button. Two tests act on cards, then call App.start again and read the favourites list or the
 * bookmark fragment, so what they see has come back through shared preferences. The last test
 * checks the stored string formats directly.
 */
package sydenix.lenoblecoran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The options of a verse card, favourites and bookmarks. */
@RunWith(RobolectricTestRunner.class)
public class VerseOptionsTest {
    /**
     * num is the 1-based sourate number and the main list is zero-based, so sourate 17 is adapter
     * position 16; the row is built and laid out so performClick reaches its listener, and
     * App.next follows the activity that click started.
     */
    private static ListVersetActivity openSourate(MainActivity main, int num) {
        ListView list = main.findViewById(R.id.list_cards);
        App.layout(list.getAdapter().getView(num - 1, null, list)).performClick();
        return App.next(main, ListVersetActivity.class);
    }

    /**
     * position is zero-based in the verse list, so position 254 is verse 255; the row is built
     * with the wrapped list as its parent.
     */
    private static View card(ListVersetActivity activity, int position) {
        StickyCardListView list = activity.findViewById(R.id.list_cards);
        return App.layout(list.getAdapter().getView(position, null, list.getWrappedList()));
    }

    /**
     * The main looper is drained first so that a dialog opened by posted work is showing before
     * ShadowAlertDialog reads the latest one; the cast expects an android.app.AlertDialog.
     */
    private static AlertDialog latest() {
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog) {
        // The looper is drained after the click so that whatever the listener posts, such as a
        // follow-up dialog or a toast, is in place for the next check.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static int star(View card) {
        // Gives the resource id the star's drawable was created from; the cast expects a
        // BitmapDrawable loaded from a resource, otherwise it fails.
        return shadowOf(((BitmapDrawable) ((ImageView) card.findViewById(R.id.favoris_image)).getDrawable())).getCreatedFromResId();
    }

    @Test
    public void favouriteOptionTogglesTheStarAndTheListKeepsThemAfterARestart() {
        MainActivity main = App.start();
        ListVersetActivity sourate = openSourate(main, 17);
        View card = card(sourate, 0);
        TextView option = card.findViewById(R.id.favoris_option);
        // Verse 17:1 starts as no favourite, with the add label and the black star; one click
        // flips both the label and the star.
        assertEquals("Ajouter favoris", option.getText().toString());
        assertEquals(R.drawable.ic_star_black, star(card));
        option.performClick();
        assertEquals("Retirer favoris", option.getText().toString());
        assertEquals(R.drawable.ic_star_white, star(card));
        // Verses 2:255 and 2:5 are added, each from a freshly opened sourate, so three favourites
        // exist, entered out of order.
        card(openSourate(main, 2), 254).findViewById(R.id.favoris_option).performClick();
        card(openSourate(main, 2), 4).findViewById(R.id.favoris_option).performClick();

        main = App.start();
        main.onChangeFragment(R.id.nav_favoris);
        ListVersetActivity favoris = App.next(main, ListVersetActivity.class);
        assertEquals("Favoris", favoris.getSupportActionBar().getTitle());
        StickyCardListView list = favoris.findViewById(R.id.list_cards);
        assertEquals(3, list.getAdapter().getCount());
        // Favourites come back sorted by sourate, then by verse, not by the order of adding: 2:5
        // was added last but is listed first.
        int[][] expected = {{2, 5}, {2, 255}, {17, 1}};
        for (int i = 0; i < 3; i++) {
            Verset verset = ((VersetCard) list.getAdapter().getItem(i)).getVerset();
            assertEquals(expected[i][0], verset.get_Sourate().get_Num());
            assertEquals(expected[i][1], verset.get_Num_verset());
        }

        card(favoris, 2).findViewById(R.id.voir_dans_sourate_option).performClick();
        Intent voir = shadowOf(favoris).getNextStartedActivity();
        // Viewing in the sourate starts an activity whose extras carry the sourate number and the
        // verse to jump to.
        assertEquals(17, voir.getIntExtra("num_sourate", 0));
        assertEquals(1, voir.getIntExtra("verset_force", 0));
        // In the favourites list, the card for 2:5 hides its ligne_lire row.
        assertEquals(View.GONE, card(favoris, 0).findViewById(R.id.ligne_lire).getVisibility());

        card(favoris, 2).findViewById(R.id.favoris_option).performClick();
        // Removing from a card in the favourites list clears the favourite in FavorisManager
        // itself.
        assertFalse(FavorisManager.getInstance().IsVersetFavoris(17, 1));
    }

    @Test
    public void bookmarkDialogCreatesAndReplacesAndTheBookmarkListOpensAndRemovesThem() {
        MainActivity main = App.start();
        ListVersetActivity sourate = openSourate(main, 2);
        card(sourate, 254).findViewById(R.id.marque_page_option).performClick();
        // Two dialogs follow each other: the first is only confirmed, and the second holds an
        // EditText for the name, which the toast then echoes with the verse as [sourate; verse].
        press(latest());
        AlertDialog name = latest();
        ((EditText) shadowOf(name).getView()).setText("Lecture");
        press(name);
        assertEquals("Le marque-page [Lecture] a été créé sur le verset [2; 255]", ShadowToast.getTextOfLatestToast());

        // With one bookmark saved, the option on verse 2:10 lists the existing names; picking
        // Lecture asks to replace it, which moves the bookmark from 2:255 to 2:10.
        card(sourate, 9).findViewById(R.id.marque_page_option).performClick();
        AlertDialog selector = latest();
        ListView names = selector.findViewById(R.id.marque_page_liste);
        assertEquals(1, names.getAdapter().getCount());
        shadowOf(names).performItemClick(0);
        AlertDialog confirm = latest();
        assertEquals("Remplacer le marque-page [Lecture] ?", shadowOf(confirm).getMessage().toString());
        press(confirm);
        assertEquals("Le marque-page [Lecture] a été remplacé par le verset [2; 10]", ShadowToast.getTextOfLatestToast());

        main = App.start();
        main.onChangeFragment(R.id.nav_marque_page);
        ShadowLooper.idleMainLooper();
        MainActivity.MarquePageFragment fragment = (MainActivity.MarquePageFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        ListView list = fragment.getListView();
        assertEquals("Lecture", list.getAdapter().getItem(0));
        shadowOf(list).performItemClick(0);
        // Clicking the bookmark opens the sourate at its verse, and the extras hold 2 and 10
        // because of the replacement.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(2, open.getIntExtra("num_sourate", 0));
        assertEquals(10, open.getIntExtra("verset_force", 0));

        App.layout(list);
        // The long click is sent straight to the listener after layout; after the delete is
        // confirmed, the stored value is "" rather than the default "?", so the key stays present
        // but empty.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        press(latest());
        ShadowLooper.idleMainLooper();
        assertEquals(0, fragment.getListView().getAdapter().getCount());
        assertEquals("", main.getSharedPreferences("marque.page.manager", 0).getString("marque.page", "?"));
    }

    @Test
    public void copyAndShareSendTheChosenParts() {
        MainActivity main = App.start();
        ListVersetActivity sourate = openSourate(main, 112);
        card(sourate, 0).findViewById(R.id.copier_option).performClick();
        AlertDialog copy = latest();
        assertEquals("Copie du verset [112:1]", ((TextView) copy.findViewById(R.id.titre)).getText().toString());
        ((CheckBox) copy.findViewById(R.id.phonetique_checkBox)).setChecked(false);
        ((CheckBox) copy.findViewById(R.id.pub_checkBox)).setChecked(false);
        press(copy);
        Verset verset = SourateManager.getInstance().getSourate(112).GetVerset(1);
        ClipboardManager clipboard = (ClipboardManager) sourate.getSystemService(Context.CLIPBOARD_SERVICE);
        // With the phonetique and pub boxes unchecked, the clip is the header, a blank line, the
        // Arabic text, a blank line and the French text.
        assertEquals("[112. La sincérité (Al-Ikhlas), Verset 1]\n\n" + verset.get_ArabicTexte() + "\n\n" + verset.get_FrenchTexte(),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        card(sourate, 0).findViewById(R.id.copier_option).performClick();
        copy = latest();
        for (int id : Arrays.asList(R.id.arabe_checkBox, R.id.phonetique_checkBox, R.id.francais_checkBox)) {
            ((CheckBox) copy.findViewById(id)).setChecked(false);
        }
        press(copy);
        // With the three text boxes unchecked, the copy is refused with a toast.
        assertEquals("Rien à copier", ShadowToast.getTextOfLatestToast());

        card(sourate, 1).findViewById(R.id.partager_option).performClick();
        press(latest());
        Intent chooser = shadowOf(sourate).getNextStartedActivity();
        // Sharing goes through a chooser that wraps a text intent; with the dialog's boxes left as
        // they are, the text holds the header, the transliteration and the closing bracketed line
        // checked below.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared.startsWith("[112. La sincérité (Al-Ikhlas), Verset 2]"));
        assertTrue(shared.contains(SourateManager.getInstance().getSourate(112).GetVerset(2).get_TransliterationTexte()));
        assertTrue(shared.endsWith("(https://partage.example/app) ]"));
    }

    @Test
    public void favouritesAndBookmarksAreSavedInTheirFormats() {
        App.start();
        FavorisManager favoris = FavorisManager.getInstance();
        favoris.AddVersetFavorisAndSave(SourateManager.getInstance().getSourate(3).GetVerset(7));
        favoris.AddVersetFavorisAndSave(SourateManager.getInstance().getSourate(3).GetVerset(2));
        favoris.AddVersetFavorisAndSave(SourateManager.getInstance().getSourate(3).GetVerset(2));
        favoris.AddVersetFavorisAndSave(SourateManager.getInstance().getSourate(1).GetVerset(4));
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // Favourites are stored as sorted sourate/verse pairs, each ended by ';'; the repeated 3/2
        // is kept once, so four adds give three entries.
        assertEquals("1/4;3/2;3/7;", context.getSharedPreferences("favoris.manager", 0).getString("favoris", ""));
        favoris.RemoveVersetFavorisAndSave(SourateManager.getInstance().getSourate(3).GetVerset(2));
        // Initialize reloads from preferences, so a count of 2 after removing 3/2 shows that the
        // removal was saved.
        favoris.Initialize(context);
        assertEquals(2, favoris.GetVersetFavoris().size());

        MarquePageManager pages = MarquePageManager.getInstance();
        pages.AddMarquePageAndSave("a", SourateManager.getInstance().getSourate(4).GetVerset(1));
        pages.AddMarquePageAndSave("b", SourateManager.getInstance().getSourate(5).GetVerset(2));
        pages.AddMarquePageAndSave("a", SourateManager.getInstance().getSourate(6).GetVerset(3));
        // Bookmarks are stored as name/sourate/verse; saving the existing name "a" again replaces
        // its entry and places it after "b".
        assertEquals("b/5/2;a/6/3;", context.getSharedPreferences("marque.page.manager", 0).getString("marque.page", ""));
        // In this malformed value, "bad" has too few fields and "y/2/3/4" too many; Initialize
        // drops both and keeps x and z in stored order.
        context.getSharedPreferences("marque.page.manager", 0).edit().putString("marque.page", "x/1/2;bad;y/2/3/4;z/3/1;").commit();
        pages.Initialize(context);
        assertEquals(Arrays.asList("x", "z"), pages.GetNomMarquesPage());
        assertTrue(pages.IsVersetMarquePage(3, 1));
        // A name holding ';' and '/' must survive saving and Initialize intact, so the stored form
        // has to keep such names apart from the field separators.
        pages.AddMarquePageAndSave("matin;a/b/c;soir", SourateManager.getInstance().getSourate(2).GetVerset(255));
        pages.Initialize(context);
        assertEquals(Arrays.asList("x", "z", "matin;a/b/c;soir"), pages.GetNomMarquesPage());
    }
}
