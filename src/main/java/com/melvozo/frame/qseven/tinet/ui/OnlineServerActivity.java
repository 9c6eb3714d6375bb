/*
 * Hosts the online customer-service chat. It shows a top bar with a title and a back button, then
 * puts an OnlineSessionFragment into the R.id.fl container, and that fragment runs the session.
 */
package com.melvozo.frame.qseven.tinet.ui;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.melvozo.frame.qseven.R;
import com.melvozo.frame.qseven.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

@SuppressLint("NonConstantResourceId")
public class OnlineServerActivity extends BaseActivity {

    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;

    private void onTopBarActionClick(View view) {
        onBackPressed();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_online_server;
    }

    @Override
    protected void init() {
        topBar.setTitle("在线客服");
        // Clicking this closes the screen through onBackPressed.
        topBar.addLeftBackImageButton().setOnClickListener(view -> onTopBarActionClick(view));
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in the container, so running init again does not
        // stack sessions.
        ft.replace(R.id.fl, new OnlineSessionFragment());
        // The commit goes through even after the activity's state has been saved, but then the
        // change can be lost if the activity is restored.
        ft.commitAllowingStateLoss();
    }
}
