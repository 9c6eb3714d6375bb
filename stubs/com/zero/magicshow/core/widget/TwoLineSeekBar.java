// Stand-in for the magicshow library (not served by any registry): only the members this app calls;
// a horizontal seek bar over [start, end] whose fill is drawn from an origin to the thumb.
package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TwoLineSeekBar extends View {
    public interface OnSeekChangeListener {
        /** While dragging: the value in [start, end], and the step. */
        void onSeekChanged(float value, float step);

        /** When the finger lifts. */
        void onSeekStopped(float value, float step);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp = getResources().getDisplayMetrics().density;
    private float start, end = 100, origin, step = 1, value;
    private OnSeekChangeListener listener;

    public TwoLineSeekBar(Context context) {
        this(context, null);
    }

    public TwoLineSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Back to a 0..100 range at 0. */
    public void reset() {
        setSeekLength(0, 100, 0, 1);
    }

    public void setSeekLength(int start, int end, int origin, float step) {
        this.start = start;
        this.end = end > start ? end : start + 1;
        this.origin = origin;
        this.step = step > 0 ? step : 1;
        value = origin;
        invalidate();
    }

    /** Move the thumb without telling the listener. */
    public void setValue(float value) {
        this.value = Math.max(start, Math.min(end, value));
        invalidate();
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    private float left() {
        return getPaddingLeft() + 12 * dp;
    }

    private float xOf(float v) {
        return left() + (v - start) / (end - start) * (getWidth() - getPaddingRight() - 12 * dp - left());
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec), resolveSize((int) (40 * dp), heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        paint.setStrokeWidth(2 * dp);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(xOf(start), cy, xOf(end), cy, paint);
        paint.setColor(0xff2196f3);
        canvas.drawLine(xOf(origin), cy, xOf(value), cy, paint);
        canvas.drawCircle(xOf(origin), cy, 3 * dp, paint);
        canvas.drawCircle(xOf(value), cy, 9 * dp, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        float span = xOf(end) - xOf(start);
        float raw = span <= 0 ? value : start + (event.getX() - xOf(start)) / span * (end - start);
        setValue(start + Math.round((raw - start) / step) * step);
        if (listener != null) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) listener.onSeekStopped(value, step);
            else listener.onSeekChanged(value, step);
        }
        return true;
    }
}
