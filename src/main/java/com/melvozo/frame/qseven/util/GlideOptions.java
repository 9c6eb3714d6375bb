package com.melvozo.frame.qseven.util;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide options for showing a picture file that was just written: no cache, so a rewritten file
 * shows its new pixels.
 */
public final class GlideOptions {
    private GlideOptions() {
    }

    public static final RequestOptions DEFAULT_OPTIONS = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true);
}
