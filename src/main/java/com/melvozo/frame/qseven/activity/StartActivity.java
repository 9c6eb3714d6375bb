/*
 * Entry screen that shows the privacy dialog when PrivacyDialog reports it is needed. Accepting
 * continues into the app and refusing closes the screen; if no dialog is shown, the app continues
 * at once.
 */
package com.melvozo.frame.qseven.activity;

import com.melvozo.frame.qseven.App;
import com.melvozo.frame.qseven.R;
import com.melvozo.frame.qseven.base.BaseActivity;
import com.melvozo.frame.qseven.view.PrivacyDialog;
import com.umeng.commonsdk.UMConfigure;

import org.jetbrains.anko.internals.AnkoInternals;

import kotlin.Pair;

public final class StartActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void init() {
        // A false return means no dialog was shown, so enterApp runs directly instead of waiting
        // for a click.
        if (!PrivacyDialog.showPrivacy(this, new PrivacyDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                StartActivity.this.enterApp();
            }

            @Override
            public void onNegativeClick() {
                StartActivity.this.finish();
            }
        })) {
            this.enterApp();
        }

    }

    /**
     * Reports policy consent through UMConfigure before opening LauncherActivity, then finishes so
     * that Back does not return to this screen.
     */
    private void enterApp() {
        UMConfigure.submitPolicyGrantResult(App.getInstance(), true);
        AnkoInternals.internalStartActivity(this, LauncherActivity.class, new Pair[0]);
        this.finish();
    }
}
