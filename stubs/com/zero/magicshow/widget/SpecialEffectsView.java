// Stand-in for the magicshow library (not served by any registry): only the members this app calls;
// a light-effect texture laid over the picture at an adjustable alpha.
package com.zero.magicshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatImageView;

public class SpecialEffectsView extends AppCompatImageView {
    private int effectAlpha = 255;

    public SpecialEffectsView(Context context) {
        this(context, null);
    }

    public SpecialEffectsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
    }

    /** Show the texture just set, stretched over the picture at the current alpha. */
    public void startEffect() {
        setImageAlpha(effectAlpha);
        setVisibility(VISIBLE);
        invalidate();
    }

    /** 0..255. */
    public void setEffectAlpha(int alpha) {
        effectAlpha = Math.max(0, Math.min(255, alpha));
        setImageAlpha(effectAlpha);
    }
}
