/*
 * Shows the list of reading programmes, lets the user create one through a validating dialog, and
 * opens a dialog per programme that lists its days. Programmes live in the ProgrammeLectureManager
 * singleton, and after each add or delete the fragment calls notifyDataSetChanged so its list
 * reflects the manager. The day dialog stores its scroll position in preferences keyed by
 * programme name, restores it when reopened and erases it when the programme is deleted. Tapping a
 * day starts ListVersetActivity with that day's verses and a save prefix that links reading
 * progress back to the day.
 */
package sydenix.lenoblecoran;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.clans.fab.FloatingActionButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ProgrammeLectureFragment extends Fragment {

    private ListView m_List;
    /**
     * Package-private adapter for the programme list; the add and delete callbacks refresh it
     * after changing the manager.
     */
    ProgrammeLectureAdapter m_Adapter = null;
    /**
     * Adapter of the most recently opened day dialog; it stays null until a day dialog has been
     * shown, which is why onResume checks it.
     */
    private JourneeAdapter m_JourneeAdapter = null;

    private Context m_Context;
    private FloatingActionButton m_FloatingButton;

    /**
     * Scroll positions of each programme's day list, stored under "<name>_First" and
     * "<name>_PaddingTop".
     */
    private SharedPreferences m_Settings;

    public static ProgrammeLectureFragment newInstance() {
        ProgrammeLectureFragment fragment = new ProgrammeLectureFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The host activity is used as the context for every dialog, toast and preference access
        // in this fragment, so the fragment must be attached when this runs.
        m_Context = getActivity();
        m_Settings = m_Context.getSharedPreferences("programme_lecture.position", Context.MODE_PRIVATE);

        View view = inflater.inflate(R.layout.fragment_programme_lecture, container, false);

        m_List = view.findViewById(R.id.programme_lectures);

        m_FloatingButton = view.findViewById(R.id.floating_button_add_programme_lecture);
        m_FloatingButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ShowAddProgrammeLectureDialog();
            }
        });

        m_Adapter = new ProgrammeLectureAdapter(m_Context);
        m_List.setAdapter(m_Adapter);

        m_List.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapter, final View v, int position, long id)
            {
                // Rows of this list are ProgrammeLecture objects supplied by the adapter.
                ProgrammeLecture programme = (ProgrammeLecture)adapter.getItemAtPosition(position);
                ShowListejournee(programme);
            }
        });

        String msg = "";
        msg += "\n\nCréez un nouveau programme de lecture en cliquant sur le bouton \"+\".\n\n";
        msg += "Un programme de lecture est défini par :\n";
        msg += " - une date de départ\n";
        msg += " - une durée en nombre de jour\n\n";
        msg += "L'application va alors subdiviser le texte coranique pour que :\n";
        msg += " - vous ayez exactement la même quantité à lire chaque jour\n";
        msg += " - vous ayez terminé la lecture du Coran à la fin de cette durée";

        // singleShot with id 6 makes the showcase appear only the first time; later builds with
        // the same id show nothing.
        new ShowcaseView.Builder(getActivity())
                .withMaterialShowcase()
                .setStyle(R.style.CustomShowcaseTheme)
                .setContentTitle("Programme de lecture")
                .setContentText(msg)
                .hideOnTouchOutside()
                .singleShot(6)
                .build();

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Both adapters are refreshed so rows re-read their data after the user comes back from
        // another activity, such as the verse screen started from a day row.
        if (m_Adapter != null)
        {
            m_Adapter.notifyDataSetChanged();
        }
        if (m_JourneeAdapter != null)
        {
            m_JourneeAdapter.notifyDataSetChanged();
        }
    }

    private void ShowListejournee(final ProgrammeLecture programme)
    {
        // autoDismiss(false) keeps the list open when "Supprimer" is pressed, so the confirmation
        // can appear on top; each button closes the dialog itself.
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(m_Context)
                .title(programme.m_Name)
                .autoDismiss(false)
                .customView(R.layout.liste_journee_lecture, false)
                .positiveText("Supprimer")
                .negativeText("Fermer");

        builder.onNegative(new MaterialDialog.SingleButtonCallback()
        {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which)
            {
                dialog.dismiss();
            }
        });

        builder.onPositive(new MaterialDialog.SingleButtonCallback()
        {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which)
            {
                // The day dialog is passed along so a confirmed delete can close it together with
                // the confirmation.
                ShowDeleteConfirmationDialog(programme.m_Name, dialog);
            }
        });

        final MaterialDialog dialog = builder.build();
        final ListView list = dialog.getCustomView().findViewById(R.id.journee_lecture_liste);
        // Kept in a field so onResume can refresh the day rows, for example their progress, after
        // the verse screen closes.
        m_JourneeAdapter = new JourneeAdapter(programme, m_Context);
        list.setAdapter(m_JourneeAdapter);

        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Saving only when scrolling stops writes the position once per gesture instead of
                // on every scroll frame.
                if (scrollState == SCROLL_STATE_IDLE) {
                    SharedPreferences.Editor editor = m_Settings.edit();
                    editor.putInt(programme.m_Name + "_First", list.getFirstVisiblePosition());

                    View v = list.getChildAt(0);
                    // The offset is measured from the list's inner edge: a first row at top -40
                    // with padding 8 gives -48, which setSelectionFromTop later uses to put that
                    // row back at the same pixel position.
                    int top = (v == null) ? 0 : (v.getTop() - list.getPaddingTop());
                    editor.putInt(programme.m_Name + "_PaddingTop", top);

                    editor.commit();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, final View v, int position, long id) {
                ProgrammeLectureJournee journee = (ProgrammeLectureJournee) adapter.getItemAtPosition(position);

                SimpleDateFormat formatter = new SimpleDateFormat("dd/M");
                Intent intent = new Intent(v.getContext(), ListVersetActivity.class);
                // The title combines programme name, day number and the day's date as day/month.
                intent.putExtra("titre", journee.m_Programme.m_Name + " " + "(n°" + journee.m_Num + " : " + formatter.format(journee.m_Date) + ")");
                intent.putExtra("liste_verset", journee.m_VersetsString);
                // The same prefix is what GetProgression reads in the "sourate.position"
                // preferences, so progress saved by the verse screen is counted for this day.
                intent.putExtra("save_preference_prefix", journee.GetSavePrefix());
                startActivity(intent);
            }
        });

        // The saved position is read and applied after show(), once the dialog and its list have
        // been created and given their adapter.
        dialog.show();
        int index = m_Settings.getInt(programme.m_Name + "_First", 0);
        int top = m_Settings.getInt(programme.m_Name + "_PaddingTop", 0);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            list.setSelectionFromTop(index, top);
        }

        // From Lollipop on both the row index and its pixel offset are restored; on older versions
        // only the row index is.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            list.setSelectionFromTop(index, top);
        else
            list.setSelection(index);
    }

    private void ShowDeleteConfirmationDialog(final String programmeName, final MaterialDialog listeJourneeDialog)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
        builder.setTitle("Confirmation");
        builder.setMessage("Supprimer le programme \"" + programmeName + "\" ?");

        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(m_Context, "Le programme \"" + programmeName + "\" a été supprimé", Toast.LENGTH_SHORT).show();

                listeJourneeDialog.dismiss();
                dialog.dismiss();

                // Clearing the saved scroll keys means a later programme reusing this name opens
                // its day list at the top.
                SharedPreferences.Editor editor = m_Settings.edit();
                editor.remove(programmeName + "_First");
                editor.remove(programmeName + "_PaddingTop");
                editor.commit();

                // The manager removes and persists the programme, then the list is told to redraw
                // without it.
                ProgrammeLectureManager.getInstance().RemoveProgrammeAndSave(programmeName);
                m_Adapter.notifyDataSetChanged();
            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    private void ShowAddProgrammeLectureDialog()
    {
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(m_Context)
                .title("Ajouter programme")
                .autoDismiss(false)
                .customView(R.layout.add_programme_lecture, true)
                .positiveText("Créer")
                .negativeText(android.R.string.cancel);

        builder.onNegative(new MaterialDialog.SingleButtonCallback()
        {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which)
            {
                dialog.dismiss();
            }
        });

        // Checks run in order: name present, date in dd/MM/yyyy, integer duration, duration above
        // 2, unused name; the first failure shows a toast and returns, leaving the dialog open for
        // correction.
        builder.onPositive(new MaterialDialog.SingleButtonCallback()
        {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which)
            {
                View view = dialog.getCustomView();
                EditText nom = view.findViewById(R.id.nom);
                EditText date = view.findViewById(R.id.date);
                EditText duree = view.findViewById(R.id.duree);

                String nom_string = nom.getText().toString();

                if (nom_string.isEmpty())
                {
                    Toast.makeText(m_Context, "Le champ 'nom' est vide", Toast.LENGTH_SHORT).show();
                    return;
                }

                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE);
                Date date_debut;

                try
                {
                    // SimpleDateFormat is lenient by default, so an out-of-range day or month
                    // rolls over instead of failing, and text after a valid date is ignored.
                    date_debut = format.parse(date.getText().toString());
                }
                catch (ParseException e)
                {
                    Toast.makeText(m_Context, "Date incorrecte", Toast.LENGTH_SHORT).show();
                    return;
                }

                int duree_int = 0;
                try
                {
                    duree_int = Integer.parseInt(duree.getText().toString());
                }
                catch (NumberFormatException e)
                {
                    Toast.makeText(m_Context, "La duree est incorrect", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Catches zero and negative values, which parse as integers without error.
                if (duree_int <= 0)
                {
                    Toast.makeText(m_Context, "La duree est incorrect", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Accepted durations therefore start at 3: entering 2 is rejected here, 3 passes.
                if (duree_int <= 2)
                {
                    Toast.makeText(m_Context, "La duree doit être supérieur à 2", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Names act as keys for storage and scroll positions; without this check the
                // manager would silently replace the existing programme.
                if (ProgrammeLectureManager.getInstance().IsProgrammeNameUsed(nom_string))
                {
                    Toast.makeText(m_Context, "Un programme nommé \"" + nom_string + "\" existe déjà", Toast.LENGTH_SHORT).show();
                    return;
                }

                ProgrammeLectureManager.getInstance().AddProgrammeAndSave(nom_string, date_debut, duree_int);
                // The adapter is refreshed before the dialog closes so the new programme is listed
                // at once.
                m_Adapter.notifyDataSetChanged();

                dialog.dismiss();
            }
        });

        final MaterialDialog dialog = builder.build();

        EditText edit_date = dialog.getCustomView().findViewById(R.id.date);
        new SetDate(edit_date, m_Context);

        dialog.show();
    }
}
