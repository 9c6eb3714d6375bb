/*
 * Fragment base that runs a subclass action after an ad closes, or after login and VIP checks when
 * ads are blocked. requestPendingAction stores this class name in the static
 * BaseAdActivity.pendingClassName and asks AdManager to show an ad. When an AdClosedEvent arrives
 * on the main thread, only a fragment of the matching class clears the marker and runs
 * launchPendingAction. The EventBus registration in onCreate is what lets the event reach it.
 */
package com.melvozo.frame.qseven.core;

import android.content.Intent;
import android.os.Bundle;

import com.melvozo.frame.qseven.account.UserManager;
import com.melvozo.frame.qseven.base.BaseFragment;
import com.melvozo.frame.qseven.loginAndVip.ui.LoginActivity;
import com.melvozo.frame.qseven.loginAndVip.ui.VipActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AdAwareActivity extends BaseFragment {

    /** 子类重写：广告关闭后要执行的操作 */
    protected void launchPendingAction() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdClosedEvent event) {
        // The class-name match keeps other subscribed screens from reacting, and clearing the name
        // first stops a repeated event from running the action twice.
        if (getClass().getName().equals(BaseAdActivity.pendingClassName)) {
            BaseAdActivity.pendingClassName = null;
            launchPendingAction();
        }
    }

    /** 广告或会员后执行 launchPendingAction()：与 BaseAdActivity.showInterstitialOrLogin() 相同的规则 */
    protected void requestPendingAction() {
        // When ads are blocked: a logged-out user gets the login screen, a VIP runs the action at
        // once, and anyone else gets the VIP page, with the action not run.
        if (AdConfig.adsBlocked) {
            if (!UserManager.getInstance().isLogin()) {
                LoginActivity.start(activity, true);
            } else if (UserManager.getInstance().isVip()) {
                launchPendingAction();
            } else {
                activity.startActivity(new Intent(activity, VipActivity.class));
            }
        } else {
            // The marker has to be set before showAdOrLogin, because that call may post
            // AdClosedEvent before it returns.
            BaseAdActivity.pendingClassName = getClass().getName();
            AdManager manager = AdManager.getInstance();
            manager.setActivity(activity);
            manager.showAdOrLogin(true, true);
        }
    }
}
