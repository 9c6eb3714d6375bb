/*
 * Sets up the settings page: a title, a toggle icon for personalized ad recommendations, and links
 * to feedback and two PrivacyActivity pages. The toggle's icon follows
 * TTAdManagerHolder.isAdNoticeOpen(), both when the view is set up and after each tap. The toggle
 * is shown only for one build channel. All four clickable views go to viewClick, which switches on
 * the view id.
 */
package com.melvozo.frame.qseven.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvozo.frame.qseven.R;
import com.melvozo.frame.qseven.activity.FeedbackActivity;
import com.melvozo.frame.qseven.activity.PrivacyActivity;
import com.melvozo.frame.qseven.base.BaseFragment;
import com.melvozo.frame.qseven.core.TTAdManagerHolder;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class SettingFragment extends BaseFragment {
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.qib_user_notice)
    ImageView qib_user_notice;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting_ui;
    }

    @Override
    protected void initViews() {
        topBar.setTitle("个人中心");
        // The icon is set from the current flag, so it starts out matching it.
        qib_user_notice.setImageResource(TTAdManagerHolder.isAdNoticeOpen()?R.mipmap.icon_set_notice_open:R.mipmap.icon_set_notice_close);
        // Visibility depends on the channel string resource equalling the literal here. On any
        // other channel the toggle is GONE and takes no layout space.
        if ("vivo".equals(getString(R.string.channel))) {
            qib_user_notice.setVisibility(View.VISIBLE);
        } else {
            qib_user_notice.setVisibility(View.GONE);

        }
    }

    @OnClick({R.id.feedback, R.id.qib_user_notice, R.id.layoutPrivacy, R.id.policy})
    public void viewClick(View view) {
        final int id = view.getId();
        switch (id) {
            case R.id.feedback: {
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                break;
            }
            case R.id.qib_user_notice: {
                // Flips the flag. When it is open, the icon switches to closed, the flag is set to
                // false and a toast says recommendations are off; otherwise the reverse happens.
                if(TTAdManagerHolder.isAdNoticeOpen()) {
                    qib_user_notice.setImageResource(R.mipmap.icon_set_notice_close);
                    TTAdManagerHolder.setAdNoticeOpen(false);
                    Toast.makeText(getActivity(), "个性化推荐已关闭", Toast.LENGTH_SHORT).show();
                }else{
                    qib_user_notice.setImageResource(R.mipmap.icon_set_notice_open);
                    TTAdManagerHolder.setAdNoticeOpen(true);
                    Toast.makeText(getActivity(), "个性化推荐已开启", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.layoutPrivacy: {
                // Both links open PrivacyActivity and differ only in the int passed: 0 here and 1
                // for policy.
                PrivacyActivity.launch(getContext(), 0);
                break;
            }
            case R.id.policy: {
                PrivacyActivity.launch(getContext(), 1);
                break;
            }
            default:
                break;
        }
    }
}
