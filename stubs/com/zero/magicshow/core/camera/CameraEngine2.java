// Stand-in for the magicshow library (not served by any registry): only the members this app calls;
// the camera engine of the plain device: capture, no flash, focus that completes at once.
package com.zero.magicshow.core.camera;

import com.zero.magicshow.core.widget.MagicCameraView2;

public class CameraEngine2 {
    private final MagicCameraView2 view;

    public CameraEngine2(MagicCameraView2 view) {
        this.view = view;
    }

    public void takePhoto() {
        view.capture();
    }

    /** Turn the flash on or off; the resulting state (this device has no flash). */
    public boolean switchFlash(boolean on) {
        return false;
    }

    /** Focus at a point of the view; the callback runs when focusing is done. */
    public void focusOnPoint(int viewWidth, int viewHeight, float x, float y, Runnable done) {
        if (done != null) view.post(done);
    }
}
