/*
 * Lets the user crop a picture to a free or fixed aspect ratio and save the crop as a PNG. init
 * wires the top bar, loads the picture into a CropImageView sized to fit its frame, maps each
 * ratio button to a CropImageView setting and sets up the ad containers. Confirm calls
 * saveCroppedPicture directly, with no ad step in between. It crops and writes on a worker thread,
 * then opens the save screen with the path and finishes. Views are reached through getCachedView,
 * and Launcher either starts the screen or builds its intent with the picture path.
 */
package com.melvozo.frame.qseven.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.melvozo.frame.qseven.App;
import com.melvozo.frame.qseven.R;
import com.melvozo.frame.qseven.ViewIds;
import com.melvozo.frame.qseven.core.BaseAdActivity;
import com.melvozo.frame.qseven.helper.BitmapUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.zero.magicshow.crop.CropImageView;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

/**
 * 裁剪
 */
public final class PsCropActivity extends BaseAdActivity {

    /**
     * Single launcher shared by callers; the private constructor of Launcher stops other code from
     * making more.
     */
    public static final Launcher launcher = new Launcher();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ps_crop;
    }

    @Override
    protected void init() {
        // When shouldSkipInit() is true nothing is wired up: no top bar actions, image loading, ratio
        // choice or ad.
        if (shouldSkipInit()) {
            return;
        }
        ((QMUITopBarLayout) getCachedView(ViewIds.topBar))
                .setTitle("裁剪");
        ((QMUITopBarLayout) getCachedView(ViewIds.topBar))
                .addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        finish();
                    }
                });
        ((QMUITopBarLayout) getCachedView(ViewIds.topBar))
                .addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // Unlike the blur screen, confirm saves at once rather than going through
                        // an interstitial first.
                        saveCroppedPicture();
                    }
                });

        // On success the CropImageView is sized and filled with the bitmap; on failure an image
        // error tip is shown from the top bar.
        loadPicture(new Function1<Bitmap, Unit>() {
            @Override
            public Unit invoke(Bitmap bitmap) {
                onImageLoaded(bitmap);
                return Unit.INSTANCE;
            }

            public final void onImageLoaded(Bitmap it) {
                fitImageToFrame(it);
            }
        }, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                onError();
                return Unit.INSTANCE;
            }

            public final void onError() {
                showDelayedTip((QMUITopBarLayout) getCachedView(ViewIds.topBar), "图片错误");
            }
        });

        ((RadioGroup) getCachedView(ViewIds.cropRatioGroup))
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public final void onCheckedChanged(RadioGroup rg, int id) {
                        // rb_crop1 turns the fixed aspect ratio off. Every other button turns it
                        // on and passes a number pair to setAspectRatio: 10,10, 4,3, 4,5, 3,2 or 2,1. Ids not
                        // listed change nothing, because there is no default branch.
                        switch (id) {
                            // Free cropping: the crop box is not held to any ratio.
                            case R.id.rb_crop1:
                                ((CropImageView) getCachedView(ViewIds.cropImage)).setFixedAspectRatio(false);
                                break;
                            // 10 by 10 is a 1:1 ratio, so the crop box stays square.
                            case R.id.rb_crop2:
                                ((CropImageView) getCachedView(ViewIds.cropImage)).setFixedAspectRatio(true);
                                ((CropImageView) getCachedView(ViewIds.cropImage)).setAspectRatio(10, 10);
                                break;
                            case R.id.rb_crop3:
                                ((CropImageView) getCachedView(ViewIds.cropImage)).setFixedAspectRatio(true);
                                ((CropImageView) getCachedView(ViewIds.cropImage)).setAspectRatio(4, 3);
                                break;

                            case R.id.rb_crop4:
                                ((CropImageView) getCachedView(ViewIds.cropImage)).setFixedAspectRatio(true);
                                ((CropImageView) getCachedView(ViewIds.cropImage)).setAspectRatio(4, 5);
                                break;

                            case R.id.rb_crop5:
                                ((CropImageView) getCachedView(ViewIds.cropImage)).setFixedAspectRatio(true);
                                ((CropImageView) getCachedView(ViewIds.cropImage)).setAspectRatio(3, 2);
                                break;

                            case R.id.rb_crop6:
                                ((CropImageView) getCachedView(ViewIds.cropImage)).setFixedAspectRatio(true);
                                ((CropImageView) getCachedView(ViewIds.cropImage)).setAspectRatio(2, 1);
                                break;
                        }
                    }
                });
        initContainers((FrameLayout) getCachedView(ViewIds.adContainer), (FrameLayout) getCachedView(ViewIds.adContainerExtra));
    }

    /**
     * Crops and saves on a worker thread, then returns to the main thread to hide loading, open
     * PsSaveActivity with this activity and the saved path, and finish. The thread starts at once
     * and is not a daemon; priority -1 keeps the default.
     */
    private void saveCroppedPicture() {
        showLoading();
        // Saves the cropped bitmap on a background thread
        ThreadsKt.thread(true, false, null, null, -1, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                execute();
                return Unit.INSTANCE;
            }

            public final void execute() {
                // The context and the cropped bitmap are read on the worker thread, after the user
                // presses confirm.
                Context context = PsCropActivity.this.context;
                String picture = BitmapUtils.savePng(
                        context,
                        ((CropImageView) getCachedView(ViewIds.cropImage)).getCroppedImage(),
                        App.getInstance().getPicturesPath()
                );
                // Hiding the dialog, navigation and finish go back to the main thread. Unlike the
                // blur screen there is no branch for a calling activity, so the save screen always
                // opens with the path.
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        dismissTipDialog();
                        PsSaveActivity.LAUNCHER.start(activity, picture);
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Posting to the frame waits until it is measured. The crop view is then fitted to the
     * bitmap's aspect ratio inside the frame.
     */
    private void fitImageToFrame(final Bitmap bitmap) {
        ((FrameLayout) getCachedView(ViewIds.flPicture))
                .post(new Runnable() {
                    @Override
                    public final void run() {
                        ViewGroup.LayoutParams layoutParams = ((CropImageView) getCachedView(ViewIds.cropImage)).getLayoutParams();
                        int imageWidth = bitmap.getWidth();
                        int imageHeight = bitmap.getHeight();
                        // Only the width is cast, but Java then widens imageHeight to float, so
                        // the ratio is still fractional: 1920 by 1080 gives about 1.778.
                        float imageRatio = (float) imageWidth / imageHeight;
                        float frameRatio = (float) ((FrameLayout) getCachedView(ViewIds.flPicture)).getWidth() / (float) ((FrameLayout) getCachedView(ViewIds.flPicture)).getHeight();
                        // In a 1080x1080 frame (ratio 1.0), a 1920x1080 image takes the full width
                        // with height 1080/1.778, truncated to 607. A 1080x1920 image (0.5625)
                        // takes the full height with width 607. A zero frame height makes
                        // frameRatio infinite, so the else branch runs.
                        if (imageRatio > frameRatio) {
                            layoutParams.width = ((FrameLayout) getCachedView(ViewIds.flPicture)).getWidth();
                            layoutParams.height = (int) ((float) ((FrameLayout) getCachedView(ViewIds.flPicture)).getWidth() / imageRatio);
                        } else {
                            layoutParams.width = (int) ((float) ((FrameLayout) getCachedView(ViewIds.flPicture)).getHeight() * imageRatio);
                            layoutParams.height = ((FrameLayout) getCachedView(ViewIds.flPicture)).getHeight();
                        }
                        ((CropImageView) getCachedView(ViewIds.cropImage)).setLayoutParams(layoutParams);
                        ((CropImageView) getCachedView(ViewIds.cropImage)).setImageBitmap(bitmap);
                    }
                });
    }

    /**
     * Map from id to view, created on first use; the int ids are boxed as keys.
     */
    private HashMap viewCache;

    // Looks up a view by id once and caches it
    public View getCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        // A missing view is stored as null, so get misses again and it is searched for on every
        // call.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public static final class Launcher {
        private Launcher() {
        }

        /**
         * Does nothing for a null context. Otherwise it starts this screen with the picture path
         * under the "Picture" extra, the same key createIntent uses.
         */
        public final void start(Context context, String picture) {
            if (context != null)
                AnkoInternals.internalStartActivity(context, PsCropActivity.class, new Pair[]{
                        TuplesKt.to("Picture", picture)
                });
        }

        /**
         * Returns the intent without starting it, so the caller chooses how to launch it.
         */
        public final Intent createIntent(Context context, String picture) {
            Intent intent = new Intent(context, PsCropActivity.class);
            intent.putExtra("Picture", picture);
            return intent;
        }
    }
}
