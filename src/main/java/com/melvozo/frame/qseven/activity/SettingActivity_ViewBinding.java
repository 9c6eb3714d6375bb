/*
 * Binds SettingActivity's toolbar and toggle fields, then routes clicks from four views to
 * viewClick in the ButterKnife style. Every listener is a DebouncingOnClickListener, which
 * suppresses rapid repeat clicks. A required view that is absent, or of the wrong type, makes the
 * lookup throw while the screen is being bound.
 */
package com.melvozo.frame.qseven.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvozo.frame.qseven.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class SettingActivity_ViewBinding implements Unbinder {

    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
        // One lookup serves both the field and the click listener. The description string names
        // both, so a lookup failure points at either use.
        View view = Utils.findRequiredView(source, R.id.qib_user_notice, "field 'qib_user_notice' and method 'viewClick'");
        target.qib_user_notice = Utils.castView(view, R.id.qib_user_notice, "field 'qib_user_notice'", ImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                target.viewClick(view2);
            }
        });
        // The remaining three views get only listeners, not fields; viewClick tells them apart by
        // id.
        View feedbackView = Utils.findRequiredView(source, R.id.feedback, "method 'viewClick'");
        feedbackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                target.viewClick(view2);
            }
        });
        View policyView = Utils.findRequiredView(source, R.id.policy, "method 'viewClick'");
        policyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                target.viewClick(view2);
            }
        });
        View privacyView = Utils.findRequiredView(source, R.id.layoutPrivacy, "method 'viewClick'");
        privacyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                target.viewClick(view2);
            }
        });
    }

    /**
     * Does nothing, so the bound fields and listeners stay in place after unbinding.
     */
    @Override
    public void unbind() {
    }
}
