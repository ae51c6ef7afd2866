/*
 * Drives the app under Robolectric through the thematic index, the reading programmes, the About
 * and donation screens and the uncaught-exception handler, checking fragments, started intents,
 * dialogs and toasts. Each test begins with App.start(), switches screens with onChangeFragment
 * and reads the result through shown, which flushes the main looper first. State outlives a single
 * screen through the IndexManager, ProgrammeLectureManager and SourateManager singletons and
 * through SharedPreferences files, which several tests read back directly. The crash test replaces
 * the JVM-wide default exception handler and security manager, and puts both back in a finally
 * block.
 */
package sydenix.lenoblecoran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Thematic index, reading programmes, About, donation and the crash handler. */
@RunWith(RobolectricTestRunner.class)
public class IndexProgrammeAboutTest {
    /**
     * Idles the main looper before the lookup because fragment transactions started by
     * onChangeFragment or a list click are committed asynchronously; without it the container
     * would still hold the previous fragment.
     */
    private static Fragment shown(MainActivity main) {
        ShadowLooper.idleMainLooper();
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * The id must name a TextView inside the given hierarchy, or the call fails with a cast or
     * null-pointer error.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Walks the index from the table of contents down to a verse list, then checks the prophet
     * index and a proper-name entry that has no verses.
     */
    @Test
    public void indexOpensASectionExpandsItAndOpensTheVersesOfAnEntry() {
        MainActivity main = App.start();
        main.onChangeFragment(R.id.nav_index);
        ListView table = shown(main).getView().findViewById(R.id.table_matiere);
        // The table has ten rows; clicking row 1 leaves the table fragment in place, while
        // clicking row 2 replaces it with a section whose name becomes the action bar title.
        assertEquals(10, table.getAdapter().getCount());
        shadowOf(table).performItemClick(1);
        assertTrue(shown(main) instanceof IndexTableMatiereFragment);
        shadowOf(table).performItemClick(2);
        IndexSectionFragment section = (IndexSectionFragment) shown(main);
        assertEquals("Les six piliers de la foi", main.getSupportActionBar().getTitle());

        ExpandableListView groups = section.getView().findViewById(R.id.index_page_expandable_list_view);
        // A RoboMenuItem carrying only the item id is enough to drive onOptionsItemSelected
        // without inflating the menu; expand-all and collapse-all must reach all six groups.
        section.onOptionsItemSelected(new RoboMenuItem(R.id.ouvrir_tout));
        for (int i = 0; i < 6; i++) assertTrue(groups.isGroupExpanded(i));
        section.onOptionsItemSelected(new RoboMenuItem(R.id.fermer_tout));
        for (int i = 0; i < 6; i++) assertFalse(groups.isGroupExpanded(i));

        groups.expandGroup(0);
        // Flat positions count group headers and visible children together: with group 0 expanded,
        // position 0 is its header and position 1 its first child, whose click starts
        // ListVersetActivity with the entry's title and its verses as sourate/verse pairs joined
        // by semicolons.
        groups.performItemClick(new View(main), 1, 0);
        Intent verses = shadowOf(main).getNextStartedActivity();
        assertEquals("L'unicité de Dieu", verses.getStringExtra("titre"));
        assertEquals("112/1;112/2;112/3;112/4", verses.getStringExtra("liste_verset"));
        // Building the activity from the captured intent checks the receiving side: four pairs in
        // liste_verset give four cards, and the title extra becomes the action bar title.
        ListVersetActivity opened = org.robolectric.Robolectric.buildActivity(ListVersetActivity.class, verses).setup().get();
        assertEquals("L'unicité de Dieu", opened.getSupportActionBar().getTitle());
        assertEquals(4, ((StickyCardListView) opened.findViewById(R.id.list_cards)).getAdapter().getCount());

        main.onChangeFragment(R.id.nav_index_prophete);
        groups = shown(main).getView().findViewById(R.id.index_page_expandable_list_view);
        groups.expandGroup(0);
        groups.performItemClick(new View(main), 1, 0);
        assertEquals("Abraham", shadowOf(main).getNextStartedActivity().getStringExtra("titre"));

        main.onChangeFragment(R.id.nav_index_nom_propre);
        groups = shown(main).getView().findViewById(R.id.index_page_expandable_list_view);
        // With groups 0 and 1 collapsed, flat positions 0 to 2 are the first three headers, 3 is
        // group 2's first child and 4 its second; that child is the verse-less entry checked in
        // indexLinesAreParsed, so the click is handled but starts nothing.
        groups.expandGroup(2);
        assertTrue(groups.performItemClick(new View(main), 4, 0));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Reads the parsed index straight from IndexManager: a parent's text joins its names with a
     * newline, and a child's text keeps inline HTML.
     */
    @Test
    public void indexLinesAreParsed() {
        App.start();
        List<IndexParent> prophetes = IndexManager.getInstance().GetIndexSection(IndexManager.SECTION.PROPHETE).getParent();
        assertEquals("Abraham\nAaron", prophetes.get(0).getTexte());
        assertEquals("Muhammad\ufdfa", prophetes.get(10).getTexte());
        IndexChild abraham = prophetes.get(0).getChild().get(0);
        assertEquals("<b>Abraham</b>&nbsp;&nbsp;&nbsp;&nbsp;La construction de la Kaaba", abraham.getTexte());
        assertEquals("2/127;2/128;2/129", abraham.getListeVersetAsString());
        IndexChild jonas = prophetes.get(7).getChild().get(2);
        // This entry lists sourate 37 before sourate 21, so the parsed verse list keeps the order
        // of the source line instead of sorting by sourate.
        assertEquals("37/139;37/140;37/141;37/142;37/143;37/144;37/145;37/146;37/147;37/148;21/87;21/88", jonas.getListeVersetAsString());
        IndexChild priere = IndexManager.getInstance().GetIndexSection(IndexManager.SECTION.PILIER_ISLAM).getParent().get(1).getChild().get(0);
        assertEquals("2/43;2/110", priere.getListeVersetAsString());
        IndexChild renvoi = IndexManager.getInstance().GetIndexSection(IndexManager.SECTION.NOM_PROPRE).getParent().get(2).getChild().get(1);
        // A cross-reference entry yields an empty verse list, not null.
        assertTrue(renvoi.getVerset().isEmpty());
    }

    /**
     * The looper is idled so the dialog is actually shown before it is taken as the latest one.
     */
    private static MaterialDialog addDialog(MainActivity main) {
        shown(main).getView().findViewById(R.id.floating_button_add_programme_lecture).performClick();
        ShadowLooper.idleMainLooper();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Returns the toast text produced by pressing the positive button, or null when that click
     * showed no toast, which is how a successful creation shows.
     */
    private static String create(MaterialDialog dialog, String nom, String date, String duree) {
        ((EditText) dialog.getCustomView().findViewById(R.id.nom)).setText(nom);
        ((EditText) dialog.getCustomView().findViewById(R.id.date)).setText(date);
        ((EditText) dialog.getCustomView().findViewById(R.id.duree)).setText(duree);
        // Clearing earlier toasts is what makes a null result mean this click showed nothing,
        // rather than returning a stale toast from a previous call.
        ShadowToast.reset();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Covers the programme lifecycle: date picking, field validation, duplicate names, the list
     * row, the per-day dialog, progress saved by reading a day, and deletion with confirmation.
     */
    @Test
    public void programmeIsCheckedAddedReadDayByDayAndRemoved() {
        MainActivity main = App.start();
        main.onChangeFragment(R.id.nav_programme);
        MaterialDialog dialog = addDialog(main);
        EditText date = dialog.getCustomView().findViewById(R.id.date);
        // Tapping the date field opens a DatePickerDialog; its month index is zero-based, so month
        // 0 comes back in the field as 01, in day/month/year order.
        date.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2027, 0, 15);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("15/01/2027", date.getText().toString());

        // Each invalid field is reported by a toast while the dialog stays open: an empty name, an
        // unparsable date, a non-numeric or zero duration, and a duration of 2, which gets a
        // message of its own.
        assertEquals("Le champ 'nom' est vide", create(dialog, "", "15/01/2027", "30"));
        assertEquals("Date incorrecte", create(dialog, "Mois", "demain", "30"));
        assertEquals("La duree est incorrect", create(dialog, "Mois", "15/01/2027", "trente"));
        assertEquals("La duree est incorrect", create(dialog, "Mois", "15/01/2027", "0"));
        assertEquals("La duree doit être supérieur à 2", create(dialog, "Mois", "15/01/2027", "2"));
        assertTrue(dialog.isShowing());
        assertNull(create(dialog, "Mois", "15/01/2027", "30"));
        assertFalse(dialog.isShowing());
        // A second dialog with the same name but a different date and duration is refused, so
        // uniqueness rests on the name alone.
        assertEquals("Un programme nommé \"Mois\" existe déjà", create(addDialog(main), "Mois", "16/01/2027", "10"));

        ListView programmes = shown(main).getView().findViewById(R.id.programme_lectures);
        // The row is built with no convertView and laid out, so its text views hold their bound
        // values.
        View row = App.layout(programmes.getAdapter().getView(0, null, programmes));
        assertEquals("Mois", text(row, R.id.nom_programme_lecture));
        assertTrue(text(row, R.id.date_debut).contains("15/01/2027"));
        assertTrue(text(row, R.id.duree).contains("30"));

        shadowOf(programmes).performItemClick(0);
        ShadowLooper.idleMainLooper();
        MaterialDialog days = (MaterialDialog) ShadowDialog.getLatestDialog();
        ListView list = days.getCustomView().findViewById(R.id.journee_lecture_liste);
        // Clicking the programme opens a dialog with one row per day: thirty for a thirty-day
        // programme.
        assertEquals(30, list.getAdapter().getCount());
        View day = App.layout(list.getAdapter().getView(0, null, list));
        // The deprecated Date constructor counts years from 1900 and months from 0, so this is the
        // programme's first day; the label uses the French locale and spans three lines.
        assertEquals(new SimpleDateFormat("EEE\ndd\nMMM", Locale.FRANCE).format(new Date(127, 0, 15)), text(day, R.id.dayView));
        assertTrue(text(day, R.id.txt_nb_verset).contains("[1: 1]"));
        assertEquals("0 %", text(day, R.id.progression_pourcentage));

        // Opening a day, scrolling to its last card and only pausing the activity is enough to
        // save that day's progress.
        shadowOf(list).performItemClick(0);
        org.robolectric.android.controller.ActivityController<ListVersetActivity> reading = App.nextController(main, ListVersetActivity.class);
        StickyCardListView verses = reading.get().findViewById(R.id.list_cards);
        verses.setSelection(verses.getAdapter().getCount() - 1);
        App.layout(verses);
        ShadowLooper.idleMainLooper();
        reading.pause();
        ProgrammeLecture programme = ProgrammeLectureManager.getInstance().getProgrammeLectures().get(0);
        assertEquals(100, programme.m_Journees.get(0).GetProgression());
        // One day at 100 out of thirty gives a programme progress of 3, as 100 / 30 with integer
        // division.
        assertEquals(3, programme.Progression());

        // The dialog's positive button asks for confirmation in an AlertDialog; confirming removes
        // the programme, names it in a toast and empties the list adapter.
        days.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Le programme \"Mois\" a été supprimé", ShadowToast.getTextOfLatestToast());
        assertEquals(0, programmes.getAdapter().getCount());
    }

    /**
     * Builds programmes of several lengths directly, then checks day progress read from
     * preferences and the saved programme list.
     */
    @Test
    public void programmeDaysCoverTheQuranAndAreSaved() {
        App.start();
        Context context = RuntimeEnvironment.getApplication();
        for (int duree : new int[]{3, 10, 30, 365}) {
            ProgrammeLecture programme = new ProgrammeLecture(context, "p" + duree, new Date(127, 0, 1), duree);
            assertEquals(duree, programme.m_Journees.size());
            int total = 0, day = 0, maxLetters = 0, allLetters = 0;
            Verset expectedStart = SourateManager.getInstance().getSourate(1).GetVerset(1);
            for (ProgrammeLectureJournee journee : programme.m_Journees) {
                // Identity comparison: each day must start on the very Verset object that
                // SourateManager holds right after the previous day's end, and the days fall on
                // consecutive dates.
                assertTrue(journee.m_VersetDebut == expectedStart);
                assertEquals(new Date(127, 0, 1 + day++), journee.m_Date);
                total += journee.GetNbVerset();
                int letters = 0;
                for (Verset v : journee.m_Versets) letters += v.get_ArabicTexte().length();
                maxLetters = Math.max(maxLetters, letters);
                allLetters += letters;
                Verset fin = journee.m_VersetFin;
                Sourate sourate = fin.get_Sourate();
                // The next expected start is the following verse in the same sourate, else the
                // first verse of the next sourate, else null once sourate 114 is finished.
                expectedStart = fin.get_Num_verset() < sourate.GetNbVersets() ? sourate.GetVerset(fin.get_Num_verset() + 1)
                        : sourate.get_Num() < 114 ? SourateManager.getInstance().getSourate(sourate.get_Num() + 1).GetVerset(1) : null;
            }
            // The chain must have run past the final verse, and the days together must hold all
            // 6236 verses with no gaps.
            assertNull(expectedStart);
            assertEquals(6236, total);
            // For ten days the heaviest day may exceed the average Arabic letter count by at most
            // ten percent; the average uses integer division, so 12345 letters give 1234 and a
            // limit of 1357.4.
            if (duree == 10) assertTrue(maxLetters <= allLetters / 10 * 1.1);
        }

        ProgrammeLecture programme = new ProgrammeLecture(context, "p", new Date(127, 0, 1), 10);
        ProgrammeLectureJournee journee = programme.m_Journees.get(1);
        // A day's progress is stored in the sourate.position preferences under this prefix, with
        // _First and _Last appended, as the next writes show.
        assertEquals("p 2:02/1", journee.GetSavePrefix());
        context.getSharedPreferences("sourate.position", 0).edit().putInt("p 2:02/1_First", 3).putInt("p 2:02/1_Last", journee.GetNbVerset() / 2 - 1).commit();
        // With _Last set to n/2 - 1, the day reads (n/2) * 100 / n; for a 600-verse day, 300 * 100
        // / 600 gives 50.
        assertEquals(journee.GetNbVerset() / 2 * 100 / journee.GetNbVerset(), journee.GetProgression());
        // Only this one day of ten has progress, so the programme shows that day's value divided
        // by ten.
        assertEquals(journee.GetProgression() / 10, programme.Progression());
        context.getSharedPreferences("sourate.position", 0).edit().putInt("p 2:02/1_First", 0).commit();
        // A stored _First of 0 makes the day report 0 whatever _Last holds.
        assertEquals(0, journee.GetProgression());

        ProgrammeLectureManager manager = ProgrammeLectureManager.getInstance();
        // Saving writes every programme into one preference string of name/day+month+year/duration
        // entries, each ending with a semicolon; month index 1 from the Date constructor is
        // written as 02.
        manager.AddProgrammeAndSave("Ramadan", new Date(127, 1, 8), 30);
        manager.AddProgrammeAndSave("Semaine", new Date(127, 2, 1), 7);
        assertEquals("Ramadan/08+02+2027/30;Semaine/01+03+2027/7;",
                context.getSharedPreferences("programme.lecture.manager", 0).getString("programme.lecture", ""));
        // Initialize reloads that string, so both programmes come back and the second again has
        // seven days.
        manager.Initialize(context);
        assertEquals(2, manager.getProgrammeLectures().size());
        assertEquals(7, manager.getProgrammeLectures().get(1).m_Journees.size());
    }

    /**
     * Checks the intents the About buttons send, their fallbacks when no activity can handle them,
     * and the donation screen.
     */
    @Test
    public void aboutButtonsOpenMailShareStorePrivacyAndDonation() {
        MainActivity main = App.start();
        main.onChangeFragment(R.id.nav_about);
        View about = shown(main).getView();
        assertTrue(text(about, R.id.remerciement).length() > 10);

        about.findViewById(R.id.bouton_contacter).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Uri.parse("mailto:contact@app-info.example?subject=Le%20Noble%20Coran"), mail.getData());

        about.findViewById(R.id.bouton_partager).performClick();
        // Sharing goes through a chooser, so the shared text is read from the intent wrapped in
        // EXTRA_INTENT.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("(https://app-info.example/share)"));

        // Rating first tries the market scheme, and the privacy button opens a web page.
        about.findViewById(R.id.bouton_noter).performClick();
        assertEquals("market://details?id=sydenix.lenoblecoran", shadowOf(main).getNextStartedActivity().getDataString());
        about.findViewById(R.id.bouton_privacy).performClick();
        assertEquals("https://app-info.example/privacy", shadowOf(main).getNextStartedActivity().getDataString());

        // From here startActivity throws when no activity resolves the intent; only the web store
        // page is registered, so rating falls back to it, while the contact button finds no mail
        // app and shows a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=sydenix.lenoblecoran"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        about.findViewById(R.id.bouton_noter).performClick();
        assertEquals(web.getDataString(), shadowOf(main).getNextStartedActivity().getDataString());
        about.findViewById(R.id.bouton_contacter).performClick();
        assertEquals("Aucune application e-mail trouvée.", ShadowToast.getTextOfLatestToast());

        // The donate button replaces the screen with the donation fragment; its second child is a
        // button whose click ends in a toast saying the payment was not made.
        about.findViewById(R.id.bouton_don).performClick();
        Fragment don = shown(main);
        assertTrue(don instanceof billing.DonationFragment);
        ViewGroup screen = (ViewGroup) don.getView();
        ((Button) screen.getChildAt(1)).performClick();
        assertEquals("Paiement non effectué", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opening ListVersetActivity installs MyExceptionHandler; feeding it an exception must save
     * the error text, schedule an alarm that restarts SplashActivity, finish the activity and call
     * System.exit(2).
     */
    @Test
    public void crashHandlerStoresTheErrorAndSchedulesTheSplash() {
        MainActivity main = App.start();
        // A no-op handler is set first, so finding MyExceptionHandler afterwards shows that
        // opening the activity installed it.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> { });
        ListVersetActivity sourate = org.robolectric.Robolectric.buildActivity(ListVersetActivity.class,
                new Intent(main, ListVersetActivity.class).putExtra("num_sourate", 1).putExtra("save_preference_prefix", "USELESS")).setup().get();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof MyExceptionHandler);
        SecurityManager previous = System.getSecurityManager();
        // The temporary security manager turns System.exit into a SecurityException carrying the
        // status, so the test JVM keeps running; it allows every other permission check, including
        // the one for restoring the previous manager.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
            @Override public void checkPermission(java.security.Permission permission) { }
        });
        try {
            handler.uncaughtException(Thread.currentThread(), new IllegalArgumentException("panne"));
        } catch (SecurityException expected) {
            assertEquals("exit 2", expected.getMessage());
        } finally {
            // Restoring the manager and clearing the default handler keeps this test from
            // affecting later ones in the same JVM.
            System.setSecurityManager(previous);
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
        // The error is stored as its toString under uncaughtException in the main_activity
        // preferences.
        assertEquals("java.lang.IllegalArgumentException: panne",
                sourate.getSharedPreferences("main_activity", 0).getString("uncaughtException", ""));
        AlarmManager alarms = (AlarmManager) sourate.getSystemService(Context.ALARM_SERVICE);
        // The alarm's PendingIntent keeps the restart intent, which must target SplashActivity.
        Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(sourate.isFinishing());
    }
}
