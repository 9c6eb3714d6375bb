/*
 * Lets the user crop the image whose file path arrives in the "pics" extra, then passes the
 * cropped copy to PictureEditActivity. init wires up the top bar, starts loadImage and registers
 * the result launcher and the three ratio rows. loadImage decodes the file off the UI thread and
 * posts the bitmap back. The save button runs cropAndSave, which writes a JPEG into the image
 * cache on another thread, records sizes in the shared ViewSizeHolder, and launches the editor. An
 * OK result clears the cache and finishes. The static helpers let the inner classes reach instance
 * members.
 */
package com.melvozo.frame.qseven.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.melvozo.frame.qseven.App;
import com.melvozo.frame.qseven.R;
import com.melvozo.frame.qseven.ResourceIds;
import com.melvozo.frame.qseven.core.BaseAdActivity;
import com.melvozo.frame.qseven.helper.BitmapUtils;
import com.melvozo.frame.qseven.helper.ViewSizeHolder;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.zero.magicshow.crop.CropImageView;

import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.HashMap;

public final class CropActivity extends BaseAdActivity implements View.OnClickListener {
  /**
   * Assigned in init. startPictureEdit dereferences it, so a save must not reach that call before
   * init has run.
   */
  public ActivityResultLauncher<Intent>  pictureEditLauncher;

  private HashMap viewCache;

  /**
   * Shows the loading dialog, decodes the file on a worker thread and switches back to the UI
   * thread to touch views. A file that BitmapFactory cannot decode gives null, and then the crop
   * view shows the error text instead of an image.
   */
  private void loadImage(final String path) {
    this.showLoadingWithMessage("");
    final class LoadImageTask extends Lambda<Unit> implements Function0<Unit> {
      LoadImageTask() {
        super(0);
      }

      public final void execute() {
        final Bitmap bitmap = BitmapFactory.decodeFile(path);
        CropActivity.this.runOnUiThread(new Runnable() {
          @Override
          public final void run() {
            CropActivity.hideLoading(CropActivity.this);
            if(bitmap != null) {
              // The decoded width and height go to ViewSizeHolder before the bitmap is shown, so
              // the shared holder reflects the image on screen.
              ViewSizeHolder.getInstance().onOffsetChanged(bitmap.getWidth(), bitmap.getHeight());
              ((CropImageView)CropActivity.this.findViewCached(ResourceIds.imageViewCrop)).setImageBitmap(bitmap);
            } else {
              CropActivity.showImageError(CropActivity.this, (CropImageView)CropActivity.this.findViewCached(ResourceIds.imageViewCrop), "图片有误");
            }

          }
        });
      }

      @Override
      public Unit invoke() {
        this.execute();
        return Unit.INSTANCE;
      }
    }

    // The Kotlin stdlib thread(start, isDaemon, contextClassLoader, name, priority, block) with
    // these arguments starts a non-daemon thread at once, with no name and the default priority.
    ThreadsKt.thread(true, false, null, null, -1, new LoadImageTask());
  }

  /**
   * When the view yields no cropped bitmap, or one that is already recycled, the screen finishes
   * without saving. Otherwise the JPEG is written off the UI thread and navigation happens back on
   * it.
   */
  private void cropAndSave() {
    CropImageView cropImageView = (CropImageView)this.findViewCached(ResourceIds.imageViewCrop);
    final Bitmap croppedBitmap = cropImageView.getCroppedImage();
    if(croppedBitmap != null && !croppedBitmap.isRecycled()) {
      this.showLoadingWithMessage("");
      final class SaveCroppedTask extends Lambda<Unit> implements Function0<Unit> {
        SaveCroppedTask() {
          super(0);
        }

        public final void execute() {
          Context context = contextOf(CropActivity.this);
          Bitmap image = croppedBitmap;
          App app = App.getInstance();
          // The JPEG goes into the image cache directory, the same one ClearCacheAction deletes
          // after the editor returns OK. The returned path is what the editor receives.
          final String savePath = BitmapUtils.saveJpeg(context, image, app.getCacheImagePath());
          CropActivity.this.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
              CropActivity.hideLoading(CropActivity.this);
              ViewSizeHolder sizeHolder = ViewSizeHolder.getInstance();
              // The order is first the cropped bitmap's size through onRangeChanged, then the
              // first two entries of the crop view's getPositionInfo through onSizeChanged, and
              // only then the editor launch.
              sizeHolder.onRangeChanged(croppedBitmap.getWidth(), croppedBitmap.getHeight());
              CropImageView cropView = (CropImageView)CropActivity.this.findViewCached(ResourceIds.imageViewCrop);
              int[] positionInfo = cropView.getPositionInfo();
              sizeHolder.onSizeChanged(positionInfo[0], positionInfo[1]);
              CropActivity activity = CropActivity.this;
              String path = savePath;
              CropActivity.navigateToEdit(activity, path);
            }
          });
        }

        @Override
        public Unit invoke() {
          this.execute();
          return Unit.INSTANCE;
        }
      }

      ThreadsKt.thread(true, false, null, null, -1, new SaveCroppedTask());
    } else {
      this.finish();
    }
  }

  private void startPictureEdit(String path) {
    Intent intent = new Intent(this, PictureEditActivity.class);
    // The editor receives the path under the same "pics" key that init reads here.
    intent.putExtra("pics", path);
    this.pictureEditLauncher.launch(intent);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_crop;
  }

  /**
   * Same memoizing lookup as in AboutUsActivity: the map is created lazily, and a null result is
   * looked up again on each call.
   */
  public View findViewCached(int id) {
    if(this.viewCache == null) {
      this.viewCache = new HashMap();
    }

    View result = (View)this.viewCache.get(Integer.valueOf(id));
    if(result == null) {
      result = this.findViewById(id);
      this.viewCache.put(Integer.valueOf(id), result);
    }

    return result;
  }

  @Override
  protected void init() {
    String path = getIntent().getStringExtra("pics");

    QMUITopBarLayout topBar = (QMUITopBarLayout)this.findViewCached(ResourceIds.topBar);
    topBar.setTitle("图片裁剪");
    final QMUITopBarLayout saveTopBar = (QMUITopBarLayout)this.findViewCached(ResourceIds.topBar);
    saveTopBar.addRightImageButton(R.mipmap.icon_save, R.id.top_bar_right_image1).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        CropActivity.onSaveClicked(CropActivity.this);
      }
    });
    topBar = (QMUITopBarLayout)this.findViewCached(ResourceIds.topBar);
    topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        CropActivity.this.finish();
      }
    });

    // A null or empty path skips loading, which leaves the crop view with no image.
    if(!TextUtils.isEmpty(path)) {
      loadImage(path);
    }

    CropImageView cropImageView = (CropImageView)this.findViewCached(ResourceIds.imageViewCrop);
    // Cropping starts free-form. Only tapping a ratio row turns on a fixed aspect ratio.
    cropImageView.setFixedAspectRatio(false);
    ActivityResultLauncher<Intent> launcher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
      @Override
      public final void onActivityResult(ActivityResult result) {
        // Only for RESULT_OK is the image cache cleared on a background
        // thread and this screen finished. Any other result returns to the crop screen.
        if(result.getResultCode() == RESULT_OK) {
          // ClearCacheAction.INSTANCE is passed as the thread body, so the deletion runs off the
          // UI thread while the screen finishes at once.
          ThreadsKt.thread(true, false, null, null, -1, ClearCacheAction.INSTANCE);
          CropActivity.this.finish();
        }

      }
    });
    this.pictureEditLauncher = launcher;
    // The banner goes into the frameLayout container after the launcher has been registered.
    this.showBannerAd((FrameLayout)this.findViewCached(ResourceIds.frameLayout));

    LinearLayout ratioLayout = (LinearLayout)this.findViewCached(ResourceIds.layoutRatio1x1);
    ratioLayout.setOnClickListener(this);
    ratioLayout = (LinearLayout)this.findViewCached(ResourceIds.layoutRatio3x4);
    ratioLayout.setOnClickListener(this);
    ratioLayout = (LinearLayout)this.findViewCached(ResourceIds.layoutRatio4x3);
    ratioLayout.setOnClickListener(this);
  }

  /**
   * Views are matched by identity against the cached ratio rows, and any other view is ignored.
   * Visibility 4 is View.INVISIBLE and 0 is View.VISIBLE. INVISIBLE keeps each marker's space, so
   * the rows do not shift. Example: tapping layoutRatio4x3 makes tvRatio4x3 dark and the other two
   * labels grey, shows only lineRight, and calls setAspectRatio(4, 3).
   */
  @Override
  public void onClick(View view) {
    CropImageView cropImageView;
    if(view == this.findViewCached(ResourceIds.layoutRatio1x1)) {
      ((TextView)this.findViewCached(ResourceIds.tvRatio4x3)).setTextColor(Color.parseColor("#949494"));
      ((TextView)this.findViewCached(ResourceIds.tvRatio1x1)).setTextColor(Color.parseColor("#171717"));
      ((TextView)this.findViewCached(ResourceIds.tvRatio3x4)).setTextColor(Color.parseColor("#949494"));
      View line = this.findViewCached(ResourceIds.lineRight);
      line.setVisibility(4);
      line = this.findViewCached(ResourceIds.lineCenter);
      line.setVisibility(0);
      line = this.findViewCached(ResourceIds.lineLeft);
      line.setVisibility(4);
      cropImageView = (CropImageView)this.findViewCached(ResourceIds.imageViewCrop);
      cropImageView.setFixedAspectRatio(true);
      cropImageView.setAspectRatio(1, 1);
    } else if(view == this.findViewCached(ResourceIds.layoutRatio4x3)) {
      ((TextView)this.findViewCached(ResourceIds.tvRatio4x3)).setTextColor(Color.parseColor("#171717"));
      ((TextView)this.findViewCached(ResourceIds.tvRatio1x1)).setTextColor(Color.parseColor("#949494"));
      ((TextView)this.findViewCached(ResourceIds.tvRatio3x4)).setTextColor(Color.parseColor("#949494"));
      View line = this.findViewCached(ResourceIds.lineRight);
      line.setVisibility(0);
      line = this.findViewCached(ResourceIds.lineCenter);
      line.setVisibility(4);
      line = this.findViewCached(ResourceIds.lineLeft);
      line.setVisibility(4);
      cropImageView = (CropImageView)this.findViewCached(ResourceIds.imageViewCrop);
      cropImageView.setFixedAspectRatio(true);
      cropImageView.setAspectRatio(4, 3);
    } else if(view == this.findViewCached(ResourceIds.layoutRatio3x4)) {
      ((TextView)this.findViewCached(ResourceIds.tvRatio4x3)).setTextColor(Color.parseColor("#949494"));
      ((TextView)this.findViewCached(ResourceIds.tvRatio1x1)).setTextColor(Color.parseColor("#949494"));
      ((TextView)this.findViewCached(ResourceIds.tvRatio3x4)).setTextColor(Color.parseColor("#171717"));
      View line = this.findViewCached(ResourceIds.lineRight);
      line.setVisibility(4);
      line = this.findViewCached(ResourceIds.lineCenter);
      line.setVisibility(4);
      line = this.findViewCached(ResourceIds.lineLeft);
      line.setVisibility(0);
      cropImageView = (CropImageView)this.findViewCached(ResourceIds.imageViewCrop);
      cropImageView.setFixedAspectRatio(true);
      cropImageView.setAspectRatio(3, 4);
    }
  }

  /**
   * Returns the context field inherited from the base class, which the save task passes to
   * BitmapUtils.saveJpeg.
   */
  public static final Context contextOf(CropActivity activity) {
    return activity.context;
  }

  /**
   * Closes the tip dialog opened by showLoadingWithMessage. Both worker tasks call this on the UI
   * thread before anything else.
   */
  public static final void hideLoading(CropActivity activity) {
    activity.dismissTipDialog();
  }

  /**
   * Used when decoding fails, to show the message against the crop view.
   */
  public static final void showImageError(CropActivity activity, View view, String message) {
    activity.showDelayedLoading(view, message);
  }

  /**
   * Called by the top-bar save button, which cannot call the private cropAndSave directly.
   */
  public static final void onSaveClicked(CropActivity activity) {
    activity.cropAndSave();
  }

  /**
   * Called from the save task's UI runnable once the JPEG has been written and the sizes recorded.
   */
  public static final void navigateToEdit(CropActivity activity, String path) {
    activity.startPictureEdit(path);
  }
}
