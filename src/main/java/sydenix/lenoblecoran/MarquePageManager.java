/*
 * Keeps the app's named bookmarks, each a name tied to one verse, in one process-wide list and
 * mirrors that list to private SharedPreferences as a single string. Initialize must run first: it
 * sets the preferences that SaveMarquePage writes through, then rebuilds the list from the stored
 * string. The public ...AndSave methods change the list through the private add and remove
 * helpers, then rewrite the whole stored string. The query methods only read the list. Names act
 * as unique keys, so adding an existing name replaces its entry.
 */
package sydenix.lenoblecoran;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class MarquePageManager
{
    /**
     * Created once in the static block, so getInstance always returns this object, but m_Settings
     * stays null until Initialize has run.
     */
    private static  MarquePageManager   m_Instance;
    private Context                     m_Context;
    private List<MarquePage>            m_MarquePage;
    private SharedPreferences           m_Settings;

    static
    {
        m_Instance = new MarquePageManager();
    }

    public static MarquePageManager getInstance()
    {
        return m_Instance;
    }

    private MarquePageManager()
    {
        m_MarquePage = new ArrayList<>();
    }

    public List<MarquePage> GetMarquesPages()
    {
        // Returns the manager's own list, not a copy, so changes made through it are not stored
        // until the next ...AndSave call.
        return m_MarquePage;
    }

    public void Initialize(Context context)
    {
        m_Context = context;

        m_Settings = m_Context.getSharedPreferences("marque.page.manager", Context.MODE_PRIVATE);

        // Clearing first lets a second Initialize reload the list without duplicating entries.
        m_MarquePage.clear();

        // Format : "nom/num_sourate/num_verset;" pour chaque marque-page
        String marque_page = m_Settings.getString("marque.page", "");
        // An empty stored value splits into a single empty piece, which fails the three-part test
        // below and leaves the list empty.
        String[] sMarquePageStrings = marque_page.split(";");
        for (String s : sMarquePageStrings)
        {
            // Each AddMarquePage here resolves the verse through SourateManager, so the sourates
            // must be loaded before Initialize. A number part that is not an integer makes
            // parseInt throw.
            String[] desc = s.split("/");
            // Pieces without exactly three parts are ignored; names are stored URI-encoded, so a
            // "/" or ";" in a name cannot split it.
            if (desc.length == 3)
                AddMarquePage(Uri.decode(desc[0]), Integer.parseInt(desc[1]), Integer.parseInt(desc[2]));
        }
    }

    public List<String> GetNomMarquesPage()
    {
        // Builds a fresh list of names in list order, so the caller gets a snapshot rather than a
        // live view.
        List<String> nom_marque_page = new ArrayList<>();

        for (int i = 0; i < m_MarquePage.size(); ++i)
            nom_marque_page.add(m_MarquePage.get(i).Name);

        return nom_marque_page;
    }

    /**
     * Rewrites the whole list as "name/sourate/verset;" entries, the name URI-encoded, e.g. a
     * bookmark "soir" on 2:255 becomes "soir/2/255;".
     */
    private void SaveMarquePage()
    {
        String marque_page = "";
        for (MarquePage mp : m_MarquePage)
        {
            Verset v = mp.Verset;
            marque_page += Uri.encode(mp.Name) + "/" + String.valueOf(v.get_Sourate().get_Num()) + "/" + String.valueOf(v.get_Num_verset()) + ";";
        }

        // commit writes synchronously on the calling thread, and each save replaces the whole
        // stored value.
        SharedPreferences.Editor editor = m_Settings.edit();
        editor.putString("marque.page", marque_page);
        editor.commit();
    }

    public boolean IsVersetMarquePage(Verset verset)
    {
        // Verses match by sourate number and verse number, not by object identity, so any Verset
        // for the same place counts.
        return IsVersetMarquePage(verset.get_Sourate().get_Num(), verset.get_Num_verset());
    }

    public boolean IsVersetMarquePage(int numSourate, int numVerset)
    {
        for (MarquePage mp : m_MarquePage)
        {
            Verset v = mp.Verset;
            if (v.get_Sourate().get_Num() == numSourate &&
                    v.get_Num_verset() == numVerset)
                return true;
        }
        return false;
    }

    public boolean IsMarquePageNameUsed(String nom)
    {
        // TextUtils.equals treats two nulls as equal, and a null and a non-null as different.
        for (MarquePage mp : m_MarquePage)
            if (TextUtils.equals(mp.Name, nom))
                return true;
        return false;
    }

    public void AddMarquePageAndSave(String nom_marque_page, Verset verset)
    {
        AddMarquePage(nom_marque_page, verset.get_Sourate().get_Num(), verset.get_Num_verset());
        SaveMarquePage();
    }

    private void AddMarquePage(String nom_marque_page, int num_sourate, int num_verset)
    {
        Verset verset = SourateManager.getInstance().getSourate(num_sourate).GetVerset(num_verset);

        // Removing the old entry first keeps names unique. The replacement is appended, so a
        // replaced bookmark moves to the end of the list. Several names may still point at the
        // same verse.
        if (IsMarquePageNameUsed(nom_marque_page))
            RemoveMarquePage(nom_marque_page);

        m_MarquePage.add(new MarquePage(nom_marque_page, verset));
    }

    public void RemoveMarquePageAndSave(String nom_marque_page)
    {
        // The string is rewritten only when a name was actually removed, so an unknown name leaves
        // storage untouched.
        if (RemoveMarquePage(nom_marque_page))
            SaveMarquePage();

    }

    private boolean RemoveMarquePage(String nom_marque_page)
    {
        // Stops at the first match; because AddMarquePage keeps names unique, at most one entry
        // can match.
        for (int i = 0; i< m_MarquePage.size(); ++i)
        {
            MarquePage mp = m_MarquePage.get(i);
            if (TextUtils.equals(mp.Name, nom_marque_page))
            {
                m_MarquePage.remove(i);
                return true;
            }
        }
        return false;
    }
}
