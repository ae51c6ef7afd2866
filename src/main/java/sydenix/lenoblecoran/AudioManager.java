/*
 * Plays a list of verses on a background AsyncTask: each verse gets a VersetAudio, any missing
 * Arabic MP3 files are downloaded into the app's external files directory, and then each verse is
 * played as the Arabic recording, the French text-to-speech, or both, with repeats and optional
 * looping. The single instance must get Initialize before any other call, because that call sets
 * the context, the text-to-speech wrapper, the recitator table and the download manager. Play
 * cancels any running task and starts a new one, while Pause, Resume and Stop forward to the
 * current task. Progress and the end of playback reach the ListVersetActivity through
 * runOnUiThread. Every wait is a sleep loop that rechecks isCancelled, which is how a cancel stops
 * playback.
 */
package sydenix.lenoblecoran;

import android.app.Activity;
import android.app.Application;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.speech.tts.UtteranceProgressListener;
import android.view.View;
import android.widget.Toast;

import com.coolerfall.download.DownloadCallback;
import com.coolerfall.download.DownloadManager;
import com.coolerfall.download.DownloadRequest;
import com.coolerfall.download.OkHttpDownloader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class AudioManager
{
    /**
     * Created eagerly; the private constructor leaves this as the only instance.
     */
    private static AudioManager m_Instance = new AudioManager();
    private Activity m_Context;
    private Application m_Application;
    /**
     * This first task is never executed, so its status stays PENDING, and Pause, Resume and Stop
     * before any Play see no running task.
     */
    AudioTask m_AudioTask = new AudioTask();
    /**
     * Maps each display name to the remote folder of its recordings; the same value, with '/' and
     * '-' turned into '_', becomes the local file prefix.
     */
    Hashtable<String, String> m_Recitateur;
    /**
     * Shared by every VersetAudio download; DownloadVersets watches its task count to tell when
     * all downloads are over.
     */
    DownloadManager m_DownloadManager;
    private SpeakerBox m_TTS;

    private AudioManager()
    {
    }

    public static AudioManager getInstance()
    {
        return m_Instance;
    }

    /**
     * Returns the display names sorted alphabetically; before Initialize the table is null and
     * keySet throws NullPointerException.
     */
    public List<String> GetListRecitateur()
    {
        List<String> listeTri = new ArrayList<String>(m_Recitateur.keySet());
        Collections.sort(listeTri);
        return listeTri;
    }

    /**
     * The keys are the only strings Play accepts as its recitator argument; a value holding '/'
     * becomes a subfolder in the URL.
     */
    private void InitRecitateur()
    {
        m_Recitateur = new Hashtable<String, String>();
        m_Recitateur.put("Abdulbasit Abdulsamad (Mujawwad)", "Abdul_Basit_Mujawwad_128kbps");
        m_Recitateur.put("Abdulbasit Abdulsamad (Murattal)", "Abdul_Basit_Murattal_64kbps");
        m_Recitateur.put("Abdulbasit Abdulsamad", "AbdulSamad_64kbps_QuranExplorer.Com");
        m_Recitateur.put("Abdullaah 3awwaad Al-Juhaynee", "Abdullaah_3awwaad_Al-Juhaynee_128kbps");
        m_Recitateur.put("Abdullah Basfar", "Abdullah_Basfar_64kbps");
        m_Recitateur.put("Abdullah Matroud", "Abdullah_Matroud_128kbps");
        m_Recitateur.put("Abdurrahmaan As-Sudais", "Abdurrahmaan_As-Sudais_64kbps");
        m_Recitateur.put("Abu Bakr Ash-Shaatree", "Abu_Bakr_Ash-Shaatree_64kbps");
        m_Recitateur.put("Ahmed Ibn Ali Al Ajamy", "Ahmed_ibn_Ali_al-Ajamy_64kbps_QuranExplorer.Com");
        m_Recitateur.put("Ahmed Neana", "Ahmed_Neana_128kbps");
        m_Recitateur.put("Akram Al Alaqimy", "Akram_AlAlaqimy_128kbps");
        m_Recitateur.put("Alafasy", "Alafasy_64kbps");
        m_Recitateur.put("Ali Jaber", "Ali_Jaber_64kbps");
        m_Recitateur.put("Ali Hajjaj Al Suesy", "Ali_Hajjaj_AlSuesy_128kbps");
        m_Recitateur.put("Aziz Alili", "aziz_alili_128kbps");
        m_Recitateur.put("Fares Abbad", "Fares_Abbad_64kbps");
        m_Recitateur.put("Saad El Ghamidi", "Ghamadi_40kbps");
        m_Recitateur.put("Hani Ar Rifai", "Hani_Rifai_64kbps");
        m_Recitateur.put("Ali Al Huthaify", "Hudhaify_64kbps");
        m_Recitateur.put("Mahmoud Khalil Al Hussary", "Husary_64kbps");
        m_Recitateur.put("Ibrahim Akhdar", "Ibrahim_Akhdar_32kbps");
        m_Recitateur.put("Ibrahim Al-Dosary (Warsh)", "warsh/warsh_ibrahim_aldosary_128kbps");
        m_Recitateur.put("Khalefa Al-Tunaiji", "khalefa_al_tunaiji_64kbps");
        m_Recitateur.put("Khalid Abdullah Al-Qahtanee", "Khaalid_Abdullaah_al-Qahtaanee_192kbps");
        m_Recitateur.put("Maher Al Muaiqly", "Maher_AlMuaiqly_64kbps");
        m_Recitateur.put("Mahmoud Ali Al-Banna", "mahmoud_ali_al_banna_32kbps");
        m_Recitateur.put("Muhammad Siddiq Al-Minshawi", "Menshawi_16kbps");
        m_Recitateur.put("Muhammad Siddiq Al-Minshawi (Mujawwad)", "Minshawy_Mujawwad_64kbps");
        m_Recitateur.put("Muhammad Al-Tablaway", "Mohammad_al_Tablaway_64kbps");
        m_Recitateur.put("Muhammad Abdul Kareem", "Muhammad_AbdulKareem_128kbps");
        m_Recitateur.put("Muhammad Ayyoub", "Muhammad_Ayyoub_64kbps");
        m_Recitateur.put("Muhammad Jibreel", "Muhammad_Jibreel_64kbps");
        m_Recitateur.put("Muhsin Al Qasim", "Muhsin_Al_Qasim_192kbps");
        m_Recitateur.put("Nasser Al Qatami", "Nasser_Alqatami_128kbps");
        m_Recitateur.put("Sahl Yassin", "Sahl_Yassin_128kbps");
        m_Recitateur.put("Salah Bukhatir", "Salaah_AbdulRahman_Bukhatir_128kbps");
        m_Recitateur.put("Salah Al Budair", "Salah_Al_Budair_128kbps");
        m_Recitateur.put("Saoud Shuraim", "Saood_ash-Shuraym_64kbps");
        m_Recitateur.put("Yasser Salama", "Yaser_Salamah_128kbps");
        m_Recitateur.put("Yasser Al-Dosari", "Yasser_Ad-Dussary_128kbps");
        m_Recitateur.put("Yassin Al-Jazaery (Warsh)", "warsh/warsh_yassin_al_jazaery_64kbps");
    }

    /**
     * Builds the text-to-speech wrapper on the Application context and lets the download manager
     * use a pool of three threads.
     */
    public void Initialize(Activity context)
    {
        m_Context = context;
        m_TTS = new SpeakerBox(m_Context.getApplication());
        InitRecitateur();
        m_DownloadManager = new DownloadManager.Builder().context(m_Context).
                downloader(OkHttpDownloader.create()).
                threadPoolSize(3).
                build();
    }

    /**
     * A snapshot of Play's arguments, read by the background task and by every VersetAudio it
     * creates.
     */
    private class AudioTaskParams
    {
        public List<Verset> m_Versets;
        public boolean m_Langue_arabe;
        public boolean m_Langue_francais;
        /**
         * The count of extra plays: each verse is heard this many times plus one.
         */
        public int m_Nombre_repetition;
        public boolean m_Lire_en_boucle;
        public String m_Recitateur;
        public float m_VitesseLectureArabe;
        ListVersetActivity m_VersetActivity;
    }

    /**
     * Play creates a new instance each time, since an AsyncTask can run only once; Cancelable
     * exposes its cancel state.
     */
    private class AudioTask extends AsyncTask<AudioTaskParams, Void, Void> implements Cancelable
    {
        public AudioTaskParams m_Params;
        /**
         * A copy-on-write list because the background thread adds to it while the UI thread
         * iterates it in PauseVersets, ResumeVersets and onPostExecute.
         */
        public List<VersetAudio> m_VersetsAudio = new CopyOnWriteArrayList<VersetAudio>();

        @Override
        protected Void doInBackground(AudioTaskParams[] params)
        {
            // Must be set before any VersetAudio is built, because its constructor reads
            // task.m_Params.
            m_Params = params[0];
            List<VersetAudio> versetsAtelecharger = new ArrayList<VersetAudio>();
            for (Verset verset : m_Params.m_Versets)
            {
                VersetAudio versetAudio = new VersetAudio(verset, this);
                m_VersetsAudio.add(versetAudio);
                // Only Arabic playback needs a file; French is spoken from the verse text.
                if (m_Params.m_Langue_arabe && !versetAudio.Exists())
                {
                    versetsAtelecharger.add(versetAudio);
                }
                // On cancel, the verses after this one get no VersetAudio and are neither
                // downloaded nor played.
                if (isCancelled())
                {
                    break;
                }
            }
            // Blocks until every queued download ends or the task is cancelled, so playback starts
            // only after that; files that failed are skipped by PlayArabe.
            DownloadVersets(versetsAtelecharger);
            // Plays the whole list once, then replays it with a 500 ms gap for as long as looping
            // is on and no cancel arrives.
            do
            {
                PlayVersets();
                if (isCancelled() || !m_Params.m_Lire_en_boucle)
                {
                    return null;
                }
                try
                {
                    Thread.sleep(500);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            } while (!isCancelled());
            return null;
        }

        /**
         * For each verse it posts a call to the activity's SuiviDuVerset with the verse, then
         * plays the verse on this thread, returning at once on cancel.
         */
        private void PlayVersets()
        {
            if (isCancelled())
            {
                return;
            }

            for (int i = 0; i < m_VersetsAudio.size(); ++i)
            {
                final VersetAudio versetAudio = m_VersetsAudio.get(i);
                m_Context.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        m_Params.m_VersetActivity.SuiviDuVerset(versetAudio.m_Verset);
                    }
                });

                // n runs from -1 up to the repetition count, so a count of 0 plays the verse once
                // and a count of 2 plays it three times.
                for (int n = -1; n != m_Params.m_Nombre_repetition; ++n)
                {
                    if (isCancelled())
                    {
                        return;
                    }
                    versetAudio.Play();
                }

                if (isCancelled())
                {
                    return;
                }
            }
        }

        /**
         * Returns true only when every verse reports itself paused; a cancelled task also counts
         * as paused.
         */
        public boolean PauseVersets()
        {
            if (isCancelled())
            {
                return true;
            }

            boolean tout_en_pause = true;

            for (VersetAudio versetAudio : m_VersetsAudio)
            {

                if (isCancelled())
                {
                    return tout_en_pause;
                }

                // With short-circuit evaluation, once one verse reports not paused, Pause is no
                // longer called on the verses after it.
                if (!tout_en_pause || !versetAudio.Pause())
                {
                    tout_en_pause = false;
                }
            }

            return tout_en_pause;
        }

        /**
         * Resume is asked of every verse; only one with a live, paused player restarts.
         */
        public void ResumeVersets()
        {
            if (isCancelled())
            {
                return;
            }

            for (VersetAudio versetAudio : m_VersetsAudio)
            {

                if (isCancelled())
                {
                    return;
                }

                versetAudio.Resume();
            }
        }

        /**
         * Shows a toast and the download zone, queues every file, polls the manager every 50 ms to
         * update a "done / total" counter, then cancels what remains and hides the zone.
         */
        private void DownloadVersets(final List<VersetAudio> versetsToDownload)
        {
            if (isCancelled() || versetsToDownload.size() == 0)
            {
                return;
            }
            // Singular message for one verse, otherwise the count is put into the plural message.
            final String message = versetsToDownload.size() == 1 ? "Téléchargement du verset manquant" : String.format("Téléchargement des %d versets manquants", versetsToDownload.size());
            m_Context.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    Toast.makeText(m_Context, message, Toast.LENGTH_SHORT).show();
                    m_Params.m_VersetActivity.m_Zone_telechargement.setVisibility(View.VISIBLE);
                    m_Params.m_VersetActivity.m_Texte_telechargement.setText(String.format("%d / %d versets", 0, versetsToDownload.size()));
                }
            });

            for (VersetAudio versetAudio : versetsToDownload)
            {
                if (isCancelled())
                {
                    break;
                }

                versetAudio.Download();
            }
            // Starts at -1 so the first poll always pushes a counter update.
            int shown_task_size = -1;
            while (!isCancelled() && m_DownloadManager.getTaskSize() != 0)
            {
                try
                {
                    Thread.sleep(50);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                // Done is counted as total minus tasks still queued: with 5 files and 3 tasks
                // left, the text reads "2 / 5 versets"; failed downloads count as done too.
                final int taskSize = m_DownloadManager.getTaskSize();
                if (shown_task_size != taskSize)
                {
                    shown_task_size = taskSize;
                    m_Context.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            m_Params.m_VersetActivity.m_Texte_telechargement.setText(String.format("%d / %d versets", versetsToDownload.size() - taskSize, versetsToDownload.size()));
                        }
                    });
                }
            }
            // Reached when the loop ends, through a cancel or an empty queue; a cancel drops the
            // downloads still pending.
            m_DownloadManager.cancelAll();
            m_Context.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    m_Params.m_VersetActivity.m_Zone_telechargement.setVisibility(View.GONE);
                }
            });
        }

        /**
         * Runs on the UI thread: stops and releases each verse's player and the text-to-speech,
         * then calls the activity's stop handler to reset its controls.
         */
        @Override
        protected void onPostExecute(Void aVoid)
        {
            for (VersetAudio versetAudio : m_VersetsAudio)
            {
                versetAudio.Stop();
            }

            if (!isCancelled())
            {
                m_Context.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        m_Params.m_VersetActivity.OnClick_BoutonStop(null);
                    }
                });
            }
        }

        @Override
        public boolean IsCancelled()
        {
            return isCancelled();
        }

        /**
         * One verse of the current task: local file names, remote URL, download, and the playback
         * and pause logic for both languages.
         */
        private class VersetAudio
        {
            public Verset m_Verset;
            private AudioTask m_Task;
            private AudioTaskParams m_Params;
            private String m_UrlSuffix;
            private String m_FilePrefix;
            private File m_File;
            private File m_FileCache;
            private File m_FileDownloaderCache;
            private MediaPlayer m_MediaPlayer;

            /**
             * Throws NullPointerException when the recitator argument is not a key of the table,
             * since the suffix is then null; a leftover downloader temp file is deleted here.
             */
            public VersetAudio(Verset verset, AudioTask task)
            {
                m_Verset = verset;
                m_Task = task;
                m_Params = task.m_Params;
                m_UrlSuffix = m_Recitateur.get(m_Params.m_Recitateur);
                // With a suffix "a/b-c" the prefix becomes "a_b_c_".
                m_FilePrefix = m_UrlSuffix.replace('/', '_');
                m_FilePrefix = m_FilePrefix.replace('-', '_');
                m_FilePrefix += "_";
                m_File = new File(m_Context.getExternalFilesDir(null), GetFilename());
                m_FileCache = new File(m_Context.getExternalFilesDir(null), GetFilenameCache());
                m_FileDownloaderCache = new File(m_Context.getExternalFilesDir(null), GetFilenameDownloaderCache());
                if (m_FileDownloaderCache.exists())
                {
                    m_FileDownloaderCache.delete();
                }
            }

            /**
             * Prefix plus three-digit surah and three-digit verse numbers: surah 2, verse 255
             * gives prefix + "002255.mp3"; Exists checks this file.
             */
            String GetFilename()
            {
                return m_FilePrefix + String.format("%03d", m_Verset.get_Sourate().get_Num()) + String.format("%03d", m_Verset.get_Num_verset()) + ".mp3";
            }

            /**
             * Downloads land here and are renamed to the final name only on success, so a broken
             * download never shows under the final name.
             */
            String GetFilenameCache()
            {
                return m_FilePrefix + String.format("%03d", m_Verset.get_Sourate().get_Num()) + String.format("%03d", m_Verset.get_Num_verset()) + ".mp3.cache";
            }

            /**
             * The downloader's temporary file for this verse, deleted by the constructor when a
             * previous run left it.
             */
            String GetFilenameDownloaderCache()
            {
                return m_FilePrefix + String.format("%03d", m_Verset.get_Sourate().get_Num()) + String.format("%03d", m_Verset.get_Num_verset()) + ".mp3.cache.tmp";
            }

            /**
             * Uses the same six-digit code as the file name, under the recitator's folder on the
             * remote server.
             */
            String GetUrl()
            {
                return "http://everyayah.com/data/" + m_UrlSuffix + "/" + String.format("%03d", m_Verset.get_Sourate().get_Num()) + String.format("%03d", m_Verset.get_Num_verset()) + ".mp3";
            }

            boolean Exists()
            {
                return m_File.exists();
            }

            /**
             * Only queues the request and returns; the callbacks run later, renaming the finished
             * file or deleting the partial one. The one-hour progress interval leaves progress to
             * DownloadVersets' polling.
             */
            public void Download()
            {
                if (m_FileCache.exists())
                {
                    m_FileCache.delete();
                }
                DownloadRequest downloadRequest = new DownloadRequest.Builder().
                        url(GetUrl()).
                        retryInterval(1, TimeUnit.SECONDS).
                        progressInterval(1, TimeUnit.HOURS).
                        destinationFilePath(m_FileCache.getPath()).
                        downloadCallback(new DownloadCallback()
                        {
                            @Override
                            public void onSuccess(int downloadId, String filePath)
                            {
                                if (m_FileCache.exists())
                                {
                                    if (m_File.exists())
                                    {
                                        m_File.delete();
                                    }
                                    m_FileCache.renameTo(m_File);
                                }
                            }

                            @Override
                            public void onFailure(int downloadId, int statusCode, String errMsg)
                            {
                                if (m_FileCache.exists())
                                {
                                    m_FileCache.delete();
                                }
                            }
                        }).build();
                m_DownloadManager.add(downloadRequest);
            }

            /**
             * Blocks the background thread, polling every 10 ms, until playback completes or the
             * task is cancelled; it plays nothing when the file is missing or cannot be prepared.
             */
            private void PlayArabe()
            {
                if (!Exists())
                {
                    return;
                }

                Uri uriMP3 = Uri.fromFile(m_File);
                m_MediaPlayer = new MediaPlayer();
                m_MediaPlayer.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);
                try
                {
                    m_MediaPlayer.setDataSource(m_Context, uriMP3);
                    m_MediaPlayer.prepare();
                } catch (IOException e)
                {
                    e.printStackTrace();
                    m_MediaPlayer.release();
                    m_MediaPlayer = null;
                    return;
                }
                final boolean[] finish = {false};
                m_MediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                {
                    @Override
                    public void onCompletion(MediaPlayer mp)
                    {
                        finish[0] = true;
                    }
                });

                // Playback speed can only be set from API 23; older devices play at normal speed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    m_MediaPlayer.setPlaybackParams(m_MediaPlayer.getPlaybackParams().setSpeed(m_Params.m_VitesseLectureArabe));
                }

                m_MediaPlayer.start();
                // A cancel also ends this wait, so the player below is stopped in mid-verse.
                while (!AudioTask.this.isCancelled() && !finish[0])
                {
                    try
                    {
                        Thread.sleep(10);
                    } catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
                // Pause and Resume run on the UI thread and take the same lock, so they never
                // reach a released player.
                synchronized (this)
                {
                    m_MediaPlayer.stop();
                    m_MediaPlayer.release();
                    m_MediaPlayer = null;
                }
            }

            /**
             * The engine holds a single progress listener, replaced for each verse; the wait ends
             * on done, error or cancel. Text not shorter than the engine's maximum input is not
             * spoken, and stop still runs.
             */
            private void PlayFrancais()
            {
                final boolean[] finish = {false};
                final boolean[] errorOccured = {false};
                m_TTS.getTextToSpeech().setOnUtteranceProgressListener(new UtteranceProgressListener()
                {
                    @Override
                    public void onStart(String utteranceId)
                    {

                    }

                    @Override
                    public void onDone(String utteranceId)
                    {
                        finish[0] = true;
                    }

                    @Override
                    public void onError(String utteranceId)
                    {
                        errorOccured[0] = true;
                    }
                });

                //Lecture du texte français
                if (m_Verset.get_FrenchTexte().length() < m_TTS.getTextToSpeech().getMaxSpeechInputLength())
                {
                    m_TTS.play(m_Verset.get_FrenchTexte());
                    while (!AudioTask.this.isCancelled() && !finish[0] && !errorOccured[0])
                    {
                        try
                        {
                            Thread.sleep(10);
                        } catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }

                }
                m_TTS.stop();
            }

            /**
             * Arabic then French in order; a cancel during the Arabic part skips the French one.
             */
            public void Play()
            {
                if (m_Params.m_Langue_arabe)
                {
                    PlayArabe();
                }

                if (AudioTask.this.isCancelled())
                {
                    return;
                }

                if (m_Params.m_Langue_francais)
                {
                    PlayFrancais();
                }
            }

            /**
             * Shares the VersetAudio monitor with PlayArabe's release block; the player is null
             * between verses and after release.
             */
            private synchronized void PauseArabe()
            {
                if (m_MediaPlayer == null)
                {
                    return;
                }
                if (m_MediaPlayer.isPlaying())
                {
                    m_MediaPlayer.pause();
                }
            }

            private boolean PauseFrancais()
            {
                //TTS ne permet pas de pause : on considère la pause faite quand la lecture est terminée
                return !m_TTS.isSpeaking();
            }

            /**
             * Returns whether the verse is paused: the Arabic player always counts as paused,
             * while French counts only once the engine has stopped speaking.
             */
            public boolean Pause()
            {
                if (m_Params.m_Langue_arabe)
                {
                    PauseArabe();
                }

                if (AudioTask.this.isCancelled())
                {
                    return true;
                }

                if (m_Params.m_Langue_francais)
                {
                    return PauseFrancais();
                }
                else
                {
                    return true;
                }
            }

            /**
             * Only a player that is not playing and has moved past 1 ms is restarted, so a player
             * still at its start is left alone.
             */
            public synchronized void Resume()
            {
                if (m_MediaPlayer == null)
                {
                    return;
                }
                if (!m_MediaPlayer.isPlaying() && m_MediaPlayer.getCurrentPosition() > 1)
                {
                    m_MediaPlayer.start();
                }
            }

            /**
             * Stop is called only on a player that is playing or has moved past 1 ms; the player
             * is released and dropped either way.
             */
            private void StopArabe()
            {
                if (m_MediaPlayer == null)
                {
                    return;
                }
                if (m_MediaPlayer.isPlaying() || (!m_MediaPlayer.isPlaying() && m_MediaPlayer.getCurrentPosition() > 1))
                {
                    m_MediaPlayer.stop();
                }
                m_MediaPlayer.release();
                m_MediaPlayer = null;
            }

            private void StopFrancais()
            {
                m_TTS.stop();
            }

            /**
             * Stops both languages no matter which were enabled for the task.
             */
            public void Stop()
            {
                StopArabe();
                StopFrancais();
            }
        }

    }

    /**
     * Cancels any running task first, then returns false without starting when external storage is
     * not mounted; otherwise it copies the arguments into a new AudioTask and starts it.
     */
    public boolean Play
            (
                    List<Verset> versets,
                    boolean langue_arabe,
                    boolean langue_francais,
                    int nombre_repetition,
                    boolean lire_en_boucle,
                    String recitateur,
                    float vitesseLectureArabe,
                    ListVersetActivity versetActivity)
    {
        // cancel(true) also interrupts the background thread; the sleep loops catch that interrupt
        // and exit on their next isCancelled check.
        if (m_AudioTask.getStatus() == AsyncTask.Status.RUNNING)
        {
            m_AudioTask.cancel(true);
        }

        if (!isExternalStorageWritable())
        {
            Toast.makeText(m_Context, "Impossible d'accèder au stockage externe.\nAvez-vous retirer votre carte micro-sd ?\nLe téléphone est-il branché sur un PC ?", Toast.LENGTH_LONG).show();
            return false;
        }

        AudioTaskParams params = new AudioTaskParams();
        params.m_Versets = versets;
        params.m_Langue_arabe = langue_arabe;
        params.m_Langue_francais = langue_francais;
        params.m_Nombre_repetition = nombre_repetition;
        params.m_Lire_en_boucle = lire_en_boucle;
        params.m_Recitateur = recitateur;
        params.m_VitesseLectureArabe = vitesseLectureArabe;
        params.m_VersetActivity = versetActivity;
        m_AudioTask = new AudioTask();
        m_AudioTask.execute(params);
        return true;
    }

    /**
     * Returns true when no task is running; otherwise it returns the task's report.
     */
    public boolean Pause()
    {
        if (m_AudioTask.getStatus() != AsyncTask.Status.RUNNING)
        {
            return true;
        }

        return m_AudioTask.PauseVersets();
    }

    /**
     * Also cancels every download in the shared manager, including files still queued by the task.
     */
    public void Stop()
    {
        if (m_AudioTask.getStatus() == AsyncTask.Status.RUNNING)
        {
            m_AudioTask.cancel(true);
        }
        m_DownloadManager.cancelAll();
    }

    /**
     * Does nothing unless a task is running.
     */
    public void Resume()
    {
        if (m_AudioTask.getStatus() != AsyncTask.Status.RUNNING)
        {
            return;
        }
        m_AudioTask.ResumeVersets();
    }

    /**
     * MEDIA_MOUNTED is the state in which external storage can be read and written.
     */
    public static boolean isExternalStorageWritable()
    {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state))
        {
            return true;
        }
        return false;
    }
}
