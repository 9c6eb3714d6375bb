// Stand-in for the PuzzleView sample's DegreeSeekBar (not served by any registry): only the members
// this app calls; a horizontal ruler dragged sideways to pick a whole number within a range.
package com.xiaopo.flying.puzzle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DegreeSeekBar extends View {
    public interface ScrollingListener {
        void onScrollStart();

        void onScroll(int currentDegrees);

        void onScrollEnd();
    }

    private int min = -45, max = 45, current;
    private float dragged, lastX;
    private final float step;
    private ScrollingListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DegreeSeekBar(Context context) {
        this(context, null);
    }

    public DegreeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        step = 8 * density;
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(density);
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setScrollingListener(ScrollingListener listener) {
        this.listener = listener;
    }

    public void setDegreeRange(int min, int max) {
        this.min = min;
        this.max = max;
        setCurrentDegrees(current);
    }

    public void setCurrentDegrees(int degrees) {
        current = Math.max(min, Math.min(max, degrees));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, h = getHeight();
        for (int v = min; v <= max; v++) {
            float x = cx + (v - current) * step;
            if (x < 0 || x > getWidth()) continue;
            paint.setAlpha(v == current ? 255 : 130);
            float len = v % 5 == 0 ? h / 3 : h / 6;
            canvas.drawLine(x, h - len, x, h, paint);
        }
        paint.setAlpha(255);
        canvas.drawText(String.valueOf(current), cx, paint.getTextSize(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                dragged = 0;
                if (listener != null) listener.onScrollStart();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragged += lastX - event.getX();
                lastX = event.getX();
                int delta = (int) (dragged / step);
                if (delta != 0) {
                    dragged -= delta * step;
                    int before = current;
                    setCurrentDegrees(current + delta);
                    if (current != before && listener != null) listener.onScroll(current);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onScrollEnd();
                performClick();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
