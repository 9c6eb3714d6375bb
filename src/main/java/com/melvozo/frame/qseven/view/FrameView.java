/*
 * Composes a framed photo from stacked image layers: background, shadow, lining, lining color,
 * photo, reflection and the frame itself. setPhoto stores the bitmap and, after layout, sets the
 * size limits and lays the photo out with no frame. setFrame and setScale size the frame bitmap to
 * fit those limits. A ResModel's x, y, width and height, given in frame-bitmap pixels, are scaled
 * onto the lining area, and the photo is fitted and centred inside it. Background, lining, shadow
 * and reflection setters change single layers only.
 */
package com.melvozo.frame.qseven.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.melvozo.frame.qseven.R;
import com.melvozo.frame.qseven.entity.ResModel;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

public class FrameView extends ConstraintLayout {

    /**
     * The two lining types only choose whether refreshFrame shows the plain color layer over the
     * lining image.
     */
    private static final int LINING_TYPE_RES = 0x001;
    private static final int LINING_TYPE_COLOR = 0x002;

    private int mMaxWidth;
    private int mMaxHeight;
    private int mLiningType = LINING_TYPE_COLOR;
    /**
     * Zero fits the frame into half of the available area and 1 into all of it; see refreshFrame.
     */
    private float mScale = 0.0f;
    private Context mContext;
    private ImageView mBg;
    private ImageView mShadow;
    private ImageView mLining;
    private View mLiningColor;
    private ImageView mPhoto;
    private ImageView mReflection;
    private ImageView mFrame;

    private ResModel mFrameModel;
    private Bitmap mPhotoBitmap;

    public FrameView(Context context) {
        super(context);
        init(context);
    }

    public FrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_frame, this, true);
        mBg = findViewById(R.id.frame_bg);
        mShadow = findViewById(R.id.frame_shadow);
        mLining = findViewById(R.id.frame_lining);
        mLiningColor = findViewById(R.id.frame_lining_color);
        mPhoto = findViewById(R.id.frame_photo);
        mReflection = findViewById(R.id.frame_reflection);
        mFrame = findViewById(R.id.frame);
    }

    /**
     * Runs after layout, so getWidth and getHeight are real. It leaves a 16dp margin, then clears
     * any chosen frame, so each new photo starts with no frame.
     */
    private void relayoutPhoto() {
        mMaxWidth = getWidth() - QMUIDisplayHelper.dp2px(mContext, 16);
        mMaxHeight = getHeight() - QMUIDisplayHelper.dp2px(mContext, 16);
        setNoFrame();
        mPhoto.setImageBitmap(mPhotoBitmap);
    }

    private void refreshFrame(Bitmap bitmap) {
        // Until a photo is set, mMaxWidth and mMaxHeight are unset, so frame and scale changes do
        // nothing.
        if (mPhotoBitmap == null) return;
        if (bitmap == null) {
            bitmap = mPhotoBitmap;
        }
        // The limit grows linearly with mScale. For example, with mMaxWidth 1000, mMaxHeight 800
        // and scale 0, the box is 500 by 400.
        float maxWidth = (mMaxWidth / 2f) * (mScale + 1);
        float maxHeight = (mMaxHeight / 2f) * (mScale + 1);
        ViewGroup.LayoutParams laParams = mFrame.getLayoutParams();
        float imgRatio = bitmap.getWidth() * 1f / bitmap.getHeight();
        float ratio = maxWidth / maxHeight;
        // Fits the bitmap inside the box while keeping its aspect ratio. In the 500 by 400 box, a
        // 1200 by 600 bitmap has ratio 2 > 1.25, so it becomes 500 by 250.
        if (imgRatio > ratio) {
            laParams.width = (int) (maxWidth);
            laParams.height = (int) (maxWidth / imgRatio);
        } else {
            laParams.width = (int) (maxHeight * imgRatio);
            laParams.height = (int) (maxHeight);
        }
        mFrame.setLayoutParams(laParams);
        mFrame.setImageBitmap(bitmap);

        // The shadow takes the same image and size as the frame, so it lines up under it.
        ViewGroup.LayoutParams laParams2 = mShadow.getLayoutParams();
        laParams2.width = laParams.width;
        laParams2.height = laParams.height;
        mShadow.setLayoutParams(laParams2);
        mShadow.setImageBitmap(bitmap);

        // With no frame, the photo itself becomes the fitted image, sized to the frame box with
        // zero margins.
        if (mFrameModel == null) {
            mFrame.setVisibility(View.INVISIBLE);
            mLining.setVisibility(View.GONE);
            mLiningColor.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams photoParams = (LayoutParams) mPhoto.getLayoutParams();
            photoParams.width = laParams.width;
            photoParams.height = laParams.height;
            photoParams.topMargin = 0;
            photoParams.setMarginStart(0);
            mPhoto.setLayoutParams(photoParams);
        } else {
            mFrame.setVisibility(View.VISIBLE);
            mLining.setVisibility(View.VISIBLE);
            if (mLiningType == LINING_TYPE_COLOR) {
                mLiningColor.setVisibility(View.VISIBLE);
            } else {
                mLiningColor.setVisibility(View.GONE);
            }
            // View pixels per frame-bitmap pixel, used to map the ResModel rectangle onto the
            // view; 500 shown over a 1000-pixel bitmap gives 0.5.
            float scale = laParams.width * 1f / bitmap.getWidth();
            refreshLiningAndPhoto(scale);
        }
    }

    private void refreshLiningAndPhoto(float scale) {
        MarginLayoutParams params = (LayoutParams) mLining.getLayoutParams();
        // At scale 0.5, a model 400 by 300 at (100, 80) gives a lining 200 by 150, with top margin
        // 40 and start margin 50.
        params.width = (int) (scale * mFrameModel.getWidth());
        params.height = (int) (scale * mFrameModel.getHeight());
        params.topMargin = (int) (scale * mFrameModel.getY());
        params.setMarginStart((int) (mFrameModel.getX() * scale));
        mLining.setLayoutParams(params);

        // The color layer copies the lining's box exactly, so either one can serve as the lining.
        MarginLayoutParams liningColorParams = (LayoutParams) mLiningColor.getLayoutParams();
        liningColorParams.width = params.width;
        liningColorParams.height = params.height;
        liningColorParams.topMargin = params.topMargin;
        liningColorParams.setMarginStart(params.getMarginStart());
        mLiningColor.setLayoutParams(liningColorParams);

        ViewGroup.MarginLayoutParams photoParams = (LayoutParams) mPhoto.getLayoutParams();
        float ratio = mPhotoBitmap.getWidth() * 1f / mPhotoBitmap.getHeight();
        // Fits the photo inside the lining while keeping its ratio. A square photo in the 200 by
        // 150 lining compares 1 with 1.33, so it becomes 150 by 150.
        if (ratio > params.width * 1f / params.height) {
            photoParams.width = params.width;
            photoParams.height = (int) (params.width / ratio);
        } else {
            photoParams.width = (int) (ratio * params.height);
            photoParams.height = params.height;
        }
        // Centres the photo in the lining. In the example, top = 40 + 0 and start = 50 + (200 −
        // 150) / 2 = 75.
        photoParams.topMargin = params.topMargin + (params.height - photoParams.height) / 2;
        photoParams.setMarginStart(params.getMarginStart() + (params.width - photoParams.width) / 2);
        mPhoto.setLayoutParams(photoParams);
    }

    /**
     * Decodes with inScaled off, so the bitmap keeps the resource's pixel size instead of a
     * density-scaled one; refreshFrame computes its scale against that size.
     */
    public Bitmap getBitmap(int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        TypedValue value = new TypedValue();
        mContext.getResources().getValue(resId, value, true);
        options.inTargetDensity = value.density;
        options.inScaled = false;
        return BitmapFactory.decodeResource(mContext.getResources(), resId, options);
    }

    public void setFrame(ResModel frame) {
        // Passing the same model object again skips decoding and relayout.
        if (mFrameModel == frame) return;
        mFrameModel = frame;
        Bitmap bitmap = getBitmap(mFrameModel.getBigIcon());
        refreshFrame(bitmap);
    }

    public void setFrameBg(int resId) {
        // White shows around the background image; the other two background setters hide that
        // image instead.
        setBackgroundColor(0xFFFFFFFF);
        mBg.setVisibility(View.VISIBLE);
        mBg.setImageResource(resId);
    }

    public void setFrameBgColor(int color) {
        setBackgroundColor(color);
        mBg.setVisibility(View.GONE);
    }

    public void setFrameBgFull(int resId) {
        setBackgroundResource(resId);
        mBg.setVisibility(View.GONE);
    }

    /**
     * The lining type is stored for the next refreshFrame, but the color layer is hidden at once.
     */
    public void setLining(int resId) {
        mLiningType = LINING_TYPE_RES;
        mLiningColor.setVisibility(View.GONE);
        mLining.setImageResource(resId);
    }

    public void setLiningColor(int color) {
        mLiningType = LINING_TYPE_COLOR;
        mLiningColor.setVisibility(View.VISIBLE);
        mLiningColor.setBackgroundColor(color);
    }

    public void setNoFrame() {
        mFrameModel = null;
        refreshFrame(null);
    }

    public void setPhoto(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) return;
        mPhotoBitmap = bitmap;
        // Posting defers the relayout until the view has been measured, so sizes taken from
        // getWidth and getHeight are valid.
        post(() -> relayoutPhoto());
    }

    public void setReflection(float alpha) {
        mReflection.setAlpha(alpha);
    }

    public void setScale(float scale) {
        mScale = scale;
        // The frame bitmap is decoded again on every scale change. Without a frame, refreshFrame
        // falls back to the photo.
        Bitmap bitmap = mFrameModel == null ? null : getBitmap(mFrameModel.getBigIcon());
        refreshFrame(bitmap);
    }

    public void setShadow(float alpha) {
        mShadow.setAlpha(alpha);
    }

    /**
     * Swaps the image without relayout, so the current frame and sizes stay; the new bitmap's
     * ratio is used only on the next refresh.
     */
    public void updatePhoto(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) return;
        mPhotoBitmap = bitmap;
        mPhoto.setImageBitmap(bitmap);
    }
}
