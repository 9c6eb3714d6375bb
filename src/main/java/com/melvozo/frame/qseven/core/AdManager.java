/*
 * Lazily created singleton that loads and shows ads through the TT ad SDK and reports the end of
 * each ad flow by posting AdClosedEvent on the default EventBus. Callers set the host activity
 * with setActivity first, because the interstitial, the dislike dialog and the login or VIP
 * redirects all use it. showAdOrLogin is the main entry point: with ads off or blocked it
 * redirects or reports closure, and otherwise VipAdDialog decides, with a closed dialog leading to
 * showInterstitial. In showInterstitial, every path except a successful load posts the event at
 * once, and a shown ad posts it when closed.
 */
package com.melvozo.frame.qseven.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.melvozo.frame.qseven.App;
import com.melvozo.frame.qseven.account.UserManager;
import com.melvozo.frame.qseven.loginAndVip.ui.AdDialogListener;
import com.melvozo.frame.qseven.loginAndVip.ui.LoginActivity;
import com.melvozo.frame.qseven.loginAndVip.ui.VipActivity;
import com.melvozo.frame.qseven.loginAndVip.ui.VipAdDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class AdManager {

    @SuppressLint("StaticFieldLeak")
    private static AdManager instance;
    private TTAdNative adNative;
    /**
     * Holds the activity from the latest setActivity call until the next call replaces it.
     */
    private Activity activity;

    private AdManager() {
        // Built from the application context, so the loader does not depend on the current
        // activity.
        adNative = TTAdManagerHolder.getAdManager().createAdNative(App.getInstance());
    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        // Tries again to create the loader on every call while it is still null.
        if (instance.adNative == null) {
            instance.adNative = TTAdManagerHolder.getAdManager().createAdNative(App.getInstance());
        }
        return instance;
    }

    /**
     * Receivers such as BaseAdActivity.adClose decide through pendingClassName whether the event
     * is meant for them.
     */
    private void notifyAdClosed() {
        EventBus.getDefault().post(new AdClosedEvent());
    }

    /** 展示全屏插屏广告 */

    public void showInterstitial() {
        // Every reason not to show an ad still posts the event, so a waiting screen carries on as
        // if an ad had closed.
        if (adNative == null || !AdConfig.adsEnabled || AdConfig.adsBlocked) {
            notifyAdClosed();
            return;
        }

        AdSlot slot = new AdSlot.Builder()
                .setCodeId(AdConfig.getFullscreenCodeId())
                .setExpressViewAcceptedSize(500, 500)
                .setSupportDeepLink(true)
                .setOrientation(1)
                .build();

        adNative.loadFullScreenVideoAd(slot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i("广告TAG", "插屏广告，" + code + " : " + message);
                // A load failure ends the flow the same way a close does.
                notifyAdClosed();
            }

            @Override
            public void onFullScreenVideoCached() {
                // 已缓存（可选）
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.d("广告TAG", "Callback --> 插屏广告 show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d("广告TAG", "Callback --> 插屏广告 bar click");
                    }

                    @Override
                    public void onAdClose() {
                        Log.d("广告TAG", "Callback --> 插屏广告 close");
                        notifyAdClosed();
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d("广告TAG", "Callback --> 插屏广告 complete");
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d("广告TAG", "Callback --> 插屏广告 skipped");
                    }
                });
                // Shown on the activity from setActivity; the event is posted only in onAdClose,
                // not on completion or skip.
                ad.showFullScreenVideoAd(activity);
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                // 已缓存（可选）
            }
        });
    }

    /**
     * Returns this so the call can be chained.
     */
    public AdManager setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    /** 展示Banner广告 */
    public void showBanner(ViewGroup container) {
        // No event is posted here, since nothing waits on banners.
        if (!AdConfig.adsEnabled || AdConfig.adsBlocked) {
            return;
        }

        // Requests three ads at an accepted size of 600x90; only the first delivered ad is
        // rendered.
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(AdConfig.getBannerCodeId())
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(600, 90)
                .build();

        adNative.loadBannerExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("广告TAG", "showBannerBottom code==" + code + ", message = " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty list or a null first entry leaves the container untouched.
                if (ads.isEmpty() || ads.get(0) == null) {
                    return;
                }

                TTNativeExpressAd ad = ads.get(0);
                // Sets the slide interval to 15000 ms, which is 15 seconds.
                ad.setSlideIntervalTime(15000);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // The rendered view replaces whatever the container held; if the container
                        // is null, the view is dropped.
                        if (container != null) {
                            container.removeAllViews();
                            container.addView(view);
                        }
                    }
                });

                // 自定义 Dislike 对话框
                DislikeInfo dislikeInfo = ad.getDislikeInfo();
                // The custom dialog is attached only when at least one filter word exists;
                // choosing a word clears the container, which removes the banner.
                if (dislikeInfo != null && dislikeInfo.getFilterWords() != null
                        && !dislikeInfo.getFilterWords().isEmpty()) {
                    DislikeDialog dialog = new DislikeDialog(activity, dislikeInfo);
                    dialog.setCallback(filterWord -> container.removeAllViews());
                    ad.setDislikeDialog(dialog);
                }

                // The view is added only later, in onRenderSuccess, and not here.
                ad.render();
            }
        });
    }

    /** 广告或登录引导 */
    public void showAdOrLogin(boolean checkLogin, boolean firstLaunch) {
        // Worked cases: with ads disabled the event is posted even when checkLogin is set. With
        // ads enabled but blocked and checkLogin set, a logged-out user gets login and a logged-in
        // one gets the VIP page, and no event is posted. With checkLogin false, the event is
        // posted.
        if (!AdConfig.adsEnabled || AdConfig.adsBlocked) {
            if (checkLogin && AdConfig.adsEnabled) {
                if (!UserManager.getInstance().isLogin()) {
                    LoginActivity.start(activity, true);
                } else {
                    activity.startActivity(new Intent(activity, VipActivity.class));
                }
            } else {
                notifyAdClosed();
            }
        } else {
            // The dialog either closes, which leads to the interstitial, or reports an active VIP,
            // which ends the flow with no ad; firstLaunch is passed through to it.
            VipAdDialog.showIfNeeded(activity, new AdDialogListener() {
                @Override
                public void onClosed() {
                    showInterstitial();
                }

                @Override
                public void onVipActive() {
                    notifyAdClosed();
                }
            }, firstLaunch);
        }
    }
}
