/*
 * Robolectric tests for the picture-editing screens, each run on a real PNG file. Before each test
 * a 200×120 picture is written to the cache folder, its path is passed as the "Picture" extra, and
 * the ad switches are turned off so confirm goes straight on. A test opens a tool, waits for the
 * picture to load, edits it by drag, clickItem or a seek bar, then presses confirm. It reads the
 * result either from the intent started for PsSaveActivity or from the tool's own result, and
 * compares pixels with the original. Every opened screen is recorded so that resetAds can
 * unregister it from the shared EventBus.
 */
package com.melvozo.frame.qseven;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.melvozo.frame.qseven.activity.PsAdjustActivity;
import com.melvozo.frame.qseven.activity.PsBlurActivity;
import com.melvozo.frame.qseven.activity.PsCropActivity;
import com.melvozo.frame.qseven.activity.PsFilterActivity;
import com.melvozo.frame.qseven.activity.PsGraffitiActivity;
import com.melvozo.frame.qseven.activity.PsLightActivity;
import com.melvozo.frame.qseven.activity.PsMosaicActivity;
import com.melvozo.frame.qseven.activity.PsRotateActivity;
import com.melvozo.frame.qseven.activity.PsSaveActivity;
import com.melvozo.frame.qseven.activity.PsStickerActivity;
import com.melvozo.frame.qseven.activity.PsTxtActivity;
import com.melvozo.frame.qseven.activity.PsVignetteActivity;
import com.melvozo.frame.qseven.core.AdConfig;
import com.melvozo.frame.qseven.loginAndVip.ui.LoginActivity;
import com.zero.magicshow.stickers.StickerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The picture tools: each started with a real picture file, edited, confirmed. */
public class PsToolsTest extends AppTestBase {
    /**
     * The rotate test expects these two sizes swapped, and the pixel samples below are placed
     * relative to the checker block.
     */
    private static final int W = 200, H = 120;
    /**
     * Filled by open, so resetAds can unregister each screen.
     */
    private final List<Activity> opened = new ArrayList<>();
    private String picture;
    private Bitmap original;

    /** A light grey picture with a black-and-white checker in its middle. */
    @Before
    public void writePicture() throws Exception {
        original = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                // The checker covers x 60 to 139 and y 30 to 89, an 80×60 block centred in the
                // 200×120 picture; all other pixels are grey 200.
                boolean middle = x >= 60 && x < 140 && y >= 30 && y < 90;
                // Squares are 4 pixels wide: at (60,30), 15+7=22 is even, so the pixel is black;
                // at (64,30), 16+7=23 is odd, so it is white.
                original.setPixel(x, y, !middle ? Color.rgb(200, 200, 200) : (x / 4 + y / 4) % 2 == 0 ? Color.BLACK : Color.WHITE);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            original.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        picture = file.getAbsolutePath();
        // With the ad switch off the gate goes straight through its "ad closed" path.
        AdConfig.adsEnabled = false;
        AdConfig.adsBlocked = false;
    }

    @After
    public void resetAds() {
        // AdConfig's fields are static, so they are put back to enabled and not blocked for the
        // tests that follow.
        AdConfig.adsEnabled = true;
        AdConfig.adsBlocked = false;
        // The screens stay registered on the process-wide EventBus; a later test's "ad closed"
        // must reach only its own screen.
        for (Activity activity : opened) {
            EventBus.getDefault().unregister(activity);
        }
    }

    private <T extends Activity> T open(Class<T> type, int loadedView) {
        // Started through AppTestBase.start, with the picture path under the "Picture" key that
        // every tool reads.
        T activity = start(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("Picture", picture));
        opened.add(activity);
        View view = activity.findViewById(loadedView);
        // An image view shows the picture; another view is sized to it.
        waitFor(() -> view instanceof ImageView ? ((ImageView) view).getDrawable() != null : view.getLayoutParams().width > 0);
        return activity;
    }

    private static void confirm(Activity activity) {
        // Every tool here uses the top bar's right image as its confirm button.
        activity.findViewById(R.id.top_bar_right_image).performClick();
    }

    /** The path handed on to PsSaveActivity. */
    private static String pathHandedToSave() {
        // A one-element array lets the waitFor lambda keep the intent it polled, since a lambda
        // cannot assign a local variable.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        assertEquals(PsSaveActivity.class.getName(), next[0].getComponent().getClassName());
        // Null when the tool started PsSaveActivity without a path, which
        // aFailedSaveHandsOnNoPicture relies on.
        return next[0].getStringExtra("Picture");
    }

    /** The picture handed on to PsSaveActivity. */
    private static Bitmap handedToSave() {
        return BitmapFactory.decodeFile(pathHandedToSave());
    }

    /** The picture returned to the caller. */
    private static Bitmap returned(Activity activity) {
        waitFor(activity::isFinishing);
        // Besides finishing, the tool must have set RESULT_OK; the picture path comes from the
        // result intent's "Picture" extra.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return BitmapFactory.decodeFile(shadowOf(activity).getResultIntent().getStringExtra("Picture"));
    }

    private static void drag(View view, float x1, float y1, float x2, float y2) {
        // All four events share one down time, with moves to the midpoint and the end 10 ms apart;
        // idling the main looper afterwards runs posted callbacks before any assertion.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x2, y2, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickItem(Activity activity, int recycler, int position) {
        RecyclerView list = activity.findViewById(recycler);
        // Waits until the list has laid out the item, because findViewHolderForAdapterPosition
        // returns null before then.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int[] pixels(Bitmap bitmap, int x, int y, int w, int h) {
        int[] out = new int[w * h];
        // With stride w, rows are packed one after another; a 40×20 region gives 800 ints.
        bitmap.getPixels(out, 0, w, x, y, w, h);
        return out;
    }

    private static int brightness(int color) {
        // Ranges from 0 to 765; the grey border gives 600.
        return Color.red(color) + Color.green(color) + Color.blue(color);
    }

    @Test
    public void adjustBrightensAndReturnsThePicture() throws Exception {
        PsAdjustActivity activity = open(PsAdjustActivity.class, R.id.magic_image);
        screenshot(activity, "ps_adjust");
        View seek = activity.findViewById(R.id.two_line_seek_bar);
        // Drags the seek bar from its middle to its right end.
        drag(seek, seek.getWidth() / 2f, 10, seek.getWidth() - 1, 10);
        confirm(activity);
        Bitmap result = returned(activity);
        // (5,5) lies in the grey border, so the result must exceed 600.
        assertTrue(brightness(result.getPixel(5, 5)) > brightness(original.getPixel(5, 5)));
    }

    @Test
    public void blurChangesTheCheckerAndOpensSave() throws Exception {
        PsBlurActivity activity = open(PsBlurActivity.class, R.id.blur);
        screenshot(activity, "ps_blur");
        SeekBar size = activity.findViewById(R.id.sbSize);
        size.setProgress(100);
        // setProgress does not call onStopTrackingTouch, so the listener is called directly to run
        // the code that reacts to the end of a drag.
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        confirm(activity);
        Bitmap result = handedToSave();
        assertEquals(W, result.getWidth());
        // (100,60) is inside the checker; 25+15=40 is even, so the original pixel there is black.
        assertNotEquals(original.getPixel(100, 60), result.getPixel(100, 60));
    }

    @Test
    public void cropOneToOneIsSquare() throws Exception {
        PsCropActivity activity = open(PsCropActivity.class, R.id.cropImage);
        activity.findViewById(R.id.rb_crop2).performClick();
        screenshot(activity, "ps_crop");
        confirm(activity);
        Bitmap result = handedToSave();
        assertEquals(result.getWidth(), result.getHeight());
    }

    @Test
    public void filterChangesThePixels() throws Exception {
        PsFilterActivity activity = open(PsFilterActivity.class, R.id.magicImage);
        // Position 3 is the last of the four free filters, so no gate is met.
        clickItem(activity, R.id.recyclerFilter, 3);
        screenshot(activity, "ps_filter");
        // the shared layout's back/confirm row belongs to FilterActivity
        assertFalse(activity.findViewById(R.id.backButton).isShown());
        confirm(activity);
        Bitmap result = handedToSave();
        assertNotEquals(original.getPixel(5, 5), result.getPixel(5, 5));
    }

    @Test
    public void graffitiPaintsTheStroke() throws Exception {
        PsGraffitiActivity activity = open(PsGraffitiActivity.class, R.id.image);
        View graffiti = activity.findViewById(R.id.graffiti);
        waitFor(() -> graffiti.getVisibility() == View.VISIBLE && graffiti.getWidth() > 0);
        // A horizontal stroke across the middle of the view, 2 px in from each side.
        drag(graffiti, 2, graffiti.getHeight() / 2f, graffiti.getWidth() - 2, graffiti.getHeight() / 2f);
        screenshot(activity, "ps_graffiti");
        confirm(activity);
        Bitmap result = handedToSave();
        // (20,60) lies on the stroke in the grey area left of the checker; (20,5) is far from the
        // stroke and must be unchanged.
        assertEquals(Color.CYAN, result.getPixel(20, H / 2));
        assertEquals(original.getPixel(20, 5), result.getPixel(20, 5));
    }

    @Test
    public void lightLaysTheTextureOverThePicture() throws Exception {
        PsLightActivity activity = open(PsLightActivity.class, R.id.image);
        clickItem(activity, R.id.recycler_light, 0);
        screenshot(activity, "ps_light");
        confirm(activity);
        Bitmap result = returned(activity);
        // (100,10) is grey, above the checker.
        assertNotEquals(original.getPixel(100, 10), result.getPixel(100, 10));
    }

    @Test
    public void mosaicChangesThePaintedArea() throws Exception {
        PsMosaicActivity activity = open(PsMosaicActivity.class, R.id.mosaic);
        View mosaic = activity.findViewById(R.id.mosaic);
        waitFor(() -> mosaic.getWidth() > 0);
        // If the view maps one to one onto the picture, this paints from x 80 to 120 at y 60, the
        // band compared below.
        drag(mosaic, mosaic.getWidth() * 0.4f, mosaic.getHeight() / 2f, mosaic.getWidth() * 0.6f, mosaic.getHeight() / 2f);
        screenshot(activity, "ps_mosaic");
        confirm(activity);
        Bitmap result = handedToSave();
        assertFalse(Arrays.equals(pixels(original, 80, 50, 40, 20), pixels(result, 80, 50, 40, 20)));
        // The top-left 20×20 block is far from the stroke and must match exactly.
        assertArrayEquals(pixels(original, 0, 0, 20, 20), pixels(result, 0, 0, 20, 20));
    }

    @Test
    public void rotateSwapsWidthAndHeight() throws Exception {
        PsRotateActivity activity = open(PsRotateActivity.class, R.id.iv_picture);
        activity.findViewById(R.id.qib_rotate).performClick();
        screenshot(activity, "ps_rotate");
        confirm(activity);
        Bitmap result = handedToSave();
        assertEquals(H, result.getWidth());
        assertEquals(W, result.getHeight());
    }

    /** The save folder can't be written: the tool hands on no picture. */
    @Test
    public void aFailedSaveHandsOnNoPicture() throws Exception {
        // Replaces the pictures folder with a plain file of the same name, so writing into it
        // fails.
        File folder = new File(App.getInstance().getPicturesPath());
        File[] old = folder.listFiles();
        // listFiles gives null when the folder does not exist.
        if (old != null) for (File f : old) f.delete();
        folder.delete();
        // createNewFile returning true shows that the folder really was removed.
        assertTrue(folder.createNewFile());
        try {
            PsRotateActivity activity = open(PsRotateActivity.class, R.id.iv_picture);
            confirm(activity);
            // The tool still starts PsSaveActivity, but with no picture path.
            assertNull(pathHandedToSave());
        } finally {
            // Restores the folder for later tests even if an assertion failed.
            folder.delete();
            folder.mkdirs();
        }
    }

    @Test
    public void stickerAppearsInThePicture() throws Exception {
        PsStickerActivity activity = open(PsStickerActivity.class, R.id.image);
        clickItem(activity, R.id.recyclerStickerType, 0);
        clickItem(activity, R.id.recyclerSticker, 0);
        screenshot(activity, "ps_sticker");
        confirm(activity);
        Bitmap result = handedToSave();
        // The 40×40 block at (80,40) lies inside the checker, where the first sticker is expected
        // to land.
        assertFalse(Arrays.equals(pixels(original, 80, 40, 40, 40), pixels(result, 80, 40, 40, 40)));
    }

    @Test
    public void textAppearsInThePicture() throws Exception {
        PsTxtActivity activity = open(PsTxtActivity.class, R.id.image);
        waitFor(() -> activity.findViewById(R.id.sticker).getWidth() > 0);
        activity.findViewById(R.id.btnAddText).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The text dialog's first EditText and first Button, in view-tree order, are the input and
        // its confirm.
        EditText input = findFirst(dialog.getWindow().getDecorView(), EditText.class);
        input.setText("Hello");
        findFirst(dialog.getWindow().getDecorView(), android.widget.Button.class).performClick();
        assertFalse(((StickerView) activity.findViewById(R.id.sticker)).isNoneSticker());
        screenshot(activity, "ps_txt");
        confirm(activity);
        Bitmap result = handedToSave();
        // Compares a full-width band, y 40 to 79, through the middle of the picture.
        assertFalse(Arrays.equals(pixels(original, 0, 40, W, 40), pixels(result, 0, 40, W, 40)));
    }

    @Test
    public void vignetteDarkensTheCorners() throws Exception {
        PsVignetteActivity activity = open(PsVignetteActivity.class, R.id.image);
        waitFor(() -> activity.findViewById(R.id.iv_vignette).getVisibility() == View.VISIBLE);
        screenshot(activity, "ps_vignette");
        confirm(activity);
        Bitmap result = returned(activity);
        // Both corners must drop below 540, more than 60 under the grey border's 600.
        assertTrue(brightness(result.getPixel(1, 1)) < brightness(original.getPixel(1, 1)) - 60);
        assertTrue(brightness(result.getPixel(W - 2, H - 2)) < brightness(original.getPixel(W - 2, H - 2)) - 60);
    }

    @Test
    public void saveCopiesThePictureIntoTheSaveFolder() throws Exception {
        PsSaveActivity activity = open(PsSaveActivity.class, R.id.pictureView);
        screenshot(activity, "ps_save");
        File folder = new File(App.getInstance().getPicturesPath());
        // File count before saving, so exactly one new file can be expected.
        int before = folder.list().length;
        activity.findViewById(R.id.saveButton).performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File[] files = folder.listFiles();
        assertEquals(before + 1, files.length);
        File copy = files[0];
        // Takes the newest file by lastModified; with >= a tie goes to the later entry in the
        // listing.
        for (File f : files) {
            if (f.lastModified() >= copy.lastModified()) copy = f;
        }
        // The saved file must be a byte-for-byte copy of the source PNG.
        assertArrayEquals(Files.readAllBytes(new File(picture).toPath()), Files.readAllBytes(copy.toPath()));
    }

    /** Ads blocked and no one signed in: the gate sends to sign-in, and nothing is written. */
    @Test
    public void gatedConfirmOpensSignInAndWritesNothing() throws Exception {
        AdConfig.adsEnabled = true;
        AdConfig.adsBlocked = true;
        File folder = new File(App.getInstance().getPicturesPath());
        int before = folder.list().length;

        PsMosaicActivity mosaic = open(PsMosaicActivity.class, R.id.mosaic);
        View view = mosaic.findViewById(R.id.mosaic);
        waitFor(() -> view.getWidth() > 0);
        drag(view, view.getWidth() * 0.4f, view.getHeight() / 2f, view.getWidth() * 0.6f, view.getHeight() / 2f);
        confirm(mosaic);
        // The gated confirm starts sign-in instead of PsSaveActivity.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        // PsFilter: the first four filters are free, the later ones go through the same gate.
        PsFilterActivity filter = open(PsFilterActivity.class, R.id.magicImage);
        // Position 4 is the fifth filter, the first one behind the gate.
        clickItem(filter, R.id.recyclerFilter, 4);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The pause and the looper idle give any delayed start or write time to happen, so the
        // checks below would catch it.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStarted());
        assertEquals(before, folder.list().length);
    }

    private static <V extends View> V findFirst(View root, Class<V> type) {
        // Depth-first search in pre-order: it returns the root if it matches, otherwise the first
        // match among the children in order, and null if none matches.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                V found = findFirst(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
