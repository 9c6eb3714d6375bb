package com.melvozo.frame.qseven.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import butterknife.ButterKnife;

import com.melvozo.frame.qseven.R;
import com.qmuiteam.qmui.arch.QMUIActivity;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;


/**
 * Base activity. It plays fixed enter and exit transitions, sets and binds the layout, runs init,
 * owns two tip dialogs, and unregisters from EventBus on destroy.
 */
public abstract class BaseActivity extends QMUIActivity {
    protected BaseActivity activity;
    protected Context context;

    /**
     * Dialog shown by {@link #showTip(String)} and {@link #showLoadingWithMessage(String)}.
     */
    private QMUITipDialog tipDialog;

    /**
     * Dialog shown by {@link #showDelayedLoading(View, String)} and {@link #showDelayedTip(View, String)},
     * dismissed one second later.
     */
    private QMUITipDialog delayedDialog;

    /**
     * Called from {@link #onActivityResult(int, int, Intent)} for request codes other than 1025.
     * Does nothing here.
     *
     * @param requestCode The integer request code originally supplied to startActivityForResult(), allowing you to
     *                    identify who this result came from.
     * @param resultCode  The integer result code returned by the child activity through its setResult().
     * @param data        An Intent, which can return result data to the caller.
     */
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Abstract method handler to obtain layout ID.
     *
     * @return Layout ID of current activity.
     */
    protected abstract int getLayoutId();

    /**
     * Dismiss tip dialog, if any.
     */
    protected void dismissTipDialog() {
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
    }

    /**
     * Chooses the status bar mode set in {@link #onCreate(Bundle)}.
     *
     * @return true for the light mode (dark icons), false for the dark mode.
     */
    protected boolean isStatusBarLightMode() {
        return true;
    }

    /**
     * Registers to EventBus.
     */
    protected void registerEventBus() {
        // The check makes repeated calls do nothing, because EventBus throws when a subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Called in {@link #onCreate(Bundle)} right before {@link #setContentView(int)}.
     * Default implementation does nothing.
     */
    protected void beforeSetContentView() {

    }

    /**
     * Shows a tip dialog with icon type 3 and dismisses it after one second.
     *
     * @param view    The view to post on.
     * @param message The message to show.
     */
    protected void showDelayedLoading(View view, final String message) {
        QMUITipDialog.Builder b = new QMUITipDialog.Builder(this);
        b.setIconType(3);
        b.setTipWord(message);
        final QMUITipDialog dialog = b.create();
        this.delayedDialog = dialog;
        this.delayedDialog.show();
        // The dismissal is queued on the given view and closes this dialog, even when a newer one
        // was shown within the second.
        view.postDelayed(() -> {
            dismissDelayedDialog(dialog);
        }, 1000);
    }

    /**
     * Dismiss the given delayed dialog, if still showing.
     */
    private void dismissDelayedDialog(QMUITipDialog dialog) {
        // After onDestroy has cancelled the dialog, a pending timer finds it closed and does
        // nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Displays tip.
     *
     * @param message The message to show.
     */
    protected void showTip(final String message) {
        dismissTipDialog();
        this.tipDialog = null;

        QMUITipDialog.Builder b = new QMUITipDialog.Builder(this);
        b.setIconType(1);
        b.setTipWord(message);
        this.tipDialog = b.create();
        this.tipDialog.show();
    }

    /**
     * Displays loading tip.
     */
    protected void showLoading() {
        showLoadingWithMessage("");
    }

    /**
     * Displays a non-cancelable loading tip with text message.
     *
     * @param message The message to show.
     */
    protected void showLoadingWithMessage(final String message) {
        dismissTipDialog();
        this.tipDialog = null;

        QMUITipDialog.Builder b = new QMUITipDialog.Builder(this);
        b.setIconType(1);
        b.setTipWord(message);
        this.tipDialog = b.create(false);
        this.tipDialog.show();
    }

    /**
     * Displays a tip with icon type 4 and dismisses it after one second.
     *
     * @param view    The view to post on.
     * @param message The message to display.
     */
    protected void showDelayedTip(View view, final String message) {
        QMUITipDialog.Builder b = new QMUITipDialog.Builder(this);
        b.setIconType(4);
        b.setTipWord(message);
        final QMUITipDialog dialog = b.create();
        this.delayedDialog = dialog;
        this.delayedDialog.show();
        view.postDelayed(() -> {
            dismissDelayedDialog(dialog);
        }, 1000);
    }

    /**
     * Called from {@link #onActivityResult(int, int, Intent)} when the request code is 1025.
     */
    protected void onSystemPermissionBack() {
        System.out.println("BaseActivity-onSystemPermissionBack");
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish so the back animations replace the default exit
        // transition.
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }


    /**
     * Called at the end of onCreate, after the content view is set and bound.
     */
    protected abstract void init();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1025 goes only to onSystemPermissionBack. Every other code goes only to
        // handleActivityResult.
        if (requestCode == 1025) {
            onSystemPermissionBack();
        } else {
            handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isStatusBarLightMode()) {
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        } else {
            QMUIStatusBarHelper.setStatusBarDarkMode(this);
        }

        // Set before beforeSetContentView and init, so subclasses can use both fields there.
        context = this;
        activity = this;
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        // The order matters. The hook runs before any layout exists, and ButterKnife.bind needs
        // the content view. init runs last, so bound fields are already set.
        beforeSetContentView();

        setContentView(getLayoutId());

        ButterKnife.bind(this);

        init();


    }

    @Override
    protected void onDestroy() {
        // The isRegistered check lets activities that never registered skip unregister.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroy();

        // Cancelling here leaves any pending one-second dismissal with nothing to act on.
        if (this.delayedDialog != null) {
            this.delayedDialog.cancel();
            this.delayedDialog = null;
        }

        if (this.tipDialog != null) {
            this.tipDialog.cancel();
            this.tipDialog = null;
        }
    }

    // ---- Picture screens: the picture path comes in, and goes back, under the extra "Picture" ----

    /**
     * The picture path this screen was started with, or null.
     */
    protected String getPicture() {
        return getIntent().getStringExtra("Picture");
    }

    /**
     * True when no picture was passed; the screen then closes and skips its setup.
     */
    protected boolean shouldSkipInit() {
        String picture = getPicture();
        if (picture == null || picture.isEmpty()) {
            finish();
            return true;
        }
        return false;
    }

    /**
     * Decodes the picture on a worker thread, then calls onSuccess with it, or onError when it
     * can't be read, on the UI thread.
     */
    protected void loadPicture(final Function1<Bitmap, Unit> onSuccess, final Function0<Unit> onError) {
        final String picture = getPicture();
        new Thread(() -> {
            final Bitmap bitmap = picture == null ? null : BitmapFactory.decodeFile(picture);
            runOnUiThread(() -> {
                if (bitmap != null) {
                    onSuccess.invoke(bitmap);
                } else {
                    onError.invoke();
                }
            });
        }).start();
    }

    /**
     * The result a picture screen returns to its caller: the new path under "Picture".
     */
    protected Intent createResultIntent(String picture) {
        return new Intent().putExtra("Picture", picture);
    }

    // ---- Hubs: the save screen is opened for a result; when it reports RESULT_OK the hub closes too ----

    private final ActivityResultLauncher<Intent> saveLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == RESULT_OK) {
                    finish();
                }
            });

    protected ActivityResultLauncher<Intent> getSaveLauncher() {
        return saveLauncher;
    }
}
