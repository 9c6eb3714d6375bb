/*
 * Drives the collage, compress and camera activities with real picture files written to the app
 * cache. setUp writes two PNG sources, grants camera and all-files access and turns ads off, and
 * tearDown restores the ad flags and unregisters opened activities from EventBus. Helpers answer
 * file-picker requests, send touch gestures, render views and scan bitmaps for exact colours. A
 * snapshot of the pictures folder taken before a save, compared with the folder after it, finds
 * the new output files.
 */
package com.melvozo.frame.qseven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.melvozo.frame.qseven.activity.CameraActivity;
import com.melvozo.frame.qseven.activity.CompressActivity;
import com.melvozo.frame.qseven.activity.JigsawActivity;
import com.melvozo.frame.qseven.activity.JigsawModelActivity;
import com.melvozo.frame.qseven.activity.PictureEditActivity;
import com.melvozo.frame.qseven.activity.PsSaveActivity;
import com.melvozo.frame.qseven.adapter.JigsawAdapter;
import com.melvozo.frame.qseven.core.AdConfig;
import com.melvozo.frame.qseven.loginAndVip.ui.LoginActivity;
import com.xiaopo.flying.puzzle.SquarePuzzleView;
import com.xiaopo.flying.puzzle.layout.straight.NumberStraightLayout;
import com.zero.magicshow.common.utils.Constants;
import com.zero.magicshow.core.widget.MagicCameraView2;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/** Collage (template chooser and editor), batch compress and the filter camera, with real picture files. */
public class CollageCompressCameraTest extends AppTestBase {
    /**
     * These are the platform permission names as string literals. ALL_FILES is the one
     * PermissionHelper sends to the all-files settings page on Android 11 and later.
     */
    private static final String CAMERA = "android.permission.CAMERA", ALL_FILES = "android.permission.MANAGE_EXTERNAL_STORAGE";
    /**
     * Every activity opened through open() is kept here so tearDown can reach it.
     */
    private final List<Activity> opened = new ArrayList<>();
    private File redGreen, blue;

    @Before
    public void setUp() throws Exception {
        // 200x100: red top half, green bottom half; and a plain blue one.
        Bitmap a = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // Two colours in one picture let the collage checks see both halves of a piece, and show
        // when a piece is turned.
        for (int y = 0; y < 100; y++) for (int x = 0; x < 200; x++) a.setPixel(x, y, y < 50 ? Color.RED : Color.GREEN);
        Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        redGreen = write(a, "red_green.png", Bitmap.CompressFormat.PNG);
        blue = write(b, "blue.png", Bitmap.CompressFormat.PNG);
        // Granting both up front lets the activities pass their permission checks without dialogs.
        // guardsAndGateHold later denies the camera to test the refusal path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, ALL_FILES);
        // With ads off, saves go straight through. guardsAndGateHold turns them on again to test
        // the gate.
        AdConfig.adsEnabled = false;
    }

    @After
    public void tearDown() {
        // The ad flags are static, so they are put back to the values the other tests expect.
        AdConfig.adsEnabled = true;
        AdConfig.adsBlocked = false;
        for (Activity activity : opened) {
            // Only activities that are still subscribers are unregistered, so activities that
            // never registered, or already did, are skipped.
            if (EventBus.getDefault().isRegistered(activity)) EventBus.getDefault().unregister(activity);
        }
    }

    private static File write(Bitmap bitmap, String name, Bitmap.CompressFormat format) throws Exception {
        // Files go to the cache directory at quality 100. PNG ignores the quality value, and JPEG
        // uses it.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        }
        return file;
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // A null intent stands for a plain launch intent naming the activity class.
        T activity = start(type, intent != null ? intent : new Intent(RuntimeEnvironment.getApplication(), type));
        opened.add(activity);
        return activity;
    }

    /** Answers the activity's pending picker request with these files. */
    private static void pick(Activity activity, File... files) {
        // This pops the picker request the activity just started and checks that it is a
        // GET_CONTENT request. It must be the next queued intent.
        Intent request = nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        Intent data = new Intent();
        // The first file becomes the clip's initial item with an empty label, and every further
        // file is added as another item, so multi-picks arrive as one result.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        data.setClipData(clip);
        // The result is delivered as the answer to that exact request with RESULT_OK. Idling then
        // runs whatever the activity posted in response.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickItem(RecyclerView list, int position) {
        // After a scroll, the holder for the position may not be bound until layout runs, so the
        // helper waits for it before clicking.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends a down at (x, y), a move to (toX, y) and an up, 10 ms apart. With toX equal to x the
     * gesture is a tap.
     */
    private static void touch(View view, float x, float y, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The view must already have a non-zero size, because the bitmap takes its current width and
     * height.
     */
    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Every fourth pixel in each direction is sampled, for example 50 × 25 samples on a 200 × 100
     * bitmap. A match must be exact, so blended edge pixels do not count, and an area at least 4
     * px across in both directions is always hit.
     */
    private static boolean shows(Bitmap bitmap, int color) {
        for (int y = 0; y < bitmap.getHeight(); y += 4)
            for (int x = 0; x < bitmap.getWidth(); x += 4) if (bitmap.getPixel(x, y) == color) return true;
        return false;
    }

    private static List<File> newFiles(List<String> before) {
        List<File> out = new ArrayList<>();
        // Any name absent from the earlier snapshot counts as new, so the snapshot must be taken
        // before the save starts.
        for (File f : new File(App.getInstance().getPicturesPath()).listFiles()) if (!before.contains(f.getName())) out.add(f);
        return out;
    }

    private static List<String> savedNames() {
        String[] names = new File(App.getInstance().getPicturesPath()).list();
        // A missing folder reads as an empty list, so the first save in a run compares against
        // nothing.
        return names == null ? new ArrayList<>() : Arrays.asList(names);
    }

    @Test
    public void collageOfTwoPicturesIsSavedSquareWithBoth() throws Exception {
        JigsawModelActivity model = open(JigsawModelActivity.class, null);
        RecyclerView templates = model.findViewById(R.id.recycler_jigsaw);
        waitFor(() -> templates.getAdapter() != null);
        JigsawAdapter adapter = (JigsawAdapter) templates.getAdapter();
        int two = 0;
        while (!(adapter.getItem(two) instanceof NumberStraightLayout && adapter.getItem(two).getAreaCount() == 2)) two++;
        // Scrolling first lets clickItem find the template's holder bound.
        templates.scrollToPosition(two);
        clickItem(templates, two);
        screenshot(model, "JigsawModelActivity");
        model.findViewById(R.id.top_bar_right_text).performClick();
        // The right text of the top bar opens the picker only once a template is chosen.
        // guardsAndGateHold covers the case with no template.
        pick(model, redGreen, blue);
        Intent next = nextStarted();
        assertEquals(JigsawActivity.class.getName(), next.getComponent().getClassName());
        // Both picked files are passed on as media models, and the chooser closes itself.
        assertEquals(2, next.getParcelableArrayListExtra("MediaModel").size());
        assertTrue(model.isFinishing());

        JigsawActivity jigsaw = open(JigsawActivity.class, next);
        SquarePuzzleView puzzle = jigsaw.findViewById(R.id.puzzle_view);
        // Pictures load asynchronously, so the test waits until both the blue picture and the red
        // half are drawn.
        waitFor(() -> shows(draw(puzzle), Color.BLUE) && shows(draw(puzzle), Color.RED));
        int side = puzzle.getWidth();
        Bitmap before = draw(puzzle);
        // Each piece selected and turned: the red and green one shows the turn.
        for (int i = 0; i < 2; i++) {
            // Taps at a quarter and at three quarters of the width, the centres of the left and
            // right pieces of a side-by-side split. A side of 1000 gives x = 250 and x = 750.
            touch(puzzle, (i * 2 + 1) * side / 4f, side / 2f, (i * 2 + 1) * side / 4f);
            jigsaw.findViewById(R.id.qtv_puzzle2).performClick();
        }
        assertNotNull(puzzle.getHandlingPiece());
        // The selection is cleared before comparing, so a difference cannot come from the
        // selection highlight alone.
        puzzle.clearHandling();
        assertFalse(before.sameAs(draw(puzzle)));
        // Border width: the seek bar dragged sideways widens the line, which shows the cyan background.
        jigsaw.findViewById(R.id.qtv_puzzle5).performClick();
        View seek = jigsaw.findViewById(R.id.degree_seek_bar);
        // The drag goes leftwards from x = 200 by 16 × 8 dp converted to pixels, so it covers the
        // same on-screen distance at any density. At density 1 it ends at x = 72.
        touch(seek, 200, 10, 200 - 16 * 8 * seek.getResources().getDisplayMetrics().density);
        assertEquals(20, puzzle.getLineSize());
        jigsaw.findViewById(R.id.qtv_puzzle7).performClick();
        screenshot(jigsaw, "JigsawActivity");

        jigsaw.findViewById(R.id.top_bar_right_image).performClick();
        Intent[] save = new Intent[1];
        // Saving runs in the background. Each polling round pops one started intent, and the first
        // non-null one is kept.
        waitFor(() -> (save[0] = nextStarted()) != null);
        assertEquals(PsSaveActivity.class.getName(), save[0].getComponent().getClassName());
        Bitmap collage = BitmapFactory.decodeFile(save[0].getStringExtra("Picture"));
        // The saved collage has the puzzle view's width and is square, and it keeps the colours of
        // both source pictures.
        assertEquals(puzzle.getWidth(), collage.getWidth());
        assertEquals(collage.getWidth(), collage.getHeight());
        assertTrue(shows(collage, Color.RED) && shows(collage, Color.GREEN) && shows(collage, Color.BLUE));
        // x = 10 lies inside the widened border, so the pixel there is the background colour
        // rather than part of a picture.
        assertEquals(Color.rgb(0, 255, 255), collage.getPixel(10, collage.getHeight() / 2));
    }

    @Test
    public void compressByQualityAndByProportionAsWebp() throws Exception {
        Bitmap noise = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Random random = new Random(7);
        // Random colours with a fixed seed give the same pixels on every run, and such noise
        // compresses poorly, so the size drop at quality 50 is large enough to measure. The OR
        // with 0xFF000000 makes every pixel opaque.
        for (int y = 0; y < 300; y++) for (int x = 0; x < 400; x++) noise.setPixel(x, y, 0xFF000000 | random.nextInt(0xFFFFFF));
        File one = write(noise, "one.jpg", Bitmap.CompressFormat.JPEG), two = write(noise, "two.jpg", Bitmap.CompressFormat.JPEG);

        CompressActivity quality = open(CompressActivity.class, null);
        quality.findViewById(R.id.llAddPhoto).performClick();
        pick(quality, one, two);
        assertEquals("已选择2张图片", ((TextView) quality.findViewById(R.id.tv_picker_size)).getText().toString());
        ((SeekBar) quality.findViewById(R.id.sb_quality)).setProgress(40);
        // The quality label reads 10 more than the seek bar progress: progress 40 shows "50".
        assertEquals("50", ((TextView) quality.findViewById(R.id.tv_quality)).getText().toString());
        RecyclerView thumbs = quality.findViewById(R.id.recycler_picture);
        // Thumbnails load asynchronously, so the screenshot waits until both rows exist and the
        // second one has its image.
        waitFor(() -> thumbs.getChildCount() == 2 && ((android.widget.ImageView) thumbs.getChildAt(1).findViewById(R.id.iv_item)).getDrawable() != null);
        screenshot(quality, "CompressActivity");
        List<String> before = savedNames();
        quality.findViewById(R.id.tvSave).performClick();
        waitFor(quality::isFinishing);
        List<File> jpgs = newFiles(before);
        assertEquals(2, jpgs.size());
        for (File out : jpgs) {
            System.out.println("compress by quality 50: " + one.length() + " -> " + out.length() + " bytes, " + out.getName());
            // Each output keeps the .jpg extension and must come out at under half the size of the
            // source.
            assertTrue(out.getName().endsWith(".jpg") && out.length() < one.length() / 2);
        }

        CompressActivity proportion = open(CompressActivity.class, null);
        proportion.findViewById(R.id.llAddPhoto).performClick();
        pick(proportion, one);
        // This switches the activity to resizing by proportion, the mode the proportion seek bar
        // drives.
        proportion.findViewById(R.id.rb_type3).performClick();
        ((SeekBar) proportion.findViewById(R.id.sb_proportion)).setProgress(40);
        // Here too the label is progress plus 10: 40 shows "50%".
        assertEquals("50%", ((TextView) proportion.findViewById(R.id.tv_proportion)).getText().toString());
        proportion.findViewById(R.id.llFormat).performClick();
        // The format list lives in the newest popup window and is found by a depth-first search of
        // its content. Position 2 is clicked, with id 2, and the label becomes "webp".
        ListView formats = findFirst(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        formats.performItemClick(formats.getAdapter().getView(2, null, formats), 2, 2);
        assertEquals("webp", ((TextView) proportion.findViewById(R.id.tv_format)).getText().toString());
        before = savedNames();
        proportion.findViewById(R.id.tvSave).performClick();
        waitFor(proportion::isFinishing);
        File webp = newFiles(before).get(0);
        byte[] head = new byte[12];
        try (FileInputStream in = new FileInputStream(webp)) {
            in.read(head);
        }
        // A WebP file is a RIFF container, so bytes 8 to 11 hold the form type "WEBP".
        assertEquals("WEBP", new String(head, 8, 4));
        BitmapFactory.Options o = new BitmapFactory.Options();
        // inJustDecodeBounds fills in only the size and decodes no pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(webp.getPath(), o);
        // At 50%, the 400 × 300 source becomes 200 × 150.
        assertEquals(200, o.outWidth);
        assertEquals(150, o.outHeight);
    }

    @Test
    public void cameraSwitchesRatioAndFilterAndHandsTheCaptureOn() throws Exception {
        CameraActivity camera = open(CameraActivity.class, null);
        FrameLayout preview = camera.findViewById(R.id.flCamera);
        // The camera view is added to the preview frame asynchronously, so the test waits until
        // the frame has a child.
        waitFor(() -> preview.getChildCount() > 0);
        MagicCameraView2 cameraView = (MagicCameraView2) preview.getChildAt(0);

        camera.findViewById(R.id.ratioButton).performClick();
        RecyclerView ratios = findFirst(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), RecyclerView.class);
        // The third ratio in the popup sets the container to 1:1, and 3 is stored under
        // camera_size in the "sp_camear" preferences.
        clickItem(ratios, 2);
        View container = camera.findViewById(R.id.cameraContainer);
        assertEquals("1:1", ((ConstraintLayout.LayoutParams) container.getLayoutParams()).dimensionRatio);
        assertEquals(3, camera.getSharedPreferences("sp_camear", Context.MODE_PRIVATE).getInt("camera_size", 0));

        camera.findViewById(R.id.filterToggleButton).performClick();
        clickItem(camera.findViewById(R.id.filterRecycler), 2);
        // The third filter in the list becomes the camera view's filter, and the original-filter
        // check is hidden.
        assertEquals(Constants.FILTER_TYPES[2], cameraView.getFilterType());
        assertEquals(View.GONE, camera.findViewById(R.id.originalFilterCheck).getVisibility());
        camera.findViewById(R.id.gridToggleButton).performClick();
        screenshot(camera, "CameraActivity");

        camera.findViewById(R.id.switchCameraButton).performClick();
        // The default of true makes a missing key fail, so the switch must really store false for
        // camera_is_back.
        assertFalse(camera.getSharedPreferences("sp_camear", Context.MODE_PRIVATE).getBoolean("camera_is_back", true));

        // With the 3 s timer the capture comes when the countdown ends.
        camera.findViewById(R.id.countdownButton).performClick();
        camera.findViewById(R.id.takePhotoButton).performClick();
        // With the timer on, the capture does not happen at once. The countdown label starts at
        // "3".
        assertEquals("3", ((TextView) camera.findViewById(R.id.countdownView)).getText().toString());
        Intent[] started = new Intent[1];
        // waitFor advances the looper clock 100 ms per round, so the three-second countdown runs
        // out in simulated time before the capture is handed on.
        waitFor(() -> (started[0] = nextStarted()) != null);
        Intent next = started[0];
        assertEquals(PictureEditActivity.class.getName(), next.getComponent().getClassName());
        Bitmap photo = BitmapFactory.decodeFile(next.getStringExtra("pics"));
        // The saved photo is square because of the 1:1 ratio chosen earlier. The camera then
        // closes.
        assertEquals(photo.getWidth(), photo.getHeight());
        assertTrue(camera.isFinishing());
    }

    /** No template, no pictures, no camera permission, and the gated collage save. */
    @Test
    public void guardsAndGateHold() throws Exception {
        JigsawModelActivity model = open(JigsawModelActivity.class, null);
        model.findViewById(R.id.top_bar_right_text).performClick();
        // Without a template, the chooser shows a tip and starts no picker.
        assertEquals("请先选择模板", latestDialogText());
        assertNull(shadowOf(model).getNextStartedActivityForResult());

        CompressActivity compress = open(CompressActivity.class, null);
        compress.findViewById(R.id.tvSave).performClick();
        assertEquals("请选择图片", latestDialogText());

        // Ads enabled but blocked make the collage save go through the gate, which with nobody
        // signed in sends the user to LoginActivity.
        AdConfig.adsEnabled = true;
        AdConfig.adsBlocked = true;
        ArrayList<com.doris.media.picker.model.MediaModel> pictures = new ArrayList<>();
        pictures.add(new com.doris.media.picker.model.MediaModel(redGreen.getPath()));
        pictures.add(new com.doris.media.picker.model.MediaModel(blue.getPath()));
        // These extras build the collage editor's intent directly, with two pieces and the two
        // source files, so no picker is needed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JigsawActivity.class)
                .putExtra("Type", 1).putExtra("PieceSize", 2).putExtra("ThemeId", 0).putExtra("MediaModel", pictures);
        JigsawActivity jigsaw = open(JigsawActivity.class, intent);
        List<String> before = savedNames();
        jigsaw.findViewById(R.id.top_bar_right_image).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The real sleep followed by an idle gives any background save time to finish. No further
        // activity may start, and the pictures folder must be unchanged.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStarted());
        assertEquals(before, savedNames());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(CAMERA);
        CameraActivity camera = open(CameraActivity.class, null);
        shadowOf(Looper.getMainLooper()).idle();
        // When the camera is refused, no preview view is added, and the activity asks again for
        // CAMERA.
        assertEquals(0, ((ViewGroup) camera.findViewById(R.id.flCamera)).getChildCount());
        assertTrue(Arrays.asList(shadowOf(camera).getLastRequestedPermission().requestedPermissions).contains(CAMERA));
    }

    /**
     * Searches depth first, testing the root itself before its children, and returns the first
     * match or null.
     */
    private static <V extends View> V findFirst(View root, Class<V> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = findFirst(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
