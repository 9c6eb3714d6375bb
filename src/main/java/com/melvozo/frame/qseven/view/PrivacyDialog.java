/*
 * A privacy consent dialog that cannot be cancelled and closes only through its two buttons.
 * showPrivacy checks the "first" flag in the LuckyPrivacy preferences and shows the dialog only
 * while that flag is true. Accepting writes false, so later calls return false and show nothing;
 * rejecting writes nothing, so the dialog appears again next time. The message text holds two
 * clickable, colored spans that open PrivacyActivity.
 */
package com.melvozo.frame.qseven.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.melvozo.frame.qseven.R;
import com.melvozo.frame.qseven.activity.PrivacyActivity;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

public class PrivacyDialog extends Dialog {

    private TextView negativeButton;
    private QMUIAlphaImageButton positiveBn;
    private TextView messageTv;
    public OnClickBottomListener onClickBottomListener;

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    public PrivacyDialog(Context context,
                         OnClickBottomListener onClickBottomListener) {
        super(context, R.style.CustomDialog);
        this.onClickBottomListener = onClickBottomListener;
    }

    private void acceptPrivacy(View view) {
        // apply writes the flag in the background before the listener and dismiss run.
        getContext().getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE).edit().putBoolean("first", false).apply();
        onClickBottomListener.onPositiveClick();
        dismiss();
    }

    /**
     * Consent is not recorded, so showPrivacy will show the dialog again on its next call.
     */
    private void rejectPrivacy(View view) {
        onClickBottomListener.onNegativeClick();
        dismiss();
    }

    private void initEvent() {
        positiveBn.setOnClickListener(this::acceptPrivacy);
        negativeButton.setOnClickListener(this::rejectPrivacy);
    }

    private void initView() {
        negativeButton = findViewById(R.id.negtive);
        positiveBn = findViewById(R.id.positive);
        messageTv = findViewById(R.id.message);
    }

    private void refreshView() {
        String str = "请您先阅读并了解《用户协议》和《隐私政策》我们将严格按照上述协议为您提供服务，保护您的信息安全，点击“同意并继续”即表示您已阅读并同意全部条款，可以继续使用我们的产品和服务。";

        SpannableStringBuilder builder = new SpannableStringBuilder(str);

        ClickableSpan userClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Opens PrivacyActivity with code 1 for the first link; the second link uses 0.
                PrivacyActivity.launch(getContext(), 1);
            }
        };

        ClickableSpan privacyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                PrivacyActivity.launch(getContext(), 0);
            }
        };

        //用户协议
        builder.setSpan(userClickableSpan, 9, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //隐私政策
        builder.setSpan(privacyClickableSpan, 16, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        messageTv.setText(builder);

        //显示颜色
        ForegroundColorSpan privacyColorSpan = new ForegroundColorSpan(Color.parseColor("#6295FF"));
        // Both links use the same color in two separate span objects, because a span object can be
        // attached only once per text.
        ForegroundColorSpan userColorSpan = new ForegroundColorSpan(Color.parseColor("#6295FF"));

        //用户协议
        builder.setSpan(userColorSpan, 9, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //隐私政策
        builder.setSpan(privacyColorSpan, 16, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod, the TextView would not pass taps to the ClickableSpans.
        messageTv.setMovementMethod(LinkMovementMethod.getInstance());
        messageTv.setText(builder);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);
        // Together with setCancelable(false), this blocks both outside taps and the back key, so
        // the user must choose a button.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initView();
        refreshView();
        initEvent();
    }

    /**
     * Returns whether the dialog was shown, that is, whether consent has not yet been recorded.
     */
    public static boolean showPrivacy(Context context,
                                      OnClickBottomListener onClickBottomListener) {
        SharedPreferences preferences = context.getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE);
        boolean first = preferences.getBoolean("first", true);
        if (first) new PrivacyDialog(context, onClickBottomListener)
                .show();
        return first;
    }

    @Override
    public void show() {
        // Rebuilds the message on every show; on the first show, onCreate has already built it
        // once.
        super.show();
        refreshView();
    }
}
