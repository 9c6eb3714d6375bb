// Stand-in for the tinet online customer-service SDK (not served by any registry): only the members this app calls; logging to logcat.
package com.tinet.timclientlib.utils;

import android.util.Log;

public final class TLogUtils {
    private TLogUtils() {
    }

    public static void i(String msg, Object... args) {
        Log.i("TinetSDK", args == null || args.length == 0 ? msg : String.format(msg, args));
    }
}
