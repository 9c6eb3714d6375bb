// Stand-in for the tinet online customer-service SDK (not served by any registry): only the members this app calls; the result of an image load.
package com.tinet.oskit.listener;

import android.graphics.drawable.Drawable;

public interface TImageLoaderListener {
    void onResourceReady(Drawable resource);

    void onLoadFailed();
}
