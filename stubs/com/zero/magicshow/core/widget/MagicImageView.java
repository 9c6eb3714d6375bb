// Stand-in for the magicshow library (not served by any registry): only the members this app calls;
// shows a picture through the chosen look and the six adjustments, computed on the Bitmap (ColorMatrix and pixel code).
package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.util.AttributeSet;
import com.zero.magicshow.common.base.MagicBaseView;
import com.zero.magicshow.common.utils.BitmapFilters;
import com.zero.magicshow.core.filter.utils.MagicFilterType;

public class MagicImageView extends MagicBaseView {
    private static final int PREVIEW_SIZE = 1024;
    private Bitmap source, preview;
    private float brightness, contrast = 1, exposure, saturation = 1, hue, sharpen;

    public MagicImageView(Context context) {
        this(context, null);
    }

    public MagicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The picture to edit; shown through the current look and adjustments. */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        source = bitmap;
        preview = null;
        if (bitmap != null) {
            float s = Math.min(1f, PREVIEW_SIZE / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
            preview = s < 1 ? Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * s)),
                    Math.max(1, Math.round(bitmap.getHeight() * s)), true) : bitmap;
        }
        refresh();
    }

    /**
     * Set one adjustment, keeping the others. Ranges: BRIGHTNESS -0.5..0.5, CONTRAST 0..4, EXPOSURE -2..2,
     * SATURATION 0..2, HUE 0..360 degrees, SHARPEN -4..4.
     */
    public void adjustFilter(float value, MagicFilterType type) {
        switch (type) {
            case BRIGHTNESS: brightness = value; break;
            case CONTRAST: contrast = value; break;
            case EXPOSURE: exposure = value; break;
            case SATURATION: saturation = value; break;
            case HUE: hue = value; break;
            case SHARPEN: sharpen = value; break;
            default: return;
        }
        refresh();
    }

    /** The full-size picture as shown: look and adjustments applied. Computed now, on the calling thread. */
    public Bitmap getBitmap() {
        return source == null ? null : render(source);
    }

    /** Bake the look and adjustments into the picture; the look goes back to NONE (IMAGE_ADJUST stays). */
    public void commit() {
        if (source != null) {
            Bitmap done = render(source);
            if (filterType != MagicFilterType.IMAGE_ADJUST) filterType = MagicFilterType.NONE;
            clearAdjust();
            setImageBitmap(done);
        }
    }

    /** Put the adjustments back to none, keeping the look. */
    public void resetAdjust() {
        clearAdjust();
        refresh();
    }

    /** Drop what was not committed: adjustments and look. */
    public void restore() {
        clearAdjust();
        filterType = MagicFilterType.NONE;
        refresh();
    }

    private void clearAdjust() {
        brightness = exposure = hue = sharpen = 0;
        contrast = saturation = 1;
    }

    private Bitmap render(Bitmap picture) {
        ColorMatrix m = filterType.getColorMatrix();
        m.postConcat(BitmapFilters.adjustMatrix(brightness, contrast, exposure, saturation, hue));
        return BitmapFilters.apply(picture, m, sharpen);
    }

    @Override
    protected void refresh() {
        Bitmap p = preview;
        if (p != null) show(render(p));
        else show(null);
    }
}
