/*
 * Shows a dialog with three seek bars that set the text sizes of the Arabic, transliteration and
 * French lines of a verse, and reports each change to the host activity. newInstance stores the
 * starting sizes in the fragment arguments, and onCreateDialog reads them back to position the
 * bars. Before the dialog is built, onAttach casts the host activity to ReglageVersetListener and
 * keeps it in mListener. Each bar's progress callback forwards the new value straight to
 * mListener, so the host can apply sizes while the user drags. On Lollipop and later, dragging one
 * bar hides the rest of the dialog until the finger lifts.
 */
package sydenix.lenoblecoran;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

public class ReglageVersetFragment extends DialogFragment {

    /**
     * The three size bars. Their integer progress is passed to the listener unchanged as the new
     * size.
     */
    private SeekBar m_Seek_arabe;
    private SeekBar m_Seek_transliteration;
    private SeekBar m_Seek_francais;

    /**
     * Labels from the layout, kept as fields so the drag handlers can hide and restore them.
     */
    private TextView m_Text_arabe;
    private TextView m_Text_transliteration;
    private TextView m_Text_francais;

    /**
     * Title view, hidden during a drag along with the labels and the other bars.
     */
    private TextView m_Titre;

    /**
     * Builds the fragment with the starting sizes in its arguments, so the sizes are still
     * available if the system re-creates the fragment. The parameter order here (Arabic, French,
     * transliteration) differs from the order of the bars.
     */
    public static ReglageVersetFragment newInstance(float arabicSize, float frenchSize, float transliterationSize)
    {
        ReglageVersetFragment f = new ReglageVersetFragment();

        // Supply the text sizes as arguments.
        Bundle args = new Bundle();
        // These keys must match the getFloat calls in onCreateDialog, because a key that is not
        // found reads back as 0.
        args.putFloat("arabicSize", arabicSize);
        args.putFloat("frenchSize", frenchSize);
        args.putFloat("transSize", transliterationSize);
        f.setArguments(args);

        return f;
    }

    /**
     * Inflates the layout, binds all seven views to fields, positions the bars from the arguments,
     * attaches one listener per bar and wraps the layout in an AlertDialog.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Requires the fragment to have been made by newInstance, since only that method sets
        // these arguments.
        float arabicSize = getArguments().getFloat("arabicSize");
        float frenchSize = getArguments().getFloat("frenchSize");
        float transSize = getArguments().getFloat("transSize");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        View layout = inflater.inflate(R.layout.reglage_verset, null);

        // The fields are assigned here on each dialog creation, and the drag handlers below read
        // them, so they must be bound before any touch can happen.
        m_Titre = (TextView)layout.findViewById(R.id.titre);
        m_Seek_arabe = (SeekBar)layout.findViewById(R.id.seekBar_arabe);
        m_Seek_transliteration = (SeekBar)layout.findViewById(R.id.seekBar_transliteration);
        m_Seek_francais = (SeekBar)layout.findViewById(R.id.seekBar_francais);
        // Sizes are truncated for the bar, so 18.7 starts it at 18, and SeekBar clamps values
        // above its maximum. Progress is set before the listeners are attached, so these initial
        // values do not trigger callbacks to mListener.
        m_Seek_arabe.setProgress((int)arabicSize);
        m_Seek_transliteration.setProgress((int)transSize);
        m_Seek_francais.setProgress((int)frenchSize);

        m_Text_arabe = (TextView)layout.findViewById(R.id.text_arabe);
        m_Text_transliteration = (TextView)layout.findViewById(R.id.text_transliteration);
        m_Text_francais = (TextView)layout.findViewById(R.id.text_francais);

        // The three listeners differ only in which listener method they call and which two bars
        // they hide. A change made to one must be copied to the other two.
        m_Seek_arabe.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for user drags and for programmatic changes alike, because fromUser is
                // ignored. A progress of 24 is sent as the Arabic size 24.0.
                mListener.onArabicSizeChange(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While dragging, make the dialog transparent and show only the dragged seekbar
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                    return;
                // A transparent window and no dimming let the verse text behind the dialog show
                // while its size changes.
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                ((AlertDialog)getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.INVISIBLE);
                m_Titre.setVisibility(View.INVISIBLE);

                // INVISIBLE rather than GONE keeps each view's space, so the dragged bar does not
                // move under the finger.
                m_Text_arabe.setVisibility(View.INVISIBLE);
                m_Text_transliteration.setVisibility(View.INVISIBLE);
                m_Text_francais.setVisibility(View.INVISIBLE);

                m_Seek_transliteration.setVisibility(View.INVISIBLE);
                m_Seek_francais.setVisibility(View.INVISIBLE);
            }

            // Reverses every change made in onStartTrackingTouch. It uses the same version check,
            // so below Lollipop neither handler does anything.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                    return;
                // Puts back the dialog background from a drawable resource and restores the
                // dimming that was cleared when the drag started.
                getDialog().getWindow().setBackgroundDrawableResource(R.drawable.abc_dialog_material_background_light);
                getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                ((AlertDialog)getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
                m_Titre.setVisibility(View.VISIBLE);

                m_Text_arabe.setVisibility(View.VISIBLE);
                m_Text_transliteration.setVisibility(View.VISIBLE);
                m_Text_francais.setVisibility(View.VISIBLE);

                m_Seek_transliteration.setVisibility(View.VISIBLE);
                m_Seek_francais.setVisibility(View.VISIBLE);
            }
        });

        // Same pattern as the Arabic bar, but hides the Arabic and French bars while the user
        // drags this one.
        m_Seek_transliteration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Sends the raw progress as the transliteration size.
                mListener.onTransliterationSizeChange(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                    return;
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                ((AlertDialog)getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.INVISIBLE);
                m_Titre.setVisibility(View.INVISIBLE);

                m_Text_arabe.setVisibility(View.INVISIBLE);
                m_Text_transliteration.setVisibility(View.INVISIBLE);
                m_Text_francais.setVisibility(View.INVISIBLE);

                m_Seek_arabe.setVisibility(View.INVISIBLE);
                m_Seek_francais.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                    return;
                getDialog().getWindow().setBackgroundDrawableResource(R.drawable.abc_dialog_material_background_light);
                getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                ((AlertDialog)getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
                m_Titre.setVisibility(View.VISIBLE);

                m_Text_arabe.setVisibility(View.VISIBLE);
                m_Text_transliteration.setVisibility(View.VISIBLE);
                m_Text_francais.setVisibility(View.VISIBLE);

                m_Seek_arabe.setVisibility(View.VISIBLE);
                m_Seek_francais.setVisibility(View.VISIBLE);
            }
        });

        // Same pattern again for the French bar, hiding the Arabic and transliteration bars during
        // the drag.
        m_Seek_francais.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Sends the raw progress as the French size.
                mListener.onFrenchSizeChange(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                    return;
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                ((AlertDialog)getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.INVISIBLE);
                m_Titre.setVisibility(View.INVISIBLE);

                m_Text_arabe.setVisibility(View.INVISIBLE);
                m_Text_transliteration.setVisibility(View.INVISIBLE);
                m_Text_francais.setVisibility(View.INVISIBLE);

                m_Seek_arabe.setVisibility(View.INVISIBLE);
                m_Seek_transliteration.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                    return;
                getDialog().getWindow().setBackgroundDrawableResource(R.drawable.abc_dialog_material_background_light);
                getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                ((AlertDialog)getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
                m_Titre.setVisibility(View.VISIBLE);

                m_Text_arabe.setVisibility(View.VISIBLE);
                m_Text_transliteration.setVisibility(View.VISIBLE);
                m_Text_francais.setVisibility(View.VISIBLE);

                m_Seek_arabe.setVisibility(View.VISIBLE);
                m_Seek_transliteration.setVisibility(View.VISIBLE);
            }
        });

        // The drag handlers fetch this button with getButton(BUTTON_POSITIVE), so it must exist.
        // The click handler is empty, and the dialog closes through AlertDialog's own dismiss
        // after a button press.
        builder.setView(layout)
                .setPositiveButton("", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        // Create the AlertDialog object and return it
        return builder.create();
    }

    // Use this instance of the interface to deliver action events
    ReglageVersetListener mListener;

    /**
     * Host callbacks. Each one receives the bar's integer progress, widened to float.
     */
    public interface ReglageVersetListener {
        public void onArabicSizeChange(float size);
        public void onTransliterationSizeChange(float size);
        public void onFrenchSizeChange(float size);
    }

    // Override the Fragment.onAttach() method to instantiate the ReglageVersetListener
    @Override
    public void onAttach(Activity activity) {
        // Runs before onCreateDialog, so mListener is set before any bar callback can fire. A host
        // that does not implement the interface fails here with a message naming the activity.
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the ReglageVersetListener so we can send events to the host
            mListener = (ReglageVersetListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement ReglageVersetListener");
        }
    }
}
