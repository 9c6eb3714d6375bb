/*
 * Base class for the app's Robolectric tests. Before each test it starts an AppServer, points
 * HttpConfig at that server and resets the sign-in and ad statics. After each test it stops the
 * server. Helpers start activities through full setup, pump the main looper until a condition
 * holds, read the newest dialog's text, pop started intents and draw a view tree into a PNG.
 */
package com.melvozo.frame.qseven;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvozo.frame.qseven.account.UserManager;
import com.melvozo.frame.qseven.core.AdConfig;
import com.melvozo.frame.qseven.core.BaseAdActivity;
import com.melvozo.frame.qseven.helper.HttpConfig;
import com.melvozo.frame.qseven.server.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** Runs each test with the app server stand-in on a free loopback port and no one signed in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    protected AppServer server;

    @Before
    public void startServer() throws Exception {
        server = new AppServer();
        // Port 0 leaves the choice to the server, and getBaseUrl reports the address it actually
        // got. That URL is then written into HttpConfig, so app requests reach this instance.
        server.start(0);
        HttpConfig.baseUrl = server.getBaseUrl();
        // Static state is reset here so a sign-in, ad flag or pending class left by one test
        // cannot change the next.
        UserManager.getInstance().logout();
        AdConfig.adsBlocked = false;
        AdConfig.setAppId("YOUR_APP_ID");
        AdConfig.setSplashCodeId("YOUR_SPLASH_CODE_ID");
        BaseAdActivity.pendingClassName = null;
    }

    @After
    public void stopServer() {
        // stop() is harmless on a stopped server
        server.stop();
    }

    /** Runs the main looper, its clock moving on, until the condition holds (network answers arrive on it). */
    protected static void waitFor(BooleanSupplier condition) {
        // Time is checked against the wall clock with a 10 s limit. A condition that is already
        // true returns before any looper work.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each round advances the main looper's clock by 100 ms and runs what falls due,
            // including delayed posts and timers. The 20 ms real sleep then gives background
            // threads time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() drives the activity through create, start, resume and becoming visible, so its
        // views are laid out when it returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The text of the newest dialog (the tip dialogs), or "" when none shows. */
    protected static String latestDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as none, so a tip that has closed reads as "".
        return dialog == null || !dialog.isShowing() ? "" : text(dialog.getWindow().getDecorView());
    }

    /**
     * Gathers text depth first, in child order. A TextView, including subclasses such as buttons,
     * counts as a leaf: a dialog holding a title "A" and a message "B" yields "AB".
     */
    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    protected static Intent nextStarted() {
        // Each call removes the intent it returns and gives null once the queue is empty, which
        // lets callers drain it in a loop.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Draws the activity's window into target/screens/NAME.png, to look at. */
    protected static void screenshot(Activity activity, String name) throws Exception {
        screenshot(activity.getWindow().getDecorView(), name);
    }

    protected static void screenshot(View root, String name) throws Exception {
        // Pending posts are run first. The root is then measured and laid out again at its current
        // bounds, so the drawing reflects the latest state.
        shadowOf(Looper.getMainLooper()).idle();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
        // A root that was never laid out has width or height 0, and createBitmap rejects a zero
        // size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The folder is relative to the working directory. mkdirs does nothing harmful when it
        // already exists.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
