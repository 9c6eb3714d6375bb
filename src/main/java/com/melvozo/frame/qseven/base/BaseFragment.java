package com.melvozo.frame.qseven.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * Base fragment. It inflates and binds the layout in onCreateView, then runs lazyInit only on the first
 * onViewCreated call.
 */
public abstract class BaseFragment extends QMUIFragment {
    protected Activity activity;
    protected Context context;

    private QMUITipDialog tipDialog;

    private QMUITipDialog delayedDialog;

    /**
     * Variable whether to need lazy init or not.
     */
    private boolean needLazyInit = true;

    @Override
    protected View onCreateView() {
        activity = getActivity();
        context = getContext();
        View root = LayoutInflater.from(activity).inflate(getLayoutId(), null);
        ButterKnife.bind(this, root);
        // Runs after binding, so bound view fields are set.
        initViews();
        return root;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        if (needLazyInit) {
            lazyInit();
            // The flag is cleared only after lazyInit returns. It stays set for the lifetime of
            // this instance.
            needLazyInit = false;
        }
    }

    /**
     * Abstract method handler to obtain layout ID.
     *
     * @return Layout ID of current fragment.
     */
    protected abstract int getLayoutId();

    /**
     * Initializes view components. Called from {@link #onCreateView()} after the layout is inflated and bound.
     */
    protected void initViews() {
        // Stub, to be overridden by derived class.
    }

    /**
     * Does lazy load. Called only the first time {@link #onViewCreated(View)} runs.
     */
    protected void lazyInit() {
        // Stub, to be overridden by derived class.
    }


    /**
     * Method callback when visibility changes.
     *
     * @param visible Indicates whether it's visible or not.
     */
    public void onVisibilityChanged(boolean visible) {
        // Stub, to be overridden by derived class.
    }

    /**
     * Called by the hosting pager when this tab is shown or hidden. A tab without a view, such as
     * one the pager replaced with its restored copy, has nothing to show or hide.
     *
     * @param visible Indicates whether it's visible or not.
     */
    public void setTabVisible(boolean visible) {
        if (getView() != null) {
            onVisibilityChanged(visible);
        }
    }

    /**
     * Registers to EventBus.
     */
    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Called from {@link #onActivityResult(int, int, Intent)}
     * when the request code is 1025.
     */
    protected void onSystemPermissionBack() {
        System.out.println("BaseFragment-onSystemPermissionBack");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 1025 is acted on. Other codes stop here.
        if (requestCode == 1025) {
            onSystemPermissionBack();
        }
    }

    @Override
    public void onDestroy() {
        // Skips unregistering when this fragment never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();

        if (this.delayedDialog != null) {
            this.delayedDialog.cancel();
            this.delayedDialog = null;
        }

        if (this.tipDialog != null) {
            this.tipDialog.cancel();
            this.tipDialog = null;
        }
    }
}
