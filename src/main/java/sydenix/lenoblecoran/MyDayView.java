package sydenix.lenoblecoran;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows a date as a day: weekday, day number and month.
 */
public class MyDayView extends TextView {
    public MyDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDate(Date date) {
        setText(new SimpleDateFormat("EEE\ndd\nMMM", Locale.FRANCE).format(date));
    }
}
