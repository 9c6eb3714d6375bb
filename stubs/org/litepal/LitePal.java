// Stand-in for the LitePal ORM (not served by any registry): only the member this app calls;
// initialize keeps the application context (the app stores nothing through LitePal).
package org.litepal;

import android.content.Context;

public final class LitePal {
    private static Context context;

    private LitePal() {
    }

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }
}
