package com.melvozo.frame.qseven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.melvozo.frame.qseven.activity.FrameActivity;
import com.melvozo.frame.qseven.activity.FramePhotoActivity;
import com.melvozo.frame.qseven.activity.MaskShapeActivity;
import com.melvozo.frame.qseven.activity.PsFilterActivity;
import com.melvozo.frame.qseven.activity.PsSaveActivity;
import com.melvozo.frame.qseven.activity.SpaceActivity;
import com.melvozo.frame.qseven.activity.SpaceCanvasActivity;
import com.melvozo.frame.qseven.activity.SpaceRatioActivity;
import com.melvozo.frame.qseven.core.AdConfig;
import com.melvozo.frame.qseven.loginAndVip.ui.LoginActivity;
import com.melvozo.frame.qseven.model.FrameModel;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The frame and square-canvas hubs and the editors they open, each started with a real picture. */
public class HubsTest extends AppTestBase {
    private final List<Activity> opened = new ArrayList<>();
    private String picture;

    /** A 200x120 light grey picture. */
    @Before
    public void writePicture() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 200, 200));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "hub.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        picture = file.getAbsolutePath();
        // With the ad switch off the gate goes straight through its "ad closed" path.
        AdConfig.adsEnabled = false;
    }

    @After
    public void resetAds() {
        AdConfig.adsEnabled = true;
        for (Activity activity : opened) {
            EventBus.getDefault().unregister(activity);
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent, int loadedImage) {
        T activity = start(type, intent);
        opened.add(activity);
        ImageView image = activity.findViewById(loadedImage);
        waitFor(() -> image.getDrawable() != null);
        return activity;
    }

    private <T extends Activity> T hub(Class<T> type, int loadedImage) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("Picture", picture), loadedImage);
    }

    /** Taps a tool button of the hub and returns the intent it launched for a result. */
    private static Intent tool(Activity hub, int recycler, int position) {
        RecyclerView list = hub.findViewById(recycler);
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.qib_item).performClick();
        return shadowOf(hub).getNextStartedActivityForResult().intent;
    }

    /** Opens the editor with the hub's intent, as started by the hub for a result. */
    private <T extends Activity> T editor(Activity hub, Class<T> type, Intent intent, int loadedImage) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = open(type, ipc(intent), loadedImage);
        shadowOf(activity).setCallingActivity(new ComponentName(hub, hub.getClass()));
        return activity;
    }

    /** The editor's result, handed back to the hub. */
    private static Intent finishInto(Activity editor, Activity hub, Intent launched, int code) {
        editor.findViewById(R.id.top_bar_right_image).performClick();
        waitFor(editor::isFinishing);
        assertEquals(code, shadowOf(editor).getResultCode());
        Intent data = ipc(shadowOf(editor).getResultIntent());
        shadowOf(hub).receiveResult(launched, code, data);
        // A few frames pass: the hub lays out what the result changed.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        return data;
    }

    /** A copy as another process gets it: the extras are written to a Parcel and read back. */
    private static Intent ipc(Intent intent) {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        copy.setExtrasClassLoader(FrameModel.class.getClassLoader());
        return copy;
    }

    private static void clickItem(Activity activity, int recycler, int position) {
        RecyclerView list = activity.findViewById(recycler);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, 5, 0));
    }

    /** Saves through the hub's gate; returns the intent that opens PsSaveActivity. */
    private static Intent savedIntent(Activity hub) {
        hub.findViewById(R.id.top_bar_right_image).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(hub).getNextStartedActivityForResult();
            return (next[0] = started == null ? null : started.intent) != null;
        });
        assertEquals(PsSaveActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Frame hub: the frame editor's picture becomes a history step; back/forward and compare. */
    @Test
    public void frameHubTakesTheFramedPictureIntoItsHistory() throws Exception {
        FrameActivity hub = hub(FrameActivity.class, R.id.image_update);
        screenshot(hub, "frame_hub");
        Intent launched = tool(hub, R.id.recycler_frame, 0);
        assertEquals(picture, launched.getStringExtra("Picture"));
        FramePhotoActivity frame = editor(hub, FramePhotoActivity.class, launched, R.id.image);
        clickItem(frame, R.id.recycler_frame_photo, 0);
        assertEquals(View.VISIBLE, frame.findViewById(R.id.frame).getVisibility());
        screenshot(frame, "frame_photo");
        String framed = finishInto(frame, hub, launched, Activity.RESULT_OK).getStringExtra("Picture");
        // The ring overlay is in the saved picture, left of the middle.
        Bitmap out = BitmapFactory.decodeFile(framed);
        assertEquals(Color.parseColor("#C0392B"), out.getPixel(out.getWidth() * 6 / 96, out.getHeight() / 2));

        assertTrue(hub.findViewById(R.id.qib_redo).isEnabled());
        hub.findViewById(R.id.qib_redo).performClick();
        assertEquals(picture, tool(hub, R.id.recycler_frame, 1).getStringExtra("Picture"));
        hub.findViewById(R.id.qib_undo).performClick();
        assertEquals(framed, tool(hub, R.id.recycler_frame, 1).getStringExtra("Picture"));

        View compare = hub.findViewById(R.id.qib_compare);
        touch(compare, MotionEvent.ACTION_DOWN);
        assertEquals(View.VISIBLE, hub.findViewById(R.id.image_original).getVisibility());
        assertEquals(View.GONE, hub.findViewById(R.id.image_update).getVisibility());
        touch(compare, MotionEvent.ACTION_UP);
        assertEquals(View.GONE, hub.findViewById(R.id.image_original).getVisibility());
    }

    /** A picture that can't be read: the frame editor's position slider still moves. */
    @Test
    public void framePositionMovesWithoutAPicture() {
        FramePhotoActivity frame = start(FramePhotoActivity.class, new Intent(RuntimeEnvironment.getApplication(), FramePhotoActivity.class)
                .putExtra("Picture", new File(RuntimeEnvironment.getApplication().getCacheDir(), "none.png").getAbsolutePath()));
        opened.add(frame);
        waitFor(() -> latestDialogText().equals("图片错误"));
        ((android.widget.SeekBar) frame.findViewById(R.id.sb_position)).setProgress(40);
        assertEquals("40", ((android.widget.TextView) frame.findViewById(R.id.tv_position)).getText().toString());
    }

    /** Square-canvas hub: the filter's picture becomes a history step. */
    @Test
    public void spaceHubTakesTheFilteredPictureIntoItsHistory() throws Exception {
        SpaceActivity hub = hub(SpaceActivity.class, R.id.imageUpdate);
        screenshot(hub, "space_hub");
        Intent launched = tool(hub, R.id.recyclerSpace, 0);
        PsFilterActivity filter = editor(hub, PsFilterActivity.class, launched, R.id.magicImage);
        clickItem(filter, R.id.recyclerFilter, 3);
        String filtered = finishInto(filter, hub, launched, Activity.RESULT_OK).getStringExtra("Picture");
        assertNotEquals(picture, filtered);

        hub.findViewById(R.id.qibRedo).performClick();
        assertEquals(picture, tool(hub, R.id.recyclerSpace, 0).getStringExtra("Picture"));
        hub.findViewById(R.id.qibUndo).performClick();
        assertEquals(filtered, tool(hub, R.id.recyclerSpace, 0).getStringExtra("Picture"));
    }

    /** Canvas colour: shows around the picture in the frame hub and in what it saves. */
    @Test
    public void canvasColourShowsAroundTheSavedPicture() throws Exception {
        FrameActivity hub = hub(FrameActivity.class, R.id.image_update);
        Intent launched = tool(hub, R.id.recycler_frame, 2);
        SpaceCanvasActivity canvas = editor(hub, SpaceCanvasActivity.class, launched, R.id.ivPicture);
        // The swatch row is black, cyan, white: the left third picks black.
        touch(canvas.findViewById(R.id.colorList), MotionEvent.ACTION_DOWN);
        assertEquals(Color.BLACK, ((ColorDrawable) canvas.findViewById(R.id.vMask).getBackground()).getColor());
        // A background picture from the media picker shows behind the mask.
        canvas.findViewById(R.id.btnBackground).performClick();
        Intent pick = shadowOf(canvas).getNextStartedActivityForResult().intent;
        shadowOf(canvas).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(picture))));
        waitFor(() -> canvas.findViewById(R.id.ivBg).getVisibility() == View.VISIBLE);
        screenshot(canvas, "space_canvas");
        FrameModel model = finishInto(canvas, hub, launched, 1).getParcelableExtra("Model");
        assertEquals(Color.BLACK, model.getMaskColor());
        assertEquals(picture, model.getBackgroundPath());

        waitFor(() -> hub.findViewById(R.id.iv_bg).getVisibility() == View.VISIBLE);
        Bitmap saved = BitmapFactory.decodeFile(savedIntent(hub).getStringExtra("Picture"));
        // The picture is wider than the canvas: the top edge shows the dimmed mask, not the picture.
        assertNotEquals(Color.rgb(200, 200, 200), saved.getPixel(saved.getWidth() / 2, 2));
        assertEquals(Color.rgb(200, 200, 200), saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
    }

    /** Ratio 4:3 from the ratio editor makes the square-canvas hub save a 4:3 picture. */
    @Test
    public void fourToThreeRatioGivesAFourToThreePicture() throws Exception {
        SpaceActivity hub = hub(SpaceActivity.class, R.id.imageUpdate);
        Intent launched = tool(hub, R.id.recyclerSpace, 5);
        SpaceRatioActivity ratio = editor(hub, SpaceRatioActivity.class, launched, R.id.iv_picture);
        ((RadioButton) ratio.findViewById(R.id.rb_ratio2)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        screenshot(ratio, "space_ratio");
        FrameModel model = finishInto(ratio, hub, launched, 1).getParcelableExtra("Model");
        assertEquals("4:3", model.getRatio());

        Intent toSave = savedIntent(hub);
        Bitmap saved = BitmapFactory.decodeFile(toSave.getStringExtra("Picture"));
        assertEquals(4f / 3f, saved.getWidth() / (float) saved.getHeight(), 0.02f);
        // The save screen's "done" (RESULT_OK) closes the hub too.
        shadowOf(hub).receiveResult(toSave, Activity.RESULT_OK, null);
        assertTrue(hub.isFinishing());
    }

    /** The mask shape clears the picture outside it, and the chosen shape goes back in the model. */
    @Test
    public void maskShapeClearsItsOutside() throws Exception {
        Intent intent = MaskShapeActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), picture, new FrameModel());
        MaskShapeActivity mask = start(MaskShapeActivity.class, intent);
        opened.add(mask);
        View view = mask.findViewById(R.id.maskShape);
        waitFor(() -> view.getLayoutParams().width > 0 && view.getWidth() > 0);
        clickItem(mask, R.id.recyclerMaskShape, 0);
        screenshot(mask, "mask_shape");
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        assertEquals(0, Color.alpha(drawn.getPixel(1, 1)));
        assertEquals(Color.rgb(200, 200, 200), drawn.getPixel(view.getWidth() / 2, view.getHeight() / 2));

        mask.findViewById(R.id.top_bar_right_image).performClick();
        assertEquals(1, shadowOf(mask).getResultCode());
        FrameModel model = shadowOf(mask).getResultIntent().getParcelableExtra("Model");
        assertEquals(R.mipmap.ic_mask_shape1, model.getMaskResId());
        assertEquals(0, model.getSelectedIndex());
    }

    /** Ads blocked and no one signed in: a hub's save goes to sign-in and opens no save screen. */
    @Test
    public void hubSaveIsGated() throws Exception {
        AdConfig.adsEnabled = true;
        AdConfig.adsBlocked = true;
        SpaceActivity hub = hub(SpaceActivity.class, R.id.imageUpdate);
        hub.findViewById(R.id.top_bar_right_image).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, nextStarted());
    }
}
