/*
 * A stateless ValueCallback for String results that ignores every value it receives.
 */
package com.melvozo.frame.qseven.activity;

import android.webkit.ValueCallback;

final class VipContentScriptCallback implements ValueCallback<String> {
    /**
     * Sharing one instance works because the callback holds no state.
     */
    public static final VipContentScriptCallback INSTANCE = new VipContentScriptCallback();

    public final void onReceiveValue(String it) {
    }
}
