// Stand-in for the tinet online customer-service SDK (not served by any registry): only the members this app calls; the image loader the app supplies.
package com.tinet.oskit.listener;

import android.content.Context;
import android.widget.ImageView;

public interface TImageLoader {
    void loadImage(Context context, Object request, int width, int height, TImageLoaderListener listener);

    void loadImage(ImageView view, Object request);

    void loadImage(ImageView view, Object request, int placeHolder, int error);

    void loadImage(ImageView view, Object request, int width, int height, TImageLoaderListener listener);
}
