/*
 * A single shared status listener. For any status other than 0 it reads the SDK's current session
 * and logs its mainUniqueId; status 0 is ignored. OnlineSessionFragment registers INSTANCE on each
 * resume.
 */
package com.melvozo.frame.qseven.tinet.ui;

import com.tinet.oskit.TOSClientKit;
import com.tinet.oslib.manager.OnlineMessageManager;
import com.tinet.oslib.model.bean.SessionInfo;
import com.tinet.timclientlib.utils.TLogUtils;

final class OnlineStatusLogger implements OnlineMessageManager.OnlineStatusListener {
    public static final OnlineStatusLogger INSTANCE = new OnlineStatusLogger();

    @Override
    public void onStatusChanged(int status) {
        if (status != 0) {
            SessionInfo currentSessionInfo = TOSClientKit.getCurrentSessionInfo();
            TLogUtils.i("当前会话 mainUniqueId:" + currentSessionInfo.getMainUniqueId());
        }
    }
}
