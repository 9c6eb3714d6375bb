// Stand-in for the magicshow library (not served by any registry): only the members this app calls; camera callback.
package com.zero.magicshow.common.iface;

import android.graphics.Bitmap;

public interface TakePhotoListener {
    /** The captured photo, through the current filter. */
    void onTakePhoto(Bitmap bitmap);
}
