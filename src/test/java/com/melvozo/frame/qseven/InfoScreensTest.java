/*
 * Robolectric tests that open the app's info screens and check what they load and show. loadedUrl
 * starts PrivacyActivity with a "type" extra and returns the first URL its WebView loads. The
 * first two tests map types 0, 1 and 2 to the loaded address, with the server from AppTestBase
 * running, stopped after a load, or stopped from the start. eachScreenOpens starts every listed
 * screen, checks that it has a top bar or the mine list, and saves a screenshot of it.
 */
package com.melvozo.frame.qseven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.melvozo.frame.qseven.activity.AboutUsActivity;
import com.melvozo.frame.qseven.activity.PrivacyActivity;
import com.melvozo.frame.qseven.helper.HttpConfig;
import com.melvozo.frame.qseven.loginAndVip.ui.LoginActivity;
import com.melvozo.frame.qseven.loginAndVip.ui.MineActivity;
import com.melvozo.frame.qseven.loginAndVip.ui.RegisterActivity;
import com.melvozo.frame.qseven.loginAndVip.ui.UserActivity;
import com.melvozo.frame.qseven.loginAndVip.ui.VipActivity;
import com.melvozo.frame.qseven.tinet.ui.OnlineServerActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class InfoScreensTest extends AppTestBase {

    /**
     * Waits through waitFor until the WebView reports a loaded URL, so the result reflects the
     * page's choice after any server check it makes.
     */
    private static String loadedUrl(int type) {
        PrivacyActivity page = start(PrivacyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PrivacyActivity.class).putExtra("type", type));
        WebView web = page.findViewById(R.id.webView);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void policyPageComesFromTheServerThenItsCache() {
        String page = server.getBaseUrl() + "m/privacy_policy.html";
        assertEquals(page, loadedUrl(0));
        assertEquals("file:///android_asset/user_agreement.html", loadedUrl(1));
        assertEquals("file:///android_asset/vip.html", loadedUrl(2));

        // Once type 0 has loaded from the server, stopping the server is expected to keep the
        // server address rather than the bundled asset used in the next test.
        server.stop();
        assertEquals(page, loadedUrl(0));
    }

    @Test
    public void policyPageFallsBackToAssetsWhenTheServerIsDown() {
        server.stop();
        assertEquals("file:///android_asset/privacy_policy.html", loadedUrl(0));
    }

    @Test
    public void eachScreenOpens() throws Exception {
        Class<?>[] screens = {MineActivity.class, LoginActivity.class, RegisterActivity.class, UserActivity.class,
                VipActivity.class, AboutUsActivity.class, PrivacyActivity.class, OnlineServerActivity.class};
        for (Class<?> type : screens) {
            @SuppressWarnings("unchecked")
            Activity activity = start((Class<Activity>) type);
            // Screens with no topBar view are checked for recycler_mine instead; the class's
            // simple name labels a failure.
            assertNotNull(type.getSimpleName(), activity.findViewById(R.id.topBar) != null
                    ? activity.findViewById(R.id.topBar) : activity.findViewById(R.id.recycler_mine));
            screenshot(activity, type.getSimpleName());
        }
        assertEquals("V1.4", ((TextView) start(AboutUsActivity.class).findViewById(R.id.tvAppVersion)).getText().toString());
    }
}
