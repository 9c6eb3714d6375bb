// Stand-in for the magicshow library (not served by any registry): only the members this app calls;
// the picture on which the finger paints mosaic (cells filled with their average colour), with undo and clear.
package com.zero.magicshow.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import androidx.appcompat.widget.AppCompatImageView;
import java.util.ArrayList;
import java.util.List;

public class MosaicView extends AppCompatImageView {
    /** Each stroke: points in picture pixels, each {x, y, cell size}. */
    private final List<List<float[]>> strokes = new ArrayList<>();
    private Bitmap source, result;
    private float mosaicSize = 20, lastX, lastY;

    public MosaicView(Context context) {
        this(context, null);
    }

    public MosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        source = bitmap;
        strokes.clear();
        result = bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        super.setImageBitmap(result);
    }

    /** The cell size, in view pixels. */
    public void setMosaicSize(float size) {
        mosaicSize = Math.max(2, size);
    }

    public boolean hasMosaic() {
        return !strokes.isEmpty();
    }

    public void undo() {
        if (!strokes.isEmpty()) strokes.remove(strokes.size() - 1);
        redraw();
    }

    public void clear() {
        strokes.clear();
        redraw();
    }

    /** The picture with the mosaic. */
    public Bitmap getImageBitmap() {
        return result;
    }

    private void redraw() {
        if (source == null) return;
        result = source.copy(Bitmap.Config.ARGB_8888, true);
        for (List<float[]> stroke : strokes) for (float[] p : stroke) paint(p);
        super.setImageBitmap(result);
    }

    /** Fill the cells within 1.5 cells of the point with their average colour. */
    private void paint(float[] p) {
        int cell = (int) p[2], w = result.getWidth(), h = result.getHeight();
        int[] buf = new int[cell * cell];
        for (int cy = (int) ((p[1] - 1.5f * cell) / cell); cy * cell <= p[1] + 1.5f * cell; cy++) {
            for (int cx = (int) ((p[0] - 1.5f * cell) / cell); cx * cell <= p[0] + 1.5f * cell; cx++) {
                int x = cx * cell, y = cy * cell, cw = Math.min(cell, w - x), ch = Math.min(cell, h - y);
                if (x < 0 || y < 0 || cw <= 0 || ch <= 0) continue;
                if (Math.hypot(x + cw / 2f - p[0], y + ch / 2f - p[1]) > 1.5f * cell) continue;
                source.getPixels(buf, 0, cw, x, y, cw, ch);
                long a = 0, r = 0, g = 0, b = 0;
                int n = cw * ch;
                for (int i = 0; i < n; i++) {
                    a += buf[i] >>> 24;
                    r += buf[i] >> 16 & 255;
                    g += buf[i] >> 8 & 255;
                    b += buf[i] & 255;
                }
                int avg = (int) (a / n) << 24 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
                for (int i = 0; i < n; i++) buf[i] = avg;
                result.setPixels(buf, 0, cw, x, y, cw, ch);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (source == null || getWidth() == 0) return false;
        float s = Math.min(getWidth() / (float) source.getWidth(), getHeight() / (float) source.getHeight());
        float x = (event.getX() - (getWidth() - source.getWidth() * s) / 2) / s;
        float y = (event.getY() - (getHeight() - source.getHeight() * s) / 2) / s;
        float cell = Math.max(2, Math.round(mosaicSize / s));
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            strokes.add(new ArrayList<>());
            lastX = x;
            lastY = y;
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            List<float[]> stroke = strokes.get(strokes.size() - 1);
            int steps = Math.max(1, (int) (Math.hypot(x - lastX, y - lastY) / (cell / 2)));
            for (int i = 1; i <= steps; i++) {
                float[] p = {lastX + (x - lastX) * i / steps, lastY + (y - lastY) * i / steps, cell};
                stroke.add(p);
                paint(p);
            }
            lastX = x;
            lastY = y;
            invalidate();
        }
        return true;
    }
}
