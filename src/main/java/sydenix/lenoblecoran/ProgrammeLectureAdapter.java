/*
 * Adapter that shows each reading plan from ProgrammeLectureManager as one row with its name,
 * start date, length in days and overall progress. The list is fetched once in the constructor,
 * and later calls index into that same list object. getView recycles rows through a ViewHolder and
 * recomputes the plan's progress on every bind.
 */
package sydenix.lenoblecoran;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.List;

class ProgrammeLectureAdapter extends BaseAdapter
{
    private LayoutInflater              m_Inflater;
    private Context                     m_Context;
    private List<ProgrammeLecture>      m_Lignes;

    public ProgrammeLectureAdapter(Context context)
    {
        m_Context = context;
        m_Inflater = LayoutInflater.from(context);
        m_Lignes = ProgrammeLectureManager.getInstance().getProgrammeLectures();
    }

    @Override
    public int getCount()
    {
        return m_Lignes.size();
    }

    @Override
    public Object getItem(int index)
    {
        return m_Lignes.get(index);
    }

    @Override
    public long getItemId(int index)
    {
        // The position doubles as the id, so an id follows the row position rather than a
        // particular plan.
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup)
    {
        View v;
        ViewHolder holder;
        // A new row is inflated and its five child views are looked up once; a recycled row reuses
        // the holder stored in its tag.
        if (convertView == null)
        {
            holder = new ViewHolder();

            v = m_Inflater.inflate(R.layout.programme_lecture, null);

            holder.nom_programme_lecture = (TextView) v.findViewById(R.id.nom_programme_lecture);
            holder.date_debut = (TextView) v.findViewById(R.id.date_debut);
            holder.duree = (TextView) v.findViewById(R.id.duree);
            holder.progression = (ProgressBar) v.findViewById(R.id.progression);
            holder.progression_pourcentage = (TextView) v.findViewById(R.id.progression_pourcentage);

            v.setTag(holder);
        }
        else
        {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }

        ProgrammeLecture programmeLecture = m_Lignes.get(position);
        // Progression adds up each day's progress and divides by the plan's length in days,
        // truncating; for example, day totals of 250 over 3 days give 83.
        int progression = programmeLecture.Progression();

        // The start date prints as day/month/four-digit year.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

        holder.nom_programme_lecture.setText(programmeLecture.m_Name);
        holder.date_debut.setText("Début : " + sdf.format(programmeLecture.m_DateDebut));
        holder.duree.setText("Durée : " + Integer.toString(programmeLecture.m_Duree) + " jours");
        holder.progression.setProgress(progression);
        holder.progression_pourcentage.setText(Integer.toString(progression) + " %");

        return v;
    }

    /**
     * Caches a row's child views so that binding a recycled row needs no findViewById calls.
     */
    private class ViewHolder
    {
        TextView        nom_programme_lecture;
        TextView        date_debut;
        TextView        duree;
        ProgressBar     progression;
        TextView        progression_pourcentage;
    }
}
