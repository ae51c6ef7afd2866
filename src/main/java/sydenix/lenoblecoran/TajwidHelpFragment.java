/*
 * Builds the tajwid colour legend as an AlertDialog message. For each REGLES entry it appends a
 * square and the rule's name, colours that line with the span SourateManager returns for the
 * rule's letter, then ends the line.
 */
package sydenix.lenoblecoran;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * Legend of the tajwid colours: each letter the reader colours, shown in its colour with the name
 * of its rule.
 */
public class TajwidHelpFragment extends DialogFragment {
    /**
     * Each pair is a one-letter tajwid code, read with charAt(0), and the label shown for it; the
     * order here is the order of the legend.
     */
    private static final String[][] REGLES = {
            {"h", "Hamzat al-wasl (non prononcée)"},
            {"s", "Lettre muette"},
            {"l", "Lam solaire (non prononcé)"},
            {"n", "Madd normal (2 temps)"},
            {"p", "Madd permis (2, 4 ou 6 temps)"},
            {"o", "Madd obligatoire (4 ou 5 temps)"},
            {"m", "Madd nécessaire (6 temps)"},
            {"q", "Qalqala"},
            {"g", "Ghunna (nasalisation)"},
            {"f", "Ikhfa"},
            {"c", "Ikhfa shafawi"},
            {"w", "Idgham shafawi"},
            {"i", "Iqlab"},
            {"a", "Idgham avec ghunna"},
            {"u", "Idgham sans ghunna"},
            {"d", "Idgham mutajanisayn"},
            {"b", "Idgham mutaqaribayn"},
    };

    public static TajwidHelpFragment newInstance() {
        return new TajwidHelpFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        SpannableStringBuilder legende = new SpannableStringBuilder();
        for (String[] regle : REGLES) {
            int debut = legende.length();
            legende.append("\u25A0 ").append(regle[1]);
            // The span covers only the square and the label, and SPAN_EXCLUSIVE_EXCLUSIVE keeps
            // the newline appended next from taking the colour.
            legende.setSpan(SourateManager.getInstance().GetColourFromTajwidChar(regle[0].charAt(0)), debut, legende.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            legende.append("\n");
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle("Couleurs du tajwid")
                .setMessage(legende)
                .setPositiveButton("OK", null)
                .create();
    }
}
