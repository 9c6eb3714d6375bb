// Stand-in for the magicshow library (not served by any registry): only the members this app calls;
// a transparent layer the finger paints on (brush or eraser, own widths), with undo; the layer is a bitmap.
package com.zero.magicshow.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import java.util.ArrayList;
import java.util.List;

public class GraffitiView extends View {
    private final List<Path> paths = new ArrayList<>();
    private final List<Paint> paints = new ArrayList<>();
    private Bitmap paintBit;
    private boolean eraser;
    private float graffitiWidth = 10, eraserWidth = 30;
    private int color = Color.RED;

    public GraffitiView(Context context) {
        this(context, null);
    }

    public GraffitiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean hasGraffiti() {
        return !paths.isEmpty();
    }

    public boolean isEraser() {
        return eraser;
    }

    public void setEraser(boolean eraser) {
        this.eraser = eraser;
    }

    public void setGraffitiWidth(float width) {
        graffitiWidth = width;
    }

    public float getGraffitiWidth() {
        return graffitiWidth;
    }

    public void setEraserWidth(float width) {
        eraserWidth = width;
    }

    public float getEraserWidth() {
        return eraserWidth;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** Remove the last stroke. */
    public void undo() {
        if (paths.isEmpty()) return;
        paths.remove(paths.size() - 1);
        paints.remove(paints.size() - 1);
        redraw();
    }

    /** The stroke layer, transparent elsewhere, at the view's size. */
    public Bitmap getPaintBit() {
        if (paintBit == null) redraw();
        return paintBit;
    }

    private void redraw() {
        int w = Math.max(1, getWidth()), h = Math.max(1, getHeight());
        if (paintBit == null || paintBit.getWidth() != w || paintBit.getHeight() != h) {
            paintBit = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        paintBit.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(paintBit);
        for (int i = 0; i < paths.size(); i++) canvas.drawPath(paths.get(i), paints.get(i));
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        redraw();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (paintBit != null) canvas.drawBitmap(paintBit, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                p.setStyle(Paint.Style.STROKE);
                p.setStrokeCap(Paint.Cap.ROUND);
                p.setStrokeJoin(Paint.Join.ROUND);
                p.setStrokeWidth(eraser ? eraserWidth : graffitiWidth);
                p.setColor(eraser ? Color.TRANSPARENT : color);
                if (eraser) p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                Path path = new Path();
                path.moveTo(x, y);
                path.lineTo(x + 0.1f, y);
                paths.add(path);
                paints.add(p);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!paths.isEmpty()) paths.get(paths.size() - 1).lineTo(x, y);
                break;
            default:
                return true;
        }
        redraw();
        return true;
    }
}
