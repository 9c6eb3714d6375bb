// Stand-in for the tinet online customer-service SDK (not served by any registry): only the members this app calls;
// init and connect succeed locally (connect needs initSDK and a visitor id); results come on the main looper.
package com.tinet.oskit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tinet.oskit.listener.TImageLoader;
import com.tinet.oslib.config.TOSConnectOption;
import com.tinet.oslib.config.TOSInitOption;
import com.tinet.oslib.listener.OnlineConnectResultCallback;
import com.tinet.oslib.manager.OnlineMessageManager;
import com.tinet.oslib.model.bean.SessionInfo;

import java.util.UUID;

public final class TOSClientKit {
    /** Status reported to the status listener once a session is open. */
    private static final int STATUS_CONNECTED = 1;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean initialized;
    private static SessionInfo session;
    private static OnlineMessageManager.OnlineStatusListener statusListener;

    private TOSClientKit() {
    }

    public static void initSDK(Context context, TOSInitOption option, TImageLoader imageLoader) {
        initialized = context != null && option != null;
    }

    public static void connect(TOSConnectOption option, OnlineConnectResultCallback callback) {
        MAIN.post(() -> {
            if (!initialized) {
                callback.onError(-1, "SDK未初始化");
            } else if (option == null || TextUtils.isEmpty(option.getVisitorId())) {
                callback.onError(-2, "访客ID为空");
            } else {
                session = new SessionInfo(UUID.randomUUID().toString());
                callback.onSuccess();
                if (statusListener != null) statusListener.onStatusChanged(STATUS_CONNECTED);
            }
        });
    }

    public static void setOnlineStatusListener(OnlineMessageManager.OnlineStatusListener listener) {
        statusListener = listener;
    }

    /** The session opened by the last successful connect, or null before one. */
    public static SessionInfo getCurrentSessionInfo() {
        return session;
    }
}
