/*
 * Empty result handler for the app-name script that PrivacyActivity runs on each loaded page; the
 * returned value is ignored.
 */
package com.melvozo.frame.qseven.activity;

import android.webkit.ValueCallback;

final class AppNameScriptCallback implements ValueCallback<String> {
    public static final AppNameScriptCallback INSTANCE = new AppNameScriptCallback();

    public final void onReceiveValue(String it) {
    }
}
