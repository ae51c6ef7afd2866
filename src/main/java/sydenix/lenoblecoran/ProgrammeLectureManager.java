/*
 * Keeps the in-memory list of reading programmes in an eagerly created singleton and mirrors it to
 * a single preferences string. Initialize must run before other calls, because it sets the context
 * and preferences the rest rely on, and it clears then reloads the list. The public add, remove
 * and date-change methods change the list and then rewrite the whole string through
 * SaveProgrammeLecture. Names act as unique keys, so adding an existing name replaces that
 * programme.
 */
package sydenix.lenoblecoran;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProgrammeLectureManager {

    private static ProgrammeLectureManager m_Instance = new ProgrammeLectureManager();

    private List<ProgrammeLecture> m_ProgrammeLectures = new ArrayList<>();
    private Context m_Context;
    private SharedPreferences m_Settings;

    private ProgrammeLectureManager()
    {
    }

    public static ProgrammeLectureManager getInstance()
    {
        return m_Instance;
    }

    public List<ProgrammeLecture> getProgrammeLectures()
    {
        // Returns the list object itself, not a copy, so callers holding it see every later add or
        // remove.
        return m_ProgrammeLectures;
    }

    public void Initialize(Context context)
    {
        m_Context = context;
        m_Settings = m_Context.getSharedPreferences("programme.lecture.manager", Context.MODE_PRIVATE);

        // Clearing first means calling Initialize again reloads from storage instead of appending
        // duplicates.
        m_ProgrammeLectures.clear();

        LoadProgrammeLecture();
    }

    private void LoadProgrammeLecture()
    {
        // Stored as "name/dd+MM+yyyy/duration;" per programme. '+' in dates keeps '/' free as the
        // field separator, and the name is URI-encoded so a '/' or ';' in it does not split the
        // entry; an empty string yields no programmes.
        String liste_programmes = m_Settings.getString("programme.lecture", "");

        SimpleDateFormat formatter = new SimpleDateFormat("dd+MM+yyyy");
        // Each entry ends with ';', and split drops the trailing empty piece this leaves.
        String[] data = liste_programmes.split(";");
        for (String programme : data)
        {
            String[] infos = programme.split("/");
            // Pieces without exactly three fields, including an empty string, are skipped.
            if (infos.length == 3)
            {
                String nom = Uri.decode(infos[0]);
                Date date;
                try
                {
                    date = formatter.parse(infos[1]);
                } catch (ParseException e)
                {
                    // An entry whose date does not parse is dropped, while the other entries still
                    // load.
                    continue;
                }

                int duree = Integer.parseInt(infos[2]);

                // La date de départ du programme "~Ramadan 2018~" est forcée au 15/05/2018
                if (nom.equals("~Ramadan 2018~")) {
                    date = new Date(118, 4, 15);
                }
                // Going through AddProgramme means that if a name appears twice in storage, only
                // the later entry is kept.
                AddProgramme(nom, date, duree);
            }
        }
    }

    private void SaveProgrammeLecture()
    {
        SimpleDateFormat formatter = new SimpleDateFormat("dd+MM+yyyy");

        String liste_programme = "";
        for (ProgrammeLecture programme : m_ProgrammeLectures)
        {
            String data = "";
            // Uri.encode escapes the separators in the name, for example "a/b" becomes "a%2Fb",
            // which LoadProgrammeLecture decodes back.
            data += Uri.encode(programme.m_Name);
            data += "/";
            // Uses the same "dd+MM+yyyy" pattern that LoadProgrammeLecture parses.
            data += formatter.format(programme.m_DateDebut);
            data += "/";
            data += Integer.toString(programme.m_Duree);
            data += ";";

            liste_programme += data;
        }

        SharedPreferences.Editor editor = m_Settings.edit();
        editor.putString("programme.lecture", liste_programme);
        // commit writes synchronously, so the stored list matches memory when this returns.
        editor.commit();
    }

    public boolean IsProgrammeNameUsed(String name)
    {
        for (ProgrammeLecture programme : m_ProgrammeLectures)
        {
            if (programme.m_Name.equals(name))
                return true;
        }
        return false;
    }

    private void AddProgramme(String name, Date date_debut, int duree)
    {
        // Replacing removes the old entry and appends the new one, so the replaced programme moves
        // to the end of the list.
        if (IsProgrammeNameUsed(name))
        {
            RemoveProgramme(name);
        }
        m_ProgrammeLectures.add(new ProgrammeLecture(m_Context, name, date_debut, duree));
    }

    public void AddProgrammeAndSave(String name, Date date_debut, int duree)
    {
        AddProgramme(name, date_debut, duree);
        SaveProgrammeLecture();
    }

    public void RemoveProgrammeAndSave(String name)
    {
        // Storage is rewritten only when a programme with that name was actually removed.
        if (RemoveProgramme(name))
        {
            SaveProgrammeLecture();
        }
    }

    public void ChangeDate(String name, Date date)
    {
        // Every programme with a matching name gets the new date, and the list is saved even if
        // none matched.
        for (ProgrammeLecture programme : m_ProgrammeLectures)
        {
            if (programme.m_Name.equals(name))
            {
                programme.m_DateDebut = date;
            }
        }
        SaveProgrammeLecture();
    }

    private boolean RemoveProgramme(String name)
    {
        for (int index = 0; index < m_ProgrammeLectures.size(); index++)
        {
            ProgrammeLecture programme = m_ProgrammeLectures.get(index);

            if (programme.m_Name.equals(name))
            {
                // Only the first match is removed; the method returns at once, so removing during
                // iteration skips nothing.
                m_ProgrammeLectures.remove(index);
                return true;
            }
        }
        return false;
    }
}
