/*
 * Saves bitmaps as PNG or JPEG files under time-stamped names, composes one bitmap over another,
 * and renders a view into a bitmap. The public save methods pick a format and get a name from
 * createPngName or createJpegName. They then pass both to one of two writers that differ only in
 * whether MediaScannerConnection is told about the new file. Each writer returns the absolute
 * path, or null when opening or writing the file throws.
 */
package com.melvozo.frame.qseven.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.util.Log;
import android.view.View;

import com.melvozo.frame.qseven.App;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtils {

    private static final String logTag = "BitmapUtils";

    /**
     * Writes the bitmap to dirPath/fileName and registers the file with the gallery. A write error
     * is printed and gives null, with nothing registered.
     */
    public static String saveBitmapWithScan(Context context, Bitmap bitmap, Bitmap.CompressFormat format, String dirPath, String fileName, int quality) {

        File file = new File(dirPath, fileName);
        // try-with-resources closes the stream on every path, including when compress throws, so
        // no file handle stays open.
        try (FileOutputStream outStream = new FileOutputStream(file)) {
            // For PNG the quality argument is ignored because the format is lossless; it only
            // affects JPEG.
            bitmap.compress(format, quality, outStream);
            outStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        String path = file.getAbsolutePath();
        //添加到图库
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);

        log("saveBitmap(): ", path);
        //返回该文件的路径
        return path;
    }

    /**
     * Does the same write as saveBitmapWithScan, but the new file is not handed to the media
     * scanner; a write error still gives null.
     */
    public static String saveBitmapWithoutScan(Context context, Bitmap bitmap, Bitmap.CompressFormat format, String dirPath, String fileName, int quality) {

        File file = new File(dirPath, fileName);
        try (FileOutputStream outStream = new FileOutputStream(file)) {
            bitmap.compress(format, quality, outStream);
            outStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        String path = file.getAbsolutePath();

        log("saveBitmap(): ", path);
        //返回该文件的路径
        return path;
    }

    /**
     * Saves as PNG into the directory App reports as its pictures path, going through savePngToDir
     * so the file is also scanned.
     */
    public static String saveBitmapToDefaultDir(Context context, Bitmap bitmap) {
        return savePngToDir(context, bitmap, App.getInstance().getPicturesPath());
    }

    public static String savePngToDir(Context context, Bitmap bitmap, String dirPath) {
        Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;

        String fileName = createPngName();

        String filePath = saveBitmapWithScan(context, bitmap, format, dirPath, fileName, 100);

        return filePath;
    }

    public static String saveJpeg(Context context, Bitmap bitmap, String dirPath) {


        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

        String fileName = createJpegName();


        // Quality 100 is the highest JPEG setting; this file is not scanned, unlike the output of
        // savePngToDir.
        String filePath = saveBitmapWithoutScan(context, bitmap, format, dirPath, fileName, 100);

        return filePath;
    }

    /**
     * Writes a PNG like savePngToDir, but through the writer that skips the media scan.
     */
    public static String savePng(Context context, Bitmap bitmap, String dirPath) {


        Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;

        String fileName = createPngName();


        String filePath = saveBitmapWithoutScan(context, bitmap, format, dirPath, fileName, 100);

        return filePath;
    }


    /**
     * Returns null without bg, and bg itself rather than a copy without fg; otherwise returns a
     * new ARGB_8888 bitmap of the size of bg with fg stretched over it.
     */
    public static Bitmap mergeBitmaps(Bitmap bg, Bitmap fg) {

        if (bg == null) return null;

        if (fg == null) return bg;

        int bgWidth = bg.getWidth();
        int bgHeight = bg.getHeight();

        int fgWidth = fg.getWidth();
        int fgHeight = fg.getHeight();

        Matrix matrix = new Matrix();

        // Casting to float keeps fractions: bg 200x100 over fg 50x50 gives sx 4 and sy 2, so fg is
        // stretched to exactly 200x100 and its aspect ratio is not kept.
        float sx = ((float) bgWidth / (float) fgWidth);
        float sy = ((float) bgHeight / (float) fgHeight);

        matrix.postScale(sx, sy);

        // The final true turns on filtering, which smooths the scaled pixels.
        Bitmap fg2 = Bitmap.createBitmap(fg, 0, 0, fg.getWidth(), fg.getHeight(),
                matrix, true);


        //创建一个和背景一样大小的bitmap来合成背景和前景
        Bitmap finalBitmap = Bitmap.createBitmap(bgWidth, bgHeight,
                Bitmap.Config.ARGB_8888);
        //用一个bitmap定义一个canvas对象，之后的绘制内容都将保存在bitmap中
        Canvas cv = new Canvas(finalBitmap);

        //画出背景
        cv.drawBitmap(bg, 0, 0, null);

        //画出缩放到背景大小的前景
        cv.drawBitmap(fg2, 0, 0, null);
        //调用save保存之前所画的图层
        cv.save();
        cv.restore();
        return finalBitmap;
    }

    public static String createJpegName() {
        // Yields IMG_ plus a yyyyMMdd_HHmmss stamp, an underscore and a five-digit random number,
        // then .jpg.
        return "IMG_" + FileUtils.getTimeFileName() + ".jpg";
    }

    public static String createPngName() {
        return "IMG_" + FileUtils.getTimeFileName() + ".png";
    }


    /**
     * The view must already be laid out: a zero width or height makes Bitmap.createBitmap throw
     * IllegalArgumentException.
     */
    public static Bitmap captureView(View view) {
        int width = view.getWidth();
        int height = view.getHeight();

        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    private static void log(String... msg) {
        StringBuilder sb = new StringBuilder();
        if (msg != null && msg.length > 0) {
            for (String item : msg) {
                sb.append(item);
            }
        }
        Log.d(logTag, sb.toString());
    }
}
