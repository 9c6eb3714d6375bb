// Stand-in for the magicshow library (not served by any registry): only the members this app calls; a focus ring drawn at the tapped point.
package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CameraFocusView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable hide = () -> {
        focusing = false;
        invalidate();
    };
    private float x, y;
    private boolean focusing;

    public CameraFocusView(Context context) {
        this(context, null);
    }

    public CameraFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void startFocus(float x, float y) {
        this.x = x;
        this.y = y;
        focusing = true;
        removeCallbacks(hide);
        invalidate();
    }

    public void stopFocus() {
        postDelayed(hide, 300);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (focusing) canvas.drawCircle(x, y, 36 * getResources().getDisplayMetrics().density, paint);
    }
}
