/*
 * Sets the activity's topBar field by finding R.id.topBar in the source view;
 * findRequiredViewAsType fails, quoting the field description, if that view is missing or is not a
 * QMUITopBarLayout. unbind releases nothing, so the field keeps its view.
 */
package com.melvozo.frame.qseven.tinet.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvozo.frame.qseven.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class OnlineServerActivity_ViewBinding implements Unbinder {
    public OnlineServerActivity_ViewBinding(OnlineServerActivity target, View source) {
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar,
                "field 'topBar'", QMUITopBarLayout.class);
    }

    @Override
    public void unbind() {
    }
}
