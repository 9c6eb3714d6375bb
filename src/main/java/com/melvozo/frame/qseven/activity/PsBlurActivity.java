/*
 * Lets the user blur a picture and save the result as a PNG. init wires the top bar, loads the
 * picture into a BlurView sized to fit its frame, ties the seek bar to the blur level and sets up
 * the ad containers. Confirm goes through showInterstitialOrLogin, and the save runs from
 * onAdFinished. That save is posted to the main thread, writes the PNG on a worker thread, then
 * either returns the path to a calling activity or opens the save screen. Views are reached
 * through getCachedView, so each id that is found is looked up only once.
 */
package com.melvozo.frame.qseven.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.melvozo.frame.qseven.App;
import com.melvozo.frame.qseven.R;
import com.melvozo.frame.qseven.ViewIds;
import com.melvozo.frame.qseven.core.BaseAdActivity;
import com.melvozo.frame.qseven.helper.BitmapUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.zero.magicshow.widget.BlurView;

import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.util.HashMap;

public final class PsBlurActivity extends BaseAdActivity {

    /**
     * Single launcher shared by callers; the private constructor of Launcher stops other code from
     * making more.
     */
    public static final Launcher launcher = new Launcher();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ps_blur;
    }

    @Override
    protected void init() {
        // When shouldSkipInit() is true nothing is wired up: no top bar actions, no image loading and
        // no ad.
        if (shouldSkipInit()) {
            return;
        }
        ((QMUITopBarLayout) getCachedView(ViewIds.topBar))
                .setTitle("虚化");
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
                        // Confirm does not save here; the save is started from onAdFinished below.
                        showInterstitialOrLogin();
                    }
                });

        // On success the BlurView is sized to the loaded bitmap; on failure an image error tip is
        // shown from the top bar.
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

        ((SeekBar) getCachedView(ViewIds.sbSize)).setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar bar) {
                    }

                    // The blur level changes only when the finger lifts, not during the drag.
                    // Progress is divided by 100 as a float, so 35 gives 0.35. The 1f factor keeps
                    // this from being integer division, which would give 0 for any progress below
                    // 100.
                    @Override
                    public void onStopTrackingTouch(SeekBar bar) {
                        ((BlurView) getCachedView(ViewIds.blur)).setBlurLevel(1f * ((SeekBar) getCachedView(ViewIds.sbSize)).getProgress() / 100);
                    }
                }
        );
        initContainers((FrameLayout) getCachedView(ViewIds.adContainer), (FrameLayout) getCachedView(ViewIds.adContainerExtra));
    }

    @Override
    protected void onAdFinished() {
        // super runs first. The save is then posted through the top bar, so it runs on the main
        // thread's queue after the current work.
        super.onAdFinished();
        ((QMUITopBarLayout) getCachedView(ViewIds.topBar))
                .post(new Runnable() {
                    @Override
                    public final void run() {
                        saveBlurredPicture();
                    }
                });
    }

    /**
     * Shows loading, writes the bitmap to the save directory on a worker thread, then returns to
     * the main thread to hide loading, open PsSaveActivity with this activity and the path, and
     * finish this screen. The thread is started at once and is not a daemon; priority -1 leaves
     * the default priority.
     */
    private void saveBlurredPicture() {
        showLoading();
        // Saves the blurred bitmap on a background thread
        ThreadsKt.thread(true, false, null, null, -1, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                execute();
                return Unit.INSTANCE;
            }

            public final void execute() {
                Context context = PsBlurActivity.this.context;
                String picture = BitmapUtils.savePng(
                        context,
                        ((BlurView) getCachedView(ViewIds.blur)).getImageBitmap(),
                        App.getInstance().getPicturesPath()
                );
                // Hiding the dialog, setting the result and starting the next screen are views and
                // activities, so they are done back on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        // If this screen was started for a result, the saved path goes back with
                        // RESULT_OK through createResultIntent; otherwise PsSaveActivity opens
                        // with it. finish runs in both cases.
                        dismissTipDialog();
                        /**
                         * 跳转到保存界面
                         */
                        if (getCallingActivity() != null) setResult(RESULT_OK, createResultIntent(picture));
                        else PsSaveActivity.LAUNCHER.start(activity, picture);
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Posting to the frame waits for its layout, so its width and height are measured. The
     * BlurView is then set to the largest size with the bitmap's aspect ratio that fits inside the
     * frame.
     */
    private void fitImageToFrame(final Bitmap bitmap) {
        ((FrameLayout) getCachedView(ViewIds.flPicture))
                .post(new Runnable() {
                    @Override
                    public final void run() {
                        ViewGroup.LayoutParams layoutParams = ((BlurView) getCachedView(ViewIds.blur)).getLayoutParams();
                        int imageWidth = bitmap.getWidth();
                        int imageHeight = bitmap.getHeight();
                        float imageRatio = (float) imageWidth / (float) imageHeight;
                        float frameRatio = (float) ((FrameLayout) getCachedView(ViewIds.flPicture)).getWidth() / (float) ((FrameLayout) getCachedView(ViewIds.flPicture)).getHeight();
                        // An image wider than the frame fills the width and scales the height:
                        // 4000x3000 (ratio 1.333) in a 1080x1440 frame (0.75) becomes 1080x810.
                        // Otherwise it fills the height: 3000x4000 (0.75, not greater) becomes
                        // 1080x1440. The int casts truncate. A zero frame height makes frameRatio
                        // infinite, so the else branch runs.
                        if (imageRatio > frameRatio) {
                            layoutParams.width = ((FrameLayout) getCachedView(ViewIds.flPicture)).getWidth();
                            layoutParams.height = (int) ((float) ((FrameLayout) getCachedView(ViewIds.flPicture)).getWidth() / imageRatio);
                        } else {
                            layoutParams.width = (int) ((float) ((FrameLayout) getCachedView(ViewIds.flPicture)).getHeight() * imageRatio);
                            layoutParams.height = ((FrameLayout) getCachedView(ViewIds.flPicture)).getHeight();
                        }
                        ((BlurView) getCachedView(ViewIds.blur)).setLayoutParams(layoutParams);
                        ((BlurView) getCachedView(ViewIds.blur)).setImageBitmap(bitmap);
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
        // A null from findViewById is stored too, but get then returns null again, so a missing
        // view is searched for on every call.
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
         * Builds the intent with the picture path under the "Picture" extra and does not start it;
         * this Launcher has no start method, so callers launch the intent themselves.
         */
        public final Intent createIntent(Context context, String picture) {
            Intent intent = new Intent(context, PsBlurActivity.class);
            intent.putExtra("Picture", picture);
            return intent;
        }
    }
}
