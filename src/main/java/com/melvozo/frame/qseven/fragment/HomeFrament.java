/*
 * Shows a two-column grid of six image tiles and sends a tap on a tile's user view to an editing
 * screen. A tap only records the tile position in pendingRequest and calls requestPendingAction.
 * The work happens in launchPendingAction: it either starts CompressActivity or
 * JigsawModelActivity directly, or opens the image picker with the position as the request code.
 * The picker result comes back through the launcher registered in onAttach, and onPickerResult
 * uses that code to open the matching editor with the first picked path. The mine button opens the
 * settings screen.
 */
package com.melvozo.frame.qseven.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.MediaPickerResult;
import com.doris.media.picker.result.contract.MediaPickerContract;
import com.melvozo.frame.qseven.R;
import com.melvozo.frame.qseven.activity.CompressActivity;
import com.melvozo.frame.qseven.activity.JigsawModelActivity;
import com.melvozo.frame.qseven.activity.PsCropActivity;
import com.melvozo.frame.qseven.activity.PsFilterActivity;
import com.melvozo.frame.qseven.activity.PsGraffitiActivity;
import com.melvozo.frame.qseven.activity.PsMosaicActivity;
import com.melvozo.frame.qseven.activity.PsRotateActivity;
import com.melvozo.frame.qseven.activity.PsTxtActivity;
import com.melvozo.frame.qseven.activity.SettingActivity;
import com.melvozo.frame.qseven.adapter.PictureAdapter2;
import com.melvozo.frame.qseven.core.AdAwareActivity;
import com.melvozo.frame.qseven.view.SpaceItemDecoration;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.Arrays;

public class HomeFrament extends AdAwareActivity {
   @BindView(R.id.tabList)
   RecyclerView tabList;
   @BindView(R.id.mine)
   QMUIAlphaImageButton mine;

   private PictureAdapter2 adapter;
   /**
    * Six tile images; their indices 0–5 are the positions that later become request codes.
    */
   private Integer[] images = {R.mipmap.img01, R.mipmap.img02, R.mipmap.img03, R.mipmap.img04, R.mipmap.img05, R.mipmap.img06};
   private ActivityResultLauncher<MediaPickerParameter> pickerLauncher;
   /**
    * -1 means nothing is pending. Any other value is a grid position waiting for
    * launchPendingAction, which resets it to -1 after one use.
    */
   private int pendingRequest = -1;

   @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_ui;
    }

    @Override
    protected void initViews() {
       tabList.setLayoutManager(new GridLayoutManager(getContext(), 2));
       // The spacing values are given in dp and converted to pixels for the current display before
       // SpaceItemDecoration receives them.
       tabList.addItemDecoration(new SpaceItemDecoration(2, QMUIDisplayHelper.dp2px(getContext(), 24), QMUIDisplayHelper.dp2px(getContext(), 16)));
       adapter = new PictureAdapter2(Arrays.asList(images));
       tabList.setAdapter(adapter);
       // Only taps on each tile's child view with id user are reported. The listener below is a
       // child-click listener, so a tap elsewhere on a tile does nothing.
       adapter.addChildClickViewIds(R.id.user);
       adapter.setOnItemChildClickListener((quickAdapter, view, position) -> onItemClick(quickAdapter, view, position));

       mine.setOnClickListener(v -> openSettings(v));
    }

    private void onItemClick(BaseQuickAdapter<?, ?> quickAdapter, View view, int position) {
        pendingRequest = position;
        requestPendingAction();
    }

    private void openSettings(View v) {
       Intent intent = new Intent(activity, SettingActivity.class);
       startActivity(intent);
    }

    @Override
    public void onAttach(Context context) {
       super.onAttach(context);
       // The launcher is registered in onAttach, before the fragment starts, because the Activity
       // Result API refuses registrations made later in the lifecycle.
       pickerLauncher = registerForActivityResult(new MediaPickerContract(), result -> onPickerResult(result));
    }

    private void onPickerResult(MediaPickerResult result) {
       // Nothing is started unless the result reports a pick. The switch uses the code that
       // launchPendingAction passed: tapping tile 3 launches the picker with code 3, and a picked
       // image then opens PsMosaicActivity.
       if (result.isPicker()) {
          switch (result.getRequestCode()) {
              case 0:
                  PsFilterActivity.Companion.start(context, result.getFirstPath());
                  break;
              case 1:
                  PsRotateActivity.Companion.start(context, result.getFirstPath());
                  break;
              case 2:
                  PsTxtActivity.LAUNCHER.start(context, result.getFirstPath());
                  break;
              case 3:
                  PsMosaicActivity.Companion.start(context, result.getFirstPath());
                  break;
              case 4:
                  PsGraffitiActivity.launcher.start(context, result.getFirstPath());
                  break;
              case 5:
                  PsCropActivity.launcher.start(context, result.getFirstPath());
                  break;
          }
       }
    }

    @Override
    protected void launchPendingAction() {
       // Posting to tabList defers the work to a later pass of the main thread's message queue
       // instead of running it inside the current call.
       tabList.post(new Runnable() {
           @Override
           public void run() {
               if (pendingRequest != -1) {
                   // positions 2 and 5 open their screens directly, the others pick an image first
                   switch (pendingRequest) {
                       case 2:
                           Intent intent = new Intent(activity, CompressActivity.class);
                           startActivity(intent);
                           break;
                       case 5:
                           Intent intent1 = new Intent(activity, JigsawModelActivity.class);
                           startActivity(intent1);
                           break;
                       default:
                           pickerLauncher.launch(new MediaPickerParameter()
                                   .image()
                                   .requestCode(pendingRequest)
                           );
                           break;
                   }
               }
               // The value is cleared even when nothing was pending, so a repeated
               // launchPendingAction without a new tap starts nothing.
               pendingRequest = -1;
           }
       });
    }
}
