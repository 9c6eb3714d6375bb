/*
 * Empty result handler for the notice script that PrivacyActivity runs on some channels; the value
 * the script returns is ignored.
 */
package com.melvozo.frame.qseven.activity;

import android.webkit.ValueCallback;

final class NoticeScriptCallback implements ValueCallback<String> {
    public static final NoticeScriptCallback INSTANCE = new NoticeScriptCallback();

    public final void onReceiveValue(String it) {
    }
}
