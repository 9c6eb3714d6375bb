// Stand-in for the magicshow library (not served by any registry): only the members this app calls;
// a layer of stickers over the picture: tap to select, drag to move, the bottom-right handle scales and rotates,
// the top-left handle deletes; it renders the sticker layer to a bitmap.
package com.zero.magicshow.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import java.util.ArrayList;
import java.util.List;

public class StickerView extends FrameLayout {
    public interface OnCheckStickerListener {
        /** A sticker was selected by touch. */
        void onCheckSticker(Sticker sticker);
    }

    private static final int NONE = 0, DRAG = 1, ZOOM_ROTATE = 2;
    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius = 12 * getResources().getDisplayMetrics().density;
    private Sticker current;
    private boolean locked;
    private int mode;
    private float lastX, lastY;
    private OnCheckStickerListener listener;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /** Add a sticker centred on the view (at most half its size) and select it. */
    public synchronized void addSticker(Sticker sticker) {
        float w = getWidth(), h = getHeight();
        if (w > 0 && h > 0) {
            float s = Math.min(1f, Math.min(w, h) / 2 / Math.max(sticker.getWidth(), sticker.getHeight()));
            sticker.matrix.postScale(s, s);
            float[] c = sticker.getCenter();
            sticker.matrix.postTranslate(w / 2 - c[0], h / 2 - c[1]);
        }
        stickers.add(sticker);
        current = sticker;
        invalidate();
    }

    public boolean isNoneSticker() {
        return stickers.isEmpty();
    }

    public synchronized void removeAllStickers() {
        stickers.clear();
        current = null;
        invalidate();
    }

    public Sticker getCurrentSticker() {
        return current;
    }

    /** While locked, touches are ignored and no selection handles are drawn. */
    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public void setOnCheckStickerListener(OnCheckStickerListener listener) {
        this.listener = listener;
    }

    /** The sticker layer alone, transparent elsewhere, at the view's size (any thread). */
    public synchronized Bitmap createBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (Sticker s : stickers) s.draw(canvas);
        return bitmap;
    }

    @Override
    protected synchronized void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker s : stickers) s.draw(canvas);
        if (locked || current == null) return;
        float[] c = current.getCorners();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(handleRadius / 6);
        paint.setColor(Color.WHITE);
        canvas.drawLine(c[0], c[1], c[2], c[3], paint);
        canvas.drawLine(c[2], c[3], c[6], c[7], paint);
        canvas.drawLine(c[6], c[7], c[4], c[5], paint);
        canvas.drawLine(c[4], c[5], c[0], c[1], paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xffe53935);
        canvas.drawCircle(c[0], c[1], handleRadius, paint);
        paint.setColor(0xff1e88e5);
        canvas.drawCircle(c[6], c[7], handleRadius, paint);
    }

    private boolean near(float x, float y, float hx, float hy) {
        return Math.hypot(x - hx, y - hy) <= handleRadius * 2;
    }

    @Override
    public synchronized boolean onTouchEvent(MotionEvent event) {
        if (locked) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = NONE;
                if (current != null) {
                    float[] c = current.getCorners();
                    if (near(x, y, c[0], c[1])) {
                        stickers.remove(current);
                        current = null;
                        invalidate();
                        return true;
                    }
                    if (near(x, y, c[6], c[7])) mode = ZOOM_ROTATE;
                }
                if (mode == NONE) {
                    current = null;
                    for (int i = stickers.size() - 1; i >= 0 && current == null; i--) {
                        if (stickers.get(i).contains(x, y)) current = stickers.get(i);
                    }
                    if (current != null) {
                        mode = DRAG;
                        stickers.remove(current);
                        stickers.add(current);
                        if (listener != null) listener.onCheckSticker(current);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    current.matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == ZOOM_ROTATE) {
                    float[] m = current.getCenter();
                    double before = Math.hypot(lastX - m[0], lastY - m[1]), after = Math.hypot(x - m[0], y - m[1]);
                    if (before > 0 && after > 0) {
                        float s = (float) (after / before);
                        current.matrix.postScale(s, s, m[0], m[1]);
                        current.matrix.postRotate((float) Math.toDegrees(Math.atan2(y - m[1], x - m[0])
                                - Math.atan2(lastY - m[1], lastX - m[0])), m[0], m[1]);
                    }
                }
                break;
            default:
                mode = NONE;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }
}
