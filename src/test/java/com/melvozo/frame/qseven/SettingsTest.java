/*
 * Drives the settings page, the feedback screen, the picture tab with its ad gate and the
 * package's own two-page home screen under Robolectric. Each test taps views and then checks which
 * activity was started and with which extras, or which toast appeared. The helpers inherited from
 * AppTestBase are start, nextStarted, screenshot, waitFor, latestDialogText and the test server.
 * Static state is shared between tests: AdConfig.adsBlocked, the ad-notice switch and the user
 * saved through UserManager. adsOn puts the ads flag back after every test.
 */
package com.melvozo.frame.qseven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melvozo.frame.qseven.account.UserManager;
import com.melvozo.frame.qseven.activity.FeedbackActivity;
import com.melvozo.frame.qseven.activity.PsMosaicActivity;
import com.melvozo.frame.qseven.activity.PrivacyActivity;
import com.melvozo.frame.qseven.activity.SettingActivity;
import com.melvozo.frame.qseven.activity.SimplePlayer;
import com.melvozo.frame.qseven.core.AdConfig;
import com.melvozo.frame.qseven.core.TTAdManagerHolder;
import com.melvozo.frame.qseven.fragment.SettingFragment;
import com.melvozo.frame.qseven.fragment.TabFrament;
import com.melvozo.frame.qseven.loginAndVip.model.User;
import com.melvozo.frame.qseven.loginAndVip.ui.LoginActivity;
import com.melvozo.frame.qseven.loginAndVip.ui.VipActivity;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class SettingsTest extends AppTestBase {

    /**
     * Runs after each test. withAdsBlockedThePictureNeedsSignInAndVip sets this static flag to
     * true, and without the reset later tests would meet the sign-in path instead of the ad
     * dialog.
     */
    @After
    public void adsOn() {
        AdConfig.adsBlocked = false;
    }

    /**
     * Puts a fragment into a bare AppCompatActivity so it can be tested without its usual screen.
     * commitNow attaches the fragment synchronously, so its view exists when this returns.
     */
    private static AppCompatActivity host(Fragment fragment) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Runs work the fragment posted during attach, such as list layout, so view holders can be
        // found right after.
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        // the debouncing click listeners take the next click only after the main looper ran
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gives the class name of the next started activity, or null when nothing was started. It only
     * works for explicit intents, so the picker intents are read with nextStarted directly.
     */
    private static String started() {
        Intent intent = nextStarted();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Rows of the settings page: feedback, user agreement (type 1), privacy policy (type 0), the switch. */
    private static void checkRows(View page) throws Exception {
        click(page, R.id.feedback);
        assertEquals(FeedbackActivity.class.getName(), started());
        click(page, R.id.policy);
        Intent policy = nextStarted();
        assertEquals(PrivacyActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals(1, policy.getIntExtra("type", -1));
        click(page, R.id.layoutPrivacy);
        assertEquals(0, nextStarted().getIntExtra("type", -1));

        // The switch starts on. Each tap flips it, and turning it off shows the closing toast. The
        // second tap leaves it on again, as it was found.
        assertTrue(TTAdManagerHolder.isAdNoticeOpen());
        click(page, R.id.qib_user_notice);
        assertFalse(TTAdManagerHolder.isAdNoticeOpen());
        assertEquals("个性化推荐已关闭", ShadowToast.getTextOfLatestToast());
        click(page, R.id.qib_user_notice);
        assertTrue(TTAdManagerHolder.isAdNoticeOpen());
    }

    @Test
    public void settingRowsOpenTheirScreensAndTheSwitchFlips() throws Exception {
        SettingActivity settings = start(SettingActivity.class);
        screenshot(settings, "SettingActivity");
        checkRows(settings.getWindow().getDecorView());
    }

    @Test
    public void settingFragmentWorksHostedDirectly() throws Exception {
        // The same row checks run on the fragment's own view, showing that the rows work without
        // SettingActivity around them.
        SettingFragment fragment = new SettingFragment();
        AppCompatActivity host = host(fragment);
        screenshot(host, "SettingFragment");
        checkRows(fragment.getView());
    }

    @Test
    public void feedbackRefusesAnEmptyText() throws Exception {
        // Two spaces count as no text: the submit shows the "未输入内容" toast and the screen stays
        // open.
        FeedbackActivity feedback = start(FeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.etContent)).setText("  ");
        click(feedback.getWindow().getDecorView(), R.id.btnSubmit);
        assertEquals("未输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        screenshot(feedback, "FeedbackActivity");

        ((EditText) feedback.findViewById(R.id.etContent)).setText("保存后的图片太小");
        click(feedback.getWindow().getDecorView(), R.id.btnSubmit);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    /** Taps the first picture of the page shown ("全部": items 30-49). */
    private static void tapFirstPicture(AppCompatActivity host) {
        // Position 0 needs a bound view holder, which the looper idle in host ensures.
        RecyclerView grid = host.findViewById(R.id.list1);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches the view tree depth first for a TextView whose text equals word, then climbs to its
     * first clickable ancestor and clicks that. The search goes on after a match, so every
     * matching view gets pressed.
     */
    private static void pressDialogAction(View view, String word) {
        if (view instanceof TextView && word.equals(((TextView) view).getText().toString())) {
            // the action's text sits inside the clickable action view
            while (!view.isClickable()) {
                view = (View) view.getParent();
            }
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                pressDialogAction(((ViewGroup) view).getChildAt(i), word);
            }
        }
    }

    @Test
    public void aPictureOpensThePlayerAfterTheAdGate() throws Exception {
        AppCompatActivity host = host(new TabFrament());
        screenshot(host, "TabFrament");
        tapFirstPicture(host);
        // With ads on, the first tap starts nothing and only shows the gate dialog.
        assertNull(started());
        assertTrue(latestDialogText().startsWith("观看一段广告即可继续，开通会员可免广告"));

        pressDialogAction(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "观看广告");
        // the interstitial reports no fill, AdClosedEvent arrives, then launchPendingAction runs
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent intent = nextStarted();
        assertEquals(SimplePlayer.class.getName(), intent.getComponent().getClassName());
        // The first picture of this page maps to the title "拍照技巧 1" and the video file 31.mp4 on
        // the test server, and the full address travels in the "rawId" extra.
        assertEquals("拍照技巧 1", intent.getStringExtra("title"));
        String url = server.getBaseUrl() + "video/31.mp4";
        assertEquals(url, intent.getStringExtra("rawId"));

        // Starts the player with the exact intent the grid produced, so the extras are read as the
        // app would get them.
        SimplePlayer player = start(SimplePlayer.class, intent);
        NiceVideoPlayer video = player.findViewById(R.id.video_player);
        // the platform player was handed the video's address
        assertEquals(url, ReflectionHelpers.getField((VideoView) video.getChildAt(0), "mUri").toString());
        screenshot(player, "SimplePlayer");
        // back leaves full screen first, then the page
        video.enterFullScreen();
        player.onBackPressed();
        assertFalse(video.isFullScreen());
        assertFalse(player.isFinishing());
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    @Test
    public void withAdsBlockedThePictureNeedsSignInAndVip() {
        // With ads blocked the gate checks the account instead of showing a dialog. With no user
        // it sends the tap to LoginActivity, and isBuy is true.
        AdConfig.adsBlocked = true;
        AppCompatActivity host = host(new TabFrament());
        tapFirstPicture(host);
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isBuy", false));

        User user = new User();
        user.setUsername("erin01");
        // A signed-in user who is not VIP gets VipActivity.
        UserManager.getInstance().saveUser(user);
        tapFirstPicture(host);
        assertEquals(VipActivity.class.getName(), started());

        // The same User object is changed and saved again. With VIP set to 1 the picture opens the
        // player straight away.
        user.setVip(1);
        UserManager.getInstance().saveUser(user);
        tapFirstPicture(host);
        assertEquals(SimplePlayer.class.getName(), started());
    }

    @Test
    public void oldHomeTabsSwitchAndATileOpensItsToolWithThePicture() throws Exception {
        // This MainActivity is the one in the test's own package, not activity.MainActivity, and
        // it has two pages.
        MainActivity home = start(MainActivity.class);
        screenshot(home, "RootMainActivity");
        QMUIViewPager pager = home.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        ((QMUITabSegment) home.findViewById(R.id.tabs)).selectTab(1);
        // Lets the tab change reach the pager before its current item is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        screenshot(home, "RootMainActivity-tools");

        // tile 3 (mosaic) goes through the gate, then the picker with the tile's request code
        RecyclerView tiles = home.findViewById(R.id.tabList);
        // The click listener sits on the tile's child R.id.user, not on the item view itself.
        tiles.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.user).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pressDialogAction(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "观看广告");
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Delivers a file Uri as the picker's result. The home screen turns it into the plain path
        // "/tmp/photo.jpg" and passes it as the "Picture" extra of the mosaic tool.
        shadowOf(home).receiveResult(pick, android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(new java.io.File("/tmp/photo.jpg"))));
        Intent tool = nextStarted();
        assertEquals(PsMosaicActivity.class.getName(), tool.getComponent().getClassName());
        assertEquals("/tmp/photo.jpg", tool.getStringExtra("Picture"));
    }
}
