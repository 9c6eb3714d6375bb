/*
 * Process-wide static ad settings: the app id and ad slot ids used for SDK setup and ad requests,
 * plus the flags that AdManager and the ad base classes check before showing anything.
 */
package com.melvozo.frame.qseven.core;

public class AdConfig {
    /** App ID */
    private static String appId = "YOUR_APP_ID";

    /** 开屏广告位ID */
    private static String splashCodeId = "YOUR_SPLASH_CODE_ID";

    /** 全屏/插屏广告位ID */
    private static String fullscreenCodeId = "YOUR_FULLSCREEN_CODE_ID";

    /** Banner广告位ID */
    private static String bannerCodeId = "YOUR_BANNER_CODE_ID";

    /** 全局广告开关 */
    public static boolean adsEnabled = true;

    /** 广告屏蔽标志 */
    public static boolean adsBlocked = false;

    public static int launchCount = 0;

    /** 设置广告位ID */
    public static void setSplashCodeId(String id) { splashCodeId = id; }
    /**
     * Read on each interstitial request, so a change applies to the next load.
     */
    public static void setFullscreenCodeId(String id) { fullscreenCodeId = id; }
    public static void setBannerCodeId(String id) { bannerCodeId = id; }
    /**
     * TTAdManagerHolder reads the app id only when it first initializes the SDK, so setting it
     * after that has no effect on the running SDK.
     */
    public static void setAppId(String id) { appId = id; }
    public static void setDebugCode(String code) { }

    public static String getAppId() { return appId; }
    public static String getSplashCodeId() { return splashCodeId; }
    public static String getFullscreenCodeId() { return fullscreenCodeId; }
    public static String getBannerCodeId() { return bannerCodeId; }
}
