// Stand-in for the Pangle ad SDK (not served by any registry): only the members this app calls;
// init succeeds and every ad load reports "no fill", delivered on the main looper.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {
    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    /** Pangle's error code for "no ad to return". */
    static final int NO_FILL = 20001;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final TTAdManager MANAGER = context -> new NoFillAdNative();
    private static volatile boolean initSuccess;

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig adConfig, InitCallback callback) {
        MAIN.post(() -> {
            initSuccess = true;
            if (callback != null) callback.success();
        });
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    public static void updateAdConfig(TTAdConfig adConfig) {
        // nothing to update: no ad is served
    }

    /** Every load finds no ad: the listener hears its error callback on the main looper. */
    private static final class NoFillAdNative implements TTAdNative {
        @Override
        public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeout) {
            MAIN.post(() -> listener.onSplashLoadFail(new CSJAdError(NO_FILL, "no fill")));
        }

        @Override
        public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
            MAIN.post(() -> listener.onError(NO_FILL, "no fill"));
        }

        @Override
        public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
            MAIN.post(() -> listener.onError(NO_FILL, "no fill"));
        }
    }
}
