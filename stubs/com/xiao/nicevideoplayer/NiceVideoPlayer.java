// Stand-in for the NiceVideoPlayer library (not served by any registry): only the members this app
// calls; a FrameLayout playing setUp's url with android.widget.VideoView (MediaPlayer) under its
// controller; full screen moves the player over the activity's content.
package com.xiao.nicevideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;
import java.util.Map;

public class NiceVideoPlayer extends FrameLayout {
    public static final int TYPE_IJK = 111;
    public static final int TYPE_NATIVE = 222;

    private int playerType = TYPE_IJK;
    private String url;
    private Map<String, String> headers;
    private VideoView videoView;
    private TxVideoPlayerController controller;
    private boolean fullScreen, error, playing;
    private ViewGroup normalParent;
    private int normalIndex;
    private ViewGroup.LayoutParams normalParams;

    public NiceVideoPlayer(Context context) {
        this(context, null);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    /** TYPE_IJK or TYPE_NATIVE; both play through the platform MediaPlayer here. */
    public void setPlayerType(int playerType) {
        // This stub stores the type but never reads it, so both values play through the platform
        // VideoView; in the NiceVideoPlayer library TYPE_IJK selects IjkPlayer.
        this.playerType = playerType;
    }

    public void setUp(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    public void setController(TxVideoPlayerController controller) {
        if (this.controller != null) removeView(this.controller);
        this.controller = controller;
        controller.setNiceVideoPlayer(this);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void start() {
        if (url == null) return;
        NiceVideoPlayerManager.instance().setCurrentNiceVideoPlayer(this);
        if (videoView == null) {
            error = false;
            videoView = new VideoView(getContext());
            addView(videoView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
            videoView.setOnErrorListener((mp, what, extra) -> {
                error = true;
                playing = false;
                updateController();
                return true;
            });
            videoView.setOnCompletionListener(mp -> {
                playing = false;
                updateController();
            });
            videoView.setVideoURI(Uri.parse(url), headers);
        }
        videoView.start();
        playing = true;
        updateController();
    }

    public void pause() {
        if (videoView != null) videoView.pause();
        playing = false;
        updateController();
    }

    public boolean isPlaying() {
        return playing;
    }

    boolean isError() {
        return error;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void enterFullScreen() {
        Activity activity = findActivity(getContext());
        if (fullScreen || activity == null || !(getParent() instanceof ViewGroup)) return;
        ViewGroup content = activity.findViewById(android.R.id.content);
        normalParent = (ViewGroup) getParent();
        normalIndex = normalParent.indexOfChild(this);
        normalParams = getLayoutParams();
        // Unlike the library's enterFullScreen, this stub neither hides the action bar nor turns
        // the activity to landscape; it only moves the player over the content view.
        moveTo(content, -1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fullScreen = true;
        updateController();
    }

    public boolean exitFullScreen() {
        if (!fullScreen) return false;
        moveTo(normalParent, normalIndex, normalParams);
        fullScreen = false;
        updateController();
        return true;
    }

    /** Stops playback and drops the VideoView; start() plays again from the beginning. */
    public void release() {
        exitFullScreen();
        if (videoView != null) {
            videoView.stopPlayback();
            removeView(videoView);
            videoView = null;
        }
        playing = false;
        updateController();
    }

    /** Moving re-creates the VideoView's surface: keep the position and the playing state. */
    private void moveTo(ViewGroup parent, int index, ViewGroup.LayoutParams params) {
        boolean wasPlaying = isPlaying();
        int position = videoView != null ? videoView.getCurrentPosition() : 0;
        ((ViewGroup) getParent()).removeView(this);
        parent.addView(this, index, params);
        if (videoView != null) {
            videoView.seekTo(position);
            if (wasPlaying) videoView.start();
        }
    }

    private void updateController() {
        if (controller != null) controller.update();
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
