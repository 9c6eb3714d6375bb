package com.melvozo.frame.qseven.util;

import com.melvozo.frame.qseven.helper.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for saved pictures.
 */
public final class FileNameUtils {
    private FileNameUtils() {
    }

    /**
     * Copies the file at source to target. Errors are printed and the copy is left as far as it
     * got.
     */
    public static void copy(String source, String target) {
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(new File(target))) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A new file name without extension, from the current time to the millisecond, so the files
     * of one batch get names of their own.
     */
    public static String createFileName() {
        return "IMG_" + FileUtils.generateFileName("yyyyMMdd_HHmmss_SSS");
    }
}
