// Stand-in for the magicshow library (not served by any registry): only the members this app calls; a label that counts down once a second.
package com.zero.magicshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CountdownView extends TextView {
    public interface OnCountdownListener {
        void onCountdownFinish();
    }

    private int remaining;
    private OnCountdownListener listener;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (--remaining > 0) {
                setText(String.valueOf(remaining));
                postDelayed(this, 1000);
            } else {
                setText("");
                if (listener != null) listener.onCountdownFinish();
            }
        }
    };

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSecond(String label) {
        setText(label);
    }

    public void start(int seconds) {
        removeCallbacks(tick);
        remaining = seconds;
        setText(String.valueOf(seconds));
        postDelayed(tick, 1000);
    }

    public void setListener(OnCountdownListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
