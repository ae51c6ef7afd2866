/*
 * Turns an EditText into a date field: the constructor registers this object as the field's click
 * and focus listener, either event opens a DatePickerDialog set to today, and onDateSet writes the
 * picked date back into the field.
 */
package sydenix.lenoblecoran;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Gives an EditText a date picker; the chosen date is written as dd/MM/yyyy.
 */
public class SetDate implements View.OnClickListener, View.OnFocusChangeListener, DatePickerDialog.OnDateSetListener {
    private EditText m_EditText;
    private Context m_Context;

    public SetDate(EditText editText, Context context) {
        m_EditText = editText;
        m_Context = context;
        m_EditText.setOnClickListener(this);
        m_EditText.setOnFocusChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(m_Context, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus opens the picker; losing it does nothing.
        if (hasFocus) {
            onClick(v);
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // The picker's month is 0-based like Calendar's, so it passes through unchanged: day 5
        // with month 2 is written as 05/03 followed by the year.
        calendar.set(year, month, dayOfMonth);
        m_EditText.setText(new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE).format(calendar.getTime()));
    }
}
