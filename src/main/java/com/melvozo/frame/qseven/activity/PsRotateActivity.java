/*
 * Lets the user rotate, flip and reset a loaded picture, then save it as a PNG and open the save
 * screen. Two bitmaps are held. originalBitmap keeps what loadPicture delivered, and bitmap is the
 * working image shown in the PhotoView, which each rotate or flip replaces. Reset points bitmap
 * back at originalBitmap, dropping all edits at once. The confirm button calls saveAndExit
 * directly; it writes bitmap on a new thread through SaveTask, then on the UI thread opens
 * PsSaveActivity with the file path and closes. Views are reached through findCachedView's lazy
 * id-to-view map.
 */
package com.melvozo.frame.qseven.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.widget.FrameLayout;

import com.github.chrisbanes.photoview.PhotoView;
import com.melvozo.frame.qseven.App;
import com.melvozo.frame.qseven.R;
import com.melvozo.frame.qseven.ViewIds;
import com.melvozo.frame.qseven.core.BaseAdActivity;
import com.melvozo.frame.qseven.helper.BitmapUtils;
import com.melvozo.frame.qseven.util.ImageUtils;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

public final class PsRotateActivity extends BaseAdActivity {
    public static final PsRotateActivity.Companion Companion = new PsRotateActivity.Companion();
    /**
     * Set only in BitmapCallback and otherwise only read by the reset button, so reset always
     * returns to the loaded picture.
     */
    private Bitmap originalBitmap;
    /**
     * Current edited image. It is null until BitmapCallback runs, which is why rotate and flip
     * return early on null.
     */
    private Bitmap bitmap;
    private HashMap viewCache;

    /**
     * Shows loading, then starts SaveTask on a new non-daemon thread. SaveTask reads bitmap when
     * it runs, not when this is called.
     */
    private final void saveAndExit() {
        this.showLoading();
        // Saves the picture on a new background thread
        ThreadsKt.thread(true, false, null, null, -1, new SaveTask());
    }

    private final Bitmap flipHorizontal(Bitmap bmp) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        Matrix matrix = new Matrix();
        // Scaling x by -1 mirrors left and right: in a 100-pixel-wide bitmap, column 0 lands at
        // column 99. createBitmap builds a same-sized result with filtering on and leaves bmp
        // unchanged.
        matrix.postScale(-1.0F, 1.0F);
        return Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, true);
    }

    private final Bitmap flipVertical(Bitmap bmp) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        Matrix matrix = new Matrix();
        // Scaling y by -1 mirrors top and bottom, row by row, the same way flipHorizontal mirrors
        // columns.
        matrix.postScale(1.0F, -1.0F);
        return Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ps_rotate;
    }

    @Override
    protected void init() {
        // When shouldSkipInit returns true, no listeners are attached and no picture is requested.
        if (!this.shouldSkipInit()) {
            ((QMUITopBarLayout)this.findCachedView(ViewIds.top_bar)).setTitle("旋转");
            ((QMUITopBarLayout)this.findCachedView(ViewIds.top_bar)).addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
                public final void onClick(View it) {
                    PsRotateActivity.this.finish();
                }
            });
            ((QMUITopBarLayout)this.findCachedView(ViewIds.top_bar)).addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener(new View.OnClickListener() {
                public final void onClick(View it) {
                    // Saves at once, with no step between the button and saveAndExit.
                    PsRotateActivity.this.saveAndExit();
                }
            });
            this.loadPicture(new BitmapCallback(), new ErrorCallback());
            ((QMUIAlphaImageButton)this.findCachedView(ViewIds.qib_reset)).setOnClickListener(new View.OnClickListener() {
                public final void onClick(View it) {
                    PsRotateActivity activity = PsRotateActivity.this;
                    // Reuses the original reference instead of building a new bitmap. Before the
                    // picture loads, this sets bitmap to null and clears the view.
                    activity.bitmap = activity.originalBitmap;
                    ((PhotoView)PsRotateActivity.this.findCachedView(ViewIds.iv_picture)).setImageBitmap(PsRotateActivity.this.bitmap);
                }
            });
            ((QMUIAlphaImageButton)this.findCachedView(ViewIds.qib_rotate)).setOnClickListener(new View.OnClickListener() {
                public final void onClick(View it) {
                    PsRotateActivity activity = PsRotateActivity.this;
                    Bitmap current = activity.bitmap;
                    if (current == null) return;
                    // Each tap passes -90 degrees to ImageUtils.rotateBitmap on the latest result,
                    // so four taps add up to -360 degrees.
                    activity.bitmap = ImageUtils.rotateBitmap(current, -90);
                    ((PhotoView)PsRotateActivity.this.findCachedView(ViewIds.iv_picture)).setImageBitmap(PsRotateActivity.this.bitmap);
                }
            });
            ((QMUIAlphaImageButton)this.findCachedView(ViewIds.qib_flip_horizontal)).setOnClickListener(new View.OnClickListener() {
                public final void onClick(View it) {
                    if (PsRotateActivity.this.bitmap == null) return;
                    // Replaces bitmap with the mirrored result, so later rotations and flips build
                    // on it.
                    PsRotateActivity.this.bitmap = PsRotateActivity.this.flipHorizontal(PsRotateActivity.this.bitmap);
                    ((PhotoView)PsRotateActivity.this.findCachedView(ViewIds.iv_picture)).setImageBitmap(PsRotateActivity.this.bitmap);
                }
            });
            ((QMUIAlphaImageButton)this.findCachedView(ViewIds.qib_flip_vertical)).setOnClickListener(new View.OnClickListener() {
                public final void onClick(View it) {
                    if (PsRotateActivity.this.bitmap == null) return;
                    PsRotateActivity.this.bitmap = PsRotateActivity.this.flipVertical(PsRotateActivity.this.bitmap);
                    ((PhotoView)PsRotateActivity.this.findCachedView(ViewIds.iv_picture)).setImageBitmap(PsRotateActivity.this.bitmap);
                }
            });
            this.initContainers((FrameLayout) this.findCachedView(ViewIds.fl_container), (FrameLayout) this.findCachedView(ViewIds.fl_container_bottom));
        }
    }

    /**
     * Looks each view up once, then returns it from viewCache. A missing id stores null and is
     * looked up again on every call.
     */
    public View findCachedView(final int id) {
        if (this.viewCache == null) {
            this.viewCache = (new HashMap());
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    private final class SaveTask implements Function0<Unit> {
        @Override
        public Unit invoke() {
            // Runs on the worker thread and writes the current bitmap under the app's pictures
            // path. The returned path is handed to PsSaveActivity.
            final String picture = BitmapUtils.savePng(PsRotateActivity.this.context, PsRotateActivity.this.bitmap, App.getInstance().getPicturesPath());
            PsRotateActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // Back on the UI thread: dismisses the tip dialog, opens the save screen and
                    // closes this one, in that order.
                    PsRotateActivity.this.dismissTipDialog();
                    PsSaveActivity.LAUNCHER.start(PsRotateActivity.this.activity, picture);
                    PsRotateActivity.this.finish();
                }
            });
            return Unit.INSTANCE;
        }
    }

    private final class BitmapCallback implements Function1<Bitmap, Unit> {
        @Override
        public Unit invoke(Bitmap it) {
            // Keeps the loaded bitmap as the reset target. Shows the result of Bitmap.createBitmap
            // on it as the working image.
            PsRotateActivity.this.originalBitmap = it;
            PsRotateActivity.this.bitmap = Bitmap.createBitmap(PsRotateActivity.this.originalBitmap);
            ((PhotoView) PsRotateActivity.this.findCachedView(ViewIds.iv_picture)).setImageBitmap(PsRotateActivity.this.bitmap);
            return Unit.INSTANCE;
        }
    }

    private final class ErrorCallback implements Function0<Unit> {
        @Override
        public Unit invoke() {
            // The error tip is anchored to the top bar.
            PsRotateActivity.this.showDelayedTip((QMUITopBarLayout) PsRotateActivity.this.findCachedView(ViewIds.top_bar), "图片错误");
            return Unit.INSTANCE;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Does nothing when context is null; otherwise starts the activity with the picture path
         * under the "Picture" extra key.
         */
        public final void start(Context context, String picture) {
            if (context != null) {
                Pair[] params = new Pair[]{TuplesKt.to("Picture", picture)};
                AnkoInternals.internalStartActivity(context, PsRotateActivity.class, params);
            }

        }

        /**
         * Builds the same launch target under the same "Picture" key as start, but does not check
         * context for null.
         */
        public final Intent createIntent(Context context, String picture) {
            Intent intent = new Intent(context, PsRotateActivity.class);
            intent.putExtra("Picture", picture);
            return intent;
        }
    }
}
