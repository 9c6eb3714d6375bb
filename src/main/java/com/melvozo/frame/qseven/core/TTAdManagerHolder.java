/*
 * Static wrapper around the ad SDK. It initializes the SDK once per process with the app id from
 * AdConfig and a personalization flag kept in the "ADNotice" preferences. The stored flag defaults
 * to on and feeds the init config, while setAdNoticeOpen saves a new value and pushes it into the
 * running SDK. isAdNoticeOffered checks the build channel to decide whether the privacy page shows
 * the personalization notice.
 */
package com.melvozo.frame.qseven.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.melvozo.frame.qseven.App;
import com.melvozo.frame.qseven.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class TTAdManagerHolder {

    /**
     * Set right after the first TTAdSdk.init call, whatever that call's result, so init is never
     * run a second time.
     */
    private static boolean initialized = false;

    private static TTAdConfig buildConfig() {
        return new TTAdConfig.Builder()
                .appId(AdConfig.getAppId())
                .directDownloadNetworkType()
                .data(buildPersonalizationData(isAdNoticeOpen()))
                .useTextureView(true) //使用TextureView控件播放视频
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .debug(false) //关闭调试日志
                .supportMultiProcess(false)
                .build();
    }

    /**
     * On later calls the callback receives success() at once, without waiting on or checking the
     * first init.
     */
    private static void initInternal(TTAdSdk.InitCallback callback) {
        if (!initialized) {
            TTAdSdk.init(App.getInstance(), buildConfig(), callback);
            initialized = true;
        } else if (callback != null) {
            callback.success();
        }
    }

    public static TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }

    /**
     * Builds a one-element JSON array; for enabled=true it gives
     * [{"name":"personal_ads_type","value":"1"}]. If building the JSON throws, it falls back to an
     * empty string.
     */
    private static String buildPersonalizationData(boolean enabled) {
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name","personal_ads_type");
            jsonObject.put("value", enabled ? "1" : "0");
            jsonArray.put(jsonObject);
            return jsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns true when nothing has been saved yet.
     */
    public static boolean isAdNoticeOpen() {
        SharedPreferences preferences = App.getInstance().getSharedPreferences(("ADNotice"), Context.MODE_PRIVATE);
        return preferences.getBoolean("isOpen", true);
    }

    public static void initSdk(TTAdSdk.InitCallback callback) {
        initInternal(callback);
    }

    /**
     * Compares the channel string resource with a fixed value; the boxed result is never null.
     */
    public static Boolean isAdNoticeOffered() {
        return ("vivo".equals(App.getInstance().getString(R.string.channel)));
    }

    public static void setAdNoticeOpen(boolean enabled) {
        SharedPreferences preferences = App.getInstance().getSharedPreferences(("ADNotice"), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isOpen", enabled);
        // apply writes in the background, and the SDK update below uses the argument rather than
        // reading the preferences back.
        editor.apply();
        // This update config sets only the personalization data.
        TTAdSdk.updateAdConfig(new TTAdConfig.Builder().data(buildPersonalizationData(enabled)).build());
    }

}
