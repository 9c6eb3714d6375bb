// Stand-in for the tinet online customer-service SDK (not served by any registry): only the members this app calls;
// the chat screen, built in code: a message list, a row of function buttons, a text field and a send button that
// adds the typed message to the list. "结束会话" closes the session locally; nothing goes to a server.
package com.tinet.oskit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tinet.oskit.model.Function;

import java.util.ArrayList;
import java.util.List;

public class SessionFragment extends Fragment {
    private static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT;
    private static final int WRAP = ViewGroup.LayoutParams.WRAP_CONTENT;

    private ScrollView scroll;
    private LinearLayout messages;
    private LinearLayout funcRow;
    private EditText input;
    private Button send;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Context c = requireContext();
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);

        scroll = new ScrollView(c);
        messages = new LinearLayout(c);
        messages.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(messages, new ViewGroup.LayoutParams(MATCH, WRAP));
        root.addView(scroll, new LinearLayout.LayoutParams(MATCH, 0, 1f));

        funcRow = new LinearLayout(c);
        root.addView(funcRow, new LinearLayout.LayoutParams(MATCH, WRAP));

        LinearLayout inputRow = new LinearLayout(c);
        input = new EditText(c);
        inputRow.addView(input, new LinearLayout.LayoutParams(0, WRAP, 1f));
        send = new Button(c);
        send.setText("发送");
        send.setOnClickListener(v -> sendText());
        inputRow.addView(send, new LinearLayout.LayoutParams(WRAP, WRAP));
        root.addView(inputRow, new LinearLayout.LayoutParams(MATCH, WRAP));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        funcList(new ArrayList<>());
    }

    /** Shows one small button per entry; subclasses override it to choose the entries. */
    public void funcList(List<Function> list) {
        if (funcRow == null) return;
        funcRow.removeAllViews();
        if (list == null) return;
        for (Function f : list) {
            Button b = new Button(requireContext());
            b.setText(title(f));
            b.setTextSize(12);
            b.setAllCaps(false);
            b.setOnClickListener(v -> onFunction(f));
            funcRow.addView(b, new LinearLayout.LayoutParams(WRAP, WRAP));
        }
    }

    private static String title(Function f) {
        if (f.getType() == Function.TYPE_SYSTEM) {
            switch (f.getTypeId()) {
                case Function.SEND_IMAGE: return "图片";
                case Function.SEND_VIDEO: return "视频";
                case Function.SEND_FILE: return "文件";
                case Function.CHAT_OVER: return "结束会话";
                case Function.TO_ONLINE: return "转人工";
            }
        }
        return String.valueOf(f.getTypeId());
    }

    private void onFunction(Function f) {
        if (f.getType() == Function.TYPE_SYSTEM && f.getTypeId() == Function.CHAT_OVER) {
            addLine("会话已结束", Gravity.CENTER_HORIZONTAL);
            send.setEnabled(false);
            input.setEnabled(false);
        } else {
            Toast.makeText(requireContext(), title(f) + "：暂不可用", Toast.LENGTH_SHORT).show();
        }
    }

    private void sendText() {
        String text = input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) return;
        addLine(text, Gravity.END);
        input.setText("");
    }

    private void addLine(String text, int gravity) {
        TextView tv = new TextView(requireContext());
        tv.setText(text);
        tv.setGravity(gravity);
        tv.setPadding(24, 12, 24, 12);
        messages.addView(tv, new LinearLayout.LayoutParams(MATCH, WRAP));
        scroll.post(() -> scroll.fullScroll(View.FOCUS_DOWN));
    }
}
