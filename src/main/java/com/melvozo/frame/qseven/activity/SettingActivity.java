/*
 * Settings screen that toggles the personalized recommendation flag held by TTAdManagerHolder and
 * opens the feedback and privacy pages. Fields and clicks are wired by
 * SettingActivity_ViewBinding, which sends every click to viewClick, where it is dispatched by
 * view id.
 */
package com.melvozo.frame.qseven.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvozo.frame.qseven.R;
import com.melvozo.frame.qseven.base.BaseActivity;
import com.melvozo.frame.qseven.core.TTAdManagerHolder;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * Settings page. The recommendation toggle's icon always mirrors the stored TTAdManagerHolder flag.
 */
public class SettingActivity extends BaseActivity {

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;

    @BindView(R.id.qib_user_notice)
    ImageView qib_user_notice;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting_ui;
    }

    @Override
    protected void init() {
        topBar.setTitle("我的");
        topBar.addLeftBackImageButton().setOnClickListener(view -> onBackClick(view));
        // Sets the starting icon from the stored flag, so the screen reflects it on open.
        if (TTAdManagerHolder.isAdNoticeOpen()) {
            qib_user_notice.setImageResource(R.mipmap.icon_set_notice_open);

        } else {
            qib_user_notice.setImageResource(R.mipmap.icon_set_notice_close);

        }
        // The toggle is visible only when the channel string resource equals "vivo"; on any other
        // channel it is GONE and cannot be tapped.
        if ("vivo".equals(getString(R.string.channel))) {
            qib_user_notice.setVisibility(View.VISIBLE);

        } else {
            qib_user_notice.setVisibility(View.GONE);

        }
    }

    private void onBackClick(View view) {
        finish();
    }

    @OnClick({R.id.qib_user_notice, R.id.feedback, R.id.policy, R.id.layoutPrivacy})
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.qib_user_notice:
                // Reads the current flag and flips it. The icon, the stored value and the toast
                // all switch to the opposite state together.
                if (TTAdManagerHolder.isAdNoticeOpen()) {
                    qib_user_notice.setImageResource(R.mipmap.icon_set_notice_close);
                    TTAdManagerHolder.setAdNoticeOpen(false);
                    Toast.makeText(context, "个性化推荐已关闭", Toast.LENGTH_SHORT).show();
                } else {
                    qib_user_notice.setImageResource(R.mipmap.icon_set_notice_open);
                    TTAdManagerHolder.setAdNoticeOpen(true);
                    Toast.makeText(context, "个性化推荐已开启", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.feedback:
                startActivity(new Intent(context, FeedbackActivity.class));
                break;
            case R.id.layoutPrivacy:
                // Both rows open PrivacyActivity and differ only in the int argument: 0 for
                // layoutPrivacy, 1 for policy.
                PrivacyActivity.launch(context, 0);
                break;
            case R.id.policy:
                PrivacyActivity.launch(context, 1);
                break;
        }
    }


}
