/*
 * Loads the thematic indexes from text files under the index asset folder and serves them by
 * SECTION. Initialize builds eight IndexSection objects, and each one is a titled list of
 * IndexParent groups. Each group comes from one file: its first line is the group's text, and each
 * following line becomes an IndexChild with its verse list. Verse references are resolved through
 * SourateManager, which must be loaded first. GetIndexSection returns null for every section until
 * Initialize has run.
 */
package sydenix.lenoblecoran;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Charge les textes associés à l'index
 */
public class IndexManager
{
    /**
     * Each constant selects one section through GetIndexSection.
     */
    public enum SECTION
    {
        PILIER_FOI,
        PILIER_ISLAM,
        MORALE_RELIGIEUSE,
        MORALE_INDIVDUELLE,
        MORALE_FAMILIALE,
        MORALE_SOCIALE,
        NOM_PROPRE,
        PROPHETE
    }

    private static IndexManager m_Instance = new IndexManager();
    public static IndexManager getInstance()
    {
        return m_Instance;
    }

    private Context m_Context;

    private IndexManager()
    {

    }

    /**
     * Each call rebuilds all eight sections from scratch and replaces the earlier objects; a
     * caller still holding an old section keeps the old data.
     */
    public void Initialize(Context i_Context)
    {
        m_Context = i_Context;

        InitializePilierFoi();
        InitializePilierIslam();
        InitializeMoraleReligieuse();
        InitializeMoraleIndividuelle();
        InitializeMoraleFamiliale();
        InitializeMoraleSociale();
        InitializeNomPropre();
        InitializeProphete();
    }

    private void InitializeProphete()
    {
        m_Prophete = new IndexSection("Index des prophètes");
        // Each name selects the file prophete/prophete_<name>.txt, and groups are added in this
        // array order; for example, "Adam" loads prophete/prophete_Adam.txt as the second group.
        String[] names = { "A", "Adam", "D", "E",
                           "H", "I", "Isa", "J",
                           "L", "M", "Muhammad", "Musa",
                           "N", "S", "Y", "Z" };
        for (int i = 0; i < names.length; i++)
        {
            IndexParent parent = LoadParent("prophete/prophete_" + names[i] + ".txt");
            m_Prophete.getParent().add(parent);
        }
    }

    private void InitializeNomPropre()
    {
        m_Nom_Propre = new IndexSection("Index des noms propres");
        // Only the letters listed here are loaded; O, V and X get no group even if a matching file
        // exists.
        char[] letters = { 'A', 'B', 'C', 'D',
                           'E', 'F', 'G', 'H',
                           'I', 'J', 'K', 'L',
                           'M', 'N', 'P', 'Q',
                           'R', 'S', 'T', 'U',
                           'W', 'Y', 'Z' };
        for (int i = 0; i < letters.length; i++)
        {
            IndexParent parent = LoadParent("nom_propre/nom_propre_" + letters[i] + ".txt");
            m_Nom_Propre.getParent().add(parent);
        }
    }

    private void InitializeMoraleSociale()
    {
        m_MoraleSociale_1_Interdit = LoadParent("morale_sociale_1_interdit.txt");
        m_MoraleSociale_2_Recommandation = LoadParent("morale_sociale_2_recommandation.txt");


        // The groups are added in this order, which sets their order within the section; the other
        // Initialize methods follow the same pattern.
        m_MoraleSociale = new IndexSection("La morale sociale");
        m_MoraleSociale.getParent().add(m_MoraleSociale_1_Interdit);
        m_MoraleSociale.getParent().add(m_MoraleSociale_2_Recommandation);

    }
    // La morale sociale
    private IndexSection m_MoraleSociale;
    private IndexParent m_MoraleSociale_1_Interdit;
    private IndexParent m_MoraleSociale_2_Recommandation;

    private void InitializeMoraleFamiliale()
    {
        m_MoraleFamiliale_1_Famille = LoadParent("morale_familiale_1_famille.txt");
        m_MoraleFamiliale_2_Mariage = LoadParent("morale_familiale_2_mariage.txt");
        m_MoraleFamiliale_3_Separation = LoadParent("morale_familiale_3_separation.txt");
        m_MoraleFamiliale_4_Heritage = LoadParent("morale_familiale_4_heritage.txt");

        m_MoraleFamiliale = new IndexSection("La morale familiale");

        m_MoraleFamiliale.getParent().add(m_MoraleFamiliale_1_Famille);
        m_MoraleFamiliale.getParent().add(m_MoraleFamiliale_2_Mariage);
        m_MoraleFamiliale.getParent().add(m_MoraleFamiliale_3_Separation);
        m_MoraleFamiliale.getParent().add(m_MoraleFamiliale_4_Heritage);
    }
    // La morale familiale
    private IndexSection m_MoraleFamiliale;
    private IndexParent m_MoraleFamiliale_1_Famille;
    private IndexParent m_MoraleFamiliale_2_Mariage;
    private IndexParent m_MoraleFamiliale_3_Separation;
    private IndexParent m_MoraleFamiliale_4_Heritage;


    private void InitializeMoraleIndividuelle()
    {
        m_MoraleIndividuelle_1_Recommandation = LoadParent("morale_individuelle_1_recommandation.txt");
        m_MoraleIndividuelle_2_Interdit = LoadParent("morale_individuelle_2_interdit.txt");

        m_MoraleIndividuelle = new IndexSection("La morale individuelle");
        m_MoraleIndividuelle.getParent().add(m_MoraleIndividuelle_1_Recommandation);
        m_MoraleIndividuelle.getParent().add(m_MoraleIndividuelle_2_Interdit);
    }
    // La morale individuelle
    private IndexSection m_MoraleIndividuelle;
    private IndexParent m_MoraleIndividuelle_1_Recommandation;
    private IndexParent m_MoraleIndividuelle_2_Interdit;

    private void InitializeMoraleReligieuse()
    {
        m_MoraleReligieuse_1_Dieu = LoadParent("morale_religieuse_1_dieu.txt");
        m_MoraleReligieuse_2_Culte = LoadParent("morale_religieuse_2_culte.txt");

        m_MoraleReligieuse = new IndexSection("La morale religieuse");
        m_MoraleReligieuse.getParent().add(m_MoraleReligieuse_1_Dieu);
        m_MoraleReligieuse.getParent().add(m_MoraleReligieuse_2_Culte);
    }
    // La morale religieuse
    private IndexSection m_MoraleReligieuse;
    private IndexParent m_MoraleReligieuse_1_Dieu;
    private IndexParent m_MoraleReligieuse_2_Culte;

    // Les cinq piliers de l'islam
    private void InitializePilierIslam()
    {
        m_PilierIslam_1_Shahada = LoadParent("pilier_islam_1_shahada.txt");
        m_PilierIslam_2_Priere = LoadParent("pilier_islam_2_priere.txt");
        m_PilierIslam_3_Zakat = LoadParent("pilier_islam_3_zakat.txt");
        m_PilierIslam_4_Sawm = LoadParent("pilier_islam_4_sawm.txt");
        m_PilierIslam_5_Hajj = LoadParent("pilier_islam_5_hajj.txt");

        m_PilierIslam = new IndexSection("Les cinq piliers de l'islam");
        m_PilierIslam.getParent().add(m_PilierIslam_1_Shahada);
        m_PilierIslam.getParent().add(m_PilierIslam_2_Priere);
        m_PilierIslam.getParent().add(m_PilierIslam_3_Zakat);
        m_PilierIslam.getParent().add(m_PilierIslam_4_Sawm);
        m_PilierIslam.getParent().add(m_PilierIslam_5_Hajj);
    }
    // Les cinq piliers de l'islam
    private IndexSection m_PilierIslam;
    private IndexParent m_PilierIslam_1_Shahada;
    private IndexParent m_PilierIslam_2_Priere;
    private IndexParent m_PilierIslam_3_Zakat;
    private IndexParent m_PilierIslam_4_Sawm;
    private IndexParent m_PilierIslam_5_Hajj;

    // Les six piliers de la foi
    private void InitializePilierFoi()
    {
        m_PilierFoi_1_Dieu = LoadParent("pilier_foi_1_dieu.txt");
        m_PilierFoi_2_Ange = LoadParent("pilier_foi_2_ange.txt");
        m_PilierFoi_3_Livre = LoadParent("pilier_foi_3_livre.txt");
        m_PilierFoi_4_Prophete = LoadParent("pilier_foi_4_prophete.txt");
        m_PilierFoi_5_Jour_Resurrection = LoadParent("pilier_foi_5_jour_resurrection.txt");
        m_PilierFoi_6_Destin = LoadParent("pilier_foi_6_destin.txt");

        m_PilierFoi = new IndexSection("Les six piliers de la foi");
        m_PilierFoi.getParent().add(m_PilierFoi_1_Dieu);
        m_PilierFoi.getParent().add(m_PilierFoi_2_Ange);
        m_PilierFoi.getParent().add(m_PilierFoi_3_Livre);
        m_PilierFoi.getParent().add(m_PilierFoi_4_Prophete);
        m_PilierFoi.getParent().add(m_PilierFoi_5_Jour_Resurrection);
        m_PilierFoi.getParent().add(m_PilierFoi_6_Destin);
    }
    // Les six piliers de la foi
    private IndexSection m_PilierFoi;
    private IndexParent m_PilierFoi_1_Dieu;
    private IndexParent m_PilierFoi_2_Ange;
    private IndexParent m_PilierFoi_3_Livre;
    private IndexParent m_PilierFoi_4_Prophete;
    private IndexParent m_PilierFoi_5_Jour_Resurrection;
    private IndexParent m_PilierFoi_6_Destin;

    // Prophètes
    private IndexSection m_Prophete;
    // Noms propres
    private IndexSection m_Nom_Propre;


    public IndexSection GetIndexSection(SECTION i_Section)
    {
        // Each constant maps to the field that Initialize filled.
        switch (i_Section)
        {
            case PILIER_FOI:
                return m_PilierFoi;
            case PILIER_ISLAM:
                return m_PilierIslam;
            case MORALE_RELIGIEUSE:
                return m_MoraleReligieuse;
            case MORALE_INDIVDUELLE:
                return m_MoraleIndividuelle;
            case MORALE_FAMILIALE:
                return m_MoraleFamiliale;
            case MORALE_SOCIALE:
                return m_MoraleSociale;
            case NOM_PROPRE:
                return m_Nom_Propre;
            case PROPHETE:
                return m_Prophete;
            default:
                // Reached only by a SECTION constant that has no case here; it returns a new
                // placeholder section instead of null.
                return new IndexSection("SECTION NON GERE");
        }
    }

    private IndexParent LoadParent(String i_Filename)
    {
        // The parent is returned even when the file cannot be opened or read. It then holds
        // whatever text and children were read before the failure.
        IndexParent result = new IndexParent();
        List<IndexChild> children = result.getChild();

        // Paths are relative to index/, so "pilier_islam_2_priere.txt" opens
        // index/pilier_islam_2_priere.txt. try-with-resources closes the stream when the block
        // ends.
        try (InputStream file = m_Context.getAssets().open("index/" + i_Filename))
        {

            if (file != null)
            {
                // With no charset given, the reader uses the platform default, which is UTF-8 on
                // Android.
                InputStreamReader isr = new InputStreamReader(file);
                BufferedReader reader = new BufferedReader(isr);

                try
                {
                    String line = reader.readLine();
                    // The first line is the group's text: '+' becomes a line break and '#' becomes
                    // U+FDFA. For an empty file readLine returns null, so trim throws and the
                    // catch below leaves the group with no text or children set.
                    result.setTexte(line.trim().replace('+', '\n').replace('#', '\ufdfa'));

                    line = reader.readLine();
                    while (line != null)
                    {
                        // Each remaining line is one child. A line that fails to parse throws; the
                        // catch prints the error and reading stops, so the lines after it are not
                        // loaded.
                        IndexChild child = GetChildFromLine(line.trim());
                        children.add(child);

                        line = reader.readLine();
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Crée un IndexChild à partir d'une ligne de fichier index (format est "texte|5/8,22,12")
     * @param i_Line La ligne à parser
     */
    private IndexChild GetChildFromLine(String i_Line)
    {
        IndexChild result = new IndexChild();
        List<Verset> versets = result.getVerset();

        // split takes a regex, so the pipe is escaped to match literally. components[0] is the
        // text, and components[1], when present, holds the verse references.
        String[] components = i_Line.split("\\|");

        // Décode la première composante du index
        String texte = components[0].trim().replace('#', '\ufdfa').replace('+', '\n');
        // A text that starts with '<' is taken to open with a bold label. The spaces after "</b>"
        // are removed and four non-breaking-space entities are inserted, so "<b>Foi</b>  texte"
        // becomes "<b>Foi</b>&nbsp;&nbsp;&nbsp;&nbsp;texte". An empty text makes charAt(0) throw.
        if (texte.charAt(0) == '<')
        {
            int gros = texte.indexOf("</b>");
            gros = texte.charAt(gros);
            int pos = texte.indexOf("</b>") + 4;
            StringBuilder builder = new StringBuilder(texte);
            while (pos < builder.length() && builder.charAt(pos) == ' ')
                builder.deleteCharAt(pos);
            builder.insert(pos, "&nbsp;&nbsp;&nbsp;&nbsp;");
            texte = builder.toString();
        }

        result.setTexte(texte);

        // A line with no '|' gives a text-only entry with an empty verse list.
        if (components.length == 1)
            return result;

        // Charge les autres composantes du index (avec la création des listes de Verset correspondante)
        String[] valuesSourate = components[1].replace(" ", "").split(";");
        for (String valueSourate : valuesSourate)
        {
            String[] NumSourate_ListeMotVerset = valueSourate.split("/");

            int num_sourate = Integer.parseInt(NumSourate_ListeMotVerset[0]);
            Sourate sourate = SourateManager.getInstance().getSourate(num_sourate);
            // Each item is a single verse or a range. For the group "2/255,3-5", the list gets
            // verse 255 and then verses 3, 4 and 5 of surah 2, in file order, with no sorting and
            // no removal of duplicates.
            String[] listeMotVerset = NumSourate_ListeMotVerset[1].split(",");
            for (String motVerset : listeMotVerset)
            {
                // Remplace le tiret long par le tiret court
                motVerset = motVerset.replace('\u2013', '-');

                // Si c'est une série, utilise la série
                // Sinon, utilise juste le verset
                if (motVerset.contains("-"))
                    versets.addAll(GetVersetFromExpr_Serie(motVerset, sourate));
                else
                    versets.add(sourate.GetVerset(Integer.parseInt(motVerset)));
            }
        }

        return result;
    }

    /**
     * Transforme une expression de type "21-29" en une liste de versets allant de 21 à 29
     * @param i_ExpressionSerie Expression sous forme "justeLeNumeroDeDebut + tiret(-) + justeLeNumeroDeFin"
     * @param i_Sourate La sourate correspondante
     * @return Une liste de verset du début jusqu'à la fin
     */
    private List<Verset> GetVersetFromExpr_Serie(String i_ExpressionSerie, Sourate i_Sourate)
    {
        List<Verset> result = new ArrayList<Verset>();

        // Both ends are inclusive: "21-29" yields the nine verses 21 through 29. If the start
        // exceeds the end, the list is empty. With extra dashes, as in "3-5-7", only the first two
        // numbers are used.
        String[] val = i_ExpressionSerie.split("-");
        int debut = Integer.parseInt(val[0]);
        int fin = Integer.parseInt(val[1]);

        while (debut <= fin)
        {
            // The post-increment adds the current verse and then advances, so the loop stops after
            // fin has been added.
            result.add(i_Sourate.GetVerset(debut++));
        }
        return result;
    }

}
