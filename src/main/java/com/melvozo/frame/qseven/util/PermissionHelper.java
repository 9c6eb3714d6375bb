package com.melvozo.frame.qseven.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Asks for permissions and runs the callback once all of them are granted. MANAGE_EXTERNAL_STORAGE
 * ("all files access", Android 11+) is granted on its system settings page, not in the runtime
 * dialog: that page is opened for it; before Android 11 it stands for WRITE_EXTERNAL_STORAGE.
 */
public final class PermissionHelper {
    public interface PermissionCallback {
        void onGranted();
    }

    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private PermissionHelper() {
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            // The path is not consulted for the answer (it is the app's "all files access").
            if (isAllFiles(permission) ? !Environment.isExternalStorageManager(Environment.getExternalStorageDirectory())
                    : ContextCompat.checkSelfPermission(context, runtimeName(permission)) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Runtime permissions first, then the all-files page; a refusal ends the request silently. */
    public static void requestPermissions(ComponentActivity activity, PermissionCallback callback, String... permissions) {
        ArrayList<String> runtime = new ArrayList<>();
        boolean allFiles = false;
        for (String permission : permissions) {
            if (isGranted(activity, permission)) continue;
            if (isAllFiles(permission)) allFiles = true;
            else runtime.add(runtimeName(permission));
        }
        if (!runtime.isEmpty()) {
            String[] asked = runtime.toArray(new String[0]);
            launch(activity, new ActivityResultContracts.RequestMultiplePermissions(), asked, result -> {
                if (isGranted(activity, asked)) requestPermissions(activity, callback, permissions);
            });
        } else if (allFiles) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            launch(activity, new ActivityResultContracts.StartActivityForResult(), intent, result -> {
                if (isGranted(activity, permissions)) callback.onGranted();
            });
        } else {
            callback.onGranted();
        }
    }

    private static boolean isAllFiles(String permission) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission);
    }

    private static String runtimeName(String permission) {
        return Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission) ? Manifest.permission.WRITE_EXTERNAL_STORAGE : permission;
    }

    /** A one-off launcher: registered for this request, unregistered when its result arrives. */
    @SuppressWarnings("unchecked")
    private static <I, O> void launch(ComponentActivity activity, ActivityResultContract<I, O> contract, I input, ActivityResultCallback<O> callback) {
        ActivityResultLauncher<I>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = activity.getActivityResultRegistry().register("PermissionHelper#" + NEXT_KEY.getAndIncrement(), contract, result -> {
            launcher[0].unregister();
            callback.onActivityResult(result);
        });
        launcher[0].launch(input);
    }
}
