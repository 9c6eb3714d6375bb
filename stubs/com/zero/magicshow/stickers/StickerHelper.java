// Stand-in for the magicshow library (not served by any registry): only the members this app calls; adds picture and text stickers.
package com.zero.magicshow.stickers;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

public final class StickerHelper {
    private StickerHelper() {
    }

    public static void addDrawableSticker(StickerView view, int drawableRes) {
        Drawable drawable = view.getContext().getDrawable(drawableRes);
        if (drawable != null) view.addSticker(new DrawableSticker(drawable));
    }

    public static void addTextSticker(StickerView view, String text, int color) {
        addTextSticker(view, text, color, null, 255);
    }

    public static void addTextSticker(StickerView view, String text, int color, Typeface typeface, int alpha) {
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, view.getResources().getDisplayMetrics());
        TextSticker sticker = new TextSticker(text, size);
        sticker.setTextColor(color);
        sticker.setAlpha(alpha);
        if (typeface != null) {
            sticker.setTypeface(typeface);
            sticker.resizeText();
        }
        view.addSticker(sticker);
    }
}
