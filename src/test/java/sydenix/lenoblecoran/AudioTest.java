/*
 * Robolectric tests of the audio drawer in ListVersetActivity. Each test serves fake recitation
 * files from a temporary folder through a local RecitationServer set up as the HTTP proxy. It then
 * opens a sourate from MainActivity's list, presses the controls and runs the looper until
 * playback stops. Afterwards it checks the count of created MediaPlayers, the speed recorded by
 * ShadowSpeedMediaPlayer, the files written to external storage, the toasts and the text sent to
 * text to speech. setUp registers the counting listener and clears the recorded speed before each
 * test, and tearDown stops the server.
 */
package sydenix.lenoblecoran;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Environment;
import android.media.PlaybackParams;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaygoo.widget.RangeSeekBar;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import recitation.RecitationServer;

/** The audio drawer of a sourate: download from the recitation server, play, pause, stop. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioTest.ShadowSpeedMediaPlayer.class)
public class AudioTest {
    /** The device's media player as Robolectric shadows it, with the playback speed it lacks. */
    @Implements(MediaPlayer.class)
    public static class ShadowSpeedMediaPlayer extends ShadowMediaPlayer {
        /**
         * Static because Robolectric makes one shadow per player; it holds the speed of the last
         * setPlaybackParams call from any player and is cleared in setUp.
         */
        static float lastSpeed;
        private PlaybackParams params = new PlaybackParams();

        /**
         * Hands back the params last set, so a read after a write returns what was written.
         */
        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return params;
        }

        @Implementation
        protected void setPlaybackParams(PlaybackParams playbackParams) {
            params = playbackParams;
            lastSpeed = playbackParams.getSpeed();
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private RecitationServer server;
    /**
     * Counts every MediaPlayer created during a test through the listener set in setUp; atomic so
     * the count stays exact whichever thread creates the players.
     */
    private final AtomicInteger players = new AtomicInteger();

    /**
     * Writes a three-byte file for each name under the reciter's folder; mkdirs also creates
     * nested folders, as for the warsh path.
     */
    private void serve(String reciter, String... files) throws IOException {
        File dir = new File(folder.getRoot(), reciter);
        dir.mkdirs();
        for (String file : files) {
            Files.write(new File(dir, file).toPath(), new byte[]{1, 2, 3});
        }
    }

    @Before
    public void setUp() throws IOException {
        // The first reciter lacks 112004.mp3, which the download test relies on; the names are
        // sourate and verse, so 002100.mp3 is the verse played from sourate 2's card.
        serve("AbdulSamad_64kbps_QuranExplorer.Com", "112001.mp3", "112002.mp3", "112003.mp3", "002100.mp3");
        serve("warsh/warsh_ibrahim_aldosary_128kbps", "112001.mp3", "112002.mp3", "112003.mp3", "112004.mp3");
        server = new RecitationServer(folder.getRoot());
        server.useAsHttpProxy();
        // Every source reports a 60 ms duration, so each verse ends after a few looper steps; one
        // test raises it to keep a verse playing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.incrementAndGet());
        ShadowSpeedMediaPlayer.lastSpeed = 0;
        // Lets the activity treat external storage as available for the downloaded files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static ActivityController<ListVersetActivity> openSourate(MainActivity main, int num) {
        ListView list = main.findViewById(R.id.list_cards);
        // Sourate num sits at position num - 1; the view is laid out before the click, then the
        // activity that click started is followed.
        App.layout(list.getAdapter().getView(num - 1, null, list)).performClick();
        return App.nextController(main, ListVersetActivity.class);
    }

    /** Runs the main looper's clock while the audio task works in the background. */
    private static void playUntil(BooleanSupplier done) throws InterruptedException {
        // Each round moves the main looper's clock by 20 ms and sleeps 5 ms of real time for the
        // background task; after 1000 rounds the assertion fails.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Stopped means play can be pressed and stop cannot.
     */
    private static boolean stopped(ListVersetActivity activity) {
        return activity.findViewById(R.id.bouton_play).isEnabled() && !activity.findViewById(R.id.bouton_stop).isEnabled();
    }

    private static boolean[] enabled(ListVersetActivity activity) {
        // Order of the returned flags: play, pause, stop, start verse, reciter, repetition count.
        int[] ids = {R.id.bouton_play, R.id.bouton_pause, R.id.bouton_stop, R.id.verset_debut, R.id.recitateur, R.id.nombre_repetition};
        boolean[] result = new boolean[ids.length];
        for (int i = 0; i < ids.length; i++) result[i] = activity.findViewById(ids[i]).isEnabled();
        return result;
    }

    /**
     * Sourate 112 offers four start verses with the end on the last, 41 reciters and 50 repetition
     * counts, with the speed at 50. At rest only play, start verse and reciter are enabled, and
     * each button is at least 48 px wide and inside its parent.
     */
    @Test
    public void drawerShowsTheChoicesAndKeepsThemForTheNextOpening() {
        MainActivity main = App.start();
        ActivityController<ListVersetActivity> controller = openSourate(main, 112);
        ListVersetActivity activity = controller.get();
        Spinner debut = activity.findViewById(R.id.verset_debut);
        assertEquals(4, debut.getAdapter().getCount());
        assertEquals(3, ((Spinner) activity.findViewById(R.id.verset_fin)).getSelectedItemPosition());
        Spinner recitateur = activity.findViewById(R.id.recitateur);
        assertEquals(41, recitateur.getAdapter().getCount());
        assertEquals("Abdulbasit Abdulsamad", recitateur.getAdapter().getItem(0));
        assertEquals("Yassin Al-Jazaery (Warsh)", recitateur.getAdapter().getItem(40));
        assertEquals(50, ((Spinner) activity.findViewById(R.id.nombre_repetition)).getAdapter().getCount());
        RangeSeekBar vitesse = activity.findViewById(R.id.vitesse_lecture);
        assertEquals(50, vitesse.getLeftSeekBar().getProgress(), 0);
        assertArrayEquals(new boolean[]{true, false, false, true, true, false}, enabled(activity));
        for (int id : new int[]{R.id.bouton_play, R.id.bouton_pause, R.id.bouton_stop}) {
            View button = activity.findViewById(id);
            assertTrue(button.getWidth() >= 48 && button.getRight() <= ((View) button.getParent()).getWidth());
        }

        // Ticking whole sourate and repeat and unticking Arabic audio disables the start verse and
        // reciter and enables the repetition count; these choices must survive closing the
        // activity.
        activity.findViewById(R.id.sourate_entiere).performClick();
        activity.findViewById(R.id.audio_arabe).performClick();
        activity.findViewById(R.id.repeter).performClick();
        assertArrayEquals(new boolean[]{true, false, false, false, false, true}, enabled(activity));
        recitateur.setSelection(21);
        ((Spinner) activity.findViewById(R.id.nombre_repetition)).setSelection(2);
        vitesse.setProgress(90);
        controller.pause().stop().destroy();

        // The reopened screen must show the same choices; the speed set to 90 is expected back as
        // 100.
        ListVersetActivity again = openSourate(main, 112).get();
        assertTrue(((CheckBox) again.findViewById(R.id.sourate_entiere)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.audio_arabe)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.repeter)).isChecked());
        assertEquals(21, ((Spinner) again.findViewById(R.id.recitateur)).getSelectedItemPosition());
        assertEquals(2, ((Spinner) again.findViewById(R.id.nombre_repetition)).getSelectedItemPosition());
        assertEquals(100, ((RangeSeekBar) again.findViewById(R.id.vitesse_lecture)).getLeftSeekBar().getProgress(), 0);
        assertArrayEquals(new boolean[]{true, false, false, false, false, true}, enabled(again));
    }

    /**
     * Default choices play sourate 112 in Arabic once, with only pause and stop enabled meanwhile.
     * The server has verses 1 to 3, so three files named after the reciter folder and the verse
     * are saved. The fourth leaves neither a file nor a .cache file, three players are made, and
     * the speed is 1.0.
     */
    @Test
    public void playDownloadsTheMissingVersesThenPlaysEachOnceAndStops() throws Exception {
        MainActivity main = App.start();
        ListVersetActivity activity = openSourate(main, 112).get();
        File dir = activity.getExternalFilesDir(null);
        activity.findViewById(R.id.bouton_play).performClick();
        assertArrayEquals(new boolean[]{false, true, true, false, false, false}, enabled(activity));
        playUntil(() -> stopped(activity));

        assertEquals("4 / 4 versets", ((TextView) activity.findViewById(R.id.texte_telechargement)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.zone_telechargement).getVisibility());
        for (int verse = 1; verse <= 3; verse++) {
            assertTrue(new File(dir, "AbdulSamad_64kbps_QuranExplorer.Com_11200" + verse + ".mp3").isFile());
        }
        assertFalse(new File(dir, "AbdulSamad_64kbps_QuranExplorer.Com_112004.mp3").exists());
        assertFalse(new File(dir, "AbdulSamad_64kbps_QuranExplorer.Com_112004.mp3.cache").exists());
        assertEquals(3, players.get());
        assertEquals(1.0f, ShadowSpeedMediaPlayer.lastSpeed, 0.001);
    }

    /**
     * With repeat on and count index 1, each of the second reciter's four verses plays three
     * times, 12 players, at speed 1.5 for progress 88; the folder's slash becomes an underscore in
     * the saved name. Repeat off with progress 10 gives one play per verse at 0.5.
     */
    @Test
    public void repeatCountSpeedAndReciterChooseWhatIsPlayed() throws Exception {
        MainActivity main = App.start();
        ListVersetActivity activity = openSourate(main, 112).get();
        activity.findViewById(R.id.repeter).performClick();
        ((Spinner) activity.findViewById(R.id.nombre_repetition)).setSelection(1);
        ((RangeSeekBar) activity.findViewById(R.id.vitesse_lecture)).setProgress(88);
        ((Spinner) activity.findViewById(R.id.recitateur)).setSelection(
                AudioManager.getInstance().GetListRecitateur().indexOf("Ibrahim Al-Dosary (Warsh)"));
        // The handler is called directly; it is given no view.
        activity.OnClick_BoutonPlay(null);
        playUntil(() -> stopped(activity));
        assertTrue(new File(activity.getExternalFilesDir(null), "warsh_warsh_ibrahim_aldosary_128kbps_112004.mp3").isFile());
        assertEquals(4 * 3, players.get());
        assertEquals(1.5f, ShadowSpeedMediaPlayer.lastSpeed, 0.001);

        ((RangeSeekBar) activity.findViewById(R.id.vitesse_lecture)).setProgress(10);
        ((Spinner) activity.findViewById(R.id.nombre_repetition)).setSelection(0);
        activity.findViewById(R.id.repeter).performClick();
        // Only the second run's players are counted.
        players.set(0);
        activity.OnClick_BoutonPlay(null);
        playUntil(() -> stopped(activity));
        assertEquals(4, players.get());
        assertEquals(0.5f, ShadowSpeedMediaPlayer.lastSpeed, 0.001);
    }

    /**
     * End before start and no language each give a toast and start nothing.
     */
    @Test
    public void pauseResumeStopAndTheCodesToasts() throws Exception {
        MainActivity main = App.start();
        ActivityController<ListVersetActivity> controller = openSourate(main, 112);
        ListVersetActivity activity = controller.get();
        ((Spinner) activity.findViewById(R.id.verset_debut)).setSelection(3);
        ((Spinner) activity.findViewById(R.id.verset_fin)).setSelection(1);
        activity.findViewById(R.id.bouton_play).performClick();
        assertEquals("Le verset \"Fin\" ne peut pas être avant le verset \"Début\"", ShadowToast.getTextOfLatestToast());
        ((Spinner) activity.findViewById(R.id.verset_debut)).setSelection(0);
        activity.findViewById(R.id.audio_arabe).performClick();
        activity.findViewById(R.id.bouton_play).performClick();
        assertEquals("Veuillez selectionner au moins une langue de lecture.", ShadowToast.getTextOfLatestToast());
        assertTrue(stopped(activity));

        activity.findViewById(R.id.audio_arabe).performClick();
        // A 60 s duration keeps the first verse playing so pause and resume can be checked on it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        activity.findViewById(R.id.bouton_play).performClick();
        playUntil(() -> players.get() == 1);
        activity.findViewById(R.id.bouton_pause).performClick();
        // Paused: play resumes and stop is still available.
        assertArrayEquals(new boolean[]{true, false, true, false, false, false}, enabled(activity));
        activity.findViewById(R.id.bouton_play).performClick();
        assertArrayEquals(new boolean[]{false, true, true, false, false, false}, enabled(activity));
        activity.findViewById(R.id.bouton_stop).performClick();
        assertTrue(stopped(activity));
        // The wait gives the background task time to start another verse if stop had not ended it;
        // the count must stay 1.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        assertEquals(1, players.get());

        activity.findViewById(R.id.bouton_play).performClick();
        playUntil(() -> players.get() == 2);
        // Pausing the activity must stop playback.
        controller.pause().resume();
        assertTrue(stopped(activity));
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
    }

    /**
     * With only French ticked, text to speech speaks each verse's French text in order and no
     * media player is created.
     */
    @Test
    public void frenchIsSpokenAndAVerseCardPlaysFromItsVerse() throws Exception {
        MainActivity main = App.start();
        ListVersetActivity activity = openSourate(main, 112).get();
        activity.findViewById(R.id.audio_arabe).performClick();
        activity.findViewById(R.id.audio_francais).performClick();
        activity.findViewById(R.id.bouton_play).performClick();
        // Taken right after play, as the text to speech instance created most recently.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        playUntil(() -> stopped(activity));
        assertEquals(0, players.get());
        List<String> french = new ArrayList<>();
        for (Verset verset : SourateManager.getInstance().getSourate(112).GetVersets()) french.add(verset.get_FrenchTexte());
        assertEquals(french, tts.getSpokenTextList());

        // Arabic only again; the choices are kept, so sourate 2 opens with them.
        activity.findViewById(R.id.audio_francais).performClick();
        activity.findViewById(R.id.audio_arabe).performClick();
        ListVersetActivity baqara = openSourate(main, 2).get();
        StickyCardListView list = baqara.findViewById(R.id.list_cards);
        // The sticky header list wraps a plain ListView, which getView takes as parent; position
        // 99 is verse 100, the one file served for sourate 2.
        View card = App.layout(list.getAdapter().getView(99, null, list.getWrappedList()));
        // The card's play button narrows the range to its verse, plays it once and scrolls the
        // list to it.
        card.findViewById(R.id.lire_verset).performClick();
        assertFalse(((CheckBox) baqara.findViewById(R.id.sourate_entiere)).isChecked());
        assertEquals(99, ((Spinner) baqara.findViewById(R.id.verset_debut)).getSelectedItemPosition());
        assertEquals(99, ((Spinner) baqara.findViewById(R.id.verset_fin)).getSelectedItemPosition());
        playUntil(() -> stopped(baqara));
        assertEquals(1, players.get());
        // Laid out again so the first visible position reflects the scroll.
        App.layout(list);
        assertEquals(99, list.getFirstVisiblePosition());

        ((ViewGroup) baqara.findViewById(R.id.audio_francais).getParent()).getChildAt(1).performClick();
        // The second child beside the French box opens the device's text to speech settings.
        assertEquals("com.android.settings.TTS_SETTINGS", shadowOf(baqara).getNextStartedActivity().getAction());
    }
}
