/*
 * Application subclass that publishes itself through getInstance once onCreate runs. It builds the
 * image-cache and pictures directory paths, creating each directory and logging the result. In
 * onCreate it sets up networking, the LitePal database, the analytics pre-init, MagicParams and
 * the chat SDK, in that order.
 */
package com.melvozo.frame.qseven;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Environment;
import android.util.Log;

import com.melvozo.frame.qseven.util.ChatManager;
import com.melvozo.frame.qseven.helper.FileUtils;
import com.melvozo.frame.qseven.helper.HttpConfig;
import com.umeng.commonsdk.UMConfigure;
import com.zero.magicshow.common.utils.MagicParams;

import org.litepal.LitePal;

@SuppressLint("SdCardPath")
public class App extends Application {

    private static final String TAG = App.class.getSimpleName();

    /**
     * Null until onCreate assigns it, so a caller such as ClearCacheAction that runs before then
     * would get null.
     */
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    /**
     * Joins the pieces with no separator, so the path and createDir's result run together in one
     * log line; with no arguments the line is empty.
     */
    private void logDebug(String... msg) {
        StringBuilder builder = new StringBuilder();
        if (msg != null && msg.length > 0) {
            for (String m : msg) {
                builder.append(m);
            }
        }
        Log.d(TAG, builder.toString());
    }

    public String getCacheImagePath() {
        // Without external storage the app's internal cache holds the images.
        String path = (getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir()).getAbsolutePath() + "/image/";
        logDebug("getCacheImagePath(): ", path, FileUtils.createDir(path));
        return path;
    }

    public String getPicturesPath() {
        // Unlike the cache path, this one has no trailing slash, so callers must add a separator
        // before a file name.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .getAbsolutePath() + "/" + getText(R.string.app_name);
        logDebug("getPicturesPath(): ", path, FileUtils.createDir(path));
        return path;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the library setup below, so getInstance already returns this Application
        // during that setup.
        instance = this;

        HttpConfig.initNetwork(this);
        // database
        LitePal.initialize(this);
        // sdk
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", getString(R.string.channel));

        MagicParams.context = this;
        ChatManager.initSdk(this);
    }

}
