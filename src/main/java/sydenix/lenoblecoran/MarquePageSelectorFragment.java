/*
 * Dialog that attaches the current verse to a bookmark, either by replacing an existing one or by
 * creating a new named one, and hands every change to MarquePageManager, which saves it.
 * newInstance puts the sourate and verse numbers in the arguments, and onCreateDialog resolves
 * them to a Verset and lists the current bookmark names. Tapping a name opens a replace
 * confirmation. The "Nouveau" button opens a name prompt that falls back on the same confirmation
 * when the typed name is already taken. The list dialog is kept in m_Dialog so the confirmation
 * can close it after a replacement.
 */
package sydenix.lenoblecoran;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.List;

public class MarquePageSelectorFragment extends DialogFragment
{
    private Dialog      m_Dialog;
    private Context     m_Context;
    private ListView    m_List;
    private Verset      m_Verset;

    /**
     * The numbers go through the arguments Bundle rather than fields, so they are still there when
     * the framework re-creates the fragment and calls onCreateDialog again.
     */
    public static MarquePageSelectorFragment newInstance(int num_sourate, int num_verset)
    {
        MarquePageSelectorFragment frag = new MarquePageSelectorFragment();
        Bundle args = new Bundle();
        args.putInt("sourateNum", num_sourate);
        args.putInt("versetNum", num_verset);
        frag.setArguments(args);

        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        final int num_sourate  = getArguments().getInt("sourateNum");
        final int num_verset   = getArguments().getInt("versetNum");

        m_Context = getActivity();
        // The verse is looked up once per dialog creation and shared by every button handler
        // below.
        m_Verset = SourateManager.getInstance().getSourate(num_sourate).GetVerset(num_verset);

        AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
        // Get the layout inflater
        LayoutInflater inflater = LayoutInflater.from(m_Context);
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View view = inflater.inflate(R.layout.marque_page_selector, null);

        m_List = (ListView) view.findViewById(R.id.marque_page_liste);
        // The names are a snapshot taken when the dialog is built; the list does not refresh after
        // a change.
        List<String> noms_marque_page = MarquePageManager.getInstance().GetNomMarquesPage();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(m_Context, android.R.layout.simple_list_item_1, noms_marque_page);
        m_List.setAdapter(adapter);
        m_List.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long id)
            {
                // A tapped name is already in the list, so the confirmation uses the plain replace
                // message (false).
                String val = (String) adapter.getItemAtPosition(position);
                ShowDeleteConfirmationDialog(val, false);
            }
        });

        builder.setView(view)
                // Add action buttons
                .setPositiveButton("Nouveau", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // AlertDialog buttons close their dialog after the click, so the selector
                        // is already closing while the name prompt opens.
                        ProcessAddNewMarquePage();
                    }
                })
                .setNegativeButton("Annuler", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.dismiss();
                    }
                });

        m_Dialog = builder.create();
        return m_Dialog;
    }

    /**
     * Despite its name, this confirms replacing a bookmark with m_Verset. afficher_existe_deja
     * only picks the message: it is true when reached from a typed name that is already used, and
     * false when a listed name was tapped. Accepting calls AddMarquePageAndSave, which drops the
     * old entry of that name and appends one on the current verse. It then closes both the
     * selector and this confirmation.
     */
    private void ShowDeleteConfirmationDialog(final String nom_marque_page, final boolean afficher_existe_deja)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
        builder.setTitle("Confirmation");
        builder.setMessage(afficher_existe_deja ?
                ("Le marque-page [" + nom_marque_page + "] existe déjà, le remplacer ?") :
                ("Remplacer le marque-page [" + nom_marque_page + "] ?"));

        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                MarquePageManager.getInstance().AddMarquePageAndSave(nom_marque_page, m_Verset);
                // The toast shows the place as "sourate; verset", using the Verset's string
                // getters.
                Toast.makeText(m_Context, "Le marque-page [" + nom_marque_page + "] a été remplacé par le verset [" + m_Verset.get_Sourate().get_Num_string() + "; " + m_Verset.get_Num_verset_string() + "]", Toast.LENGTH_SHORT).show();
                m_Dialog.dismiss();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void ProcessAddNewMarquePage()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
        builder.setTitle("Nouveau marque-page");

        final EditText input = new EditText(m_Context);
        // Plain text input; the typed text becomes the name unchanged, with no trimming.
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(input);

        builder.setPositiveButton("Créer", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                String nom_marque_page = input.getText().toString();
                // A taken name goes to the confirmation with the "already exists" message instead
                // of being overwritten at once. A new name is added and saved straight away.
                if (MarquePageManager.getInstance().IsMarquePageNameUsed(nom_marque_page))
                    ShowDeleteConfirmationDialog(nom_marque_page, true);
                else
                {
                    MarquePageManager.getInstance().AddMarquePageAndSave(nom_marque_page, m_Verset);
                    Toast.makeText(m_Context, "Le marque-page [" + nom_marque_page + "] a été créé sur le verset [" + m_Verset.get_Sourate().get_Num_string() + "; " + m_Verset.get_Num_verset_string() + "]", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
