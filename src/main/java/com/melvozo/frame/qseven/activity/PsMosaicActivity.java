/*
 * Lets the user paint mosaic over a loaded picture, save the result as a PNG and then open the
 * save screen. init wires up the top bar, the brush-size seek bar and the undo and clear buttons,
 * and passes two callbacks to loadPicture: BitmapCallback sizes and fills the MosaicView, and
 * ErrorCallback shows a tip. The confirm button only calls showInterstitialOrLogin; saving starts
 * in onAdFinished, which queues saveAndExit on the top bar. saveAndExit runs SaveTask on a new
 * thread, which writes the bitmap and then, on the UI thread, opens PsSaveActivity with the file
 * path and closes this screen. Every view is reached through findCachedView's lazily built
 * id-to-view map.
 */
package com.melvozo.frame.qseven.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.melvozo.frame.qseven.App;
import com.melvozo.frame.qseven.R;
import com.melvozo.frame.qseven.ViewIds;
import com.melvozo.frame.qseven.core.BaseAdActivity;
import com.melvozo.frame.qseven.helper.BitmapUtils;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.zero.magicshow.widget.MosaicView;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

public final class PsMosaicActivity extends BaseAdActivity {
    public static final PsMosaicActivity.Companion Companion = new PsMosaicActivity.Companion();
    /**
     * Created lazily by findCachedView; keys are boxed int view ids and values are the views found
     * for them.
     */
    private HashMap viewCache;

    /**
     * Its only caller in this class is onAdFinished. The thread helper is called with start true,
     * daemon false, no class loader or name, and priority -1, which the Kotlin helper treats as
     * keeping the default priority.
     */
    private final void saveAndExit() {
        MosaicView mosaic = ((MosaicView)this.findCachedView(ViewIds.mosaic));
        // When hasMosaic() is false nothing is written and no save screen opens; the activity just closes.
        if (mosaic.hasMosaic()) {
            this.showLoading();
            // Saves the picture on a new background thread
            ThreadsKt.thread(true, false, null, null, -1, new SaveTask());
        } else {
            this.finish();
        }

    }

    // Sizes the mosaic view to the bitmap's aspect ratio inside fl_picture.
    private final void fitMosaicToBitmap(final Bitmap bitmap) {
        ((FrameLayout)this.findCachedView(ViewIds.fl_picture)).post(new Runnable() {
            @Override
            public final void run() {
                // Runs as a task posted to fl_picture so the frame's width and height are read
                // after layout instead of during init.
                ImageView imageView = (MosaicView)PsMosaicActivity.this.findCachedView(ViewIds.mosaic);
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                // Picture width over height; a 1200x600 bitmap gives 2.0.
                float scale = (float)bitmap.getWidth() / (float)bitmap.getHeight();
                FrameLayout framePicture = (FrameLayout)PsMosaicActivity.this.findCachedView(ViewIds.fl_picture);
                // Compares the picture ratio with the frame ratio to find the limiting side. In a
                // 1000x1500 frame (ratio about 0.67) the 1200x600 picture is wider, so it fills
                // the width at 1000 and gets height 1000 / 2.0 = 500.
                if (scale > (float)framePicture.getWidth() / (float)((FrameLayout)PsMosaicActivity.this.findCachedView(ViewIds.fl_picture)).getHeight()) {
                    framePicture = (FrameLayout)PsMosaicActivity.this.findCachedView(ViewIds.fl_picture);
                    params.width = framePicture.getWidth();
                    params.height = (int)((float)((FrameLayout)PsMosaicActivity.this.findCachedView(ViewIds.fl_picture)).getWidth() / scale);
                } else {
                    // A relatively taller picture fills the frame height instead: a 600x1200
                    // bitmap (scale 0.5) in the same 1000x1500 frame gets width 0.5 * 1500 = 750
                    // and height 1500.
                    framePicture = (FrameLayout)PsMosaicActivity.this.findCachedView(ViewIds.fl_picture);
                    params.width = (int)(scale * (float)framePicture.getHeight());
                    params.height = ((FrameLayout)PsMosaicActivity.this.findCachedView(ViewIds.fl_picture)).getHeight();
                }

                // The new size is applied before the bitmap is set, so the image goes into a view
                // that already matches its ratio.
                ImageView mosaicView = (MosaicView)PsMosaicActivity.this.findCachedView(ViewIds.mosaic);
                mosaicView.setLayoutParams(params);
                AppCompatImageView mosaicImageView = (MosaicView)PsMosaicActivity.this.findCachedView(ViewIds.mosaic);
                mosaicImageView.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ps_mosaic;
    }

    @Override
    protected void init() {
        // When shouldSkipInit returns true, no listeners are attached and no picture is requested.
        if (!this.shouldSkipInit()) {
            ((QMUITopBarLayout)this.findCachedView(ViewIds.top_bar)).setTitle("图片去水印");
            ((QMUITopBarLayout)this.findCachedView(ViewIds.top_bar)).addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
                public final void onClick(View it) {
                    PsMosaicActivity.this.finish();
                }
            });
            ((QMUITopBarLayout)this.findCachedView(ViewIds.top_bar)).addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener(new View.OnClickListener() {
                public final void onClick(View it) {
                    // Does not save directly; the save path continues from onAdFinished.
                    PsMosaicActivity.this.showInterstitialOrLogin();
                }
            });
            // BitmapCallback receives the loaded bitmap; ErrorCallback is the no-argument callback
            // that shows the error tip.
            this.loadPicture(new BitmapCallback(), new ErrorCallback());
            ((SeekBar)this.findCachedView(ViewIds.sb_size)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @SuppressLint({"SetTextI18n"})
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    TextView sizeText = (TextView)PsMosaicActivity.this.findCachedView(ViewIds.tv_size);
                    // The label shows the brush size as progress plus 10, so progress 0 reads 10
                    // and progress 25 reads 35. This offset must stay equal to the one used in
                    // onStopTrackingTouch.
                    sizeText.setText(String.valueOf(progress + 10));
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                // The size reaches the MosaicView only on release, so dragging changes the label
                // but not the brush until the finger lifts. Progress 25 sets a size of 35.0.
                public void onStopTrackingTouch(SeekBar seekBar) {
                    MosaicView mosaic = (MosaicView) PsMosaicActivity.this.findCachedView(ViewIds.mosaic);
                    SeekBar sizeBar = (SeekBar) PsMosaicActivity.this.findCachedView(ViewIds.sb_size);
                    mosaic.setMosaicSize(10.0F + (float) sizeBar.getProgress());
                }
            });
            ((QMUIAlphaImageButton) this.findCachedView(ViewIds.qib_undo)).setOnClickListener(new View.OnClickListener() {
                public final void onClick(View it) {
                    ((MosaicView) PsMosaicActivity.this.findCachedView(ViewIds.mosaic)).undo();
                }
            });
            ((QMUIAlphaImageButton) this.findCachedView(ViewIds.qib_clear)).setOnClickListener(new View.OnClickListener() {
                public final void onClick(View it) {
                    ((MosaicView) PsMosaicActivity.this.findCachedView(ViewIds.mosaic)).clear();
                }
            });
            this.initContainers((FrameLayout) this.findCachedView(ViewIds.fl_container), (FrameLayout) this.findCachedView(ViewIds.fl_container_bottom));
        }
    }

    @Override
    protected void onAdFinished() {
        super.onAdFinished();
        ((QMUITopBarLayout)this.findCachedView(ViewIds.top_bar)).post(new Runnable() {
            public final void run() {
                PsMosaicActivity.this.saveAndExit();
            }
        });
    }

    /**
     * Looks each view up once, then returns it from viewCache on later calls.
     */
    public View findCachedView(final int id) {
        if (this.viewCache == null) {
            this.viewCache = (new HashMap());
        }

        View view = (View) this.viewCache.get(id);
        // A missing id stores null. Because get then returns null again, findViewById runs on
        // every later call for that id.
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Runs on the thread started by saveAndExit. It writes the mosaic view's current bitmap as a
     * PNG under the app's pictures path, then switches to the UI thread for the dialog and
     * navigation.
     */
    private final class SaveTask implements Function0<Unit> {
        @Override
        public Unit invoke() {
            MosaicView mosaic = (MosaicView) PsMosaicActivity.this.findCachedView(ViewIds.mosaic);
            final String picture = BitmapUtils.savePng(PsMosaicActivity.this.context, mosaic.getImageBitmap(), App.getInstance().getPicturesPath());
            PsMosaicActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // Dismisses the tip dialog, opens PsSaveActivity with the saved path and
                    // closes this screen, in that order.
                    PsMosaicActivity.this.dismissTipDialog();
                    PsSaveActivity.LAUNCHER.start(PsMosaicActivity.this.activity, picture);
                    PsMosaicActivity.this.finish();
                }
            });
            return Unit.INSTANCE;
        }
    }

    /**
     * Passed to loadPicture; hands the loaded bitmap to fitMosaicToBitmap, which sizes and fills
     * the MosaicView.
     */
    private final class BitmapCallback implements Function1<Bitmap, Unit> {
        @Override
        public Unit invoke(Bitmap it) {
            PsMosaicActivity.this.fitMosaicToBitmap(it);
            return Unit.INSTANCE;
        }
    }

    private final class ErrorCallback implements Function0<Unit> {
        @Override
        public Unit invoke() {
            // The tip is anchored to the top bar.
            PsMosaicActivity.this.showDelayedTip((QMUITopBarLayout) PsMosaicActivity.this.findCachedView(ViewIds.top_bar), "图片错误");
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
                AnkoInternals.internalStartActivity(context, PsMosaicActivity.class, params);
            }

        }

        /**
         * Builds the same launch target under the same "Picture" key as start, but does not check
         * context for null.
         */
        public final Intent createIntent(Context context, String picture) {
            Intent intent = new Intent(context, PsMosaicActivity.class);
            intent.putExtra("Picture", picture);
            return intent;
        }
    }
}
