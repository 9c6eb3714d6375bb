/*
 * Shows a frame button and a settings button. A frame tap stores request code 1 in selectedRequest
 * and calls requestPendingAction; launchPendingAction then opens the image picker with that code
 * and clears it. The launcher registered in onAttach hands the result to onPickerResult, which
 * opens FramePhotoActivity for code 1 with the first picked path. The settings button opens
 * SettingActivity directly.
 */
package com.melvozo.frame.qseven.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;

import butterknife.BindView;

import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.MediaPickerResult;
import com.doris.media.picker.result.contract.MediaPickerContract;
import com.melvozo.frame.qseven.R;
import com.melvozo.frame.qseven.activity.FramePhotoActivity;
import com.melvozo.frame.qseven.activity.PsAdjustActivity;
import com.melvozo.frame.qseven.activity.SettingActivity;
import com.melvozo.frame.qseven.core.AdAwareActivity;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

public class Tab2Frament extends AdAwareActivity {
    @BindView(R.id.frame)
    QMUIAlphaImageButton frame;
    @BindView(R.id.mine)
    QMUIAlphaImageButton mine;

    /**
     * -1 means no pick is pending; launchPendingAction resets it to -1 after each run.
     */
    private int selectedRequest = -1;
    private ActivityResultLauncher<MediaPickerParameter> pickerLauncher;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab2;
    }

    @Override
    protected void initViews() {
        frame.setOnClickListener(v -> onFrameClick(v));
        mine.setOnClickListener(v -> onMineClick(v));
    }

    private void onFrameClick(View v) {
        selectedRequest = 1;
        requestPendingAction();
    }

    private void onMineClick(View v) {
        Intent intent = new Intent(activity, SettingActivity.class);
        startActivity(intent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The launcher is registered in onAttach so it exists before the fragment starts, as the
        // Activity Result API requires.
        pickerLauncher = registerForActivityResult(new MediaPickerContract(), result -> onPickerResult(result));
    }

    private void onPickerResult(MediaPickerResult result) {
        if(result.isPicker()){
            // Codes other than 0 and 1 are ignored. Since the frame button always passes code 1, a
            // picked image goes to FramePhotoActivity.
            switch(result.getRequestCode()) {
                case 0:
                    PsAdjustActivity.launcher.start(context, result.getFirstPath());
                    break;
                case 1:
                    FramePhotoActivity.launcher.start(context, result.getFirstPath());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void launchPendingAction() {
        // The run is posted to the frame button, so the launch happens on a later pass of the main
        // thread. selectedRequest is cleared either way, so a second call without a new tap
        // launches nothing.
        frame.post(new Runnable() {
            @Override
            public void run() {
                if(selectedRequest != -1) {
                    pickerLauncher.launch(new MediaPickerParameter().image().requestCode(selectedRequest));
                }
                selectedRequest = -1;
            }
        });
    }
}
