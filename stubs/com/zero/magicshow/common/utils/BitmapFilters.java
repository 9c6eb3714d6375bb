// Not a magicshow class (the app calls none of it): the magicshow stand-in's own helper,
// the pixel code behind its views: colour matrices applied per pixel, sharpen, box blur, the camera's plain frame.
package com.zero.magicshow.common.utils;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import java.util.Arrays;

public final class BitmapFilters {
    private static final float[] IDENTITY = new ColorMatrix().getArray();

    private BitmapFilters() {
    }

    /**
     * brightness -0.5..0.5 (0 none), contrast 0..4 (1 none), exposure -2..2 stops (0 none),
     * saturation 0..2 (1 none), hue in degrees (0 none).
     */
    public static ColorMatrix adjustMatrix(float brightness, float contrast, float exposure, float saturation, float hue) {
        float o = (1 - contrast) * 127.5f + brightness * 255, e = (float) Math.pow(2, exposure);
        ColorMatrix m = new ColorMatrix(new float[]{contrast, 0, 0, 0, o, 0, contrast, 0, 0, o, 0, 0, contrast, 0, o, 0, 0, 0, 1, 0});
        ColorMatrix step = new ColorMatrix();
        step.setScale(e, e, e, 1);
        m.postConcat(step);
        step.setSaturation(saturation);
        m.postConcat(step);
        double r = Math.toRadians(hue);
        float c = (float) Math.cos(r), s = (float) Math.sin(r), lr = 0.213f, lg = 0.715f, lb = 0.072f;
        m.postConcat(new ColorMatrix(new float[]{
                lr + c * (1 - lr) - s * lr, lg - c * lg - s * lg, lb - c * lb + s * (1 - lb), 0, 0,
                lr - c * lr + s * 0.143f, lg + c * (1 - lg) + s * 0.140f, lb - c * lb - s * 0.283f, 0, 0,
                lr - c * lr - s * (1 - lr), lg - c * lg + s * lg, lb + c * (1 - lb) + s * lb, 0, 0,
                0, 0, 0, 1, 0}));
        return m;
    }

    /** A new bitmap: src sharpened (-4..4, 0 none) then passed through the matrix, clamped to 0..255. */
    public static Bitmap apply(Bitmap src, ColorMatrix matrix, float sharpen) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        if (sharpen != 0) px = sharpen(px, w, h, sharpen);
        float[] a = matrix.getArray();
        if (!Arrays.equals(a, IDENTITY)) {
            for (int i = 0; i < px.length; i++) {
                int p = px[i], al = p >>> 24, r = (p >> 16) & 255, g = (p >> 8) & 255, b = p & 255;
                px[i] = clamp(a[15] * r + a[16] * g + a[17] * b + a[18] * al + a[19]) << 24
                        | clamp(a[0] * r + a[1] * g + a[2] * b + a[3] * al + a[4]) << 16
                        | clamp(a[5] * r + a[6] * g + a[7] * b + a[8] * al + a[9]) << 8
                        | clamp(a[10] * r + a[11] * g + a[12] * b + a[13] * al + a[14]);
            }
        }
        return toBitmap(px, w, h);
    }

    /** 3x3 sharpen: centre 1+4v, the four neighbours -v. */
    private static int[] sharpen(int[] px, int w, int h, float v) {
        int[] out = px.clone();
        for (int y = 1; y < h - 1; y++) {
            for (int x = 1; x < w - 1; x++) {
                int i = y * w + x, p = px[i] & 0xff000000;
                for (int sh = 0; sh <= 16; sh += 8) {
                    int n = (px[i - 1] >> sh & 255) + (px[i + 1] >> sh & 255) + (px[i - w] >> sh & 255) + (px[i + w] >> sh & 255);
                    p |= clamp((1 + 4 * v) * (px[i] >> sh & 255) - v * n) << sh;
                }
                out[i] = p;
            }
        }
        return out;
    }

    /** A new bitmap: two rounds of horizontal and vertical box blur of the given radius. */
    public static Bitmap blur(Bitmap src, int radius) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = new int[w * h], tmp = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        for (int round = 0; round < 2; round++) {
            for (int y = 0; y < h; y++) boxLine(px, tmp, y * w, 1, w, radius);
            for (int x = 0; x < w; x++) boxLine(tmp, px, x, w, h, radius);
        }
        return toBitmap(px, w, h);
    }

    private static void boxLine(int[] in, int[] out, int start, int stride, int len, int r) {
        int n = 2 * r + 1;
        int[] sum = new int[4];
        for (int k = -r; k <= r; k++) add(sum, in[start + Math.max(0, Math.min(len - 1, k)) * stride], 1);
        for (int k = 0; k < len; k++) {
            out[start + k * stride] = sum[0] / n << 24 | sum[1] / n << 16 | sum[2] / n << 8 | sum[3] / n;
            add(sum, in[start + Math.max(0, k - r) * stride], -1);
            add(sum, in[start + Math.min(len - 1, k + r + 1) * stride], 1);
        }
    }

    private static void add(int[] sum, int p, int sign) {
        sum[0] += sign * (p >>> 24);
        sum[1] += sign * (p >> 16 & 255);
        sum[2] += sign * (p >> 8 & 255);
        sum[3] += sign * (p & 255);
    }

    /** The camera stand-in's plain frame: a fixed colour gradient, mirrored for the front camera. */
    public static Bitmap sampleFrame(int w, int h, boolean mirrored) {
        int[] px = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int fx = mirrored ? w - 1 - x : x;
                px[y * w + x] = 0xff000000 | (40 + 200 * fx / w) << 16 | (60 + 160 * y / h) << 8 | (200 - 120 * fx / w);
            }
        }
        return toBitmap(px, w, h);
    }

    private static Bitmap toBitmap(int[] px, int w, int h) {
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    private static int clamp(float v) {
        return v <= 0 ? 0 : v >= 255 ? 255 : (int) (v + 0.5f);
    }
}
