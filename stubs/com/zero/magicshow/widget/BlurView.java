// Stand-in for the magicshow library (not served by any registry): only the members this app calls; the picture, blurred by a level 0..1.
package com.zero.magicshow.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatImageView;
import com.zero.magicshow.common.utils.BitmapFilters;

public class BlurView extends AppCompatImageView {
    private Bitmap source, blurred;

    public BlurView(Context context) {
        this(context, null);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        source = blurred = bitmap;
        super.setImageBitmap(bitmap);
    }

    /** 0 = sharp, 1 = a blur radius of 1/40 of the picture's longer side. */
    public void setBlurLevel(float level) {
        if (source == null) return;
        int radius = Math.round(Math.max(0, Math.min(1, level)) * Math.max(source.getWidth(), source.getHeight()) / 40f);
        blurred = radius < 1 ? source : BitmapFilters.blur(source, radius);
        super.setImageBitmap(blurred);
    }

    /** The blurred picture. */
    public Bitmap getImageBitmap() {
        return blurred;
    }
}
