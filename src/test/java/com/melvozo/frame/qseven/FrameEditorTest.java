/*
 * Robolectric tests that drive the frame editor and its neighbouring screens through their real
 * views, then check view state, launched intents and the pixels of saved files. Each test writes a
 * solid-colour PNG into the cache, starts an activity with its path under the "pics" extra, and
 * polls on the main looper's fake clock until the picture has loaded. The helpers click list
 * items, views and dialog actions found by their text, and drag with synthetic touch streams;
 * after each action they idle the main looper so posted work runs before the next assert. Saves go
 * through the ad dialog, and the resulting file is read back and sampled with centre and count.
 * Every editor a test opens is kept in opened and taken off EventBus after the test.
 */
package com.melvozo.frame.qseven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvozo.frame.qseven.activity.CropActivity;
import com.melvozo.frame.qseven.activity.FilterActivity;
import com.melvozo.frame.qseven.activity.PictureEditActivity;
import com.melvozo.frame.qseven.core.AdConfig;
import com.melvozo.frame.qseven.loginAndVip.ui.LoginActivity;
import com.zero.magicshow.core.widget.MagicImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The frame editor: crop, the editor's tabs and edit modes, the filter screen and the gated save. */
public class FrameEditorTest extends AppTestBase {
    /**
     * Mid grey, so a filter or an adjustment that moves any channel is easy to tell apart from the
     * untouched picture.
     */
    private static final int GREY = Color.rgb(128, 128, 128);
    /**
     * The app's save folder. It is emptied before each test, so saveWithAd can require exactly one
     * file in it.
     */
    private File pictures;

    @Before
    public void adsOnAndNoSavedPictures() {
        // Ads on and not blocked, so the save button leads to the ad dialog and not to sign-in.
        AdConfig.adsEnabled = true;
        AdConfig.adsBlocked = false;
        pictures = new File(App.getInstance().getPicturesPath());
        // listFiles returns null when the folder does not exist yet; in that case there is nothing
        // to delete.
        File[] old = pictures.listFiles();
        if (old != null) for (File f : old) f.delete();
    }

    /**
     * Static because the static helper openEditor adds to it; it is cleared after every test so it
     * only holds the current test's screens.
     */
    private static final java.util.List<Activity> opened = new java.util.ArrayList<>();

    /** Screens of earlier tests are never destroyed: keep them off the bus, so AdClosedEvent reaches this test's screen. */
    @After
    public void adsBackToDefault() {
        for (Activity a : opened) {
            // Unregistering only screens that are still registered avoids calling unregister on a
            // subscriber EventBus does not know.
            if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(a)) org.greenrobot.eventbus.EventBus.getDefault().unregister(a);
        }
        opened.clear();
        // Tests such as the ads-blocked one change these shared static switches; putting them back
        // keeps the next test on the ad path.
        AdConfig.adsEnabled = true;
        AdConfig.adsBlocked = false;
    }

    /**
     * Writes a w by h PNG filled with one colour at quality 100. PNG keeps the exact colour, so an
     * untouched saved pixel compares equal to it.
     */
    private static String picture(int w, int h, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        // The size is part of the name, so two pictures of the same size overwrite each other's
        // file.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick_" + w + "x" + h + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    private static Intent with(Class<?> type, String path) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("pics", path);
    }

    /**
     * Opens the editor on a 300x200 grey picture and returns only after its MagicImageView holds a
     * bitmap, so later steps never act on an empty image.
     */
    private static PictureEditActivity openEditor() throws Exception {
        PictureEditActivity editor = start(PictureEditActivity.class, with(PictureEditActivity.class, picture(300, 200, GREY)));
        opened.add(editor);
        MagicImageView magic = editor.findViewById(R.id.magic_image);
        until(() -> magic.getBitmap() != null);
        return editor;
    }

    /**
     * Scrolling first makes the row get bound; findViewHolderForAdapterPosition returns null for a
     * row with no view, so the click waits until it has one.
     */
    private static void clickItem(Activity a, int recycler, int position) {
        RecyclerView rv = a.findViewById(recycler);
        rv.scrollToPosition(position);
        until(() -> rv.findViewHolderForAdapterPosition(position) != null);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Idling runs whatever the click posted before the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** waitFor, letting the main looper's clock run so layout passes and posted work happen. */
    private static void until(java.util.function.BooleanSupplier condition) {
        waitFor(() -> {
            // Each poll moves the fake clock on by 20 ms, so delayed and posted work, including
            // layout, happens between checks.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    /**
     * A plain click followed by an idle, so the handler's posted work is done when this returns.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Presses the action with this text in the newest dialog. */
    private static void pressInDialog(String action) {
        View v = null;
        // All showing dialogs are scanned and a later match replaces an earlier one, so when two
        // dialogs carry the same text the last one in the shown list wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && find(d.getWindow().getDecorView(), action) != null) v = find(d.getWindow().getDecorView(), action);
        }
        // A missing action fails the test with that text as the message.
        assertNotNull(action, v);
        while (!v.isClickable()) v = (View) v.getParent();
        // The matched text view itself may not be clickable, so the loop above climbs to the
        // nearest clickable parent, which then gets the click.
        v.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search in child order for a TextView whose text equals the given string;
     * contentEquals also matches styled CharSequence text.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /**
     * Sends one down, ten evenly spaced moves and one up, with event times 0 to 11 ms apart; from
     * x 200 to 390 the moves land at 219, 238 and on up to 390.
     */
    private static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, x1, y1, 0));
        // Idling lets the view process the finished gesture before any assert.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Top bar save with ads on: VipAdDialog, "观看广告", no-fill interstitial, AdClosedEvent, onAdFinished. */
    private Bitmap saveWithAd(Activity editor, String pendingAction) {
        // Save opens the VIP/ad dialog; pressing 观看广告 leads through the no-fill ad to the close
        // event that finishes the save.
        click(editor, R.id.top_bar_right_image);
        pressInDialog("观看广告");
        // Some edit modes ask about pending changes before saving; pendingAction names the button
        // to press in that second dialog.
        if (pendingAction != null) pressInDialog(pendingAction);
        // The editor finishes once the file is written, so waiting on isFinishing also waits for
        // the write.
        until(editor::isFinishing);
        File[] saved = pictures.listFiles();
        // Exactly one file proves this save wrote it, since the folder started empty.
        assertEquals(1, saved.length);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        return BitmapFactory.decodeFile(saved[0].getAbsolutePath());
    }

    /**
     * Reads the middle pixel; for the 300x200 picture that is (150, 100).
     */
    private static int centre(Bitmap b) {
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /**
     * Counts matches on every second row and column, so a 300x200 bitmap gets 150 x 100 = 15000
     * samples.
     */
    private static int count(Bitmap b, int color) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y += 2) {
            for (int x = 0; x < b.getWidth(); x += 2) {
                int p = b.getPixel(x, y);
                // A pixel matches when its red, green and blue differences add up to under 30:
                // (160, 40, 200) against (150, 40, 200) differs by 10 and counts.
                if (Math.abs(Color.red(p) - Color.red(color)) + Math.abs(Color.green(p) - Color.green(color))
                        + Math.abs(Color.blue(p) - Color.blue(color)) < 30) n++;
            }
        }
        return n;
    }

    @Test
    public void cropToSquareOpensTheEditorAndItsOkClearsTheCache() throws Exception {
        // A 300x200 picture, so a 1:1 crop must come out 200x200 from its shorter side.
        CropActivity crop = start(CropActivity.class, with(CropActivity.class, picture(300, 200, GREY)));
        // The crop view has a cropped image only once the picture has loaded; clicking the ratio
        // earlier would act on an empty view.
        until(() -> ((com.zero.magicshow.crop.CropImageView) crop.findViewById(R.id.imageViewCrop)).getCroppedImage() != null);
        click(crop, R.id.layoutRatio1x1);
        assertEquals(View.VISIBLE, crop.findViewById(R.id.lineCenter).getVisibility());
        screenshot(crop, "CropActivity");
        // A double tap saves twice; both loading tips close.
        crop.findViewById(R.id.top_bar_right_image1).performClick();
        // The second tap goes through click so the looper idles after both taps.
        click(crop, R.id.top_bar_right_image1);
        // Waits for the first launch of the editor and keeps its intent.
        until(() -> shadowOf(crop).peekNextStartedActivityForResult() != null);
        Intent edit = shadowOf(crop).getNextStartedActivityForResult().intent;
        // The first launch was consumed above, so this waits for the launch from the second tap
        // before checking that no loading tip is still showing.
        until(() -> shadowOf(crop).getNextStartedActivityForResult() != null);
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d.isShowing());
        assertEquals(PictureEditActivity.class.getName(), edit.getComponent().getClassName());
        // inJustDecodeBounds reads only the size of the cropped file, without decoding its pixels.
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(edit.getStringExtra("pics"), o);
        assertEquals(200, o.outWidth);
        assertEquals(200, o.outHeight);

        // An OK result from the editor finishes the crop screen and, as the wait below shows,
        // deletes its cropped cache file.
        shadowOf(crop).receiveResult(edit, Activity.RESULT_OK, null);
        assertTrue(crop.isFinishing());
        until(() -> !new File(edit.getStringExtra("pics")).exists());
    }

    @Test
    public void savingWithAdsBlockedAndNoSignInOpensSignInAndWritesNothing() throws Exception {
        // Ads blocked with no one signed in: the save must go to sign-in instead.
        AdConfig.adsBlocked = true;
        PictureEditActivity editor = openEditor();
        click(editor, R.id.top_bar_right_image);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Real time passes so work not run by the fake clock can finish, then idle runs what it
        // posted; the editor must still not finish and the folder must stay empty.
        Thread.sleep(1200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(editor.isFinishing());
        File[] saved = pictures.listFiles();
        assertTrue(saved == null || saved.length == 0);
    }

    @Test
    public void savingWithAdsOnWritesTheFramedPicture() throws Exception {
        PictureEditActivity editor = openEditor();
        screenshot(editor, "PictureEditActivity");
        Bitmap saved = saveWithAd(editor, null);
        // No edits, so the saved middle pixel is still exactly the grey written by picture.
        assertEquals(GREY, centre(saved));
    }

    @Test
    public void resourceTabsFrameCardWallpaperColour() throws Exception {
        PictureEditActivity editor = openEditor();
        // Frame item 3 shows the border and shrinks the picture to 0.6.
        clickItem(editor, R.id.recycler_frame, 3);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.border_img).getVisibility());
        assertEquals(0.6f, editor.findViewById(R.id.fl_picture).getScaleX(), 0.001f);
        screenshot(editor, "PictureEditActivity_frame");
        // the selected item again opens the scale/shadow/reflection panel; cancel puts the scale back
        clickItem(editor, R.id.recycler_frame, 3);
        // The asserts below pair slider progress 50 with scale 1.5 and progress 30 with 1.3.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.clt_seeks).getVisibility());
        ((android.widget.SeekBar) editor.findViewById(R.id.sb_scale)).setProgress(50);
        assertEquals(1.5f, editor.findViewById(R.id.fl_picture_container).getScaleX(), 0.001f);
        click(editor, R.id.ib_cancel);
        // Cancel restores 1, the scale from before the panel opened.
        assertEquals(1f, editor.findViewById(R.id.fl_picture_container).getScaleX(), 0.001f);
        // cancel leaves a committed 1.3 as it was
        clickItem(editor, R.id.recycler_frame, 3);
        ((android.widget.SeekBar) editor.findViewById(R.id.sb_scale)).setProgress(30);
        // Sure commits 1.3, which a later cancel must keep.
        click(editor, R.id.ib_sure);
        clickItem(editor, R.id.recycler_frame, 3);
        ((android.widget.SeekBar) editor.findViewById(R.id.sb_scale)).setProgress(50);
        click(editor, R.id.ib_cancel);
        assertEquals(1.3f, editor.findViewById(R.id.fl_picture_container).getScaleX(), 0.001f);
        // Frame item 0 removes the border and puts the picture back at scale 1.
        clickItem(editor, R.id.recycler_frame, 0);
        assertEquals(View.GONE, editor.findViewById(R.id.border_img).getVisibility());
        assertEquals(1f, editor.findViewById(R.id.fl_picture).getScaleX(), 0.001f);

        // Tools 1, 3 and 2 open the card, colour and wallpaper lists; each colour item sets a
        // plain ColorDrawable background.
        clickItem(editor, R.id.rv_tools, 1);
        clickItem(editor, R.id.rv_card, 14);
        assertEquals(Color.parseColor("#BE2D28"), ((ColorDrawable) editor.findViewById(R.id.view_card).getBackground()).getColor());
        clickItem(editor, R.id.rv_tools, 3);
        clickItem(editor, R.id.rv_color, 3);
        assertEquals(Color.parseColor("#EB5F48"), ((ColorDrawable) editor.findViewById(R.id.bg_img).getBackground()).getColor());
        clickItem(editor, R.id.rv_tools, 2);
        clickItem(editor, R.id.rv_bg_wp, 2);
        // A wallpaper item replaces the plain colour with another kind of drawable.
        assertFalse(editor.findViewById(R.id.bg_img).getBackground() instanceof ColorDrawable);
        clickItem(editor, R.id.rv_bg_wp, 0);
        // Wallpaper item 0 asks for a picture from another app through ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(editor).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void filterScreenReturnsItsPositionAndTheSavedPixelsChange() throws Exception {
        PictureEditActivity editor = openEditor();
        // Tool 4 launches the filter screen for a result; the test then starts that screen itself
        // with the same intent.
        clickItem(editor, R.id.rv_tools, 4);
        until(() -> shadowOf(editor).peekNextStartedActivityForResult() != null);
        Intent toFilter = shadowOf(editor).getNextStartedActivityForResult().intent;
        FilterActivity filter = start(FilterActivity.class, toFilter);
        MagicImageView preview = filter.findViewById(R.id.magicImage);
        until(() -> preview.getBitmap() != null);
        clickItem(filter, R.id.recyclerFilter, 4);
        screenshot(filter, "FilterActivity");
        // the shared layout's top bar belongs to PsFilterActivity
        assertFalse(filter.findViewById(R.id.topBar).isShown());
        // Confirm returns the chosen filter's index under "position".
        click(filter, R.id.confirmButton);
        assertEquals(4, shadowOf(filter).getResultIntent().getIntExtra("position", -1));

        // The filter screen's own result is handed to the editor, which applies that filter to its
        // picture.
        shadowOf(editor).receiveResult(toFilter, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        int filtered = centre(((MagicImageView) editor.findViewById(R.id.magic_image)).getBitmap());
        assertTrue(filtered != GREY);
        // The saved middle pixel must equal the filtered preview, not the original grey.
        assertEquals(filtered, centre(saveWithAd(editor, null)));
    }

    @Test
    public void anAdjustmentChangesTheSavedPixelsAndCancelFollowsTheChosenMode() throws Exception {
        PictureEditActivity editor = openEditor();
        // Tool 5 opens the edit modes; rb_deal is the one with the two-line adjustment slider.
        clickItem(editor, R.id.rv_tools, 5);
        click(editor, R.id.rb_deal);
        View bar = editor.findViewById(R.id.two_line_seek_bar);
        // The drag moves from the bar's middle to near its right end.
        drag(bar, bar.getWidth() / 2f, 10, bar.getWidth() - 10, 10);
        // leaving for stickers and cancelling drops the adjustment and shows the sticker panel
        click(editor, R.id.rb_sticker);
        // Leaving adjust mode with a change pending asks first; 取消 discards the change.
        pressInDialog("取消");
        assertEquals(View.VISIBLE, editor.findViewById(R.id.recycler_sticker).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.cl_adjust).getVisibility());
        // The discarded adjustment leaves the picture grey.
        assertEquals(GREY, centre(((MagicImageView) editor.findViewById(R.id.magic_image)).getBitmap()));

        click(editor, R.id.rb_deal);
        drag(bar, bar.getWidth() / 2f, 10, bar.getWidth() - 10, 10);
        // 重置 puts the picture back with the sliders
        click(editor, R.id.ib_reset);
        // Reset brings the picture back to grey together with the sliders.
        assertEquals(GREY, centre(((MagicImageView) editor.findViewById(R.id.magic_image)).getBitmap()));
        drag(bar, bar.getWidth() / 2f, 10, bar.getWidth() - 10, 10);
        // The save asks about the pending adjustment; 应用 applies it into the written file.
        int saved = centre(saveWithAd(editor, "应用"));
        // The drag lifts the saved red from grey's 128 to above 160.
        assertTrue(Color.red(saved) > 160);
    }

    @Test
    public void backFromTheFilterTheDoodleStartsAgainFromTheFilteredPicture() throws Exception {
        PictureEditActivity editor = openEditor();
        clickItem(editor, R.id.rv_tools, 5);
        // rb_booble is the doodle mode; one horizontal stroke goes across the top of its drawing
        // view.
        click(editor, R.id.rb_booble);
        View doodle = ((ViewGroup) editor.findViewById(R.id.fl_doodle)).getChildAt(0);
        drag(doodle, 5, 5, doodle.getWidth() - 5, 5);
        clickItem(editor, R.id.rv_tools, 4);
        // Opening the filter with strokes pending asks first; 取消 drops them before the filter is
        // launched.
        pressInDialog("取消");
        until(() -> shadowOf(editor).peekNextStartedActivityForResult() != null);
        Intent toFilter = shadowOf(editor).getNextStartedActivityForResult().intent;
        // The filter's result is built by hand with position 4, without starting the filter
        // screen.
        shadowOf(editor).receiveResult(toFilter, Activity.RESULT_OK, new Intent().putExtra("position", 4));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        int filtered = centre(((MagicImageView) editor.findViewById(R.id.magic_image)).getBitmap());
        // The filtered picture differs from grey, and the doodle layer is shown again on top of
        // it.
        assertTrue(filtered != GREY);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.fl_doodle).getVisibility());
        screenshot(editor, "PictureEditActivity_backFromFilter");
        // no strokes are left to ask about, so the save writes the filtered picture
        assertEquals(filtered, centre(saveWithAd(editor, null)));
    }

    @Test
    public void stickerTextAndDoodleShowInOneSavedPicture() throws Exception {
        PictureEditActivity editor = openEditor();
        clickItem(editor, R.id.rv_tools, 5);
        // Adds the first sticker; switching to text asks about it and 应用 keeps it.
        clickItem(editor, R.id.recycler_sticker, 0);
        click(editor, R.id.rb_font);
        pressInDialog("应用");
        // item 0 is the custom colour: its picker's confirm selects it
        clickItem(editor, R.id.recycler_text_color, 0);
        // The custom colour opens a picker dialog fragment under the tag TEXT_COLOR.
        androidx.fragment.app.DialogFragment picker = (androidx.fragment.app.DialogFragment)
                editor.getSupportFragmentManager().findFragmentByTag("TEXT_COLOR");
        picker.requireDialog().findViewById(R.id.dialog_color_picker_sure).performClick();
        assertEquals(0, ((com.melvozo.frame.qseven.adapter.ColorAdapter)
                ((RecyclerView) editor.findViewById(R.id.recycler_text_color)).getAdapter()).getSelectedPosition());
        // After confirming the custom colour, item 4 is picked for the text.
        clickItem(editor, R.id.recycler_text_color, 4);
        ((EditText) editor.findViewById(R.id.et_content)).setText("HELLO WORLD");
        // The text is confirmed before its size slider is set to 40.
        click(editor, R.id.qib_text_sure);
        ((android.widget.SeekBar) editor.findViewById(R.id.sb_font_size)).setProgress(40);
        click(editor, R.id.rb_booble);
        // Switching to doodle asks about the pending text, and 应用 keeps it.
        pressInDialog("应用");
        View doodle = ((ViewGroup) editor.findViewById(R.id.fl_doodle)).getChildAt(0);
        drag(doodle, 5, 5, doodle.getWidth() - 5, 5);
        screenshot(editor, "PictureEditActivity_edit");

        // the pending doodle is applied by the save, which writes one file
        Bitmap saved = saveWithAd(editor, "应用");
        // Each colour is counted on count's sampled grid with its tolerance: the sticker needs
        // over 20 hits, the text and the doodle over 5.
        assertTrue("sticker", count(saved, Color.rgb(150, 40, 200)) > 20);
        assertTrue("text", count(saved, Color.parseColor("#6DD400")) > 5);
        assertTrue("doodle", count(saved, Color.parseColor("#E02020")) > 5);
    }

    /** The editor is built again (a rotation) with the colour picker open: its confirm closes it. */
    @Test
    public void aColourPickerBuiltAgainClosesOnConfirm() throws Exception {
        // setup runs the activity through create, start and resume.
        org.robolectric.android.controller.ActivityController<PictureEditActivity> c = org.robolectric.Robolectric
                .buildActivity(PictureEditActivity.class, with(PictureEditActivity.class, picture(300, 200, GREY))).setup();
        opened.add(c.get());
        until(() -> ((MagicImageView) c.get().findViewById(R.id.magic_image)).getBitmap() != null);
        clickItem(c.get(), R.id.rv_tools, 5);
        click(c.get(), R.id.rb_booble);
        clickItem(c.get(), R.id.recycler_graffiti_color, 0);
        // recreate builds a new activity, so c.get() now returns a different instance; it is added
        // to opened too so it leaves EventBus afterwards.
        c.recreate();
        opened.add(c.get());
        androidx.fragment.app.DialogFragment picker = (androidx.fragment.app.DialogFragment)
                c.get().getSupportFragmentManager().findFragmentByTag("GRAFFITI_COLOR");
        // The picker is the instance the fragment manager restored under its tag; its confirm must
        // remove it.
        picker.requireView().findViewById(R.id.dialog_color_picker_sure).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(c.get().getSupportFragmentManager().findFragmentByTag("GRAFFITI_COLOR"));
    }

    @Test
    public void brushAfterEraserPaintsTheGraffitiColourWithUndoRedo() throws Exception {
        PictureEditActivity editor = openEditor();
        clickItem(editor, R.id.rv_tools, 5);
        click(editor, R.id.rb_booble);
        // Picking the eraser and then the brush checks that the brush paints colour again, not
        // erasure.
        click(editor, R.id.qib_eraser);
        click(editor, R.id.qib_graffiti);
        // Graffiti colour item 12; the check at the end counts #B37FEB.
        clickItem(editor, R.id.recycler_graffiti_color, 12);
        View doodle = ((ViewGroup) editor.findViewById(R.id.fl_doodle)).getChildAt(0);
        // A stroke across the middle row of the doodle view.
        drag(doodle, 5, doodle.getHeight() / 2f, doodle.getWidth() - 5, doodle.getHeight() / 2f);
        // A selected undo button means there is a step to undo; after undo, redo is selected in
        // the same way.
        assertTrue(editor.findViewById(R.id.ib_undo).isSelected());
        click(editor, R.id.ib_undo);
        assertTrue(editor.findViewById(R.id.ib_redo).isSelected());
        click(editor, R.id.ib_redo);
        click(editor, R.id.rb_sticker);
        // Leaving doodle mode asks about the strokes; 应用 draws them into the picture.
        pressInDialog("应用");
        Bitmap picture = ((MagicImageView) editor.findViewById(R.id.magic_image)).getBitmap();
        // More than five sampled pixels in the stroke colour show the redone stroke reached the
        // picture.
        assertTrue(count(picture, Color.parseColor("#B37FEB")) > 5);
    }
}
