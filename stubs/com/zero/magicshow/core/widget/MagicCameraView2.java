// Stand-in for the magicshow library (not served by any registry): only the members this app calls;
// the camera is a plain device: the view shows a fixed frame through the filter, and capture returns that frame.
package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import com.zero.magicshow.common.base.MagicBaseView;
import com.zero.magicshow.common.iface.InitFilterListener;
import com.zero.magicshow.common.iface.TakePhotoListener;
import com.zero.magicshow.common.utils.BitmapFilters;
import com.zero.magicshow.core.camera.CameraEngine2;

public class MagicCameraView2 extends MagicBaseView {
    private final CameraEngine2 engine = new CameraEngine2(this);
    private float ratio = 4f / 3f;
    private boolean back = true;
    private InitFilterListener initFilterListener;
    private TakePhotoListener takePhotoListener;

    public MagicCameraView2(Context context) {
        this(context, null);
    }

    public MagicCameraView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /** Height over width of the preview and of the photos. */
    public void setRatio(float heightOverWidth) {
        ratio = heightOverWidth > 0 && !Float.isInfinite(heightOverWidth) ? heightOverWidth : 4f / 3f;
        refresh();
    }

    public void setIsBackCamera(boolean back) {
        this.back = back;
        refresh();
    }

    /** Switch between back and front; true when now on the front camera. */
    public boolean switchCamera() {
        back = !back;
        refresh();
        return !back;
    }

    public CameraEngine2 getCameraEngine2() {
        return engine;
    }

    public void setInitFilterListener(InitFilterListener listener) {
        initFilterListener = listener;
    }

    public void setTakePhotoListener(TakePhotoListener listener) {
        takePhotoListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refresh();
        post(() -> {
            if (initFilterListener != null) initFilterListener.onInitFilter();
        });
    }

    /** The frame at the given width, cropped to the ratio, through the current filter. */
    private Bitmap frame(int width) {
        Bitmap plain = BitmapFilters.sampleFrame(width, Math.max(1, Math.round(width * ratio)), !back);
        return BitmapFilters.apply(plain, filterType.getColorMatrix(), 0);
    }

    /** Deliver a photo to the take-photo listener (called by the engine). */
    public void capture() {
        if (takePhotoListener != null) takePhotoListener.onTakePhoto(frame(1080));
    }

    @Override
    protected void refresh() {
        show(frame(360));
    }
}
