/*
 * Runs the splash screen. It fetches a remote config and derives from it whether ads are shown and
 * how long BaseAdActivity waits between ads. It then initialises analytics and the ad SDK and
 * shows a splash ad before opening MainActivity. init picks one of two config requests; both share
 * retryCount and, on success or after the last failed attempt, end in proceedAfterDelay. That
 * schedules initAdAndShowSplash, which opens MainActivity directly when ads are blocked, or loads
 * the splash ad, whose close and failure callbacks open it. Results are written into static fields
 * of AdConfig and BaseAdActivity rather than kept in this activity.
 */
package com.melvozo.frame.qseven.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.melvozo.frame.qseven.R;
import com.melvozo.frame.qseven.account.UserManager;
import com.melvozo.frame.qseven.base.BaseActivity;
import com.melvozo.frame.qseven.core.AdConfig;
import com.melvozo.frame.qseven.core.BaseAdActivity;
import com.melvozo.frame.qseven.core.ScreenUtils;
import com.melvozo.frame.qseven.core.TTAdManagerHolder;
import com.melvozo.frame.qseven.loginAndVip.model.AdConfigModel;
import com.rxjava.rxlife.RxLife;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

import io.reactivex.rxjava3.observers.DefaultObserver;
import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public class LauncherActivity extends BaseActivity {
    // 重试次数计数器
    private int retryCount = 1;

    @BindView(R.id.splash_container)
    @SuppressLint("NonConstantResourceId")
    FrameLayout mSplashContainer;


    /**
     * Opens MainActivity and finishes the splash, so pressing back on the main screen does not
     * return here; finish is overridden below to drop the transition animation.
     */
    private void launchMainActivity() {
        startActivity(new Intent(context, MainActivity.class));
        finish();
    }


    /**
     * Posts the stored app id as the key and turns the reply into AdConfig.adsBlocked,
     * AdConfig.launchCount and BaseAdActivity.adIntervalMillis, then continues via
     * proceedAfterDelay. init uses it when AdConfig already holds an app id other than "1" and a
     * splash code id.
     */
    private void loadAdConfig() {
        // 获取广告配置信息，动态更改广告配置
        RxHttpFormParam request = RxHttp.postForm("api/queryConfigByKey");
        request.add("key", AdConfig.getAppId());
        request
            .asClass(AdConfigModel.class)
            .to(RxLife.toMain(this))
            .subscribe(new DefaultObserver<AdConfigModel>() {
                @Override
                public void onComplete() {
                }

                @Override
                public void onNext(AdConfigModel response) {
                    if (response.getCode() == 200) {
                        Map<String, String> obj = response.getObj();
                        if (obj != null) {
                            String statusStr = obj.get("status");
                            // Status "0" together with the value "1.4" under this build's channel
                            // key blocks ads whatever closeAd says.
                            if ("0".equals(statusStr) && "1.4".equalsIgnoreCase(obj.get(getString(R.string.channel)))) {
                                AdConfig.adsBlocked = true;
                            } else {
                                String channel = getString(R.string.channel);
                                // For channels other than huawei and vivo, or when closeAd is -1,
                                // the channel's value decides, and ads are blocked only if it is
                                // "1.4". For huawei or vivo with closeAd not -1, closeAd == 1
                                // blocks. Example: channel vivo with closeAd 0 shows ads; channel
                                // xiaomi with value "1.3" also shows ads.
                                AdConfig.adsBlocked = response.getCloseAd() == -1 || !("huawei".equals(channel) || "vivo".equals(channel)) ?
                                    "1.4".equalsIgnoreCase(obj.get(getString(R.string.channel))) :
                                    response.getCloseAd() == 1;
                            }
                            // Vacation maps to the ad interval: 0 gives 120000 ms, 1 gives 60000
                            // ms and 2 gives 30000 ms. Any other value leaves adIntervalMillis
                            // unchanged. Status "0" overrides this with 120000 ms and a count of
                            // 0.
                            AdConfig.launchCount = response.getVacation();
                            if ("0".equals(statusStr)) {
                                BaseAdActivity.adIntervalMillis = 120000;
                                AdConfig.launchCount = 0;
                            } else {
                                switch (AdConfig.launchCount) {
                                    case 1:
                                        BaseAdActivity.adIntervalMillis = 60000;
                                        break;
                                    case 2:
                                        BaseAdActivity.adIntervalMillis = 30000;
                                        break;
                                    case 0:
                                        BaseAdActivity.adIntervalMillis = 120000;
                                        break;
                                }
                            }
                        } else {
                            // Without a config map, or with a code other than 200, only closeAd ==
                            // 1 blocks ads.
                            AdConfig.adsBlocked = response.getCloseAd() == 1;
                        }
                    } else {
                        AdConfig.adsBlocked = response.getCloseAd() == 1;
                    }
                    // Reached on every reply whatever its code, so the launch continues even when
                    // the config is unusable.
                    proceedAfterDelay();
                }

                @Override
                public void onError(Throwable e) {
                    // 超过重试次数后继续启动流程
                    if (retryCount > 2) {
                        proceedAfterDelay();
                    } else {
                        retryCount++;
                        loadAdConfig();
                    }
                }
            });
    }

    /**
     * Initialises Umeng analytics with this build's channel and automatic page collection. It is
     * called only from the branch of initAdAndShowSplash where ads are not blocked.
     */
    private void initAnalytics() {
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", getString(R.string.channel), UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    /**
     * Last step of the launch. When ads are blocked it goes straight to MainActivity. Otherwise it
     * initialises analytics, initialises the ad SDK unless it already reports success, and loads
     * the splash ad. An SDK init failure sets AdConfig.adsBlocked and opens MainActivity.
     */
    private void initAdAndShowSplash() {
        if (!AdConfig.adsBlocked) {// 初始化数据分析&广告
            initAnalytics();
            Log.i("广告TAG", "开始初始化");
            if (TTAdSdk.isInitSuccess()) {
                Log.i("广告TAG", "初始化成功1");
                loadSplashAd();
            } else {
                TTAdManagerHolder.initSdk(new TTAdSdk.InitCallback() {
                    @Override
                    public void success() {
                        Log.i("广告TAG", "初始化成功");
                        loadSplashAd();
                    }

                    @Override
                    public void fail(int code, String msg) {
                        Log.i("广告TAG", "初始化失败");
                        AdConfig.adsBlocked = true;
                        launchMainActivity();
                    }
                });
            }
        } else {
            launchMainActivity();
        }
    }

    /**
     * Requests a splash ad sized to the screen, giving the express size in dp and the image size
     * in pixels. Load and render failures open MainActivity at once, and a displayed ad opens it
     * when it closes.
     */
    private void loadSplashAd() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);

        int width = ScreenUtils.getScreenWidth(this);
        int height = ScreenUtils.getScreenHeight(this);
        float dpWidth = ScreenUtils.getScreenWidthDp(this);
        float dpHeight = ScreenUtils.px2dp(this, height);

        AdSlot adSlot = new AdSlot.Builder()
            .setCodeId(AdConfig.getSplashCodeId())
            .setExpressViewAcceptedSize(dpWidth, dpHeight)
            .setImageAcceptedSize(width, height)
            .build();
        TTAdManagerHolder.getAdManager().createAdNative(this).loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                // mSplashContainer需要在onSplashRenderSuccess之后显示
                if (csjSplashAd == null) {
                    return;
                }
                mSplashContainer.setVisibility(View.VISIBLE);
                // 显示开屏广告
                csjSplashAd.showSplashView(mSplashContainer);

                // 广告交互事件监听
                csjSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                        // 广告显示回调
                        Log.d("广告TAG", "onAdShow");
                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                        Log.d("广告TAG", "onAdClicked");
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
                        // The only exit once the ad is displayed; show and click callbacks just
                        // log.
                        launchMainActivity();
                    }

                });

            }

            @Override
            public void onSplashLoadSuccess() {
                // 开屏广告加载成功回调
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                // 开屏广告加载失败回调
                launchMainActivity();
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                // 开屏广告渲染失败回调
                launchMainActivity();
            }
        }, 3000);
    }


    /**
     * Request keyed by the package name, used by init when the app id is "1" or no splash code id
     * is stored. Besides the blocking and interval rules of loadAdConfig, it copies ad ids from
     * fixed map keys into AdConfig before the splash check in proceedAfterDelay reads them.
     */
    private void loadConfigByPackage() {
        RxHttpFormParam request = RxHttp.postForm("api/queryConfigByKey");
        request.add("key", "com.melvozo.frame.qseven");
        request
            .asClass(AdConfigModel.class)
            .to(RxLife.toMain(this))
            .subscribe(new DefaultObserver<AdConfigModel>() {
                @Override
                public void onComplete() {
                }

                @Override
                public void onNext(AdConfigModel response) {
                    if (response.getCode() == 200) {
                        Map<String, String> obj = response.getObj();
                        if (obj != null) {
                            AdConfig.setAppId(obj.get("appName"));
                            AdConfig.setSplashCodeId(obj.get("huawei"));
                            AdConfig.setDebugCode(obj.get("vivo"));
                            AdConfig.setFullscreenCodeId(obj.get("xiaomi"));
                            AdConfig.setBannerCodeId(obj.get("oppo"));

                            String channel = getString(R.string.channel);
                            // Unlike loadAdConfig, there is no status "0" check before this rule,
                            // so the channel and closeAd choice alone decides blocking.
                            AdConfig.adsBlocked = response.getCloseAd() == -1 || !("huawei".equals(channel) || "vivo".equals(channel)) ?
                                "1.4".equalsIgnoreCase(obj.get(getString(R.string.channel))) :
                                response.getCloseAd() == 1;
                            AdConfig.launchCount = response.getVacation();
                            // Same interval mapping as in loadAdConfig: status "0" forces 120000
                            // ms and a count of 0.
                            if ("0".equals(obj.get("status"))) {
                                BaseAdActivity.adIntervalMillis = 120000;
                                AdConfig.launchCount = 0;
                            } else {

                                switch (AdConfig.launchCount) {
                                    case 1:
                                        BaseAdActivity.adIntervalMillis = 60000;
                                        break;
                                    case 2:
                                        BaseAdActivity.adIntervalMillis = 30000;
                                        break;
                                    case 0:
                                        BaseAdActivity.adIntervalMillis = 120000;
                                        break;
                                }
                            }
                        } else {
                            AdConfig.adsBlocked = response.getCloseAd() == 1;
                        }
                    } else {
                        AdConfig.adsBlocked = response.getCloseAd() == 1;
                    }
                    proceedAfterDelay();
                }

                @Override
                public void onError(Throwable e) {
                    // 超过重试次数后继续启动流程
                    if (retryCount > 2) {
                        proceedAfterDelay();
                    } else {
                        retryCount++;
                        loadConfigByPackage();
                    }
                }
            });
    }

    /**
     * Called after either config request, on success or after the final retry, and runs before
     * initAdAndShowSplash reads the blocked flag.
     */
    private void proceedAfterDelay() {
        // 没有开屏广告位时关闭广告
        if (TextUtils.isEmpty(AdConfig.getSplashCodeId())) {
            AdConfig.adsBlocked = true;
        }
        // The 500 ms delay runs initAdAndShowSplash on the main looper, unless the splash was left.
        new Handler(getMainLooper()).postDelayed(() -> {
            if (!isFinishing()) initAdAndShowSplash();
        }, 500);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0); // 防止Activity切换时出现不必要的动画效果
    }

    @Override
    protected void init() {
        // Starts the launch chain. Resetting adStartTime and lastAdShownTime before any config is
        // read gives the new launch zeroed ad timing.
        Intent intent = getIntent();
        // 应用已在运行时被带到前台，直接关闭启动页
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // 重置广告相关计时器
        BaseAdActivity.adStartTime = 0;
        BaseAdActivity.lastAdShownTime = 0;

        UserManager.getInstance().refresh();

        // When the app id is "1" or no splash code id is set, the ids are fetched by package name,
        // which also stores them in AdConfig. Otherwise the stored app id is used as the key.
        if ("1".equals(AdConfig.getAppId()) || TextUtils.isEmpty(AdConfig.getSplashCodeId())) {
            loadConfigByPackage();
        } else {
            loadAdConfig();
        }

    }

    // 清除开屏广告视图
    @Override
    protected void onDestroy() {
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }
        super.onDestroy();
    }

}
