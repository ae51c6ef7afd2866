/*
 * Keeps the user's favourite verses in memory as a sorted map from surah number to a list of verse
 * numbers, and mirrors that map to private shared preferences. Initialize must run first: it opens
 * the preferences and rebuilds the map from one stored string. Each public add or remove changes
 * the map and then rewrites that whole string through SaveFavoris. GetVersetFavoris turns the map
 * back into Verset objects through SourateManager, so that manager has to be loaded before it is
 * called.
 */
package sydenix.lenoblecoran;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Single shared instance, created eagerly when the class loads, so every caller reads and changes
 * the same set of favourites.
 */
public class FavorisManager
{
    /**********************************************************************************************
     * Singleton
     */
    private static FavorisManager m_Instance = new FavorisManager();
    public static FavorisManager getInstance()
    {
        return m_Instance;
    }


    private Context m_Context;
    private SharedPreferences m_Settings;
    /**
     * TreeMap keys iterate in ascending surah order. The verse lists stay in insertion order until
     * GetVersetFavoris or SaveFavoris sorts them in place. A list left empty by removals is kept
     * under its key.
     */
    private Map<Integer, List<Integer>> m_Favoris;

    /**********************************************************************************************/
    // CONSTRUCTOR
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private FavorisManager()
    {
        m_Favoris = new TreeMap<Integer, List<Integer>>();
    }

    public void Initialize(Context i_Context)
    {
        m_Context = i_Context;
        // SaveFavoris writes through this handle, so any add or remove made before Initialize has
        // set it fails.
        m_Settings = i_Context.getSharedPreferences("favoris.manager", Context.MODE_PRIVATE);
        // Clearing first means a repeated Initialize replaces the map with the stored state
        // instead of adding the stored entries on top of it.
        m_Favoris.clear();

        // Charge les favoris à partir du m_Settings
        String allFavorisString = m_Settings.getString("favoris", "");
        // The stored format is "surah/verse;" repeated, e.g. "1/1;2/5;2/255;". With nothing saved,
        // the default "" gives one empty piece, which fails the length test below and is skipped.
        String[] allFavoris = allFavorisString.split(";");
        for (String favoris : allFavoris)
        {
            String[] numbers = favoris.split("/");
            // Pieces without exactly one slash are skipped. A piece with non-numeric parts makes
            // parseInt throw a NumberFormatException, which is not caught here. Going through
            // AddVersetFavoris also drops repeated pairs.
            if (numbers.length == 2)
                AddVersetFavoris(Integer.parseInt(numbers[0]), Integer.parseInt(numbers[1]));
        }
    }


    /**********************************************************************************************/
    // METHODES (GETTER/SETTER)
    ////////////////////////////////////////////////////////////////////////////////////////////////

    /**********************************************************************************************
     * Retourne le texte de tous les versets qui sont favoris
     *
     * @return
     */
    public List<Verset> GetVersetFavoris()
    {
        ArrayList<Verset> result = new ArrayList<>();
        for (int num_sourate : m_Favoris.keySet())
        {
            List<Integer> listeFavoris = m_Favoris.get(num_sourate);
            // Sorting changes the stored list in place, so the result runs by surah ascending and
            // then verse ascending. For example, {2:[255,5], 1:[1]} gives verses 1:1, 2:5 and
            // 2:255.
            Collections.sort(listeFavoris);
            for (int num_verset : listeFavoris)
            {
                result.add(SourateManager.getInstance().getSourate(num_sourate).GetVerset(num_verset));
            }
        }
        return result;
    }

    /**********************************************************************************************
     * Enregistre la liste des favoris dans les m_Settings
     */
    private void SaveFavoris()
    {
        // Trie la map des favoris
        String allfavoris = "";
        // The map keeps the surahs in order; the verses of each surah are sorted here.
        for (int num_sourate : m_Favoris.keySet())
        {
            List<Integer> listeFavoris = m_Favoris.get(num_sourate);
            Collections.sort(listeFavoris);
            for (int num_verset : listeFavoris)
            {
                // For the map {1:[1], 2:[255,5]} this loop builds "1/1;2/5;2/255;", the same
                // format that Initialize parses.
                allfavoris += (String.valueOf(num_sourate));
                allfavoris += ("/");
                allfavoris += (String.valueOf(num_verset));
                allfavoris += (";");
            }
        }

        // Sauvegarde les favoris
        SharedPreferences.Editor editor = m_Settings.edit();
        editor.putString("favoris", allfavoris);
        // commit writes synchronously, so the preferences already hold the new string when the
        // public add or remove method returns.
        editor.commit();
    }

    /**********************************************************************************************/
    // METHODES
    ////////////////////////////////////////////////////////////////////////////////////////////////

    /**********************************************************************************************
     * Indique si le verset donné est favoris ou non
     *
     * @param i_Verset
     * @return
     */
    public boolean IsVersetFavoris(Verset i_Verset)
    {
        // Delegates with the surah number and verse number, the same key pair the map stores.
        return IsVersetFavoris(i_Verset.get_Sourate().get_Num(), i_Verset.get_Num_verset());
    }
    public boolean IsVersetFavoris(int num_sourate, int num_verset)
    {
        // Returns false for a surah that was never favourited. A surah whose list was emptied by
        // removals also returns false, through the second test.
        if (!m_Favoris.containsKey(num_sourate))
            return false;
        if (!m_Favoris.get(num_sourate).contains(num_verset))
            return false;
        return true;
    }

    /**********************************************************************************************
     * Ajoute un verset en tant que favoris et sauvegarde la liste des favoris
     *
     * @param i_Verset
     */
    public void AddVersetFavorisAndSave(Verset i_Verset)
    {
        AddVersetFavoris(i_Verset.get_Sourate().get_Num(), i_Verset.get_Num_verset());
        // Saves even when the verse was already a favourite, which rewrites identical data.
        SaveFavoris();
    }
    private void AddVersetFavoris(int num_sourate, int num_verset)
    {
        if (!m_Favoris.containsKey(num_sourate))
            m_Favoris.put(num_sourate, new ArrayList<Integer>());
        // Skips a verse already in the list, so adding the same verse twice leaves one entry.
        if (!m_Favoris.get(num_sourate).contains(num_verset))
            m_Favoris.get(num_sourate).add(num_verset);
    }

    /**********************************************************************************************
     * Enlève un verset
     *
     * @param i_Verset
     */
    public void RemoveVersetFavorisAndSave(Verset i_Verset)
    {
        RemoveVersetFavoris(i_Verset.get_Sourate().get_Num(), i_Verset.get_Num_verset());
        SaveFavoris();
    }
    private void RemoveVersetFavoris(int num_sourate, int num_verset)
    {
        // Removing from a surah with no entry changes nothing, but the public caller still saves.
        if (m_Favoris.containsKey(num_sourate) == false)
            return;

        if (m_Favoris.get(num_sourate).contains(num_verset))
            m_Favoris.get(num_sourate).remove(m_Favoris.get(num_sourate).indexOf(num_verset));
    }
}
