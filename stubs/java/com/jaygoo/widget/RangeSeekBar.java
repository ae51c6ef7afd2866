/*
 * Stand-in for Jay-Goo's RangeSeekBar (the 3.0.0 release is not served here): a single seek bar
 * from 0 to 100 with step marks, tick-mark texts under it and a progress colour. With automatic
 * bonding on, the value snaps to the nearest step mark.
 */
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {
    public static final int SEEKBAR_MODE_SINGLE = 1;
    public static final int TICK_MARK_MODE_OTHER = 1;

    /**
     * The range is fixed at 0 to 100 in this stub, whereas the library lets callers change it with
     * setRange.
     */
    private static final float MIN = 0;
    private static final float MAX = 100;

    private final SeekBar mLeftSeekBar = new SeekBar();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mSteps;
    private float mStepsWidth = 15;
    private float mStepsHeight = 15;
    private boolean mStepsAutoBonding;
    private int mProgressColor = Color.DKGRAY;
    private String[] mTickMarkTexts = new String[0];
    private float mTickMarkTextMargin;
    private float mTickMarkTextSize = 15;

    /** The thumb of the bar; its progress is the bar's value. */
    public static class SeekBar {
        private float mProgress;

        public float getProgress() {
            return mProgress;
        }
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekBar getLeftSeekBar() { return mLeftSeekBar; }
    /**
     * The mode is ignored, so this stub always shows one thumb; in the library this setter
     * switches between single and range bars.
     */
    public void setSeekBarMode(int mode) { }
    public void setSteps(int steps) { mSteps = steps; }
    public void setStepsWidth(float width) { mStepsWidth = width; }
    public void setStepsHeight(float height) { mStepsHeight = height; }
    public void setStepsAutoBonding(boolean bonding) { mStepsAutoBonding = bonding; }
    public void setProgressColor(int color) { mProgressColor = color; invalidate(); }
    /**
     * These three tick-mark setters ignore their argument here; in the library they change how and
     * where the tick-mark texts are laid out.
     */
    public void setTickMarkMode(int mode) { }
    public void setTickMarkLayoutGravity(int gravity) { }
    public void setTickMarkGravity(int gravity) { }
    public void setTickMarkTextArray(CharSequence[] texts) { mTickMarkTexts = new String[texts.length]; for (int i = 0; i < texts.length; i++) mTickMarkTexts[i] = texts[i].toString(); invalidate(); }
    public void setTickMarkTextMargin(int margin) { mTickMarkTextMargin = margin; }
    public void setTickMarkTextSize(int size) { mTickMarkTextSize = size; }

    public void setProgress(float value) {
        if (value < MIN) throw new IllegalArgumentException("setProgress() value " + value + " is less than min " + MIN);
        value = Math.min(value, MAX);
        if (mStepsAutoBonding && mSteps > 0) {
            float step = (MAX - MIN) / mSteps;
            value = MIN + Math.round((value - MIN) / step) * step;
        }
        mLeftSeekBar.mProgress = value;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (mStepsHeight * 2 + mTickMarkTextMargin + mTickMarkTextSize * 2);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float left() { return getPaddingLeft() + mStepsWidth; }
    private float right() { return getWidth() - getPaddingRight() - mStepsWidth; }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = mStepsHeight;
        float x = left() + (right() - left()) * (mLeftSeekBar.mProgress - MIN) / (MAX - MIN);
        mPaint.setColor(Color.LTGRAY);
        mPaint.setStrokeWidth(mStepsHeight / 3);
        canvas.drawLine(left(), y, right(), y, mPaint);
        mPaint.setColor(mProgressColor);
        canvas.drawLine(left(), y, x, y, mPaint);
        mPaint.setTextSize(mTickMarkTextSize * getResources().getDisplayMetrics().density);
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i <= mSteps; i++) {
            float sx = left() + (right() - left()) * i / Math.max(mSteps, 1);
            canvas.drawRect(sx - mStepsWidth / 4, y - mStepsHeight / 2, sx + mStepsWidth / 4, y + mStepsHeight / 2, mPaint);
            if (i < mTickMarkTexts.length) canvas.drawText(mTickMarkTexts[i], sx, y + mStepsHeight + mTickMarkTextMargin, mPaint);
        }
        canvas.drawCircle(x, y, mStepsWidth, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || right() <= left()) return false;
        float fraction = Math.max(0, Math.min(1, (event.getX() - left()) / (right() - left())));
        setProgress(MIN + fraction * (MAX - MIN));
        return true;
    }
}
