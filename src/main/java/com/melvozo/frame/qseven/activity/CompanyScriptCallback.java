/*
 * Empty result handler for the company-name script that PrivacyActivity runs on each loaded page;
 * the returned value is ignored.
 */
package com.melvozo.frame.qseven.activity;

import android.webkit.ValueCallback;

final class CompanyScriptCallback implements ValueCallback<String> {
    public static final CompanyScriptCallback INSTANCE = new CompanyScriptCallback();

    public final void onReceiveValue(String it) {
    }
}
