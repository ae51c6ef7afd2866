/*
 * Adds two setters to TextView: one maps a Paint.Align to a horizontal gravity, the other sets
 * text with optional inter-word justification.
 */
package sydenix.lenoblecoran;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * TextView that can align its text and justify it between words.
 */
public class TextViewEx extends TextView {
    public TextViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextAlign(Paint.Align align) {
        // LEFT gives START, RIGHT gives END, any other value centres; the text always sits at the
        // top.
        int gravity = align == Paint.Align.LEFT ? Gravity.START : align == Paint.Align.RIGHT ? Gravity.END : Gravity.CENTER_HORIZONTAL;
        setGravity(gravity | Gravity.TOP);
    }

    public void setText(String text, boolean justify) {
        // Justification modes exist only from Android O; older devices get the text unjustified.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setJustificationMode(justify ? Layout.JUSTIFICATION_MODE_INTER_WORD : Layout.JUSTIFICATION_MODE_NONE);
        }
        // Calls TextView's CharSequence overload, not this two-argument method.
        setText(text);
    }
}
