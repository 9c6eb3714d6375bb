package com.melvozo.frame.qseven;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melvozo.frame.qseven.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: runs the program as a user would, with the server stand-in up
 * (AppTestBase), from the manifest's launcher intent; accepts the consent dialog and follows each
 * screen that comes up to the home screen, saving target/screens/start-*.png on the way.
 */
public class LaunchApp extends AppTestBase {

    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity screen = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        screenshot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "start-1-consent");
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        while (!(screen instanceof MainActivity)) {
            Intent[] next = new Intent[1];
            waitFor(() -> (next[0] = nextStarted()) != null);
            screen = open(next[0]);
        }
        screenshot(screen, "start-2-home");
    }
}
