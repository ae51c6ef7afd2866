/*
 * Dialog that either copies a verse to the clipboard or shares it through the system share sheet,
 * with the mode fixed by the copyMode argument. onCreateDialog resolves the verse from the
 * argument numbers, sets the title and button label for the mode, and keeps the four check boxes.
 * The positive button then runs ProcessCopy or ProcessPartage. Both build their text through
 * GetTextToShare from the boxes checked at that moment, and both show a "nothing to" toast when it
 * returns an empty string.
 */
package sydenix.lenoblecoran;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

public class PartageVersetFragment extends DialogFragment
{
    private CheckBox    m_Arabe;
    private CheckBox    m_Phonetique;
    private CheckBox    m_Francais;
    private CheckBox    m_Pub;
    private Verset      m_Verset;
    private boolean     m_Copymode;

    public static PartageVersetFragment newInstance(int num_sourate, int num_verset, boolean copy)
    {
        PartageVersetFragment frag = new PartageVersetFragment();
        Bundle args = new Bundle();
        args.putInt("sourateNum", num_sourate);
        args.putInt("versetNum", num_verset);
        args.putBoolean("copyMode", copy);
        frag.setArguments(args);

        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        int num_sourate  = getArguments().getInt("sourateNum");
        int num_verset   = getArguments().getInt("versetNum");
        m_Copymode = getArguments().getBoolean("copyMode");

        m_Verset = SourateManager.getInstance().getSourate(num_sourate).GetVerset(num_verset);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View v = inflater.inflate(R.layout.partage_verset, null);
        TextView tv = (TextView) v.findViewById(R.id.titre);
        // For example, the title reads "Partage du verset [2:255]" when sharing verse 255 of
        // sourate 2.
        tv.setText((m_Copymode?"Copie":"Partage") + " du verset [" + num_sourate + ":" + num_verset + "]");

        m_Arabe = (CheckBox) v.findViewById(R.id.arabe_checkBox);
        m_Phonetique = (CheckBox) v.findViewById(R.id.phonetique_checkBox);
        m_Francais = (CheckBox) v.findViewById(R.id.francais_checkBox);
        m_Pub = (CheckBox) v.findViewById(R.id.pub_checkBox);

        builder.setView(v)
                // Add action buttons
                .setPositiveButton(m_Copymode?"Copier":"Partager", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        if (m_Copymode)
                            ProcessCopy();
                        else
                            ProcessPartage();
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

        return builder.create();
    }

    /**
     * Only the Arabic, phonetic and French boxes decide whether there is anything to send; the
     * promotion box alone still yields "". Otherwise the text is a header followed by each chosen
     * part in the order Arabic, phonetic, French, promotion, each ending in a blank line.
     */
    private String GetTextToShare()
    {
        if (!m_Arabe.isChecked() && !m_Phonetique.isChecked() && !m_Francais.isChecked())
            return "";

        String texte = "[" + m_Verset.get_Sourate().m_TitreAvecNumero + ", Verset " + m_Verset.get_Num_verset() + "]\n\n";
        if (m_Arabe.isChecked())
            texte += m_Verset.get_ArabicTexte() + "\n\n";
        // Strips b, u and i tags in either case from everything built so far, not only the
        // phonetic part; for example "<b>bis</b>millah" becomes "bismillah".
        if (m_Phonetique.isChecked())
            texte = (texte + m_Verset.get_TransliterationTexte()).replace("<b>", "").replace("</b>", "").replace("<u>", "").replace("</u>", "").replace("<i>", "").replace("</i>", "").replace("<B>", "").replace("</B>", "").replace("<U>", "").replace("</U>", "").replace("<I>", "").replace("</I>", "") + "\n\n";
        if (m_Francais.isChecked())
            texte += m_Verset.get_FrenchTexte() + "\n\n";
        // Every added part ends in "\n\n", and at least one part was added, so cutting the last
        // two characters always stays within the string.
        if (m_Pub.isChecked())
            texte += "[Partagé via l'application - Le Noble Coran (https://partage.example/app) ]\n\n";

        // Retire le dernier "\n\n"
        return texte.substring(0, texte.length() - 2);
    }

    private void ProcessCopy()
    {
        String texte = GetTextToShare();

        if (texte.isEmpty())
        {
            // Empty text means no text box was checked; the toast wording follows the mode.
            if (m_Copymode)
                Toast.makeText(getActivity(), "Rien à copier", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(getActivity(), "Rien à partager", Toast.LENGTH_SHORT).show();
            return;
        }

        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
        // The clip is plain text; "label" is only the clip's description and is not part of the
        // copied text.
        ClipData clip = ClipData.newPlainText("label", texte);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getActivity(), "Copié", Toast.LENGTH_SHORT).show();
    }

    private void ProcessPartage()
    {
        String texte = GetTextToShare();

        if (texte.isEmpty())
        {
            if (m_Copymode)
                Toast.makeText(getActivity(), "Rien à copier", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(getActivity(), "Rien à partager", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, texte);
        // createChooser makes the system show an app picker titled "Share using" each time,
        // instead of sending straight to a default app.
        startActivity(Intent.createChooser(sendIntent, "Share using"));
    }
}
