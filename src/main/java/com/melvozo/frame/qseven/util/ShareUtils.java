/*
 * Shares a picture file through the system chooser. The path is turned into a content URI by the
 * app's FileProvider, under the package name plus ".fileprovider", and sent as the stream of an
 * image ACTION_SEND intent.
 */
package com.melvozo.frame.qseven.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Sharing a saved picture through the system's share sheet.
 */
public final class ShareUtils {
    private ShareUtils() {
    }

    public static void share(Context context, String path) {
        // FileProvider throws IllegalArgumentException when the file lies outside the paths that
        // provider is configured to serve.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The read grant flag lets whichever app the user picks open the URI without storage
        // permission.
        context.startActivity(Intent.createChooser(intent, null));
    }
}
