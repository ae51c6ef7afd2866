/*
 * Describes one day of a reading programme: its number, date and the inclusive run of verses from
 * a start verse to an end verse, which may cross sourates. The constructor expands that range into
 * the verse list and its string form, which the fragment sends to the verse screen. Progress is
 * read back from the "sourate.position" preferences under keys built from GetSavePrefix, the same
 * prefix given to that screen.
 */
package sydenix.lenoblecoran;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class ProgrammeLectureJournee {

    private Context m_Context;

    private SharedPreferences m_Settings;

    public ProgrammeLecture m_Programme;

    public int m_Num;
    public Date m_Date;
    public Verset m_VersetDebut;
    public Verset m_VersetFin;
    public List<Verset> m_Versets = new ArrayList<>();
    public String m_VersetsString;

    private int m_Progression;

    public ProgrammeLectureJournee(Context context, ProgrammeLecture programme, int num, Date date, Verset verset_debut, Verset verset_fin)
    {
        m_Context = context;

        m_Programme = programme;
        m_Num = num;
        m_Date = date;
        m_VersetDebut = verset_debut;
        m_VersetFin = verset_fin;

        // InitVerset must run before the string form is built, since that string is made from the
        // filled list.
        InitVerset();

        m_VersetsString = Verset.GetListeVersetAsString(m_Versets);

        m_Settings = m_Context.getSharedPreferences("sourate.position", Context.MODE_PRIVATE);

    }

    private void InitVerset()
    {
        // Within one sourate, every verse from the start number to the end number is added, both
        // ends included.
        if (m_VersetDebut.get_Sourate().get_Num() == m_VersetFin.get_Sourate().get_Num())
        {
            for (int v = m_VersetDebut.get_Num_verset(); v <= m_VersetFin.get_Num_verset(); v++)
            {
                m_Versets.add(m_VersetDebut.get_Sourate().GetVerset(v));
            }
        }
        else
        {
            // Across sourates: the rest of the starting sourate is added, then later sourates are
            // appended whole until the one matching the end sourate, of which only verses 1
            // through the end verse are added before the loop stops.
            List<Sourate> sourates = SourateManager.getInstance().getSourates();
            for (int v = m_VersetDebut.get_Num_verset(); v <= m_VersetDebut.get_Sourate().GetNbVersets(); v++)
            {
                m_Versets.add(m_VersetDebut.get_Sourate().GetVerset(v));
            }

            int start = m_VersetDebut.get_Sourate().get_Num();

            // The loop starts at the list index equal to the starting sourate's number; with
            // sourates stored in order and numbered from 1, that index is the sourate that
            // follows.
            for (int s = start; s < sourates.size(); s++)
            {
                Sourate sourate = sourates.get(s);
                if (sourate.get_Num() != m_VersetFin.get_Sourate().get_Num())
                {
                    m_Versets.addAll(sourate.GetVersets());
                }
                else
                {
                    for (int v = 1; v <= m_VersetFin.get_Num_verset(); v++)
                    {
                        m_Versets.add(m_VersetFin.get_Sourate().GetVerset(v));
                    }
                    break;
                }
            }
        }
    }

    public int GetProgression()
    {
        int id = m_Settings.getInt(GetSavePrefix() + "_First", 0);
        // No saved first position for this day counts as not started, so 0 percent.
        if (id == 0)
        {
            return 0;
        }

        int nb_versets = m_Versets.size();
        int last = m_Settings.getInt(GetSavePrefix() + "_Last", 0);

        if (last == nb_versets)
        {
            return 100;
        }

        // Example: 100 verses with last saved 49 gives (50 / 100) * 100 = 50 percent; the float
        // division keeps the fraction before the cast truncates.
        return (int)(((float)(last + 1) / nb_versets) * 100);
    }

    public int GetNbVerset()
    {
        return m_Versets.size();
    }

    public String GetSavePrefix()
    {
        // The prefix has the form "<programme name> <day number>:<day>/<month>", making it
        // distinct for each day of a programme.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/M");
        return m_Programme.m_Name + " " + m_Num + ":" + formatter.format(m_Date);
    }
}
