// Stand-in for the magicshow library (not served by any registry): only the members this app calls; the library's global context.
package com.zero.magicshow.common.utils;

import android.content.Context;

public final class MagicParams {
    /** Set by the application at start-up. */
    public static Context context;

    private MagicParams() {
    }
}
