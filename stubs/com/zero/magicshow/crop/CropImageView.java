// Stand-in for the magicshow library (not served by any registry): only the members this app calls;
// shows a picture with a crop window (drag inside to move, drag a corner to resize, optional fixed ratio).
package com.zero.magicshow.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {
    private static final float MIN = 0.05f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp = getResources().getDisplayMetrics().density;
    /** The crop window in fractions of the picture (0..1). */
    private final RectF crop = new RectF(0, 0, 1, 1);
    private final RectF shown = new RectF();
    private Bitmap bitmap;
    private boolean fixed;
    private int ratioX = 1, ratioY = 1, dragging = -1;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        crop.set(0, 0, 1, 1);
        if (fixed) applyRatio();
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixed) {
        this.fixed = fixed;
        if (fixed) applyRatio();
        invalidate();
    }

    public void setAspectRatio(int x, int y) {
        if (x <= 0 || y <= 0) return;
        ratioX = x;
        ratioY = y;
        if (fixed) applyRatio();
        invalidate();
    }

    /** The part of the picture inside the crop window, at the picture's resolution. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) return null;
        int[] r = getPositionInfo();
        return Bitmap.createBitmap(bitmap, r[0], r[1], r[2], r[3]);
    }

    /** The crop window in picture pixels: left, top, width, height. */
    public int[] getPositionInfo() {
        if (bitmap == null) return new int[4];
        int bw = bitmap.getWidth(), bh = bitmap.getHeight();
        int l = Math.min(bw - 1, Math.round(crop.left * bw)), t = Math.min(bh - 1, Math.round(crop.top * bh));
        return new int[]{l, t, Math.max(1, Math.min(bw - l, Math.round(crop.width() * bw))),
                Math.max(1, Math.min(bh - t, Math.round(crop.height() * bh)))};
    }

    /** The largest centred window of the ratio. */
    private void applyRatio() {
        if (bitmap == null) return;
        float k = heightPerWidth(), w = 1, h = k;
        if (h > 1) {
            h = 1;
            w = 1 / k;
        }
        crop.set((1 - w) / 2, (1 - h) / 2, (1 + w) / 2, (1 + h) / 2);
    }

    /** Window height per window width, both in fractions of the picture. */
    private float heightPerWidth() {
        return ratioY / (float) ratioX * bitmap.getWidth() / bitmap.getHeight();
    }

    private void layoutPicture() {
        float vw = getWidth() - getPaddingLeft() - getPaddingRight(), vh = getHeight() - getPaddingTop() - getPaddingBottom();
        float s = Math.min(vw / bitmap.getWidth(), vh / bitmap.getHeight());
        float l = getPaddingLeft() + (vw - bitmap.getWidth() * s) / 2, t = getPaddingTop() + (vh - bitmap.getHeight() * s) / 2;
        shown.set(l, t, l + bitmap.getWidth() * s, t + bitmap.getHeight() * s);
    }

    private RectF window() {
        return new RectF(shown.left + crop.left * shown.width(), shown.top + crop.top * shown.height(),
                shown.left + crop.right * shown.width(), shown.top + crop.bottom * shown.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        layoutPicture();
        canvas.drawBitmap(bitmap, null, shown, paint);
        RectF w = window();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRect(shown.left, shown.top, shown.right, w.top, paint);
        canvas.drawRect(shown.left, w.bottom, shown.right, shown.bottom, paint);
        canvas.drawRect(shown.left, w.top, w.left, w.bottom, paint);
        canvas.drawRect(w.right, w.top, shown.right, w.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 * dp);
        canvas.drawRect(w, paint);
        paint.setStrokeWidth(5 * dp);
        for (int i = 0; i < 4; i++) canvas.drawPoint(i % 2 == 0 ? w.left : w.right, i < 2 ? w.top : w.bottom, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || getWidth() == 0) return false;
        layoutPicture();
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF w = window();
                dragging = -1;
                for (int i = 0; i < 4 && dragging < 0; i++) {
                    if (Math.hypot(x - (i % 2 == 0 ? w.left : w.right), y - (i < 2 ? w.top : w.bottom)) < 24 * dp) dragging = i;
                }
                if (dragging < 0 && w.contains(x, y)) dragging = 4;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(dragging >= 0);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = (x - lastX) / shown.width(), dy = (y - lastY) / shown.height();
                if (dragging == 4) {
                    crop.offset(Math.max(-crop.left, Math.min(1 - crop.right, dx)), Math.max(-crop.top, Math.min(1 - crop.bottom, dy)));
                } else if (dragging >= 0) {
                    moveCorner(dragging, dx, dy);
                }
                invalidate();
                break;
            default:
                dragging = -1;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /** Corners 0..3: top-left, top-right, bottom-left, bottom-right; the opposite corner stays. */
    private void moveCorner(int corner, float dx, float dy) {
        boolean left = corner % 2 == 0, top = corner < 2;
        RectF r = new RectF(crop);
        if (left) r.left = Math.max(0, Math.min(r.right - MIN, r.left + dx));
        else r.right = Math.min(1, Math.max(r.left + MIN, r.right + dx));
        if (top) r.top = Math.max(0, Math.min(r.bottom - MIN, r.top + dy));
        else r.bottom = Math.min(1, Math.max(r.top + MIN, r.bottom + dy));
        if (fixed) {
            float k = heightPerWidth(), h = r.width() * k, room = top ? r.bottom : 1 - r.top;
            if (h > room) {
                h = room;
                if (left) r.left = r.right - h / k;
                else r.right = r.left + h / k;
            }
            if (top) r.top = r.bottom - h;
            else r.bottom = r.top + h;
        }
        crop.set(r);
    }
}
