// Stand-in for the NiceVideoPlayer library (not served by any registry): only the members this app
// calls; the overlay over the player: title on top, play/pause and full-screen buttons below.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TxVideoPlayerController extends FrameLayout {
    private final TextView title, playButton, fullButton;
    private NiceVideoPlayer player;

    public TxVideoPlayerController(Context context) {
        super(context);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        title = text(context, pad);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        LinearLayout bar = new LinearLayout(context);
        playButton = text(context, pad);
        fullButton = text(context, pad);
        // The stub's controls are two plain text buttons. The library's controller also shows
        // playback progress, time and a seek bar.
        bar.addView(playButton);
        bar.addView(fullButton);
        addView(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        playButton.setOnClickListener(v -> {
            if (player == null) return;
            if (player.isPlaying()) player.pause();
            else player.start();
        });
        fullButton.setOnClickListener(v -> {
            if (player == null) return;
            if (player.isFullScreen()) player.exitFullScreen();
            else player.enterFullScreen();
        });
        update();
    }

    private static TextView text(Context context, int pad) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    void setNiceVideoPlayer(NiceVideoPlayer player) {
        this.player = player;
        update();
    }

    void update() {
        boolean playing = player != null && player.isPlaying();
        playButton.setText(player != null && player.isError() ? "无法播放" : playing ? "暂停" : "播放");
        fullButton.setText(player != null && player.isFullScreen() ? "退出全屏" : "全屏");
    }
}
