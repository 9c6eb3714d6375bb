/*
 * Shows a feedback screen with a titled top bar, a back button that closes it, and a text box with
 * a submit button. Submitting checks only that the text is not blank. Blank input shows a warning
 * toast and keeps the screen open; otherwise a success toast appears and the screen closes.
 */
package com.melvozo.frame.qseven.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvozo.frame.qseven.R;
import com.melvozo.frame.qseven.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class FeedbackActivity extends BaseActivity {
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.etContent)
    EditText etContent;

    private void onBackClick(View view) {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void init() {
        topBar.setTitle("问题反馈");
        topBar.addLeftBackImageButton().setOnClickListener(view -> onBackClick(view));
    }

    @OnClick(R.id.btnSubmit)
    public void onViewClick(View view) {
        if (view.getId() == R.id.btnSubmit) {
            // trim makes whitespace-only input count as empty, so "   " gets the warning and the
            // screen stays open.
            if (etContent.getText().toString().trim().isEmpty()) {
                Toast.makeText(context, "未输入内容", Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT)
                        .show();
                finish();
            }
        }
    }
}
