/*
 * Activity base that throttles banner ads and runs a subclass hook after an interstitial flow.
 * Banner timing uses static fields, so the interval is shared by every subclass.
 * showInterstitialOrLogin follows the same branching as AdAwareActivity.requestPendingAction and
 * writes the same static pendingClassName that both base classes read. onAdFinished runs when the
 * matching AdClosedEvent arrives through the EventBus registration made in onCreate.
 */
package com.melvozo.frame.qseven.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.melvozo.frame.qseven.account.UserManager;
import com.melvozo.frame.qseven.base.BaseActivity;
import com.melvozo.frame.qseven.loginAndVip.ui.LoginActivity;
import com.melvozo.frame.qseven.loginAndVip.ui.VipActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseAdActivity extends BaseActivity {

    /** Banner广告最小显示间隔（毫秒） */
    public static long adIntervalMillis = 120_000L;

    public static long adStartTime = 0;

    /** 上次Banner广告展示时间 */
    public static long lastAdShownTime = 0;

    /** 等待广告关闭的Activity类名 */
    public static String pendingClassName;

    /**
     * A banner is requested only when at least adIntervalMillis has passed since the last request
     * from any screen. With 120000 ms, a call 90 s after the previous request does nothing and one
     * at 150 s loads. The first call always passes because lastAdShownTime starts at 0, and the
     * timestamp is set at request time, before any load result.
     */
    protected void showBannerAd(ViewGroup container) {
        if (AdConfig.adsBlocked) {
            return;
        }

        long now = System.currentTimeMillis();
        if (now - lastAdShownTime >= adIntervalMillis) {
            lastAdShownTime = System.currentTimeMillis();
            AdManager manager = AdManager.getInstance();
            manager.setActivity(this);
            manager.showBanner(container);
        }
    }

    /** 子类重写：广告关闭后要执行的操作 */
    protected void onAdFinished() {
    }

    /**
     * When ads are blocked: a logged-out user gets login, a VIP runs onAdFinished at once, and
     * anyone else gets the VIP page without the hook. Otherwise the class name is recorded before
     * AdManager runs, because the closing event may arrive before showAdOrLogin returns.
     */
    protected void showInterstitialOrLogin() {
        if (AdConfig.adsBlocked) {
            if (!UserManager.getInstance().isLogin()) {
                LoginActivity.start(this, true);
            } else if (UserManager.getInstance().isVip()) {
                onAdFinished();
            } else {
                activity.startActivity(new Intent(activity, VipActivity.class));
            }
        } else {
            pendingClassName = this.getClass().getName();
            AdManager manager = AdManager.getInstance();
            manager.setActivity(activity);
            manager.showAdOrLogin(true, true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdClosedEvent event) {
        // Only the screen whose class requested the ad reacts, and clearing the name first makes a
        // repeated event do nothing.
        if (getClass().getName().equals(pendingClassName)) {
            pendingClassName = null;
            onAdFinished();
        }
    }

    /**
     * The banner of a screen with two ad containers (top and bottom): it goes into the first one.
     */
    protected void initContainers(ViewGroup first, ViewGroup second) {
        showBannerAd(first);
    }
}
