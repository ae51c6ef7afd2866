/*
 * Shows a list of verses as cards in one of four modes chosen from the intent extras: a text
 * search, the favourites, one whole surah, or an explicit "surah/verse" list. onCreate builds the
 * verse list and hands one card per verse to VersetCardAdapter. It then restores display toggles,
 * text sizes, scroll position and audio-panel settings from two SharedPreferences files, so the
 * steps there must run in order. In surah mode a side drawer holds audio controls whose enabled
 * state follows m_AudioMode, which changes only through the play, pause and stop handlers that
 * drive AudioManager. In search mode every query change starts a background SearchTask, cancels
 * the previous one, and replaces the adapter's cards with the results. Display flags and sizes
 * live in static VersetCard fields and are saved as soon as they change; position and audio
 * settings are saved in onPause.
 */
package sydenix.lenoblecoran;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuCompat;
import androidx.legacy.widget.Space;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.jaygoo.widget.RangeSeekBar;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;

import it.gmariotti.cardslib.library.internal.Card;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Pattern;

/**
 * Implements ReglageVersetListener so the text-size dialog opened from the menu reports each size
 * change back through the on*SizeChange callbacks below.
 */
public class ListVersetActivity extends AppCompatActivity implements ReglageVersetFragment.ReglageVersetListener{
    /**
     * Set from the "langue_recherche" extra ("FR", "AR" or "PH"). It picks which SearchEngine
     * simplifier is applied to each word and which help tip is shown.
     */
    public enum LangueRecherche
    {
        FRANCAIS,
        PHONETIC,
        ARABE,
    }

    /**
     * The panel's view of playback. Play and Pause become current only when the AudioManager call
     * returns true, while Resume and Stop set it unconditionally.
     */
    public enum AudioMode
    {
        PLAY,
        PAUSE,
        STOP
    }

    /**
     * Read-only accessors for mode flags that are assigned once, in onCreate.
     */
    public boolean getModeSourate() { return m_ModeSourate; }
    public boolean getModeRecherche() { return m_ModeRecherche; }
    public LangueRecherche getLangueRecherche() { return m_LangueRecherche; }

    private StickyCardListView m_List;
    /**
     * Verses shown in surah, favourites and list modes, in list order, so an index here equals a
     * row position in m_List. SuiviDuVerset and GetSouratePctLu rely on that. In search mode it
     * stays empty because results go straight to the adapter.
     */
    private List<Verset> m_Versets = new ArrayList<>();
    private Sourate m_Sourate;
    private SharedPreferences m_Settings;
    private SharedPreferences m_SettingsAudio;
    /**
     * Cleared only when the prefix extra is "USELESS"; SavePositionPreferences then writes
     * nothing.
     */
    private boolean m_SavePosition = true;
    /**
     * Zero means no surah; any other value switches on both surah mode and audio mode.
     */
    private int m_NumSourate = 0;
    private boolean m_ModeSourate;
    /**
     * Always equal to m_ModeSourate. Every panel method returns early when it is false, so the
     * panel widget fields stay null outside surah mode.
     */
    private boolean m_ModeAudio;
    private boolean m_ModeRecherche = false;
    private LangueRecherche m_LangueRecherche;
    private boolean m_ModeFavoris = false;
    /**
     * Prefix of the position keys in "sourate.position", e.g. prefix "S2" gives "S2_First",
     * "S2_PaddingTop", "S2_Last" and "S2_PctLu".
     */
    private String m_SavePreferencePrefix;
    private VersetCardAdapter m_Adapter;
    /*Drawer*/
    Drawer m_Drawer;
    public LinearLayout m_Zone_telechargement;
    public TextView m_Texte_telechargement;
    private CheckBox m_LireEnBoucle;
    private CheckBox m_SuiviDuVerset;
    private Spinner m_VersetDebut;
    private Spinner m_VersetFin;
    private CheckBox m_SourateEntiere;
    private CheckBox m_AudioArabe;
    private CheckBox m_AudioFrancais;
    private TextView m_TexteRecitateur ;
    private Spinner m_Recitateur ;
    public RangeSeekBar m_VitesseLecture;
    public TextView m_TitreVitesseLecture;
    private CheckBox m_Repeter ;
    private TextView m_TexteRepetition ;
    private Spinner m_NombreRepetition ;
    private ImageButton m_BoutonPlay;
    private ImageButton m_BoutonPause;
    private ImageButton m_BoutonStop;
    private AudioMode m_AudioMode;
    /**
     * False only when the search tip is on screen, so the SearchView does not request focus
     * underneath it.
     */
    private boolean m_FocusInSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_verset);
        //Garder l'ecran allume
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The surah manager must hold all 114 surahs; otherwise the app is restarted instead of
        // building the list.
        MyExceptionHandler.SetUp(this);
        if (SourateManager.getInstance().getSourates().size() != SourateManager.NB_SOURATE)
        {
            MyExceptionHandler.RestartApp(this);
        }

        // getExtras is dereferenced directly, so this activity must be started with extras.
        Bundle bundle = getIntent().getExtras();
        m_NumSourate = bundle.getInt("num_sourate" , 0);
        // A nonzero surah number alone selects surah mode, and audio is offered only in that mode.
        m_ModeSourate = m_NumSourate != 0;
        m_ModeAudio = m_ModeSourate;
        m_ModeRecherche = bundle.getBoolean("mode_recherche" , false);
        if (m_ModeRecherche)
        {
            String Langue = bundle.getString("langue_recherche", "");
            if (Langue.equals("FR"))
            {
                m_LangueRecherche = LangueRecherche.FRANCAIS;
            }
            else if(Langue.equals("AR"))
            {
                m_LangueRecherche = LangueRecherche.ARABE;
            }
            else if(Langue.equals("PH"))
            {
                m_LangueRecherche = LangueRecherche.PHONETIC;
            }
        }
        m_ModeFavoris = bundle.getBoolean("mode_favoris" , false);
        m_SavePreferencePrefix = bundle.getString("save_preference_prefix" , "");
        // Mode 0 is private. "sourate.position" holds display toggles, text sizes and list
        // positions; "audio.panel" holds the audio drawer settings.
        m_Settings = getSharedPreferences("sourate.position", 0);
        m_SettingsAudio = getSharedPreferences("audio.panel", 0);

        // An empty prefix only warns; positions are then saved under bare keys such as "_First".
        if (m_SavePreferencePrefix.equals(""))
        {
            Toast.makeText(this, "save_preference_prefix non d\u00e9fini", Toast.LENGTH_SHORT).show();
        }
        else if (m_SavePreferencePrefix.equals("USELESS"))
        {
            m_SavePosition = false;
        }

        m_List = (StickyCardListView) findViewById(R.id.list_cards);
        // -1 means no forced verse, so LoadPositionPreferences falls back to the saved scroll
        // position.
        int VersetForce = -1;

        // Search mode starts with no cards; they arrive later from SearchTask.onPostExecute.
        if (m_ModeRecherche)
        {
        }
        else if (m_ModeFavoris)
        {
            m_Versets = FavorisManager.getInstance().GetVersetFavoris();
        }
        else if (m_ModeSourate)
        {
            //Creation sourate
            m_Sourate = SourateManager.getInstance().getSourate(m_NumSourate);
            m_Versets = m_Sourate.GetVersets();
            // A forced verse beyond the end is clamped, e.g. 10 requested in a 7-verse surah
            // becomes 7, which later selects row 6.
            VersetForce = bundle.getInt("verset_force", -1);
            if (VersetForce > 0)
            {
                VersetForce = Math.min(VersetForce , m_Sourate.GetNbVersets()) ;
            }
        }
        else
        {
            // Parses entries such as "2/255;3/1" into surah 2 verse 255, then surah 3 verse 1,
            // keeping that order. Each entry must be two integers joined by '/', otherwise
            // Integer.parseInt or the array access throws.
            String SversetList = bundle.getString("liste_verset", "");
            String[] Sarray = SversetList.split(";");
            for (String SversetID : Sarray)
            {
                String[] SversetID_array = SversetID.split("/");
                int iSourate = Integer.parseInt(SversetID_array[0]);
                int iVerset = Integer.parseInt(SversetID_array[1]);
                m_Versets.add(SourateManager.getInstance().getSourate(iSourate).GetVerset(iVerset));
            }
        }

        // One card per verse in the same order, so a card index equals a verse index in m_Versets.
        ArrayList<Card> cards = GetCardsFromVersets(m_Versets);
        m_Adapter = new VersetCardAdapter(this, cards);
        m_List.setAdapter(m_Adapter);

        // ShowCaseRecherche must run before SetActionBarContent because it sets m_FocusInSearch.
        // BuildAudioPanel must precede LoadAudioPanelPreferences and RefreshAudioPanel, which read
        // the panel widgets.
        ShowCaseRecherche();
        SetActionBarContent(bundle);
        LoadLanguagePreferences();
        LoadPositionPreferences(VersetForce);
        LoadVersetAdapterPreferences();
        BuildAudioPanel();
        LoadAudioPanelPreferences();
        RefreshAudioPanel();
        ShowCaseSourate();
        ShowCaseFavoris();
    }

    /**
     * Always resets the focus flag to true. In search mode it then shows a one-time tip on query
     * syntax for the chosen language and leaves the flag false if that tip is visible.
     */
    private void ShowCaseRecherche()
    {
        //Par defaut, c'est la recherche qui a le focus
        m_FocusInSearch = true;

        if (!m_ModeRecherche)
        {
            return;
        }


        String Message = "";
        String Titre = "";
        // Each language gets its own single-shot ID (French 0, phonetic 1, Arabic 2), so each
        // language's tip is tracked separately.
        long ShowID = 0;

        Message += "\nRecherche les versets contenant au moins une fois chaque mots entr\u00e9s.\n\n";
        Message += "Entourez votre recherche avec des \" pour rechercher une expression exacte.\n\n";
        switch (m_LangueRecherche)
        {
            case ARABE :
                Message += "Les voyelles/harakat ne sont pas obligatoires.";
                Titre = "Recherche en arabe";
                ShowID = 2;
                break;

            case PHONETIC :
                //Le texte phonetique remplace le message general
                Message = "\nEcrivez en fran\u00e7ais tel que vous l'entendez.\n\nLes recherches avec au moins 2 mots et entour\u00e9es avec des \" sont plus pertinentes.\n\n";
                Message += "Exemples :\n";
                Message += " - \"iqra bismi\" ou \"ikra bismi\"\n";
                Message += " - \"qol huwa allah o ahad\" ou \"koul houwa allahou ahed\"\n";
                Message += " - \"rasol allah\"";
                Titre = "Recherche en phon\u00e9tique";
                ShowID = 1;
                break;

            case FRANCAIS :
                Message += "Exemples :\n";
                Message += " - \"o homme\"\n";
                Message += " - \"bonne action\"";
                Titre = "Recherche en fran\u00e7ais";
                ShowID = 0;
                break;
        }

        // When the single-shot ID was already used, the showcase is not shown, isShowing is false
        // and the search box keeps focus. On the first display it is true and focus is withheld.
        m_FocusInSearch = !(new ShowcaseView.Builder(this)
                                           .withMaterialShowcase()
                                           .setStyle(R.style.CustomShowcaseTheme)
                                           .setContentTitle(Titre)
                                           .setContentText(Message)
                                           .hideOnTouchOutside()
                                           .singleShot(ShowID)
                                           .build()).isShowing();
    }

    /**
     * One-time usage tips for surah mode. ID 3 keeps it apart from the search tips (0 to 2) and
     * the favourites tip (4).
     */
    private void ShowCaseSourate()
    {
        if (!m_ModeSourate)
        {
            return;
        }
        String Message = "";
        Message += "";
        Message += "\n - Utilisez le menu en haut pour configurer l'affichage\n\n";
        Message += " - Cliquez sur un verset pour montrer ses options\n\n";
        Message += " - Faites appara\u00eetre le volet audio en glissant le doigt depuis le bord gauche\n\n";
        Message += " - Naviguez plus rapidement en glissant le doigt le long du bord droit";

        new ShowcaseView.Builder(this)
                .withMaterialShowcase()
                .setStyle(R.style.CustomShowcaseTheme)
                .setContentTitle("Liste de versets")
                .setContentText(Message)
                .hideOnTouchOutside()
                .singleShot(3)
                .build();
    }

    /**
     * One-time tip for the favourites list explaining how to add favourites; it uses single-shot
     * ID 4.
     */
    private void ShowCaseFavoris()
    {
        if (!m_ModeFavoris)
        {
            return;
        }
        String Message = "";
        Message += "";
        Message += "\n\nAjoutez des favoris en cliquant sur un verset dans le mode Sourate.";
        new ShowcaseView.Builder(this)
                .withMaterialShowcase()
                .setStyle(R.style.CustomShowcaseTheme)
                .setContentTitle("Favoris")
                .setContentText(Message)
                .hideOnTouchOutside()
                .singleShot(4)
                .build();
    }

    /**
     * Inflates the audio drawer, sizes its top spacer, binds every panel widget, fills the
     * spinners, sets up the speed bar and builds the drawer. Any method touching panel widgets
     * depends on it having run.
     */
    private void BuildAudioPanel()
    {
        if (!m_ModeAudio)
        {
            return;
        }
        View drawerLayout = LayoutInflater.from(this).inflate(R.layout.liste_verset_drawer, null);
        Space space = (Space) drawerLayout.findViewById(R.id.space_behind_action_bar);
        // The spacer starts at its XML height, is replaced by the theme's action bar size when
        // that attribute resolves, and then gets the status bar height added. For example, 168 px
        // + 72 px = 240 px. Below API 21 the spacer is set to 0.
        int SpaceHeight = space.getLayoutParams().height;
        TypedValue tv = new TypedValue();

        int LigneNotificationHeight = getStatusBarHeight();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)){
            SpaceHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        SpaceHeight += LigneNotificationHeight;
        space.getLayoutParams().height = (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? 0 : SpaceHeight);

        m_BoutonPlay = (ImageButton) drawerLayout.findViewById(R.id.bouton_play) ;
        m_BoutonPause = (ImageButton) drawerLayout.findViewById(R.id.bouton_pause) ;
        m_BoutonStop = (ImageButton) drawerLayout.findViewById(R.id.bouton_stop) ;
        m_LireEnBoucle = (CheckBox) drawerLayout.findViewById(R.id.lire_en_boucle) ;
        m_SuiviDuVerset = (CheckBox) drawerLayout.findViewById(R.id.suivi_du_verset) ;
        m_VersetDebut = (Spinner) drawerLayout.findViewById(R.id.verset_debut) ;
        m_VersetFin = (Spinner) drawerLayout.findViewById(R.id.verset_fin) ;
        m_SourateEntiere = (CheckBox) drawerLayout.findViewById(R.id.sourate_entiere) ;
        m_AudioArabe = (CheckBox) drawerLayout.findViewById(R.id.audio_arabe) ;
        m_AudioFrancais = (CheckBox) drawerLayout.findViewById(R.id.audio_francais) ;
        m_TexteRecitateur = (TextView) drawerLayout.findViewById(R.id.texte_recitateur) ;
        m_Recitateur = (Spinner) drawerLayout.findViewById(R.id.recitateur) ;
        m_Repeter = (CheckBox) drawerLayout.findViewById(R.id.repeter) ;
        m_TexteRepetition = (TextView) drawerLayout.findViewById(R.id.texte_repetition) ;
        m_NombreRepetition = (Spinner) drawerLayout.findViewById(R.id.nombre_repetition) ;
        m_Zone_telechargement = (LinearLayout) drawerLayout.findViewById(R.id.zone_telechargement) ;
        m_Texte_telechargement = (TextView) drawerLayout.findViewById(R.id.texte_telechargement) ;
        m_TitreVitesseLecture = (TextView) drawerLayout.findViewById(R.id.titre_vitesse_lecture) ;
        m_VitesseLecture = (RangeSeekBar) drawerLayout.findViewById(R.id.vitesse_lecture) ;

        // Starts stopped, so the refresh at the end enables the setup controls and only the Play
        // button.
        m_AudioMode = AudioMode.STOP;

        // Both range spinners list "1" to "N" for the surah's N verses, so position p means verse
        // p+1. LireVerset and the saved preferences depend on that mapping. One adapter serves
        // both spinners.
        List<String> ListVersets = new ArrayList<String>();
        for (int i=0; i<m_Sourate.GetNbVersets() ; i++)
            ListVersets.add(Integer.toString(i+1));
        ArrayAdapter<String> adapterVersets = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, ListVersets);
        adapterVersets.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        m_VersetDebut.setAdapter(adapterVersets);
        m_VersetFin.setAdapter(adapterVersets);

        // Repetition counts 1 to 50. Play parses the selected text, so the stored position 0 means
        // one repetition.
        List<String> Listint = new ArrayList<String>();
        for (int i=1; i<51 ; i++)
            Listint.add(Integer.toString(i));
        ArrayAdapter<String> adapterint = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, Listint);
        adapterint.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        m_NombreRepetition.setAdapter(adapterint);

        // Reciter names in AudioManager's order; only the selected index is saved, so that order
        // must stay stable between runs.
        List<String> ListRecitateur = new ArrayList<String>();
        for (String Recitateur : AudioManager.getInstance().GetListRecitateur())
        {
            ListRecitateur.add(Recitateur);
        }

        ArrayAdapter<String> adapterRecitateur = new ArrayAdapter<String>(this,
                R.layout.recitateur_spinner_item, ListRecitateur);
        adapterRecitateur.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        m_Recitateur.setAdapter(adapterRecitateur);


        /*Range seek bar*/
        m_VitesseLecture.setSeekBarMode(RangeSeekBar.SEEKBAR_MODE_SINGLE);
        m_VitesseLecture.setSteps(4);
        m_VitesseLecture.setStepsWidth(15);
        m_VitesseLecture.setStepsHeight(15);
        m_VitesseLecture.setProgressColor(getResources().getColor(R.color.colorAccent));
        m_VitesseLecture.setStepsAutoBonding(true);
        m_VitesseLecture.setTickMarkMode(RangeSeekBar.TICK_MARK_MODE_OTHER);
        m_VitesseLecture.setTickMarkLayoutGravity(1);
        m_VitesseLecture.setTickMarkGravity(1);
        m_VitesseLecture.setTickMarkTextArray(new String[]{
                "Lent",
                "",
                "Normal",
                "",
                "Rapide",
        });
        m_VitesseLecture.setTickMarkTextMargin(50);
        m_VitesseLecture.setTickMarkTextSize(15);

        // Initiate DrawerBuilder
        m_Drawer = new DrawerBuilder().withActivity(this)
                .withTranslucentStatusBar(false)
                .withCustomView(drawerLayout)
                .build();
        // Applies the enable rules before preferences are loaded; onCreate refreshes again after
        // LoadAudioPanelPreferences sets the checkboxes.
        RefreshAudioPanel();
    }

    @Override
    public void onBackPressed() {
        //handle the back press :D close the drawer first and if the drawer is closed close the activity
        if (m_Drawer != null && m_Drawer.isDrawerOpen()) {
            m_Drawer.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Enables each control from the playback state and the checkboxes. Setup controls are editable
     * only while stopped. Reciter and speed also need Arabic audio checked, the verse range needs
     * "whole surah" unchecked, and the repeat count needs Repeter. For example, in PAUSE only Play
     * and Stop are enabled.
     */
    private void RefreshAudioPanel()
    {
        if (!m_ModeAudio)
        {
            return;
        }
        boolean Play = (m_AudioMode == AudioMode.PLAY);
        boolean Pause = (m_AudioMode == AudioMode.PAUSE);
        boolean Stop = (m_AudioMode == AudioMode.STOP);
        boolean Repeter = m_Repeter.isChecked();
        boolean AudioArabe = m_AudioArabe.isChecked();
        boolean Sourateentiere = m_SourateEntiere.isChecked();

        SetEnabled(m_BoutonPlay   , Stop || Pause);
        SetEnabled(m_BoutonPause  , Play);
        SetEnabled(m_BoutonStop   , !Stop);
        SetEnabled(m_LireEnBoucle , Stop);
        SetEnabled(m_VersetDebut  , (Stop && !Sourateentiere));
        SetEnabled(m_VersetFin    , (Stop && !Sourateentiere));
        SetEnabled(m_SourateEntiere, Stop);
        SetEnabled(m_AudioArabe   , Stop);
        SetEnabled(m_AudioFrancais, Stop);
        SetEnabled(m_TexteRecitateur, (Stop && AudioArabe));
        SetEnabled(m_Recitateur   , (Stop && AudioArabe));
        SetEnabled(m_TitreVitesseLecture, (Stop && AudioArabe));
        SetEnabled(m_VitesseLecture, (Stop && AudioArabe));
        SetEnabled(m_Repeter      , Stop);
        SetEnabled(m_TexteRepetition, (Stop && Repeter));
        SetEnabled(m_NombreRepetition, (Stop && Repeter));
    }

    /**
     * Pairs setEnabled with half opacity so labels and spinners visibly grey out when disabled.
     */
    private void SetEnabled(View v , boolean Enabled)
    {
        v.setEnabled(Enabled);
        v.setAlpha(Enabled ? 1.0f : 0.5f);
    }

    /**
     * Opens the system text-to-speech settings, through the TTS_SETTINGS action from API 14 or an
     * explicit settings component before that. The explanatory dialog is shown only when starting
     * that activity throws.
     */
    public void OnClick_ShowLangueFrancaisHelp(View view)
    {
        //Afficher panneau reglage synthetiseur vocal
        try
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            {
                Intent intent = new Intent();
                intent.setAction("com.android.settings.TTS_SETTINGS");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            else
            {
                Intent intent = new Intent();
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setComponent(new ComponentName("com.android.settings",
                        "com.android.settings.TextToSpeechSettings"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
        catch(Exception e)
        {
            String Message = "";
            Message += "La lecture en langue fran\u00e7aise utilise le synth\u00e9tiseur vocal de votre t\u00e9l\u00e9phone.<br>";
            Message += "Certains constructeurs, comme Samsung, utilisent le leur, d'autres utilisent celui de Google (disponible sur le Play Store).<br>";
            Message += "Vous pouvez connaitre le v\u00f4tre dans vos param\u00e8tres (Langue et saisie/Synth\u00e8se vocale). Vous pourrez aussi le configurer en modifiant le sexe du lecteur, son intonation ainsi que sa cadence.<br><br>";
            Message += "Par d\u00e9finition, ces synth\u00e9tiseurs ne sont pas parfaits et rencontrent des difficult\u00e9s avec les mots non issus de la langue Fran\u00e7aise.<br>";
            Message += "Nous nous en excusons donc d'avance et travaillerons incha'Allah \u00e0 l'avenir pour corriger le maximum de faute de synth\u00e8se.";
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("Lecture en fran\u00e7ais");
            alertDialog.setMessage( Html.fromHtml(Message));
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }

            });
            alertDialog.show();
        }
    }

    /**
     * View click handler that re-applies the enable rules, e.g. after a checkbox in the panel
     * changes.
     */
    public void OnClick_RefreshAudioPanel(View v)
    {
        RefreshAudioPanel();
    }

    /**
     * Ignored unless stopped. It unticks "whole surah" so the spinners are used, then selects the
     * verse alone or the verse to the end. For example, verse 5 of 7 with SuiteSourate selects
     * positions 4 and 6 and plays 5 to 7. Finally it opens the drawer and starts Play.
     */
    public void LireVerset(Verset verset , boolean SuiteSourate)
    {
        if (m_AudioMode != AudioMode.STOP)
        {
            return;
        }
        m_SourateEntiere.setChecked(false);
        m_VersetDebut.setSelection(verset.get_Num_verset()-1);
        m_VersetFin.setSelection(SuiteSourate ? m_Sourate.GetNbVersets()-1 : verset.get_Num_verset()-1);
        if (m_Drawer != null && !m_Drawer.isDrawerOpen())
        {
            m_Drawer.openDrawer();
        }
        OnClick_BoutonPlay(null);
    }

    /**
     * A press while paused only resumes. Otherwise it builds the verse range, checks that at least
     * one language is chosen, collects repeat, loop, reciter and speed, and switches to PLAY only
     * if AudioManager.Play returns true.
     */
    public void OnClick_BoutonPlay(View v)
    {
        //Resume
        if ( m_AudioMode == AudioMode.PAUSE)
        {
            AudioManager.getInstance().Resume();
            m_AudioMode = AudioMode.PLAY;
            RefreshAudioPanel();
            return;
        }

        int VersetDebut, VersetFin;
        if (m_SourateEntiere.isChecked())
        {
            VersetDebut = 1;
            VersetFin = m_Sourate.GetVersets().size();
        }
        else
        {
            VersetDebut = Integer.parseInt(m_VersetDebut.getSelectedItem().toString());
            VersetFin = Integer.parseInt(m_VersetFin.getSelectedItem().toString());
            if (VersetDebut > VersetFin)
            {
                Toast.makeText(this, "Le verset \"Fin\" ne peut pas \u00eatre avant le verset \"D\u00e9but\"", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // subList's end is exclusive, so verses 3 to 5 take indices 2, 3 and 4, giving three
        // verses.
        List<Verset> Versets = m_Sourate.GetVersets().subList(VersetDebut-1 , VersetFin);
        if (Versets.size() == 0) return;

        boolean AudioArab = m_AudioArabe.isChecked();
        boolean AudioFrench = m_AudioFrancais.isChecked();

        if (!AudioArab && !AudioFrench)
        {
            Toast.makeText(this, "Veuillez selectionner au moins une langue de lecture.", Toast.LENGTH_SHORT).show();
            return;
        }
        int Repeat = 0;
        // Repeat stays 0 unless the checkbox is ticked, in which case it is the spinner's number
        // (1 to 50).
        if (m_Repeter.isChecked()) Repeat = Integer.parseInt(m_NombreRepetition.getSelectedItem().toString());
        boolean Loop = m_LireEnBoucle.isChecked();
        String Recitateur = m_Recitateur.getSelectedItem().toString();
        // Maps bar progress to a speed factor: progress 50 (the saved default) gives 1.0, and 0
        // gives 0.5.
        float VitesseLecture = 0.5f + m_VitesseLecture.getLeftSeekBar().getProgress() / 100;
        if (AudioManager.getInstance().Play(Versets, AudioArab, AudioFrench, Repeat, Loop, Recitateur, VitesseLecture, this))
        {
            m_AudioMode = AudioMode.PLAY;
            RefreshAudioPanel();
        }
    }

    /**
     * Scrolls to the row of the given verse when tracking is ticked. It scans m_Versets for the
     * same surah and verse numbers and uses the index as the list position. From API 21 the row is
     * pinned to the top. With no match, nothing scrolls.
     */
    public void SuiviDuVerset(Verset verset)
    {
        if (!m_SuiviDuVerset.isChecked())
        {
            return;
        }

        for (int i = 0; i < m_Versets.size() ; i++)
        {
            Verset v = m_Versets.get(i);
            if (v.get_Sourate().get_Num() == verset.get_Sourate().get_Num() && v.get_Num_verset() == verset.get_Num_verset())
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    m_List.setSelectionFromTop(i, 0);
                }
                else
                {
                    m_List.setSelection(i);
                }

                return;
            }
        }
    }

    /**
     * When AudioManager refuses to pause (the toast names the French part), the mode stays PLAY.
     */
    public void OnClick_BoutonPause(View v)
    {
        if (AudioManager.getInstance().Pause())
        {
            m_AudioMode = AudioMode.PAUSE;
            RefreshAudioPanel();
        }
        else
        {
            Toast.makeText(this, "Impossible de mettre en pause durant le fran\u00e7ais", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The state is set to STOP and the panel refreshed before AudioManager stops, whatever was
     * playing.
     */
    public void OnClick_BoutonStop(View v)
    {
        m_AudioMode = AudioMode.STOP;
        RefreshAudioPanel();
        AudioManager.getInstance().Stop();
    }

    /**
     * Looks up the platform "status_bar_height" dimension by name and returns 0 when that resource
     * id is not found.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * One VersetCard per verse, preserving order; used both at creation and for each search result
     * list.
     */
    private ArrayList<Card> GetCardsFromVersets(List<Verset> versets)
    {
        ArrayList<Card> cards = new ArrayList<>();
        for (Verset v : versets)
        {
            VersetCard card = new VersetCard(this, v);
            cards.add(card);
        }
        return cards;
    }

    /**
     * Sets the bar's title by mode. Search mode gets a custom SearchView and no title. Surah mode
     * gets "phonetic   -   arabic" as subtitle and "French name (number)" as title. List mode uses
     * the "titre" extra, defaulting to "ERROR".
     */
    private void SetActionBarContent(Bundle bundle)
    {
        String Titre = null;
        if (m_ModeFavoris)
        {
            Titre = "Favoris";
        }
        else if (m_ModeRecherche)
        {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.action_bar_title_layout);
            final SearchView view = (SearchView) findViewById(R.id.action_bar_search_widget);
            if (m_FocusInSearch)
            {
                view.requestFocus();
            }
            view.setOnQueryTextListener(onSearch());
        }
        else if (m_ModeSourate)
        {
            getSupportActionBar().setSubtitle(m_Sourate.m_TitrePartiePhonetique);
            // Appends the Arabic title to the phonetic subtitle just set, reading it back from the
            // bar.
            getSupportActionBar().setSubtitle(getSupportActionBar().getSubtitle() + "   -   " + m_Sourate.m_ArabicTitre);
            Titre = m_Sourate.m_TitrePartieFr + " (" + m_Sourate.get_Num_string() + ")";
        }
        else
        {
            Titre = bundle.getString("titre", "ERROR");
        }


        //Raz title
        getSupportActionBar().setTitle("");
        // Up to 26 characters the title is shown as is, 27 to 40 gets one small tag, and longer
        // gets two. For example, a 30-character title is wrapped once.
        if (Titre != null)
        {
            //Taille de police reduite selon la longueur du titre
            if (Titre.length() <= 26)
            {
                getSupportActionBar().setTitle(Titre);
            }
            else if (Titre.length() <= 40)
            {
                getSupportActionBar().setTitle(Html.fromHtml("<small>" + Titre + "</small>"));
            }
            else
            {
                getSupportActionBar().setTitle(Html.fromHtml("<small><small>" + Titre + "</small></small>"));
            }
        }
    }

    /**
     * Submit and every text change both search the trimmed text. Returning false lets SearchView
     * keep its default handling.
     */
    private SearchView.OnQueryTextListener onSearch()
    {
        return new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                String txt = query.trim();
                runSearch(txt);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                String txt = newText.trim();
                runSearch(txt);
                return false;
            }
        };
    }

    /**
     * Starts as a never-executed task whose status is PENDING, so the first search cancels
     * nothing. An AsyncTask runs once, so each search creates a new one.
     */
    SearchTask m_SearchTask = new SearchTask();

    /**
     * Cancels a running search so stale results are dropped. Fewer than 3 characters clears the
     * list: "ab" empties it, while "abc" starts a search.
     */
    private void runSearch(String Mot)
    {
        if (m_SearchTask.getStatus() == AsyncTask.Status.RUNNING)
        {
            m_SearchTask.cancel(true);
        }

        if (Mot.length() < 3)
        {
            ArrayList<Card> Cards = new ArrayList<>();
            m_Adapter.refreshCardsList(Cards);
            return;
        }

        SearchTaskParams Params = new SearchTaskParams();
        Params.m_LangueRecherche = m_LangueRecherche;
        Params.m_WordToSearch = GetWordToSearchFromText(Mot);

        m_SearchTask = new SearchTask();
        m_SearchTask.execute(Params);
    }

    /**
     * Splits the query into search terms. Quoted phrases become single terms including their
     * spaces, and the rest is split on spaces. For example, "o homme" dieu gives the phrase,
     * leaves " dieu", and splitting yields "" and "dieu", so the terms are [o homme, dieu] before
     * simplification.
     */
    private List<String> GetWordToSearchFromText(String Mot)
    {
        //Gere les expressions entre guillemets

        List<String> Words = new LinkedList<>();
        int iCount = CountChar(Mot , '"');
        if (iCount > 0)
        {
            //On n'a pas ferme un \"
            if (iCount % 2 == 1)
            {
                // An odd quote count is closed at the end, so "bonne action becomes a phrase.
                Mot += "\"";
            }
            int iFirst = -1;
            for (int i =0; i <Mot.length() ; i++)
            {
                if ('"' == Character.valueOf(Mot.charAt(i)))
                {
                    if (iFirst == -1)
                    {
                        iFirst = i;
                    }
                    else
                    {
                        String Newstr = Mot.substring(iFirst+1, i);
                        // An empty pair of quotes adds no term but is still removed from the text.
                        if (!Newstr.isEmpty())
                        {
                            Words.add(Newstr);
                        }

                        //On decoupe ainsi on ne reutilisera pas le mot
                        String RemoveWord = "\"" + Newstr + "\"";
                        Mot = Mot.replaceFirst(Pattern.quote(RemoveWord) , "");

                        // The phrase was cut out of Mot, so scanning continues from where it
                        // started, that character included, instead of from the old index.
                        i = iFirst - 1;
                        iFirst = -1;
                    }
                }
            }
        }

        //On split
        Words.addAll(Arrays.asList(Mot.split(" ")));
        // Removes the empty strings produced by consecutive or leading spaces and replaces every
        // other term, phrases included, with its simplified form for the search language.
        for (ListIterator<String> iter = Words.listIterator(); iter.hasNext(); )
        {
            String W = iter.next();
            if (W == null || W.isEmpty())
            {
                iter.remove();
            }
            else
            {
                switch (m_LangueRecherche)
                {
                    case FRANCAIS:
                        //Simplifier le mot pour la recherche
                        W = SearchEngine.SimplifyFrenchText(W);
                        iter.set(W);
                        break;

                    case PHONETIC:
                        W = SearchEngine.SimplifyPhoneticText(W);
                        iter.set(W);
                        break;

                    case ARABE:
                        W = SearchEngine.SimplifyArabicText(W);
                        iter.set(W);
                        break;
                }

            }
        }
        return Words;
    }

    /**
     * Counts occurrences of c in s; the boxed Character is unboxed for each comparison.
     */
    private int CountChar(String s, Character c)
    {
        int iCount = 0;
        for (int i=0; i<s.length() ; i++)
        {
            if (s.charAt(i) == c)
            {
                iCount++;
            }
        }

        return iCount;
    }

    /**
     * Playback is stopped on every pause of this screen, through the Stop handler so the mode and
     * panel follow, then the scroll position and audio settings are saved.
     */
    @Override
    protected void onPause() {
        super.onPause();
        OnClick_BoutonStop(null);
        SavePositionPreferences();
        SaveAudioPreferences();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        MenuCompat.setGroupDividerEnabled(menu, true);
        getMenuInflater().inflate(R.menu.verset_menu, menu);
        // Checkboxes mirror the static VersetCard flags loaded in onCreate. Search help appears
        // only in search mode and the audio item only in surah mode.
        menu.findItem(R.id.verset_arabe_checkbox).setChecked( VersetCard.m_ShowArabic);
        menu.findItem(R.id.verset_transliteration_checkbox).setChecked( VersetCard.m_ShowTransliteration);
        menu.findItem(R.id.verset_francais_checkbox).setChecked( VersetCard.m_ShowFrench);
        menu.findItem(R.id.tajwid_checkbox).setChecked( VersetCard.m_ShowTajwid);
        menu.findItem(R.id.verset_search_help).setVisible( m_ModeRecherche);
        menu.findItem(R.id.verset_show_audio).setVisible( m_ModeSourate);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id;
        id = item.getItemId();
        switch (id)
        {
            case R.id.verset_arabe_checkbox:
                // Checkable menu items do not toggle themselves. Each branch flips the state,
                // copies it to the shared flag, redraws the cards and saves the flags immediately.
                item.setChecked( !item.isChecked( ));
                VersetCard.m_ShowArabic = item.isChecked( );
                m_Adapter.notifyDataSetChanged();
                SaveLanguagePreferences();
                return true;
            case R.id.verset_transliteration_checkbox:
                item.setChecked( !item.isChecked( ));
                VersetCard.m_ShowTransliteration = item.isChecked( );
                m_Adapter.notifyDataSetChanged();
                SaveLanguagePreferences();
                return true;
            case R.id.verset_francais_checkbox:
                item.setChecked( !item.isChecked( ));
                VersetCard.m_ShowFrench = item.isChecked( );
                m_Adapter.notifyDataSetChanged();
                SaveLanguagePreferences();
                return true;
            case R.id.tajwid_checkbox:
                item.setChecked( !item.isChecked( ));
                VersetCard.m_ShowTajwid = item.isChecked( );
                m_Adapter.notifyDataSetChanged();
                SaveLanguagePreferences();
                return true;
            case R.id.verset_reglage:
                // The size dialog is seeded with the current sizes; its changes come back through
                // onArabicSizeChange and the other two callbacks.
                ReglageVersetFragment newFragment = ReglageVersetFragment.newInstance( VersetCard.m_SizeArabic, VersetCard.m_SizeFrench, VersetCard.m_SizeTransliteration);
                newFragment.show(getFragmentManager(), "reglage_verset");
                return true;
            case R.id.tajwid_color_help:
                TajwidHelpFragment tajwidHelpFragment = TajwidHelpFragment.newInstance();
                tajwidHelpFragment.show(getFragmentManager(), "tajwid_help");
                return true;
            case R.id.verset_search_help:
                ShowSearchHelp( );
                return true;
            case R.id.verset_show_audio:
                ShowAudioPanel( );
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Toggles the audio drawer; does nothing outside surah mode or before the drawer exists.
     */
    private void ShowAudioPanel( )
    {
        if (m_ModeSourate && m_Drawer != null)
        {
            if (!m_Drawer.isDrawerOpen())
            {
                m_Drawer.openDrawer();
            }
            else
            {
                m_Drawer.closeDrawer();
            }
        }
    }

    /**
     * Menu version of the search tips as an HTML dialog, available even after the one-time
     * showcase has been dismissed.
     */
    private void ShowSearchHelp( )
    {
        String Message = "";
        Message += "Recherche les versets contenant au moins une fois chaque mots entr\u00e9s.<br><br>";
        Message += "Entourez votre recherche avec des \" pour rechercher une expression exacte.<br><br>";
        Message += "<i>Exemple :</i><br>";
        Message += " - \"o homme\"<br>";
        Message += " - \"bonne action\"<br><br>";
        Message += "<u>Recherche phon\u00e9tique :</u><br>";
        Message += "Ecrivez en fran\u00e7ais tel que vous l'entendez. Les recherches avec au moins 2 mots et entour\u00e9es avec des \" sont plus pertinentes.<br><br>";
        Message += "<i>Exemple :</i><br>";
        Message += " - \"iqra bismi\"<br>";
        Message += " - \"rasol allah\"";

        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Aide");
        alertDialog.setMessage( Html.fromHtml(Message));
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });
        alertDialog.show();
    }

    /**
     * Every text layer, tajwid included, is shown when no preference has been saved yet.
     */
    private void LoadLanguagePreferences( )
    {
        VersetCard.m_ShowArabic = m_Settings.getBoolean("ShowArabic", true);
        VersetCard.m_ShowTransliteration = m_Settings.getBoolean("ShowTransliteration", true);
        VersetCard.m_ShowFrench = m_Settings.getBoolean("ShowFrench", true);
        VersetCard.m_ShowTajwid = m_Settings.getBoolean("ShowTajwid", true);
    }

    /**
     * commit writes synchronously, so the flags are on disk before the handler returns.
     */
    private void SaveLanguagePreferences( ) {
        SharedPreferences.Editor editor = m_Settings.edit();
        editor.putBoolean("ShowArabic", VersetCard.m_ShowArabic);
        editor.putBoolean("ShowTransliteration", VersetCard.m_ShowTransliteration);
        editor.putBoolean("ShowFrench", VersetCard.m_ShowFrench);
        editor.putBoolean("ShowTajwid", VersetCard.m_ShowTajwid);
        editor.commit();
    }

    /**
     * Default sizes are 40 for Arabic and 16 for transliteration and French, in whatever unit
     * VersetCard applies.
     */
    private void LoadVersetAdapterPreferences( )
    {
        VersetCard.m_SizeArabic = m_Settings.getFloat("SizeArabic", 40);
        VersetCard.m_SizeTransliteration = m_Settings.getFloat("SizeTransliteration", 16);
        VersetCard.m_SizeFrench = m_Settings.getFloat("SizeFrench", 16);
    }

    /**
     * Restores panel widgets from "audio.panel". The verse range keys are per surah, e.g.
     * "VersetDebut_" plus the surah's number string, while the other settings are global. Spinner
     * selections are posted to run later, as noted below.
     */
    private void LoadAudioPanelPreferences( )
    {
        if (!m_ModeAudio)
        {
            return;
        }
        m_LireEnBoucle.setChecked( m_SettingsAudio.getBoolean("LireEnBoucle", false)) ;
        m_SuiviDuVerset.setChecked( m_SettingsAudio.getBoolean("SuiviDuVerset", true)) ;
        //Selections des spinners appliquees apres leur mise en page
        m_VersetDebut.post(new Runnable(){public void run()
        {
            m_VersetDebut.setSelection(m_SettingsAudio.getInt("VersetDebut_"+m_Sourate.get_Num_string(), 0));
        }});
        // With no saved end for this surah, the last verse is selected, so the default range is
        // the whole surah from verse 1.
        int VersetFin = m_SettingsAudio.getInt("VersetFin_"+m_Sourate.get_Num_string(), -1);
        if (VersetFin != -1)
        {
            m_VersetFin.post(new Runnable(){public void run()
            {
                m_VersetFin.setSelection(VersetFin);
            }});
        }
        else
        {
            m_VersetFin.post(new Runnable(){public void run()
            {
                m_VersetFin.setSelection(m_Sourate.GetNbVersets()-1);
            }});
        }

        m_SourateEntiere.setChecked( m_SettingsAudio.getBoolean("SourateEntiere", false)) ;
        m_AudioArabe.setChecked( m_SettingsAudio.getBoolean("AudioArabe", true)) ;
        m_AudioFrancais.setChecked( m_SettingsAudio.getBoolean("AudioFrancais", false)) ;
        m_Recitateur.post(new Runnable() {
            @Override
            public void run() {
                m_Recitateur.setSelection(m_SettingsAudio.getInt("Recitateur", 0));
            }
        });
        // Progress 50 with no saved value gives speed 1.0 at playback.
        m_VitesseLecture.setProgress(m_SettingsAudio.getFloat("VitesseLectureArabe", 50));
        m_Repeter.setChecked( m_SettingsAudio.getBoolean("Repeter", false)) ;

        m_NombreRepetition.post(new Runnable(){public void run()
        {
            m_NombreRepetition.setSelection(m_SettingsAudio.getInt("NombreRepetition", 0));
        }});
    }

    /**
     * Search mode keeps the top. A forced verse selects row verse-1, e.g. verse 3 selects row 2.
     * Otherwise the saved first row and its top offset are restored. Below API 21 only the row is
     * restored and the offset is ignored.
     */
    private void LoadPositionPreferences(int verset_force ) {
        if (m_ModeRecherche)
        {
            return;
        }

        if (verset_force > 0)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                m_List.setSelectionFromTop(verset_force-1,0);
            }
            //Positionnement applique deux fois
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                m_List.setSelectionFromTop(verset_force-1,0);
            }
            else
            {
                m_List.setSelection(verset_force-1);
            }
        }
        else {
            int FirstVisible = m_Settings.getInt(m_SavePreferencePrefix + "_First", 0);
            int Vpadding = m_Settings.getInt(m_SavePreferencePrefix + "_PaddingTop", 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                m_List.setSelectionFromTop(FirstVisible, Vpadding);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                m_List.setSelectionFromTop(FirstVisible, Vpadding);
            }
            else
            {
                m_List.setSelection(FirstVisible);
            }
        }
    }

    /**
     * Saves spinner positions rather than values, the range under per-surah keys, and the raw
     * speed progress, matching what LoadAudioPanelPreferences reads back.
     */
    private void SaveAudioPreferences( )
    {
        if (!m_ModeAudio)
        {
            return;
        }
        SharedPreferences.Editor editor = m_SettingsAudio.edit();
        editor.putBoolean("LireEnBoucle", m_LireEnBoucle.isChecked());
        editor.putBoolean("SuiviDuVerset", m_SuiviDuVerset.isChecked());
        editor.putInt("VersetDebut_"+m_Sourate.get_Num_string(), m_VersetDebut.getSelectedItemPosition());
        editor.putInt("VersetFin_"+m_Sourate.get_Num_string(), m_VersetFin.getSelectedItemPosition());
        editor.putBoolean("SourateEntiere", m_SourateEntiere.isChecked());
        editor.putBoolean("AudioArabe", m_AudioArabe.isChecked());
        editor.putBoolean("AudioFrancais", m_AudioFrancais.isChecked());
        editor.putInt("Recitateur", m_Recitateur.getSelectedItemPosition());
        editor.putFloat("VitesseLectureArabe", m_VitesseLecture.getLeftSeekBar().getProgress());
        editor.putBoolean("Repeter", m_Repeter.isChecked());
        editor.putInt("NombreRepetition", m_NombreRepetition.getSelectedItemPosition());
        editor.commit();
    }

    /**
     * Saves first and last visible rows and the first child's top minus list padding. For example,
     * a child top of 20 with padding 8 stores 12, which LoadPositionPreferences passes back as the
     * offset.
     */
    private void SavePositionPreferences( )
    {
        if (!m_SavePosition)
        {
            return;
        }
        SharedPreferences.Editor editor = m_Settings.edit();
        editor.putInt(m_SavePreferencePrefix + "_First", m_List.getFirstVisiblePosition());
        editor.putInt(m_SavePreferencePrefix + "_Last", m_List.getLastVisiblePosition());
        View v0 = m_List.getChildAt(0);
        editor.putInt(m_SavePreferencePrefix + "_PaddingTop", (v0 == null) ? 0 : (v0.getTop() - m_List.getPaddingTop()));
        int PctLu = -1;
        if (m_ModeSourate)
        {
            // The reading percentage is kept both on the shared Sourate object and under
            // "<prefix>_PctLu".
            PctLu = GetSouratePctLu();
            m_Sourate.m_PctLu = PctLu;
            editor.putInt(m_SavePreferencePrefix + "_PctLu", PctLu);
        }
        editor.commit();
    }

    /**
     * Returns 0 while the first row is visible and 100 when the last visible position equals the
     * verse count. Otherwise (last+1)/N*100 is truncated: with 200 verses and last visible row 99,
     * 100/200*100 gives 50.
     */
    private int GetSouratePctLu( )
    {
        int NbVersets = m_Versets.size();
        int PctLu = -1;
        if (m_List.getFirstVisiblePosition() == 0)
        {
            PctLu = 0;
        }
        else
        {
            int LastVerset = m_List.getLastVisiblePosition();
            if (LastVerset == NbVersets)
            {
                PctLu = 100;
            }
            else
            {
                PctLu = (int) (((float)(LastVerset+1)/NbVersets) * 100);
            }
        }
        return PctLu;
    }

    /**
     * Dialog callback: applies the Arabic size to all cards through the static field, redraws and
     * saves it.
     */
    @Override
    public void onArabicSizeChange(float SizeArabic) {
        VersetCard.m_SizeArabic = SizeArabic;
        m_Adapter.notifyDataSetChanged();

        SharedPreferences.Editor editor = m_Settings.edit();
        editor.putFloat("SizeArabic", SizeArabic);
        editor.commit();
    }

    /**
     * Dialog callback for the French text size; applied, redrawn and saved as for Arabic.
     */
    @Override
    public void onFrenchSizeChange(float SizeFrench) {
        VersetCard.m_SizeFrench = SizeFrench;
        m_Adapter.notifyDataSetChanged();

        SharedPreferences.Editor editor = m_Settings.edit();
        editor.putFloat("SizeFrench", SizeFrench);
        editor.commit();
    }

    /**
     * Dialog callback for the transliteration size; applied, redrawn and saved as for Arabic.
     */
    @Override
    public void onTransliterationSizeChange(float SizeTransliteration) {
        VersetCard.m_SizeTransliteration = SizeTransliteration;
        m_Adapter.notifyDataSetChanged();

        SharedPreferences.Editor editor = m_Settings.edit();
        editor.putFloat("SizeTransliteration", SizeTransliteration);
        editor.commit();
    }

    /**
     * Snapshot of the language and prepared terms handed to the background task, taken when the
     * search starts.
     */
    private class SearchTaskParams
    {
        public LangueRecherche m_LangueRecherche;
        public List<String> m_WordToSearch;
    }

    /**
     * Runs SearchEngine.Search off the UI thread, capped at 200 verses. It passes itself as
     * Cancelable so the engine can poll IsCancelled, and results from a cancelled task never reach
     * the adapter.
     */
    private class SearchTask extends AsyncTask<SearchTaskParams , Void , List<Verset>> implements Cancelable
    {
        @Override
        protected List<Verset> doInBackground(SearchTaskParams... params)
        {
            SearchTaskParams Param = params[0];
            return SearchEngine.Search(Param.m_WordToSearch, Param.m_LangueRecherche, 200, this);
        }

        @Override
        protected void onPostExecute(List<Verset> result) {
            //Si la recherche a ete arretee, ne gere pas les resultats
            if (isCancelled())
            {
                return;
            }
            ArrayList<Card> Cards = GetCardsFromVersets(result);
            m_Adapter.refreshCardsList(Cards);
        }

        /**
         * Exposes AsyncTask's cancelled state through the Cancelable interface that SearchEngine
         * receives.
         */
        @Override
        public boolean IsCancelled() {
            return isCancelled();
        }
    }
}
