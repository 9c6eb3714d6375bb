// Stand-in for the magicshow library (not served by any registry): only the members this app calls;
// base of the picture and camera views: holds the filter type, shows its result as an ordinary image (no GL).
package com.zero.magicshow.common.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;
import com.zero.magicshow.core.filter.utils.MagicFilterType;

public abstract class MagicBaseView extends ImageView {
    protected MagicFilterType filterType = MagicFilterType.NONE;

    public MagicBaseView(Context context) {
        this(context, null);
    }

    public MagicBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFilter(MagicFilterType type) {
        filterType = type == null ? MagicFilterType.NONE : type;
        refresh();
    }

    public MagicFilterType getFilterType() {
        return filterType;
    }

    /** The library's views were GL surfaces; this one is a plain view, so there is nothing to order. */
    public void setZOrderOnTop(boolean onTop) {
    }

    /** Recompute what is shown. */
    protected abstract void refresh();

    /** Show a rendered frame, from any thread. */
    protected void show(Bitmap frame) {
        if (Looper.myLooper() == Looper.getMainLooper()) super.setImageBitmap(frame);
        else post(() -> super.setImageBitmap(frame));
    }
}
