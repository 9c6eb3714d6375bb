/*
 * Plays a video whose title and address arrive as intent extras. It uses NiceVideoPlayer with the
 * native player kernel and a TxVideoPlayerController that shows the same title. Back presses leave
 * full screen before closing the page, and the shared player is released when the activity is
 * destroyed.
 */
package com.melvozo.frame.qseven.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.melvozo.frame.qseven.R;
import com.melvozo.frame.qseven.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

public class SimplePlayer extends BaseActivity {

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;

    @BindView(R.id.video_player)
    NiceVideoPlayer videoPlayer;

    @BindView(R.id.bannerView)
    ViewGroup bannerView;

    /**
     * The video address is stored under the "rawId" key, which initPlayer reads back.
     */
    public static void start(Context context, String contentTitle, String videoUrl) {
        Intent intent = new Intent(context, SimplePlayer.class);
        intent.putExtra("title", contentTitle);
        intent.putExtra("rawId", videoUrl);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_play;
    }

    @Override
    protected void init() {
        initPlayer();
    }

    private void initPlayer() {
        String title = getIntent().getStringExtra("title");
        // Returns null if the activity was started without this extra.
        String videoUrl = getIntent().getStringExtra("rawId");
        topBar.setTitle(title);
        topBar.addLeftImageButton(R.mipmap.back_icon, R.id.top_bar_left_image).setOnClickListener(view -> onBackClick(view));
        // 播放器内核类型
        videoPlayer.setPlayerType(NiceVideoPlayer.TYPE_NATIVE);
        videoPlayer.setUp(videoUrl, null);
        TxVideoPlayerController controller = new TxVideoPlayerController(this);
        controller.setTitle(title);
        videoPlayer.setController(controller);
        // Playback starts as soon as the screen initializes, without waiting for a user tap.
        videoPlayer.start();
    }

    @Override
    protected void onDestroy() {
        // Releases the shared player through its manager before the base class tears the activity
        // down.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        super.onDestroy();
    }

    @Override
    protected void doOnBackPressed() {
        // While in full screen, back only exits full screen and the page stays open. The null
        // check covers a press before binding has assigned videoPlayer.
        if (videoPlayer != null && videoPlayer.isFullScreen()) {
            videoPlayer.exitFullScreen();
            return;
        }
        super.doOnBackPressed();
    }

    private void onBackClick(View view) {
        finish();
    }

}
