/*
 * Tests the start of the app in its order: StartActivity's consent dialog, then the
 * LauncherActivity splash, then MainActivity's home pages. Consent is kept in the "LuckyPrivacy"
 * preferences under "first". The splash reads ad settings from the inherited test server and
 * writes its decisions into static fields, AdConfig.adsBlocked, AdConfig.launchCount and
 * BaseAdActivity.adIntervalMillis, which the tests then read. Several tests set those statics
 * first so that a changed or unchanged value proves what the splash did.
 */
package com.melvozo.frame.qseven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

import com.melvozo.frame.qseven.activity.CropActivity;
import com.melvozo.frame.qseven.activity.LauncherActivity;
import com.melvozo.frame.qseven.activity.MainActivity;
import com.melvozo.frame.qseven.activity.StartActivity;
import com.melvozo.frame.qseven.core.AdConfig;
import com.melvozo.frame.qseven.core.BaseAdActivity;
import com.melvozo.frame.qseven.fragment.HomeFragment;
import com.melvozo.frame.qseven.loginAndVip.ui.MineActivity;
import com.qmuiteam.qmui.widget.QMUIViewPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTestBase {

    /**
     * "first" defaults to true, so true means consent was never given. Declining leaves the key
     * unset, while accepting stores false.
     */
    private static boolean consentAsked() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE)
                .getBoolean("first", true);
    }

    @Test
    public void consentGatesTheStart() throws Exception {
        StartActivity start = start(StartActivity.class);
        screenshot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "PrivacyDialog");
        // Declining, on the view spelled "negtive", finishes the screen, starts nothing and keeps
        // the consent flag.
        ShadowDialog.getLatestDialog().findViewById(R.id.negtive).performClick();
        assertTrue(start.isFinishing());
        assertNull(nextStarted());
        assertTrue(consentAsked());

        // The dialog comes back because declining stored nothing. Accepting moves on to the splash
        // and clears the flag.
        start = start(StartActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        assertEquals(LauncherActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(consentAsked());

        // Once consent is stored, no dialog is shown and the splash follows at once.
        start(StartActivity.class);
        assertEquals(LauncherActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    private static void splashOpensHome() {
        start(LauncherActivity.class);
        // Each poll takes one started intent through nextStarted, so intents for other activities
        // are dropped until MainActivity's appears.
        waitFor(() -> {
            Intent next = nextStarted();
            return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    private void splashWith(String settings) {
        // Sets the settings answer on the test server under the key "YOUR_APP_ID" and then runs
        // the splash through to home.
        server.setAdConfig("YOUR_APP_ID", settings);
        splashOpensHome();
    }

    @Test
    public void splashAppliesTheServerAdRules() {
        // Set to 1 so the check below shows that the splash wrote 120000 with the server's default
        // answer.
        BaseAdActivity.adIntervalMillis = 1;
        splashOpensHome();
        assertFalse(AdConfig.adsBlocked);
        assertEquals(120000, BaseAdActivity.adIntervalMillis);
        // status "0" with this channel's "1.4" entry blocks ads and forces the 120 s interval
        splashWith("{closeAd: 0, vacation: 2, obj: {status: '0', huawei: '1.4'}}");
        assertTrue(AdConfig.adsBlocked);
        assertEquals(120000, BaseAdActivity.adIntervalMillis);
        // After this blocked run the launch counter reads 0.
        assertEquals(0, AdConfig.launchCount);
        // on huawei, closeAd decides; vacation picks the banner interval
        splashWith("{closeAd: 1, vacation: 1, obj: {status: '1'}}");
        assertTrue(AdConfig.adsBlocked);
        // Here vacation 1 gives 60000 ms; in the next answer, vacation 2 with ads left on gives
        // 30000 ms.
        assertEquals(60000, BaseAdActivity.adIntervalMillis);
        splashWith("{closeAd: 0, vacation: 2, obj: {status: '1', huawei: '1.4'}}");
        assertFalse(AdConfig.adsBlocked);
        assertEquals(30000, BaseAdActivity.adIntervalMillis);
        // closeAd -1: only the channel's "1.4" entry blocks
        splashWith("{closeAd: -1, obj: {status: '1', huawei: '1.4'}}");
        assertTrue(AdConfig.adsBlocked);
        splashWith("{closeAd: -1, obj: {status: '1'}}");
        assertFalse(AdConfig.adsBlocked);
        // a null map or a failed answer: closeAd alone decides, the interval stays
        BaseAdActivity.adIntervalMillis = 7;
        splashWith("{closeAd: 1}");
        assertTrue(AdConfig.adsBlocked);
        assertEquals(7, BaseAdActivity.adIntervalMillis);
        // A 500 code is a failed answer; closeAd 0 alone then leaves ads on.
        splashWith("{code: 500, closeAd: 0}");
        assertFalse(AdConfig.adsBlocked);
    }

    @Test
    public void splashFetchesSlotIdsByPackageWhileTheSplashIdIsEmpty() {
        // An empty splash id makes the splash ask for slot ids by package name, and the default
        // answer fills in "YOUR_SPLASH_CODE_ID".
        AdConfig.setSplashCodeId("");
        splashOpensHome();
        assertEquals("YOUR_SPLASH_CODE_ID", AdConfig.getSplashCodeId());
        assertFalse(AdConfig.adsBlocked);

        AdConfig.setSplashCodeId("");
        // Here the answer is set under the package name, and with these values ads end up blocked.
        server.setAdConfig("com.melvozo.frame.qseven", "{closeAd: 0, obj: {status: '1', appName: 'YOUR_APP_ID'}}");
        splashOpensHome();
        assertTrue(AdConfig.adsBlocked);
    }

    @Test
    public void splashGoesOnWhenTheServerIsDown() {
        // With the server stopped, the splash still reaches the home screen and does not hang.
        server.stop();
        splashOpensHome();
    }

    @Test
    public void broughtToFrontSplashClosesAtOnce() {
        // A splash brought to the front finishes as soon as it is created and starts nothing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        assertTrue(start(LauncherActivity.class, intent).isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void homePagesDotsAndButtons() throws Exception {
        // Reset to 0 so that a positive value shows that starting the home screen recorded an ad
        // time.
        BaseAdActivity.lastAdShownTime = 0;
        MainActivity home = start(MainActivity.class);
        screenshot(home, "MainActivity");
        assertTrue(BaseAdActivity.lastAdShownTime > 0);
        QMUIViewPager pager = home.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(1, false);
        screenshot(home, "MainActivity-page2");
        pager.setCurrentItem(2, false);
        screenshot(home, "MainActivity-page3");
        // There is one dot per page, and after moving to the third page the third dot's view has
        // the point_checked background.
        LinearLayout dots = home.findViewById(R.id.indicatorLayout);
        assertEquals(3, dots.getChildCount());
        assertEquals(R.drawable.point_checked,
                shadowOf(dots.getChildAt(2).findViewById(R.id.view).getBackground()).getCreatedFromResId());

        pager.setCurrentItem(0, false);
        // Page 0 is a HomeFragment. Its mine button opens MineActivity, and its pick button opens
        // a GET_CONTENT picker whose result goes on to CropActivity with the path in "pics".
        HomeFragment page = (HomeFragment) home.getTabFragments().get(0);
        page.getView().findViewById(R.id.mineButton).performClick();
        assertEquals(MineActivity.class.getName(), nextStarted().getComponent().getClassName());
        page.getView().findViewById(R.id.pickButton).performClick();
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(new java.io.File("/tmp/photo.jpg"))));
        Intent crop = nextStarted();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals("/tmp/photo.jpg", crop.getStringExtra("pics"));
    }

    /** Built again (a rotation) on the last page, the home screen still swipes. */
    @Test
    public void homeBuiltAgainOnTheLastPageStillSwipes() {
        // The controller is kept so that recreate can rebuild the same activity, as a rotation
        // does. The pager comes back on page 2 and can still be moved to page 0.
        org.robolectric.android.controller.ActivityController<MainActivity> home =
                org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        ((QMUIViewPager) home.get().findViewById(R.id.pager)).setCurrentItem(2, false);
        home.recreate();
        QMUIViewPager pager = home.get().findViewById(R.id.pager);
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(0, false);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void homeBannerSkippedWhenAdsAreOff() {
        // With ads blocked, the home screen records no ad time, so the reset 0 stays.
        AdConfig.adsBlocked = true;
        BaseAdActivity.lastAdShownTime = 0;
        start(MainActivity.class);
        assertEquals(0, BaseAdActivity.lastAdShownTime);
    }
}
