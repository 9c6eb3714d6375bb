/*
 * Runs a photo-frame editing screen. It shows the incoming picture in a container sized to the
 * picture's aspect ratio and offers six tool buttons, each of which opens an editor screen. It
 * also keeps a linear history of edited image paths that two buttons step through. All editor
 * results come back through one activity-result launcher: a result code of -1 with a "Picture"
 * path appends to the history, and a code of 1 with a "Model" parcelable merges frame settings
 * into the shared frameModel, which openEditor passes back out to the frame and canvas editors.
 * The save button calls showInterstitialOrLogin, and onAdFinished then captures the composed view,
 * writes it as a PNG on a background thread and opens the save screen.
 */
package com.melvozo.frame.qseven.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.melvozo.frame.qseven.App;
import com.melvozo.frame.qseven.R;
import com.melvozo.frame.qseven.ViewIds;
import com.melvozo.frame.qseven.adapter.FrameAdapter2;
import com.melvozo.frame.qseven.core.BaseAdActivity;
import com.melvozo.frame.qseven.helper.BitmapUtils;
import com.melvozo.frame.qseven.model.FrameModel;
import com.melvozo.frame.qseven.util.GlideOptions;
import com.melvozo.frame.qseven.util.ImageUtils;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public final class FrameActivity extends BaseAdActivity {
    /**
     * Lazily created map from view id to the View found for it; only findCachedView reads or fills
     * it.
     */
    private HashMap viewCache;
    /**
     * Builds the icons for the tool strip. openEditor switches on the clicked position 0 to 5, so
     * adding or reordering icons here changes which editor each icon opens, and a position past 5
     * opens nothing.
     */
    private ArrayList<Integer> getFrameIcons() {
        return CollectionsKt.arrayListOf(new Integer[]{
            R.mipmap.ic_frame_btn01,
            R.mipmap.ic_space_btn01,
            R.mipmap.ic_space_btn02,
            R.mipmap.ic_space_btn03,
            R.mipmap.ic_space_btn04,
            R.mipmap.ic_space_btn05
        });
    }

    private FrameAdapter2 adapter;

    /**
     * Edit history, oldest first; index 0 is the initial picture added in init, and
     * currentPosition indexes into this list.
     */
    private final ArrayList<String> recordPaths = new ArrayList<>();

    /**
     * Current frame look (mask color, background path, padding, frame image). applyModelState
     * copies changed fields into it from editor results, and openEditor hands it to the frame and
     * canvas editors so they start from the current state.
     */
    private FrameModel frameModel = new FrameModel();

    /**
     * Index into recordPaths of the picture shown in image_update. It starts at 0, which matches
     * the single initial entry that init adds before calling initControls.
     */
    private int currentPosition;

    @SuppressLint({"ClickableViewAccessibility"})
    private final void initControls() {
        // Both history buttons start disabled because at this point the history holds only the
        // initial picture, so there is nowhere to step.
        QMUIAlphaImageButton qib_redo = (QMUIAlphaImageButton) this.findCachedView(ViewIds.qib_redo);
        qib_redo.setEnabled(false);
        QMUIAlphaImageButton qib_undo = (QMUIAlphaImageButton) this.findCachedView(ViewIds.qib_undo);
        qib_undo.setEnabled(false);
        // qib_redo steps back in the history, qib_undo steps forward
        ((QMUIAlphaImageButton) this.findCachedView(ViewIds.qib_redo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Steps one entry toward index 0. The button disables itself on reaching 0, so
                // this path never makes currentPosition negative; for example, with three entries
                // at index 2, two presses reach 0 and then disable the button.
                --currentPosition;
                if (currentPosition == 0) {
                    QMUIAlphaImageButton qib_redo = (QMUIAlphaImageButton) FrameActivity.this.findCachedView(ViewIds.qib_redo);
                    qib_redo.setEnabled(false);
                }

                // One step back has been taken, so a step forward is now always possible and the
                // other button is re-enabled.
                QMUIAlphaImageButton qib_undo = (QMUIAlphaImageButton) FrameActivity.this.findCachedView(ViewIds.qib_undo);
                qib_undo.setEnabled(true);
                loadCurrentImage();
            }
        });
        ((QMUIAlphaImageButton) this.findCachedView(ViewIds.qib_undo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Steps one entry toward the latest. The button disables itself at size - 1, which
                // keeps recordPaths.get in loadCurrentImage within range.
                ++currentPosition;
                if (currentPosition == recordPaths.size() - 1) {
                    QMUIAlphaImageButton qib_undo = (QMUIAlphaImageButton) FrameActivity.this.findCachedView(ViewIds.qib_undo);
                    qib_undo.setEnabled(false);
                }

                // One step forward has been taken, so stepping back is possible again.
                QMUIAlphaImageButton qib_redo = (QMUIAlphaImageButton) FrameActivity.this.findCachedView(ViewIds.qib_redo);
                qib_redo.setEnabled(true);
                loadCurrentImage();
            }
        });
        // Shows the original image while the button is held down
        ((QMUIAlphaImageButton) this.findCachedView(ViewIds.qib_compare)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                // While pressed, only image_original is visible; release or cancel restores
                // image_update. Handling ACTION_CANCEL keeps the edited view from staying hidden
                // when the gesture is taken away.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ImageView image_original = (ImageView) FrameActivity.this.findCachedView(ViewIds.image_original);
                    image_original.setVisibility(View.VISIBLE);
                    ImageView image_update = (ImageView) FrameActivity.this.findCachedView(ViewIds.image_update);
                    image_update.setVisibility(View.GONE);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    ImageView image_original = (ImageView) FrameActivity.this.findCachedView(ViewIds.image_original);
                    image_original.setVisibility(View.GONE);
                    ImageView image_update = (ImageView) FrameActivity.this.findCachedView(ViewIds.image_update);
                    image_update.setVisibility(View.VISIBLE);
                }

                // Returning false leaves the event unconsumed, so the button's own touch handling
                // (pressed state and clicks) still runs.
                return false;
            }
        });
        // A single launcher serves all six editors. The callback tells the results apart only by
        // result code, not by which editor was opened.
        this.activityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public final void onActivityResult(ActivityResult it) {
                // -1 is the value of Activity.RESULT_OK. The returned path becomes a new history
                // entry; pushRecord ignores a null or empty path, which covers a missing intent.
                if (it.getResultCode() == -1) {
                    Intent data = it.getData();
                    pushRecord(data != null ? data.getStringExtra("Picture") : null);
                }

                // A result code of 1 carries a FrameModel under "Model". A missing intent or extra
                // passes null, which applyModelState ignores.
                if (it.getResultCode() == 1) {
                    Intent data = it.getData();
                    applyModelState(data != null ? (FrameModel) data.getParcelableExtra("Model") : null);
                }

            }
        });
    }

    /**
     * Assigned in initControls and used by openEditor, so it is null until init has run.
     */
    private ActivityResultLauncher<Intent> activityLauncher;

    /**
     * Loads the history entry at currentPosition into image_update. Using the view's current
     * drawable as the placeholder keeps the previous picture on screen while the new one loads,
     * instead of flashing blank.
     */
    private final void loadCurrentImage() {
        RequestBuilder<Drawable> request = Glide.with(context).load(recordPaths.get(currentPosition)).apply(GlideOptions.DEFAULT_OPTIONS);
        ImageView image_update = (ImageView) this.findCachedView(ViewIds.image_update);
        request.placeholder(image_update.getDrawable()).into(image_update);
    }

    private final void fitPictureFrame(final Bitmap bitmap) {
      FrameLayout fl_picture = (FrameLayout)this.findCachedView(ViewIds.fl_picture);
      // Posting defers the sizing until fl_picture has been laid out; before that, getWidth and
      // getHeight report 0 and both ratios would be meaningless.
      fl_picture.post(new Runnable() {
         @Override
         public final void run() {
            FrameLayout fl_picture = (FrameLayout)FrameActivity.this.findCachedView(ViewIds.fl_picture);
            ViewGroup.LayoutParams layoutParams = fl_picture.getLayoutParams();
            // Float division keeps fractional ratios, for example 4000x3000 gives 1.333 rather
            // than 1.
            float bitmapRatio = (float)bitmap.getWidth() / (float)bitmap.getHeight();
            FrameLayout fl_picture1 = (FrameLayout)FrameActivity.this.findCachedView(ViewIds.fl_picture);
            float containerWidth = (float)fl_picture1.getWidth();
            FrameLayout fl_picture2 = (FrameLayout)FrameActivity.this.findCachedView(ViewIds.fl_picture);
            float containerRatio = containerWidth / (float)fl_picture2.getHeight();
            // A wider image fills the width, e.g. bitmap 2000x1000 (ratio 2) in a 1000x1500 container
            // gives 1000x500; a taller one fills the height, e.g. 1000x2000 (ratio 0.5) gives
            // 750x1500.
            if (bitmapRatio > containerRatio) {
               FrameLayout fl_picture3 = (FrameLayout)FrameActivity.this.findCachedView(ViewIds.fl_picture);
               layoutParams.width = fl_picture3.getWidth();
               FrameLayout fl_picture4 = (FrameLayout)FrameActivity.this.findCachedView(ViewIds.fl_picture);
               layoutParams.height = (int)((float)fl_picture4.getWidth() / bitmapRatio);
            } else {
               FrameLayout fl_picture3 = (FrameLayout)FrameActivity.this.findCachedView(ViewIds.fl_picture);
               layoutParams.width = (int)((float)fl_picture3.getHeight() * bitmapRatio);
               FrameLayout fl_picture4 = (FrameLayout)FrameActivity.this.findCachedView(ViewIds.fl_picture);
               layoutParams.height = fl_picture4.getHeight();
            }

            // Both image views get the same starting bitmap, so the compare button shows the
            // unedited picture from the start.
            FrameLayout fl_picture5 = (FrameLayout)FrameActivity.this.findCachedView(ViewIds.fl_picture);
            fl_picture5.setLayoutParams(layoutParams);
            ((ImageView)FrameActivity.this.findCachedView(ViewIds.image_original)).setImageBitmap(bitmap);
            ((ImageView)FrameActivity.this.findCachedView(ViewIds.image_update)).setImageBitmap(bitmap);
         }
      });
   }

   /**
    * Maps a tool-strip position to an editor intent built from the current history entry. Only the
    * frame editor (0) and the canvas editor (2) also receive frameModel. Any other position
    * returns without launching.
    */
   private final void openEditor(int position) {
      String cur = recordPaths.get(currentPosition);
      Intent intent;
      switch(position) {
      case 0:
         intent = FramePhotoActivity.launcher.createIntent(context, cur, frameModel);
         break;
      case 1:
         intent = PsFilterActivity.Companion.createIntent(context, cur);
         break;
      case 2:
         intent = SpaceCanvasActivity.factory.createIntent(context, cur, frameModel);
         break;
      case 3:
         intent = PsBlurActivity.launcher.createIntent(context, cur);
         break;
      case 4:
         intent = PsTxtActivity.LAUNCHER.createIntent(context, cur);
         break;
      case 5:
         intent = PsStickerActivity.Companion.createIntent(context, cur);
         break;
      default:
         return;
      }
      // The editor's result arrives in the callback registered in initControls.
      activityLauncher.launch(intent);
   }

   /**
    * Merges a returned FrameModel into frameModel group by group and touches only the views whose
    * setting differs, so a result with unchanged values redraws nothing. A null model does
    * nothing.
    */
   private final void applyModelState(FrameModel data) {
      if (data != null) {
         if (frameModel.getMaskColor() != data.getMaskColor()) {
            frameModel.setMaskColor(data.getMaskColor());
            this.findCachedView(ViewIds.v_mask).setBackgroundColor(frameModel.getMaskColor());
         }

         // Objects.equals handles a null path on either side. A null or empty path hides the
         // background and makes the mask fully opaque. Otherwise the image is loaded as a bitmap,
         // blurred, and shown under the mask at alpha 0.3 so the background shows through.
         if (!Objects.equals(frameModel.getBackgroundPath(), data.getBackgroundPath())) {
            frameModel.setBackgroundPath(data.getBackgroundPath());
            CharSequence backgroundPath = frameModel.getBackgroundPath();
            if (backgroundPath == null || backgroundPath.length() == 0) {
               ImageView iv_bg = (ImageView)this.findCachedView(ViewIds.iv_bg);
               iv_bg.setVisibility(View.GONE);
               View v_mask = this.findCachedView(ViewIds.v_mask);
               v_mask.setAlpha(1.0F);
            } else {
               // Glide delivers the bitmap asynchronously, so iv_bg becomes visible and the mask
               // alpha drops only once onResourceReady runs, not at this point.
               RequestBuilder<Bitmap> requestBuilder = Glide.with(this).asBitmap();
               requestBuilder.load(frameModel.getBackgroundPath());
               CustomTarget<Bitmap> target = new CustomTarget<Bitmap>() {
                  @Override
                  public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                     ImageView iv_bg = (ImageView)FrameActivity.this.findCachedView(ViewIds.iv_bg);
                     iv_bg.setVisibility(View.VISIBLE);
                     ((ImageView)FrameActivity.this.findCachedView(ViewIds.iv_bg)).setImageBitmap(ImageUtils.blur(context, resource));
                     View v_mask = FrameActivity.this.findCachedView(ViewIds.v_mask);
                     v_mask.setAlpha(0.3F);
                  }

                  @Override
                  public void onLoadCleared(Drawable placeholder) {
                  }
               };
               requestBuilder.into(target);
            }
         }

         // Vertical and horizontal padding are copied only when the slider position changes, so a
         // result with the same style but new padding values is not applied.
         if (frameModel.getPosition() != data.getPosition()) {
            frameModel.setPosition(data.getPosition());
            frameModel.setPaddingVertical(data.getPaddingVertical());
            frameModel.setPaddingHorizontal(data.getPaddingHorizontal());
            ((FrameLayout)this.findCachedView(ViewIds.fl_picture)).setPadding(frameModel.getPaddingHorizontal(), frameModel.getPaddingVertical(), frameModel.getPaddingHorizontal(), frameModel.getPaddingVertical());
         }

         // As with padding, frameResource is copied only when the frame index changes, so a new
         // resource under the same index is not applied.
         if (frameModel.getFrameIndex() != data.getFrameIndex()) {
            frameModel.setFrameIndex(data.getFrameIndex());
            frameModel.setFrameResource(data.getFrameResource());
            // A frameIndex of -1 hides the frame view.
            if (frameModel.getFrameIndex() != -1) {
               ImageView frame = (ImageView)FrameActivity.this.findCachedView(ViewIds.frame);
               frame.setVisibility(View.VISIBLE);
               ((ImageView)FrameActivity.this.findCachedView(ViewIds.frame)).setImageResource(frameModel.getFrameResource());
            } else {
               ((ImageView)FrameActivity.this.findCachedView(ViewIds.frame)).setVisibility(View.GONE);
            }
         }

      }
   }

   /**
    * Records an edited picture as the newest history entry; a null or empty path leaves the
    * history and the buttons untouched.
    */
   private final void pushRecord(String path) {
      if (path != null && path.length() != 0) {
         // Drop the steps after the current one before recording the new picture
         if (currentPosition < recordPaths.size() - 1) {
            // Clearing the subList view removes those entries from recordPaths itself. For
            // example, with 4 entries at index 1, entries 2 and 3 are removed and the new path
            // lands at index 2.
            List<String> discarded = recordPaths.subList(currentPosition + 1, recordPaths.size());
            discarded.clear();
         }

         recordPaths.add(path);
         // The new entry is always the latest, so forward (qib_undo) is disabled. Back (qib_redo)
         // is enabled because at least two entries now exist.
         currentPosition = recordPaths.size() - 1;
         QMUIAlphaImageButton qib_redo = (QMUIAlphaImageButton)this.findCachedView(ViewIds.qib_redo);
         qib_redo.setEnabled(true);
         QMUIAlphaImageButton qib_undo = (QMUIAlphaImageButton)this.findCachedView(ViewIds.qib_undo);
         qib_undo.setEnabled(false);
         loadCurrentImage();
      }
   }

   @Override
   protected int getLayoutId() {
      return R.layout.activity_frame;
   }

   @Override
   protected void init() {
      // Without a "Picture" extra the screen closes and nothing is built.
      if (!this.shouldSkipInit()) {
         ((QMUITopBarLayout) findCachedView(ViewIds.top_bar)).setTitle("照片边框");
         ((QMUITopBarLayout) findCachedView(ViewIds.top_bar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
              FrameActivity.this.onBackPressed();
            }
         });
         ((QMUITopBarLayout) findCachedView(ViewIds.top_bar)).addRightImageButton(R.mipmap.ic_ps_save, R.id.top_bar_right_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                FrameActivity.this.showInterstitialOrLogin();
            }
         });
         // Seeds the history with the incoming picture as index 0. loadPicture's success callback
         // sizes the container, and its failure callback shows a tip on the top bar.
         this.recordPaths.add(this.getPicture());
         this.loadPicture(new Function1<Bitmap, Unit>() {
            @Override
            public Unit invoke(Bitmap bitmap) {
               fitPictureFrame(bitmap);
               return Unit.INSTANCE;
            }
         }, new Function0<Unit>() {
            @Override
            public Unit invoke() {
               showDelayedTip((QMUITopBarLayout) findCachedView(ViewIds.top_bar), "图片错误");
               return Unit.INSTANCE;
            }
         });
         this.adapter = new FrameAdapter2(this.getFrameIcons());
         this.adapter.addChildClickViewIds(new int[]{R.id.qib_item});
         // The clicked item's adapter position goes straight to openEditor, so positions must line
         // up with the switch cases there.
         this.adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public final void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View v, int position) {
                openEditor(position);
            }
         });
         RecyclerView recycler_frame = (RecyclerView)this.findCachedView(ViewIds.recycler_frame);
         // Orientation 0 is LinearLayoutManager.HORIZONTAL, and false keeps the items in normal
         // order.
         recycler_frame.setLayoutManager(new LinearLayoutManager(this, 0, false));
         RecyclerView recycler_frame1 = (RecyclerView)this.findCachedView(ViewIds.recycler_frame);
         recycler_frame1.setAdapter(this.adapter);
         this.adapter.setVisibleCount(20);
         // initControls runs after the first history entry exists, because its buttons and result
         // callback index into recordPaths.
         this.initControls();
         FrameLayout fl_picture_top = (FrameLayout)this.findCachedView(ViewIds.fl_picture_top);
         FrameLayout fl_picture_bottom = (FrameLayout)this.findCachedView(ViewIds.fl_picture_bottom);
         this.initContainers(fl_picture_top, fl_picture_bottom);
      }
   }

   @Override
   protected void onAdFinished() {
      super.onAdFinished();
      ((QMUITopBarLayout) findCachedView(ViewIds.top_bar)).post(new Runnable() {
            @Override
            public final void run() {
               showLoading();
               // Renders the picture here on the main thread, saves it off the main thread, then
               // opens the save screen
               Bitmap bmp = BitmapUtils.captureView((FrameLayout)FrameActivity.this.findCachedView(ViewIds.fl_save_picture));
               // The arguments start the thread immediately as a non-daemon thread with the
               // default class loader, name and priority (-1 leaves the priority unset).
               ThreadsKt.thread(true, false, null, null, -1, () -> {
                  String picture = BitmapUtils.savePng(context, bmp, App.getInstance().getPicturesPath());
                  // dismissTipDialog and the launch touch the UI, so they run back on the main thread
                  // after the bitmap is saved.
                  FrameActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                           dismissTipDialog();
                           ActivityResultLauncher<Intent> launcher = getSaveLauncher();
                           launcher.launch(PsSaveActivity.LAUNCHER.createIntent(context, picture));
                        }
                  });
                  return Unit.INSTANCE;
               });
            }
      });
   }

   /**
    * Returns the view for an id, calling findViewById only on the first request and caching the
    * result. A null result is also stored, but a null from the map looks the same as a missing
    * key, so ids absent from the layout are looked up again on every call.
    */
   public View findCachedView(int viewId) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(viewId);
      if (view == null) {
         view = this.findViewById(viewId);
         this.viewCache.put(viewId, view);
      }

      return view;
   }
}
