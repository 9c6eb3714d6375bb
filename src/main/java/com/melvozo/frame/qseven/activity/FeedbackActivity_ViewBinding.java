/*
 * Binds FeedbackActivity's top bar and text field by id and routes clicks on the submit button to
 * onViewClick. A missing or wrongly typed view throws while binding.
 */
package com.melvozo.frame.qseven.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvozo.frame.qseven.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class FeedbackActivity_ViewBinding implements Unbinder {

    public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
        target.etContent = Utils.findRequiredViewAsType(source, R.id.etContent, "field 'etContent'", EditText.class);
        View view =
                Utils.findRequiredView(source, R.id.btnSubmit, "method 'onViewClick'");
        // DebouncingOnClickListener drops a click that arrives before the previous one has been
        // handled, so a quick double tap cannot run onViewClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
    }
}
