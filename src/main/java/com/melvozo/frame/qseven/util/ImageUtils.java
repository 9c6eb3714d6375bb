package com.melvozo.frame.qseven.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.FileOutputStream;
import java.io.IOException;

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

    /**
     * The picture at path resized to width x height (px) and written to outPath in the format
     * (quality 100). Errors are printed.
     */
    public static void compressBySize(String path, float width, float height, Bitmap.CompressFormat format, String outPath) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) return;
        write(Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width)), Math.max(1, Math.round(height)), true), format, 100, outPath);
    }

    /**
     * The picture at path with both sides times scale, written to outPath in the format at the
     * quality. Errors are printed.
     */
    public static void compressByScale(String path, float scale, Bitmap.CompressFormat format, int quality, String outPath) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) return;
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale)), h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        write(scale == 1f ? bitmap : Bitmap.createScaledBitmap(bitmap, w, h, true), format, quality, outPath);
    }

    private static void write(Bitmap bitmap, Bitmap.CompressFormat format, int quality, String outPath) {
        try (FileOutputStream out = new FileOutputStream(outPath)) {
            bitmap.compress(format, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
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
