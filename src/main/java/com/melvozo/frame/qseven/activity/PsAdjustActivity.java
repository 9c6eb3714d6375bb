/*
 * Runs a photo-adjust screen: it loads a picture, shows it in a MagicImageView under the
 * IMAGE_ADJUST filter, and lets the user tune brightness, contrast, exposure, hue, saturation or
 * sharpening with one shared TwoLineSeekBar. A radio group picks the current adjustment, sets
 * filter and reloads the bar with the value stored for that adjustment. Each slider move is turned
 * into a filter value by toFilterValue and applied to the image. Confirming with changes goes
 * through showInterstitialOrLogin, while onAdFinished starts a background save of the image as PNG
 * and returns its path as the result.
 */
package com.melvozo.frame.qseven.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melvozo.frame.qseven.App;
import com.melvozo.frame.qseven.R;
import com.melvozo.frame.qseven.ViewIds;
import com.melvozo.frame.qseven.core.BaseAdActivity;
import com.melvozo.frame.qseven.helper.BitmapUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.zero.magicshow.core.widget.MagicImageView;
import com.zero.magicshow.core.filter.utils.MagicFilterType;
import com.zero.magicshow.core.widget.TwoLineSeekBar;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.math.MathKt;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

public final class PsAdjustActivity extends BaseAdActivity {

    /**
     * Adjustment that slider moves are applied to; the radio listener keeps it in step with the
     * checked button.
     */
    private MagicFilterType filter = MagicFilterType.BRIGHTNESS;

    /**
     * Starts at -50, the same value setSeekLength gives the contrast bar, so an untouched contrast
     * counts as unchanged in the confirm check.
     */
    private float contrast = -50;

    /**
     * These fields hold the last raw slider value (-100..100, or 0..360 for hue) for each
     * adjustment, so switching tabs can put the bar back where the user left it.
     */
    private float exposure;

    private float saturation;

    private float sharpness;

    private float brightness;

    private float hue;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ps_adjust;
    }

    @Override
    protected void init() {
        // Nothing on the screen is wired up if the base class asks to skip init.
        if (shouldSkipInit()) return;
        QMUITopBarLayout mTopBar = (QMUITopBarLayout) findCachedView(ViewIds.TOP_BAR);
        mTopBar.setTitle("调整");
        mTopBar.addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {@Override
        public final void onClick(View view) {finish();
        }});
        mTopBar.addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener(new View.OnClickListener() {@Override
        public final void onClick(View view) {
            // All six values at their starting points means nothing was adjusted, so the screen
            // closes with no save and no ad step; saving only happens from onAdFinished.
            if (contrast == -50 && exposure == 0 && saturation == 0 && sharpness == 0 && brightness == 0 && hue == 0) {
                finish();
            } else {
                showInterstitialOrLogin();
            }
        }});
        // loadPicture takes a success callback that lays out and shows the bitmap, and a failure
        // callback that shows an error tip anchored to the top bar.
        loadPicture(new Function1<Bitmap, Unit>() {@Override
        public Unit invoke(Bitmap bitmap) {
            showBitmap(bitmap);
            return Unit.INSTANCE;
        }}, new Function0<Unit>() {@Override
        public Unit invoke() {
            showDelayedTip(findCachedView(ViewIds.TOP_BAR), "图片错误");
            return Unit.INSTANCE;
        }});
        initContainers((FrameLayout) findCachedView(ViewIds.FL_FIRST), (FrameLayout) findCachedView(ViewIds.FL_SECOND));
        // Must come after the views are found; it also checks the brightness button, which fills
        // in the seek bar and label.
        initSeekAndRadio();
    }

    @Override protected void onAdFinished() {
        super.onAdFinished();
        QMUITopBarLayout topBar = (QMUITopBarLayout) findCachedView(ViewIds.TOP_BAR);
        // The save is posted to the top bar instead of run directly, so it starts on a later pass
        // of the UI thread after the base class finishes its own ad handling.
        topBar.post(new Runnable() {@Override
        public final void run() {
            runSaveTask();
        }
        });
    }

    /**
     * Looks each view up once and caches it by id in a lazily created map; a null lookup is stored
     * too, but since get then returns null, such an id is searched again on every call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    private HashMap viewCache;

    private void runSaveTask() {
        showLoading();
        // Arguments start a non-daemon thread at once with no class loader, name or set priority,
        // so disk work stays off the UI thread while a loading dialog is shown.
        ThreadsKt.thread(true, false, null, null, -1, new Function0<Unit>() {@Override
        public Unit invoke() {
            ((MagicImageView) findCachedView(ViewIds.MAGIC_IMAGE)).commit();
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                throw rethrow(e);
            }
            // commit and the one-second pause both come before getBitmap, so the saved PNG is read
            // only after the filter state has been committed; the file goes under the app's
            // pictures path.
            final String picture = BitmapUtils.savePng(context, ((MagicImageView) findCachedView(ViewIds.MAGIC_IMAGE)).getBitmap(), App.getInstance().getPicturesPath());
            // Dialog, result and finish touch the UI, so they are sent back to the main thread;
            // the caller gets RESULT_OK with an intent built from the saved path.
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    dismissTipDialog();
                    setResult(RESULT_OK, createResultIntent(picture));
                    finish();
                }
            });
            return Unit.INSTANCE;
        }
    });
    }

    // Rethrows the given throwable unchanged, without wrapping checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, so no throws clause is needed; the
        // returned value is never produced since this line always throws.
        throw (T) thrown;
    }

    /**
     * Stores the raw slider value in the field for the checked adjustment, then maps it to that
     * filter's range. For the -100..100 bars the value becomes a percent, (value + 100) / 2
     * rounded: brightness 20 gives 60, then scale gives 0.1 in -0.5..0.5, and contrast -50 gives
     * 25, then 1.0 in 0..4. Hue's 0..360 is turned into a percent and back, so 180 gives 50, then
     * 180. With no button checked it returns 0 and stores nothing.
     */
    private final float toFilterValue(float value) {
        RadioGroup rgAdjust = (RadioGroup) findCachedView(ViewIds.RG_ADJUST);
        switch (rgAdjust.getCheckedRadioButtonId()) {
            case R.id.rb_adjust_brightness:
                brightness = value;
                return scale(MathKt.roundToInt((value + 100) / 2), -0.5f, 0.5f);
            case R.id.rb_adjust_contrast:
                contrast = value;
                return scale(MathKt.roundToInt((value + 100) / 2), 0f, 4f);
            case R.id.rb_adjust_exposure:
                exposure = value;
                return scale(MathKt.roundToInt((value + 100) / 2), -2f, 2f);
            case R.id.rb_adjust_hue:
                hue = value;
                return  scale(MathKt.roundToInt(value * 100 / 360), 0f, 360f);
            case R.id.rb_adjust_saturation:
                saturation = value;
                return scale(MathKt.roundToInt((value + 100) / 2), 0f, 2f);
            case R.id.rb_adjust_sharpening:
                sharpness = value;
                return scale(MathKt.roundToInt((value + 100) / 2), -4f, 4f);
            default:
                return 0f;
        }
    }

    private void initSeekAndRadio() {
        RadioGroup rgAdjust = (RadioGroup) this.findCachedView(ViewIds.RG_ADJUST);
        rgAdjust.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(RadioGroup group, int checkedId) {
                TextView tvAdjust;
                float value;
                // Each case resets the shared bar, gives it that adjustment's range, moves it to
                // the stored value and shows that value in the label; only hue uses 0..360, and
                // only contrast has -50 as its third setSeekLength argument.
                switch (checkedId) {
                    case R.id.rb_adjust_brightness:
                        filter = MagicFilterType.BRIGHTNESS;
                        ((TwoLineSeekBar) findCachedView(ViewIds.TWO_LINE_SEEK_BAR)).reset();
                        ((TwoLineSeekBar) findCachedView(ViewIds.TWO_LINE_SEEK_BAR)).setSeekLength(-100, 100, 0, 1);
                        {
                            TwoLineSeekBar two_line_seek_bar = (TwoLineSeekBar) findCachedView(ViewIds.TWO_LINE_SEEK_BAR);
                            two_line_seek_bar.setValue(brightness);
                        }
                        tvAdjust = (TextView) findCachedView(ViewIds.TV_ADJUST);
                        value = brightness;
                        break;
                    case R.id.rb_adjust_contrast:
                        filter = MagicFilterType.CONTRAST;
                        ((TwoLineSeekBar) findCachedView(ViewIds.TWO_LINE_SEEK_BAR)).reset();
                        ((TwoLineSeekBar) findCachedView(ViewIds.TWO_LINE_SEEK_BAR)).setSeekLength(-100, 100, -50, 1);
                        {
                            TwoLineSeekBar two_line_seek_bar = (TwoLineSeekBar) findCachedView(ViewIds.TWO_LINE_SEEK_BAR);
                            two_line_seek_bar.setValue(contrast);
                        }
                        tvAdjust = (TextView) findCachedView(ViewIds.TV_ADJUST);
                        value = contrast;
                        break;
                    case R.id.rb_adjust_exposure:
                        filter = MagicFilterType.EXPOSURE;
                        ((TwoLineSeekBar) findCachedView(ViewIds.TWO_LINE_SEEK_BAR)).reset();
                        ((TwoLineSeekBar) findCachedView(ViewIds.TWO_LINE_SEEK_BAR)).setSeekLength(-100, 100, 0, 1);
                        {
                            TwoLineSeekBar two_line_seek_bar = (TwoLineSeekBar) findCachedView(ViewIds.TWO_LINE_SEEK_BAR);
                            two_line_seek_bar.setValue(exposure);
                        }
                        tvAdjust = (TextView) findCachedView(ViewIds.TV_ADJUST);
                        value = exposure;
                        break;
                    case R.id.rb_adjust_hue:
                        filter = MagicFilterType.HUE;
                        ((TwoLineSeekBar) findCachedView(ViewIds.TWO_LINE_SEEK_BAR)).reset();
                        ((TwoLineSeekBar) findCachedView(ViewIds.TWO_LINE_SEEK_BAR)).setSeekLength(0, 360, 0, 1);
                        {
                            TwoLineSeekBar two_line_seek_bar = (TwoLineSeekBar) findCachedView(ViewIds.TWO_LINE_SEEK_BAR);
                            two_line_seek_bar.setValue(hue);
                        }
                        tvAdjust = (TextView) findCachedView(ViewIds.TV_ADJUST);
                        value = hue;
                        break;
                    case R.id.rb_adjust_saturation:
                        filter = MagicFilterType.SATURATION;
                        ((TwoLineSeekBar) findCachedView(ViewIds.TWO_LINE_SEEK_BAR)).reset();
                        ((TwoLineSeekBar) findCachedView(ViewIds.TWO_LINE_SEEK_BAR)).setSeekLength(-100, 100, 0, 1);
                        {
                            TwoLineSeekBar two_line_seek_bar = (TwoLineSeekBar) findCachedView(ViewIds.TWO_LINE_SEEK_BAR);
                            two_line_seek_bar.setValue(saturation);
                        }
                        tvAdjust = (TextView) findCachedView(ViewIds.TV_ADJUST);
                        value = saturation;
                        break;
                    case R.id.rb_adjust_sharpening:
                        filter = MagicFilterType.SHARPEN;
                        ((TwoLineSeekBar) findCachedView(ViewIds.TWO_LINE_SEEK_BAR)).reset();
                        ((TwoLineSeekBar) findCachedView(ViewIds.TWO_LINE_SEEK_BAR)).setSeekLength(-100, 100, 0, 1);
                        {
                            TwoLineSeekBar two_line_seek_bar = (TwoLineSeekBar) findCachedView(ViewIds.TWO_LINE_SEEK_BAR);
                            two_line_seek_bar.setValue(sharpness);
                        }
                        tvAdjust = (TextView) findCachedView(ViewIds.TV_ADJUST);
                        value = sharpness;
                        break;
                    default:
                        // An unknown id leaves filter, bar and label as they were.
                        return;
                }
                tvAdjust.setText(String.valueOf(value));
            }
        });
        // Called after the listener is set, so the check runs onCheckedChanged and sets up the bar
        // for brightness on first display.
        rgAdjust.check(R.id.rb_adjust_brightness);
        TwoLineSeekBar twoLineSeekBar = (TwoLineSeekBar) this.findCachedView(ViewIds.TWO_LINE_SEEK_BAR);
        twoLineSeekBar.setOnSeekChangeListener(new TwoLineSeekBar.OnSeekChangeListener() {
            @Override
            public void onSeekChanged(float value, float second) {
                ((MagicImageView) findCachedView((ViewIds.MAGIC_IMAGE))).adjustFilter(toFilterValue(value), filter);
            }

            @Override
            public void onSeekStopped(float value, float second) {
                // The label is refreshed only when the drag ends, with the raw slider value
                // instead of the filter value.
                TextView tv_adjust = (TextView) findCachedView(ViewIds.TV_ADJUST);
                tv_adjust.setText(String.valueOf(value));
            }
        });
    }

    /**
     * Linear map from a 0..100 percent to start..end: percent 75 over -2..2 gives 4 * 75 / 100 - 2
     * = 1.0.
     */
    private final float scale(int percent, float start, float end) {
        return (end - start) * percent / 100 + start;
    }

    private final void showBitmap(final Bitmap bitmap) {
        MagicImageView magicImageView = (MagicImageView) findCachedView(ViewIds.MAGIC_IMAGE);
        magicImageView.setZOrderOnTop(false);
        FrameLayout flPicture = (FrameLayout) findCachedView(ViewIds.FL_PICTURE);
        // Posted so the container's width and height are read later on the UI thread, once it has
        // been measured; read at once they could still be zero.
        flPicture.post(new Runnable() {
            @Override
            public final void run() {
                MagicImageView magic_image = (MagicImageView) findCachedView((ViewIds.MAGIC_IMAGE));
                ViewGroup.LayoutParams layoutParams = magic_image.getLayoutParams();
                float rateBitmap = (float) bitmap.getWidth() / bitmap.getHeight();
                FrameLayout fl_picture = (FrameLayout) findCachedView(ViewIds.FL_PICTURE);
                float layoutWidth = fl_picture.getWidth();
                FrameLayout fl_picture_2 = (FrameLayout) findCachedView(ViewIds.FL_PICTURE);
                // Fits the image inside the container with its aspect ratio kept: a 2000x1000
                // bitmap (ratio 2) in a 1080x1920 container (ratio 0.5625) is wider, so it gets
                // width 1080 and height 540; a taller image matches the height and scales width.
                if (rateBitmap > layoutWidth / fl_picture_2.getHeight()) {
                    FrameLayout fl_picture_3 = (FrameLayout) findCachedView(ViewIds.FL_PICTURE);
                    layoutParams.width = fl_picture_3.getWidth();
                    FrameLayout fl_picture_4 = (FrameLayout) findCachedView(ViewIds.FL_PICTURE);
                    layoutParams.height = (int) ((float) fl_picture_4.getWidth() / rateBitmap);
                } else {
                    FrameLayout fl_picture_5 = (FrameLayout) findCachedView(ViewIds.FL_PICTURE);
                    layoutParams.width = (int) ((float) fl_picture_5.getHeight() * rateBitmap);
                    FrameLayout fl_picture_6 = (FrameLayout) findCachedView(ViewIds.FL_PICTURE);
                    layoutParams.height = fl_picture_6.getHeight();
                }
                MagicImageView magic_image2 = (MagicImageView) findCachedView((ViewIds.MAGIC_IMAGE));
                magic_image2.setLayoutParams(layoutParams);
                MagicImageView magicImageView = (MagicImageView) findCachedView(ViewIds.MAGIC_IMAGE);
                magicImageView.setImageBitmap(bitmap);
                magicImageView = (MagicImageView) findCachedView(ViewIds.MAGIC_IMAGE);
                // Set after the bitmap so the adjust filter works on the loaded picture; later
                // adjustFilter calls change this filter's parameters.
                magicImageView.setFilter(MagicFilterType.IMAGE_ADJUST);
            }
        });

    }

    /**
     * Single shared entry point for opening the screen, since Launcher's constructor is private.
     */
    public static final Launcher launcher = new Launcher();

    public static final class Launcher {

        /**
         * Starts the screen with the picture path under the "Picture" extra; a null context opens
         * nothing.
         */
        public final void start(Context context, String picture) {
            if (context != null) {
                AnkoInternals.internalStartActivity(
                        context,
                        PsAdjustActivity.class, new Pair[]{TuplesKt.to("Picture", picture)});
            }
        }

        /**
         * Builds the same "Picture" intent without starting it, for callers that launch it
         * themselves, such as to wait for the saved result.
         */
        public final Intent createIntent(Context context, String picture) {
            Intent intent = new Intent(context, PsAdjustActivity.class);
            intent.putExtra("Picture", picture);
            return intent;
        }

        private Launcher() {
        }
    }
}
