package com.melvozo.frame.qseven.core;

import android.os.Bundle;

import com.melvozo.frame.qseven.base.BaseFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AdAwareActivity extends BaseFragment {

    /** 子类重写：广告关闭后要执行的操作 */
    protected void onAdClosedAction() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdClosedEvent event) {
        if (getClass().getName().equals(BaseAdActivity.pendingClassName)) {
            BaseAdActivity.pendingClassName = null;
            onAdClosedAction();
        }
    }
}
