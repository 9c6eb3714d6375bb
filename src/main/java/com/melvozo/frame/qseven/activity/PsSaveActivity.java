/*
 * Displays the picture returned by getPicture() and lets the user save a copy to the app's
 * pictures folder or share it. The save and share buttons first record which view was clicked. If
 * no copy exists yet, SaveTask copies the file on a background thread and registers it with the
 * media scanner. SaveFinishedRunnable then goes back to the UI thread and either finishes the
 * screen or shares, depending on the recorded button. Once picturePath is set, later clicks reuse
 * that copy instead of saving again.
 */
package com.melvozo.frame.qseven.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.melvozo.frame.qseven.App;
import com.melvozo.frame.qseven.R;
import com.melvozo.frame.qseven.ViewIds;
import com.melvozo.frame.qseven.core.BaseAdActivity;
import com.melvozo.frame.qseven.event.PictureSavedEvent;
import com.melvozo.frame.qseven.helper.BitmapUtils;
import com.melvozo.frame.qseven.util.FileNameUtils;
import com.melvozo.frame.qseven.util.ShareUtils;
import com.melvozo.frame.qseven.util.GlideOptions;
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.anko.internals.AnkoInternals;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;

import java.util.HashMap;

public final class PsSaveActivity extends BaseAdActivity {

    /**
     * Records which button started the current save, so SaveFinishedRunnable can choose between
     * finishing and sharing; it is reset to null after each save completes.
     */
    private View clickedView;

    /**
     * Stays null until SaveTask stores the destination path. After that, the save and share
     * buttons skip copying and act on this file directly.
     */
    private String picturePath;

    /**
     * Raw map from view id to view, created lazily by findCachedView.
     */
    private HashMap viewCache;

    public static final Launcher LAUNCHER = new Launcher();

    /**
     * These static helpers give the anonymous listeners and the inner task classes access to
     * private state and methods through the activity reference.
     */
    public static final void hideLoading(PsSaveActivity activity) {
        activity.dismissTipDialog();
    }

    public static final void savePictureAction(PsSaveActivity activity) {
        activity.savePicture();
    }

    public static final Context getHostContext(PsSaveActivity activity) {
        return activity.context;
    }

    public static final String getPicturePath(PsSaveActivity activity) {
        return activity.picturePath;
    }

    public static final void setPicturePath(PsSaveActivity activity, String str) {
        activity.picturePath = str;
    }

    public static final View getClickedView(PsSaveActivity activity) {
        return activity.clickedView;
    }

    public static final void setClickedView(PsSaveActivity activity, View view) {
        activity.clickedView = view;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_ps_save;
    }

    @Override
    protected void init() {
        // When shouldSkipInit() returns true, no title, image or listeners are set up.
        if (shouldSkipInit()) {
            return;
        }
        final QMUITopBarLayout topBar = (QMUITopBarLayout) findCachedView(ViewIds.topBar);
        topBar.setTitle("保存");
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                finish();
            }
        });
        // The right top-bar button returns RESULT_OK (-1) and closes the screen without saving.
        topBar.addRightImageButton(R.mipmap.ic_save_home, R.id.top_bar_right_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                setResult(-1);
                finish();
            }
        });
        // Loads the incoming picture into the preview with the shared Glide options.
        Glide.with(context)
            .load(getPicture())
            .apply(GlideOptions.DEFAULT_OPTIONS)
            .into((ImageView) findCachedView(ViewIds.pictureView));
        ((QMUIAlphaTextView) findCachedView(ViewIds.saveButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                setClickedView(PsSaveActivity.this, view);
                String savedPath = getPicturePath(PsSaveActivity.this);
                // A null or empty path means nothing has been saved yet. The save runs first, and
                // SaveFinishedRunnable then finishes the screen because clickedView is the save
                // button.
                boolean isEmpty = savedPath == null || savedPath.length() == 0;
                if (isEmpty) {
                    savePictureAction(PsSaveActivity.this);
                } else {
                    setResult(-1);
                    finish();
                }
            }
        });
        ((QMUIAlphaTextView) findCachedView(ViewIds.shareButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                setClickedView(PsSaveActivity.this, view);
                String savedPath = getPicturePath(PsSaveActivity.this);
                boolean isEmpty = savedPath == null || savedPath.length() == 0;
                // Same check as the save button; after saving, SaveFinishedRunnable shares because
                // clickedView is not the save button.
                if (isEmpty) {
                    savePictureAction(PsSaveActivity.this);
                } else {
                    ShareUtils.share(getHostContext(PsSaveActivity.this), getPicturePath(PsSaveActivity.this));
                }
            }
        });
        FrameLayout frameLayout =  (FrameLayout) findCachedView(ViewIds.firstContainer);
        FrameLayout frameLayout_two =  (FrameLayout) findCachedView(ViewIds.secondContainer);
        initContainers(frameLayout,frameLayout_two);
    }

    private final void savePicture() {
        // The loading dialog stays up until SaveFinishedRunnable calls hideLoading on the UI
        // thread.
        showLoading();
        // 在后台线程中保存图片
        ThreadsKt.thread(true, false, null, null, -1, new SaveTask());
    }

    private final class SaveTask implements Function0<Unit> {

        public final void save() {
            PsSaveActivity activity = PsSaveActivity.this;
            App app = App.getInstance();
            // Destination is the pictures directory plus "/" plus a generated PNG name. It is
            // stored on the activity first, so the copy and the scan read the same path back.
            setPicturePath(activity, app.getPicturesPath() + "/" + BitmapUtils.createPngName());
            FileNameUtils.copy(PsSaveActivity.this.getPicture(), getPicturePath(PsSaveActivity.this));
            // Lets the media store index the new file; no MIME types or completion callback are
            // passed.
            MediaScannerConnection.scanFile(getHostContext(PsSaveActivity.this), new String[]{getPicturePath(PsSaveActivity.this)}, null, null);
            // Dialog, toast and finish calls must run on the main thread, so the remaining work is
            // posted there.
            PsSaveActivity.this.runOnUiThread(new SaveFinishedRunnable());
        }

        @Override
        public Unit invoke() {
            save();
            return Unit.INSTANCE;
        }
    }

    private final class SaveFinishedRunnable implements Runnable {

        @Override
        public final void run() {
            hideLoading(PsSaveActivity.this);
            EventBus.getDefault().post(new PictureSavedEvent());
            // Compares view references. For example, if the user tapped saveButton, it shows a
            // toast, returns RESULT_OK and finishes; for shareButton it shares the new file and
            // stays open.
            if (PsSaveActivity.getClickedView(PsSaveActivity.this) == findCachedView(ViewIds.saveButton)) {
                // 0 is Toast.LENGTH_SHORT.
                Toast makeText = Toast.makeText(PsSaveActivity.this, "保存成功", 0);
                makeText.show();
                PsSaveActivity.this.setResult(-1);
                PsSaveActivity.this.finish();
            } else {
                ShareUtils.share(PsSaveActivity.getHostContext(PsSaveActivity.this), PsSaveActivity.getPicturePath(PsSaveActivity.this));
            }
            PsSaveActivity.setClickedView(PsSaveActivity.this, null);
        }
    }

    /**
     * Looks up the cache first and falls back to findViewById, storing the result. A null lookup
     * is stored too, but get() returns null, so that id is searched again on the next call.
     */
    public View findCachedView(int i) {
        if (viewCache == null) {
            viewCache = new HashMap<Integer, View>();
        }
        View view = (View) viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            viewCache.put(i, view);
        }
        return view;
    }


    /**
     * 启动此页面的入口
     */
    public static final class Launcher {
        private Launcher() {
        }

        /**
         * 启动此 Activity，并顺带提供此 Activity 所需的传参。
         * @param context   传入此界面所需的 context 对象。
         * @param picture 传入此界面所需的参数一。
         */
        public final void start(Context context, String picture) {
            // A null context starts nothing, and no error is raised.
            if (context != null) {
                // Passes the picture under the "Picture" key, the same key createIntent uses.
                AnkoInternals.internalStartActivity(context, PsSaveActivity.class, new Pair[]{TuplesKt.to("Picture", picture)});
            }
        }

        /**
         * Builds the same intent without starting it, for callers that launch it themselves.
         */
        public final Intent createIntent(Context context,String picture) {
            Intent intent = new Intent(context, PsSaveActivity.class);
            intent.putExtra("Picture", picture);
            return intent;
        }
    }

}
