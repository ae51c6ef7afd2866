/*
 * Loads and holds every sourate and its verses in one shared instance. Initialize has to run
 * before the getters return any data: it first builds one Sourate per title in the titre_sourate
 * array, with verses from per-sourate string arrays and the read percentage from preferences, then
 * adds the Arabic text from quran.xml, the tajwid colouring from tajwid.txt and the
 * transliteration from transliteration.txt. Those three passes fetch sourates and verses by index,
 * so they rely on the first step having created them all in number order. I/O and XML errors are
 * printed by the loaders rather than thrown.
 */
package sydenix.lenoblecoran;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SourateManager {
    private List<Sourate> m_Sourates = new ArrayList<>();
    private List<String> m_NomSourates = new ArrayList<>();
    /**
     * Created eagerly when the class loads; every caller shares this one instance and its lists.
     */
    private static SourateManager m_Instance = new SourateManager();
    /**
     * Kept from the last Initialize call and used by the loaders for resources, assets and
     * preferences.
     */
    private Context m_Context;

    private static int GRIS = Color.parseColor("#AAAAAA");

    private static int BLEU1 = Color.parseColor("#537FFF");
    private static int BLEU2 = Color.parseColor("#4050FF");
    private static int BLEU3 = Color.parseColor("#000EBC");
    private static int ROUGE = Color.parseColor("#DD0008");
    private static int BLEU4 = Color.parseColor("#2144C1");
    private static int ROSE = Color.parseColor("#D500B7");
    private static int VIOLET = Color.parseColor("#9400A8");

    private static int VERT = Color.parseColor("#58B800");
    private static int BLEU5 = Color.parseColor("#26BFFD");
    private static int VERT2 = Color.parseColor("#169777");
    private static int VERT3 = Color.parseColor("#169200");

    private static int GRIS2 = Color.parseColor("#A1A1A1");
    private static int ORANGE = Color.parseColor("#FF7E1E");

    public static final int NB_SOURATE = 114;

    public static SourateManager getInstance() {
        return m_Instance;
    }
    private SourateManager() {

    }

    // return all the sourates
    public List<Sourate> getSourates() {
        return m_Sourates;
    }

    public List<String> getNomSourates() {
        return m_NomSourates;
    }

    // return one sourate by number
    public Sourate getSourate(int iNumSourate) {
        // Sourate numbers are 1-based: getSourate(1) returns list index 0 and getSourate(114)
        // index 113; 0 or a number past the loaded count throws IndexOutOfBoundsException.
        return m_Sourates.get(iNumSourate - 1);
    }

    // Initialize all the data structures including loading all the sourates
    public void Initialize(Context context) {
        // Both lists are cleared before loading, so calling Initialize again replaces the data
        // instead of appending to it.
        m_Context = context;
        // Reset everything
        m_Sourates.clear();
        m_NomSourates.clear();

        // Charge les sourates
        String[] sourates_string = m_Context.getResources().getStringArray(R.array.titre_sourate);

        // Titles are numbered from 1 in array order, so the first title becomes sourate 1 at index
        // 0.
        for( int i = 0 ; i < sourates_string.length ; i++) {
            InitializeSourate(i + 1, sourates_string[ i ]);
        }

        // These passes run only after every sourate and verse exists, because each one looks them
        // up by position.
        LoadArabicQuran();

        LoadTajwid();

        LoadTransliteration();
    }

    // Load data, and prepare the sourate
    private void InitializeSourate(int iNumSourate, String strTitre) {
        Sourate sourate = new Sourate(iNumSourate);

        // Set the sourates title
        sourate.SetTitre(strTitre);

        // Add the section
        m_NomSourates.add(iNumSourate - 1, sourate.m_TitreAvecNumero);

        // Get the verses from the array resource named after the sourate number
        String versets_string = "_" + Integer.toString(iNumSourate);

        Resources oResources = m_Context.getResources();
        // getIdentifier returns 0 when no array of that name exists, and getStringArray then
        // throws Resources.NotFoundException, so every title needs a matching array such as _2 for
        // sourate 2.
        int arrayId = oResources.getIdentifier(versets_string, "array", m_Context.getPackageName());

        String[] versets = oResources.getStringArray(arrayId);

        sourate.m_Versets = new ArrayList<>(versets.length);

        for (int i = 0; i < versets.length; i++) {
            // Each Verset gets a 1-based number, the list index plus one.
            sourate.m_Versets.add(i, new Verset(sourate, versets[i], i + 1));
        
        }

        // Mode 0 is private mode; the percentage is read from the key sourate_ plus the number
        // string plus _PctLu and is 0 when nothing is stored.
        SharedPreferences settings = m_Context.getSharedPreferences("sourate.position", 0);
        sourate.m_PctLu = settings.getInt("sourate_" + sourate.get_Num_string() + "_PctLu", 0);

        // Add the sourate
        m_Sourates.add(iNumSourate - 1, sourate);
    }

    /**
     * Reads tajwid.txt line by line: a line starting with sourate moves to the next sourate and
     * restarts the verse count at 1; any other line is the header of the next verse, and the line
     * right after it holds that verse's Arabic text.
     */
    private void LoadTajwid() {
        AssetManager oAssetManager = m_Context.getAssets();
        try (InputStream isTajwid = oAssetManager.open("tajwid.txt")) {

            if (isTajwid != null) {
                InputStreamReader isReader = new InputStreamReader(isTajwid);
                BufferedReader brReader = new BufferedReader(isReader);

                try {
                    String strLine;

                    int i = 0;
                    Sourate sourateCourante = null;
                    int iVerset = 1;
                    Verset verset;

                    while ((strLine = brReader.readLine()) != null) {
                        // Sourate markers are counted, not parsed, so the n-th marker selects
                        // sourate n whatever follows the word.
                        if ((strLine != null) && (strLine.startsWith("sourate"))) {
                            i++;
                            sourateCourante = m_Sourates.get(i - 1);
                            iVerset = 1;
                        }
                        else {
                            // The verse is taken and the counter advanced before the header is
                            // checked, so each header line consumes one verse in order.
                            verset = sourateCourante.m_Versets.get(iVerset - 1);
                            iVerset++;

                            // Pattern.quote makes the separator literal; the part after the first
                            // # holds the colour entries, separated by |.
                            String[] strLineInfos = strLine.split(Pattern.quote("#"));

                            if (strLineInfos.length == 0)
                                continue;

                            String[] strTajwidInfos = null;

                            if (strLineInfos.length > 1) {
                                // Each entry has the form letter=start-end, for instance q=3-5.
                                strTajwidInfos = strLineInfos[1].split(Pattern.quote("|"));
                            }

                            // Verset arabe
                            SpannableString oArabicTexte;
                            String strArabicTexte;

                            // The Arabic text is read as the next line, so header and text lines
                            // must alternate strictly within a sourate.
                            strArabicTexte = brReader.readLine();
                            oArabicTexte = new SpannableString(strArabicTexte);

                            // Interpretation des couleurs
                            if (strTajwidInfos != null) {
                                for (String strTajwidInfo : strTajwidInfos) {
                                    String[] oInfoColor = strTajwidInfo.split(Pattern.quote("="));
                                    char cCouleur = oInfoColor[0].charAt(0);
                                    String[] oInfoPos = oInfoColor[1].split(Pattern.quote("-"));
                                    int iPosDebut = Integer.parseInt(oInfoPos[0]);
                                    int iPosFin = Integer.parseInt(oInfoPos[1]);

                                    // Both offsets must lie inside the text, and the end offset is
                                    // inclusive: q=3-5 colours characters 3 to 5 through setSpan
                                    // with 3 and 6, while an entry reaching past the end is
                                    // dropped.
                                    if ((iPosDebut < strArabicTexte.length()) && (iPosFin < strArabicTexte.length())) {
                                        ForegroundColorSpan oCouleur = GetColourFromTajwidChar(cCouleur);
                                        oArabicTexte.setSpan(oCouleur, iPosDebut, iPosFin + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                    }
                                }
                            }

                            // Assign colour
                            verset.set_ArabicColouredTexte(oArabicTexte);
                        }
                    }
                } catch (Exception ex) {
                    // Any exception, such as a malformed entry, stops the rest of the file from
                    // being read; verses coloured before it keep their spans.
                    ex.printStackTrace();
                }
            }

        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Maps a tajwid letter to a new foreground span; a fresh object is needed for each range
     * because setting the same span object again on a Spannable moves it rather than adding a
     * range. Letters l, s and h share one grey and b and d another; x and any unlisted letter give
     * black.
     */
    ForegroundColorSpan GetColourFromTajwidChar(char cCouleur) {
        // Array of possible colour

        switch (cCouleur)
        {
            case 'm':
                return new ForegroundColorSpan(BLEU3);
            case 'i':
                return new ForegroundColorSpan(BLEU5);
            case 'f':
                return new ForegroundColorSpan(VIOLET);
            case 'q':
                return new ForegroundColorSpan(ROUGE);
            case 'o':
                return new ForegroundColorSpan(BLEU4);
            case 'c':
                return new ForegroundColorSpan(ROSE);
            case 'l':
            case 's':
            case 'h':
                return new ForegroundColorSpan(GRIS);
            case 'w':
                return new ForegroundColorSpan(VERT);
            case 'b':
            case 'd':
                return new ForegroundColorSpan(GRIS2);
            case 'u':
                return new ForegroundColorSpan(VERT3);
            case 'a':
                return new ForegroundColorSpan(VERT2);
            case 'g':
                return new ForegroundColorSpan(ORANGE);
            case 'n':
                return new ForegroundColorSpan(BLEU1);
            case 'p':
                return new ForegroundColorSpan(BLEU2);
            default:
            case 'x':
                return new ForegroundColorSpan(Color.BLACK);
        }
    }

    /**
     * Reads quran.xml with a pull parser: each sura start tag selects the sourate by number and
     * sets its Arabic titles, and each aya tag stores the Arabic text of the numbered verse of
     * that sourate.
     */
    private void LoadArabicQuran() {
        AssetManager oAssetManager = m_Context.getAssets();
        try (InputStream oInputStream = oAssetManager.open("quran.xml")) {

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(oInputStream, null);

            Sourate sourateCourante = null;

            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName is null for events that are not tags, but it is only used once the event
                // is known to be a start tag.
                String name = xpp.getName() ;

                if (eventType == XmlPullParser.START_TAG) {
                    if (name.equalsIgnoreCase("sura")) {
                        // Attributes are read by position, not by name: on sura the first is the
                        // number and the second the name, on aya the first is the verse number and
                        // the second the text.
                        int iNumSourate = Integer.parseInt(xpp.getAttributeValue(0));
                        sourateCourante = m_Sourates.get(iNumSourate - 1);

                        sourateCourante.m_ArabicTitre = "سورة   " + xpp.getAttributeValue(1);
                        // For sourate 2 the formatted title is 2. followed by the Arabic title
                        // built on the line above.
                        sourateCourante.m_ArabicTitreFormate = Integer.toString(iNumSourate) + ". " + sourateCourante.m_ArabicTitre;
                    }
                    else if (name.equalsIgnoreCase("aya")) {
                        int iNumVerset = Integer.parseInt(xpp.getAttributeValue(0));
                        // aya tags resolve against the last sura tag seen, so each must come after
                        // its sura.
                        Verset verset = sourateCourante.m_Versets.get(iNumVerset - 1);
                        verset.set_ArabicTexte(xpp.getAttributeValue(1));
                    }
                }
                eventType = xpp.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e_io) {
            e_io.printStackTrace();
        }
    }


    /**
     * Each line of transliteration.txt is sourate|verse|text; for example 1|2|abc sets the
     * transliteration of verse 2 of sourate 1 to abc.
     */
    private void LoadTransliteration() {
        AssetManager oAssetManager = m_Context.getAssets();
        try (InputStream oIsTransliteration = oAssetManager.open("transliteration.txt")) {

            if (oIsTransliteration != null) {
                InputStreamReader oIsReader = new InputStreamReader(oIsTransliteration);
                BufferedReader oBufferReader = new BufferedReader(oIsReader);

                try {
                    String strLine;

                    while ((strLine = oBufferReader.readLine()) != null) {
                        // split takes a regular expression, so the pipe is escaped; only the third
                        // field is kept, so text after a further | is not stored.
                        String[] parts = strLine.split("\\|");

                        int iNumSourate = Integer.parseInt(parts[0]);
                        int iNumVerset = Integer.parseInt(parts[1]);
                        String strTexte = parts[2];

                        // Set transliteration
                        getSourate(iNumSourate).GetVerset(iNumVerset).set_TransliterationTexte(strTexte);
                    }
                }
                catch (Exception ex) {
                    // A malformed line stops the remaining lines from being read; verses set
                    // before it keep their text.
                    ex.printStackTrace();
                }
            }

        } catch (IOException e2) {
            e2.printStackTrace();
        }

    }
}
