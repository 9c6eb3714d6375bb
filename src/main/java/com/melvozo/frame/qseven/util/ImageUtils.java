package com.melvozo.frame.qseven.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Picture helpers the tools need beyond helper.BitmapUtils (which saves, merges and captures).
 */
public final class ImageUtils {
    private ImageUtils() {
    }

    /**
     * A new bitmap turned by the given degrees (negative turns left); 90 or -90 swaps width and
     * height.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    // ---- Canvas background (frame and square-canvas hubs) ----

    /**
     * The background picture of a canvas: a blurred copy (scaled down to an eighth and back up
     * with filtering).
     */
    public static Bitmap blur(Context context, Bitmap bitmap) {
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 8), Math.max(1, bitmap.getHeight() / 8), true);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }
}
