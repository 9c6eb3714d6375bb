// Stand-in for the magicshow library (not served by any registry): only the members this app calls;
// the filter types, each look a fixed colour matrix (saturation, contrast, per-channel scale and offset).
package com.zero.magicshow.core.filter.utils;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import com.zero.magicshow.common.utils.BitmapFilters;

public enum MagicFilterType {
    NONE("原图"),
    // look: saturation, contrast, red/green/blue scale, red/green/blue offset (0..255)
    FAIRYTALE("童话", 1.1f, 1f, 1f, 1.02f, 1.12f, 10, 8, 20),
    SUNRISE("日出", 1.15f, 1.05f, 1.12f, 1f, 0.88f, 12, 4, -6),
    SUNSET("日落", 1.2f, 1.1f, 1.18f, 0.95f, 0.8f, 8, -4, -12),
    WHITECAT("白猫", 0.85f, 0.95f, 1f, 1f, 1f, 28, 28, 30),
    BLACKCAT("黑猫", 0f, 1.3f, 1f, 1f, 1f, -10, -10, -10),
    HEALTHY("健康", 1.25f, 1.05f, 1.08f, 1.02f, 0.95f, 0, 0, 0),
    ROMANCE("浪漫", 1.05f, 1f, 1.1f, 0.95f, 1.05f, 15, 0, 10),
    SAKURA("樱花", 1f, 1f, 1.05f, 0.96f, 1f, 25, 10, 18),
    WARM("温暖", 1.1f, 1f, 1.12f, 1.03f, 0.85f, 6, 0, -8),
    ANTIQUE("复古", 0.3f, 0.95f, 1.08f, 0.98f, 0.78f, 18, 8, -4),
    NOSTALGIA("怀旧", 0f, 1f, 1.1f, 0.92f, 0.72f, 12, 6, 0),
    CALM("平静", 0.7f, 0.9f, 0.95f, 1f, 1.08f, 6, 10, 16),
    LATTE("拿铁", 0.6f, 0.95f, 1.05f, 0.98f, 0.88f, 20, 14, 4),
    COOL("清凉", 1f, 1.05f, 0.88f, 1f, 1.15f, -4, 2, 14),
    EMERALD("翡翠", 1.1f, 1.05f, 0.9f, 1.1f, 0.95f, 0, 10, 0),
    INKWELL("黑白", 0f, 1.1f, 1f, 1f, 1f, 0, 0, 0),
    // the adjust types: their values come through MagicImageView.adjustFilter
    BRIGHTNESS("亮度"), CONTRAST("对比度"), EXPOSURE("曝光"), HUE("色调"), SATURATION("饱和度"), SHARPEN("锐化"),
    IMAGE_ADJUST("调整");

    private final String title;
    private final float[] look;

    MagicFilterType(String title, float... look) {
        this.title = title;
        this.look = look;
    }

    public String getTitle() {
        return title;
    }

    /** A new matrix for this look; the identity for NONE and the adjust types. */
    public ColorMatrix getColorMatrix() {
        ColorMatrix m = new ColorMatrix();
        if (look.length == 0) return m;
        m.setSaturation(look[0]);
        float c = look[1], o = (1 - c) * 127.5f;
        m.postConcat(new ColorMatrix(new float[]{
                look[2] * c, 0, 0, 0, look[2] * o + look[5],
                0, look[3] * c, 0, 0, look[3] * o + look[6],
                0, 0, look[4] * c, 0, look[4] * o + look[7],
                0, 0, 0, 1, 0}));
        return m;
    }

    /** A small sample picture through this look, for filter lists. */
    public Bitmap createThumbnail() {
        return BitmapFilters.apply(BitmapFilters.sampleFrame(96, 96, false), getColorMatrix(), 0);
    }
}
