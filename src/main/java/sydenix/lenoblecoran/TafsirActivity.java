/*
 * Shows the tafsir lines of one sourate in a list titled with the sourate's names. The sourate
 * number, an optional verse number and a preference key prefix come from the launching intent; the
 * lines come from TafsirHelper and are drawn by TafsirAdapter. The scroll position is restored
 * from the tafsir.position preferences at start and written back in onPause under keys built from
 * the prefix, so each prefix keeps its own reading position. A notice about the French text is
 * shown over the screen the first time.
 */
package sydenix.lenoblecoran;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.amlcurran.showcaseview.ShowcaseView;

import java.util.ArrayList;
import java.util.List;

/*
    Display the tafsir of a sourate
 */
public class TafsirActivity extends AppCompatActivity {
    private List<TafsirLine> m_Lines = new ArrayList<>();

    // List view
    private ListView m_List;
    private TafsirAdapter m_Adapter;

    // Hold the instance of the settings
    private SharedPreferences m_Settings;

    private int m_NumSourate = 0;
    private int m_NumVerset = 0;

    private String m_SavePreferencePrefix;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tafsir);

        // Avoid sleep mode
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Install the exception handler
        MyExceptionHandler.SetUp(this);

        // Selected sourate
        Bundle extras = getIntent().getExtras();
        // num_sourate is 1-based and is looked up in SourateManager for the title, so it must name
        // a loaded sourate; num_verset is 0 when the caller does not send it.
        m_NumSourate = extras.getInt("num_sourate", 0);
        m_NumVerset = extras.getInt("num_verset", 0);
        m_SavePreferencePrefix = extras.getString("save_preference_prefix", "");

        // An empty prefix only raises a toast; loading goes on and the position is then kept under
        // the bare keys _First and _PaddingTop.
        if (m_SavePreferencePrefix.equals("")) {
            Toast.makeText(this, "save_preference_prefix non défini", Toast.LENGTH_SHORT).show();
        }

        // Settings access
        m_Settings = getSharedPreferences("tafsir.position", 0);

        m_Lines = TafsirHelper.GetSourateTafsir(m_NumSourate, m_NumVerset);

        // Create items list
        m_Adapter = new TafsirAdapter(this, m_Lines);

        // Fill the list
        m_List = (ListView) findViewById(R.id.tafsir_list);
        m_List.setAdapter(m_Adapter);

        SetActionBarTitle();
        // Restoring runs after the adapter is set, so the list has rows to position against.
        LoadPositionPreferences();

        ShowCase();
    }

    private void ShowCase() {
        String strMessage = "";

        strMessage += "\n";
        strMessage += "Le tafsir en français de cette application a été généré de manière automatique à partir d'une source non exploitable en l'état.\n\n";
        strMessage += "La procédure n'étant par parfaite, de nombreuses erreurs sont à déplorer dans le résultat final.\n\n";
        strMessage += "Nous nous en excusons et travaillerons incha'Allah à l'avenir pour en corriger un maximum.";

        // singleShot with id 7 makes ShowcaseView remember that the notice was shown, so it
        // appears only once; touching outside it dismisses it.
        ShowcaseView showCase = new ShowcaseView.Builder(this)
                .withMaterialShowcase()
                .setStyle(R.style.CustomShowcaseTheme)
                .setContentTitle("Tafsir")
                .setContentText(strMessage)
                .hideOnTouchOutside()
                .singleShot(7l)
                .build();
    }

    private void SetActionBarTitle() {
        Sourate sourate = SourateManager.getInstance().getSourate(m_NumSourate);

        getSupportActionBar().setSubtitle(sourate.m_TitrePartiePhonetique);

        // The subtitle becomes the phonetic title, a dash, then the Arabic title, by appending to
        // the value set just above.
        getSupportActionBar().setSubtitle(getSupportActionBar().getSubtitle() + "   -   " + sourate.m_ArabicTitre);

        // Titles of up to 31 characters show at normal size, 32 to 40 in one small tag and longer
        // ones in two; a 35-character title gets one small tag.
        String titre = sourate.m_TitrePartieFr + " (" + sourate.get_Num_string() + ")";

        // Shrink the title when it is too long
        if (titre.length() <= 31) {
            getSupportActionBar().setTitle(titre);
        }
        else if (titre.length() <= 40) {
            getSupportActionBar().setTitle(Html.fromHtml("<small>" + titre + "</small>"));
        }
        else {
            getSupportActionBar().setTitle(Html.fromHtml("<small><small>" + titre + "</small></small>"));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on pause keeps the position whenever the user leaves the screen, not only when
        // the activity finishes.
        SavePositionPreferences();
    }

    // Ensure to place the list at the good position on the current sourate
    private void LoadPositionPreferences() {
        // Without stored values both read as 0, showing the list from its first row.
        int index = m_Settings.getInt(m_SavePreferencePrefix + "_First", 0);
        int top = m_Settings.getInt(m_SavePreferencePrefix + "_PaddingTop", 0);

        m_List.setSelectionFromTop(index, top);
    }

    private void SavePositionPreferences() {
        SharedPreferences.Editor edit = m_Settings.edit();

        // Save position in list
        edit.putInt(m_SavePreferencePrefix + "_First", m_List.getFirstVisiblePosition());
        View v = m_List.getChildAt(0);
        // The offset is the first visible row's top measured from the list padding: with the row
        // top at 40 and padding 8, 32 is saved and later handed to setSelectionFromTop. An empty
        // list has no child, so 0 is saved.
        int top = (v == null) ? 0 : (v.getTop() - m_List.getPaddingTop());
        edit.putInt(m_SavePreferencePrefix + "_PaddingTop", top);

        // commit writes synchronously, so the position is stored before onPause returns.
        edit.commit();
    }

}
