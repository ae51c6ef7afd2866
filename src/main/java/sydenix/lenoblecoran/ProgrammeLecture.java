package sydenix.lenoblecoran;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Reading plan that splits the Quran into duree days of about equal Arabic letter count, each day
 * a range of verses.
 */
class ProgrammeLecture
{
    public String                               m_Name;
    public List<ProgrammeLectureJournee>        m_Journees = new ArrayList<>();
    public Date                                 m_DateDebut;
    public int                                  m_Duree;

    public ProgrammeLecture(Context context, String name, Date date_debut, int duree)
    {
        m_Name = name;
        m_DateDebut = date_debut;
        m_Duree = duree;

        // Répartit les lettres arabes du Coran de façon égale sur chaque journée
        int nb_lettres_restantes = 0;
        for (Sourate sourate : SourateManager.getInstance().getSourates())
            for (Verset v : sourate.GetVersets())
                nb_lettres_restantes += v.get_ArabicTexte().length();
        int nb_lettres_prevues_par_jour = nb_lettres_restantes / duree;
        int nb_lettres = 0;

        int nb_jours_ajoutes = 0;
        int journee_index = 1;
        SourateManager sourateManager = SourateManager.getInstance();
        Verset verset_debut = sourateManager.getSourate(1).GetVerset(1);
        Verset verset_fin = SourateManager.getInstance().getSourate(SourateManager.NB_SOURATE).GetVerset(6);
        for (Sourate sourate : SourateManager.getInstance().getSourates())
        {
            List<Verset> versets = sourate.GetVersets();
            for (int i = 0; i < versets.size(); ++i)
            {
                Verset v = versets.get(i);
                nb_lettres += v.get_ArabicTexte().length();
                // A day closes on the first verse that reaches the quota; the next quota shares
                // the letters still to read among the days still to plan.
                if (nb_lettres >= nb_lettres_prevues_par_jour)
                {
                    m_Journees.add(new ProgrammeLectureJournee(context, this, journee_index, AddDays(date_debut, nb_jours_ajoutes), verset_debut, v));
                    ++journee_index;

                    ++nb_jours_ajoutes;
                    nb_lettres_restantes -= nb_lettres;
                    // The next day starts on the verse after this one, in this sourate or the
                    // next one.
                    // Once duree - 1 days exist, the rest of the text becomes the final day,
                    // up to 114:6.
                    if (nb_jours_ajoutes == duree - 1)
                    {
                        // La dernière journée va jusqu'à la fin du Coran
                        v = GetVersetSuivant(v);
                        if (v != null)
                        {
                            m_Journees.add(new ProgrammeLectureJournee(context, this, journee_index, AddDays(date_debut, nb_jours_ajoutes), v, verset_fin));
                            ++journee_index;
                        }
                        return;
                    }
                    else
                    {
                        verset_debut = GetVersetSuivant(v);
                        nb_lettres = 0;
                        nb_lettres_prevues_par_jour = nb_lettres_restantes / (duree - nb_jours_ajoutes);
                    }
                }
            }

            // Stops scanning whole sourates once the final day has been planned.
            if (nb_jours_ajoutes == duree - 1)
                break;
        }
    }

    private Date AddDays(Date date_debut, int nb_days)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date_debut);
        cal.add(Calendar.DAY_OF_YEAR, nb_days);
        return cal.getTime();
    }

    private Verset GetVersetSuivant(Verset verset)
    {
        Sourate sourate = verset.get_Sourate();
        // Relies on verses being numbered from 1 without gaps, so verse number n + 1 exists while
        // n is below the count.
        if (sourate.GetVersets().size() > verset.get_Num_verset())
            return sourate.GetVerset(verset.get_Num_verset() + 1);
        else
        {
            if (sourate.get_Num() == SourateManager.NB_SOURATE) // An-Nas
                return null;
            else
                return SourateManager.getInstance().getSourate(sourate.get_Num() + 1).GetVerset(1);
        }
    }

    /**
     * Averages the per-day progress over m_Duree, not over the number of days built; truncated to
     * an int.
     */
    public int Progression()
    {
        int somme_progression = 0;
        for (ProgrammeLectureJournee journee : m_Journees)
            somme_progression += journee.GetProgression();
        double progression = (double)somme_progression / m_Duree;

        return (int)progression;
    }
}
