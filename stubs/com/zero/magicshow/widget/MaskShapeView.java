// Stand-in for the magicshow library (not served by any registry): only the members this app calls;
// the picture cut to a shape: only where the mask bitmap (stretched over the picture) is opaque.
package com.zero.magicshow.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class MaskShapeView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Bitmap image, mask;

    public MaskShapeView(Context context) {
        this(context, null);
    }

    public MaskShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setImageBitmap(Bitmap bitmap) {
        image = bitmap;
        invalidate();
    }

    /** The shape, or null for the whole picture. */
    public void setMaskShape(Bitmap mask) {
        this.mask = mask;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image == null || getWidth() == 0 || getHeight() == 0) return;
        float s = Math.min(getWidth() / (float) image.getWidth(), getHeight() / (float) image.getHeight());
        float l = (getWidth() - image.getWidth() * s) / 2, t = (getHeight() - image.getHeight() * s) / 2;
        RectF dst = new RectF(l, t, l + image.getWidth() * s, t + image.getHeight() * s);
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawBitmap(image, null, dst, paint);
        if (mask != null) canvas.drawBitmap(mask, null, dst, maskPaint);
        canvas.restoreToCount(layer);
    }
}
