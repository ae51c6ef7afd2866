/*
 * Renders the days of a reading programme as list rows. Each row shows the day's date, its verse
 * count and range, and its progress as both a bar and a percentage. The adapter reads
 * ProgrammeLecture's m_Journees list directly and builds row views with the holder pattern.
 */
package sydenix.lenoblecoran;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

class JourneeAdapter extends BaseAdapter {

    private List<ProgrammeLectureJournee> m_Lignes;
    private Context m_Context;
    private LayoutInflater m_Inflater;

    /**
     * Keeps the programme's own m_Journees list rather than a copy, so rows reflect changes to
     * that list the next time views are bound.
     */
    public JourneeAdapter(ProgrammeLecture prgm, Context context) {
        m_Context = context;
        m_Inflater = LayoutInflater.from(context);
        m_Lignes = prgm.m_Journees;
    }

    @Override
    public int getCount() {
        return m_Lignes.size();
    }

    @Override
    public Object getItem(int position) {
        return m_Lignes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ProgrammeLectureJournee journee;

        // New rows are inflated and their four views cached in a tag holder, and recycled rows
        // reuse that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = m_Inflater.inflate(R.layout.journee_lecture, null);
            holder.day = (MyDayView) convertView.findViewById(R.id.dayView);
            holder.nb_verset = (TextView) convertView.findViewById(R.id.txt_nb_verset);
            holder.progression = (ProgressBar) convertView.findViewById(R.id.progression);
            holder.progression_pourcentage = (TextView) convertView.findViewById(R.id.progression_pourcentage);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        journee = m_Lignes.get(position);
        holder.day.setDate(journee.m_Date);
        // The row text is the verse count followed by the start and end verses as [sourate:
        // verse]. For example, 12 verses from sourate 2 verse 5 to sourate 2 verse 16 give "12
        // versets \t [2: 5]  ⇒  [2: 16]".
        String text = Integer.toString(journee.GetNbVerset()) + " versets \t [";
        text += journee.m_VersetDebut.get_Sourate().get_Num_string() + ": ";
        text += journee.m_VersetDebut.get_Num_verset_string() + "]  " + "\u21D2";
        text += "  [" + journee.m_VersetFin.get_Sourate().get_Num_string() + ": ";
        text += journee.m_VersetFin.get_Num_verset_string() + "]";
        holder.nb_verset.setText(text);
        // GetProgression() is called twice, once for the bar and once for the "%" label.
        holder.progression.setProgress(journee.GetProgression());
        holder.progression_pourcentage.setText(Integer.toString(journee.GetProgression()) + " %");
        return convertView;
    }

    private class ViewHolder {
        MyDayView day;
        TextView nb_verset;
        ProgressBar progression;
        TextView progression_pourcentage;
    }
}
