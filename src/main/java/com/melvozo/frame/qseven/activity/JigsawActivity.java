/*
 * Opens a square collage editor from intent extras and saves the result as a PNG. init checks the
 * layout type, piece size, theme id and media list, sets the puzzle layout on SquarePuzzleView,
 * and posts loadPieceImages so the images load after init. Each image is loaded through Glide, and
 * the pieces are handed to the view once the count reaches the layout's area count. In onClick,
 * four buttons edit the selected piece, and three toggle controls that share one DegreeSeekBar or
 * show the cl_jigsaw panel. Saving starts from onAdFinished, asks for storage permission, draws
 * the view into a bitmap on the main thread and writes it on a worker thread.
 */
package com.melvozo.frame.qseven.activity;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.MediaPickerResult;
import com.doris.media.picker.result.contract.MediaPickerContract;
import com.melvozo.frame.qseven.App;
import com.melvozo.frame.qseven.R;
import com.melvozo.frame.qseven.ViewIds;
import com.melvozo.frame.qseven.core.BaseAdActivity;
import com.melvozo.frame.qseven.helper.BitmapUtils;
import com.melvozo.frame.qseven.util.PermissionHelper;
import com.melvozo.frame.qseven.view.ColorPickerView;
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.xiaopo.flying.puzzle.DegreeSeekBar;
import com.xiaopo.flying.puzzle.PuzzleLayout;
import com.xiaopo.flying.puzzle.PuzzleUtils;
import com.xiaopo.flying.puzzle.SquarePuzzleView;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 拼图编辑
 *
 */
public final class JigsawActivity extends BaseAdActivity implements View.OnClickListener {
    /**
     * Set in init from PuzzleUtils and read by both load callbacks in loadPieceImages to know when
     * every area has an image.
     */
    private PuzzleLayout puzzleLayout;
    /**
     * Starting background, cyan (0, 255, 255). bindListeners applies it to the puzzle view and
     * makes it the middle colour of color_list.
     */
    private final int backgroundColor = Color.rgb(0, 255, 255);
    /**
     * Maps boxed view ids to View objects. findViewCached creates it on first use, so it stays
     * null until the first lookup.
     */
    private HashMap viewCache;
    /**
     * Registered in init and only launched from onClick, where a piece must already be selected.
     */
    private ActivityResultLauncher<MediaPickerParameter> mediaPickerLauncher;
    /**
     * The only instance, because the Launcher constructor is private. Other screens start this
     * activity through its start method.
     */
    public static final Launcher LAUNCHER = new Launcher();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jigsaw;
    }

    @Override
    protected void init() {
        ((QMUITopBarLayout) findViewCached(ViewIds.top_bar)).setTitle("拼图");
        ((QMUITopBarLayout) findViewCached(ViewIds.top_bar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            // The back button closes the editor without saving.
            public final void onClick(View it) {
                finish();
            }
        });
        ((QMUITopBarLayout) findViewCached(ViewIds.top_bar)).addRightImageButton(R.mipmap.ic_ps_save, R.id.top_bar_right_image).setOnClickListener(new View.OnClickListener() {
            // The save button only calls showInterstitialOrLogin. In this class, the saving code
            // is started from onAdFinished, not from this click.
            public final void onClick(View it) {
                showInterstitialOrLogin();
            }
        });
        // Missing int extras come back as -1, and the check below treats -1 as absent. A caller
        // therefore cannot pass -1 as a real type, size or theme.
        final int type = this.getIntent().getIntExtra("Type", -1);
        final int pieceSize = this.getIntent().getIntExtra("PieceSize", -1);
        final int themeId = this.getIntent().getIntExtra("ThemeId", -1);
        // Read as a raw list; loadPieceImages casts each element to MediaModel.
        final ArrayList mediaModels = this.getIntent().getParcelableArrayListExtra("MediaModel");
        // If any extra is missing or the list is empty, the activity finishes before any setup.
        // mediaPickerLauncher, puzzleLayout and the listeners then stay unset.
        if (mediaModels == null || mediaModels.isEmpty() || type == -1 || pieceSize == -1 || themeId == -1) {
            this.finish();
        } else {
            initContainers((FrameLayout) this.findViewCached(ViewIds.fl_container1), (FrameLayout) this.findViewCached(ViewIds.fl_container2));
            // AndroidX only accepts result registrations before the activity is started. The click
            // handler therefore only launches this launcher and never registers it.
            ActivityResultLauncher<MediaPickerParameter> pickerImg = this.registerForActivityResult(new MediaPickerContract(), new ActivityResultCallback<MediaPickerResult>() {
                public final void onActivityResult(MediaPickerResult result) {
                    // A cancelled pick is ignored. Only the first returned path is loaded, so one
                    // image replaces one piece.
                    if (result.isPicker()) {
                        RequestBuilder<Bitmap> requestBuilder = Glide.with(JigsawActivity.this).asBitmap();
                        requestBuilder.load(result.getFirstPath());
                        requestBuilder.into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                            }

                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                ((SquarePuzzleView) findViewCached(ViewIds.puzzle_view)).replace(resource, "");
                            }
                        });
                    }
                }
            });
            this.mediaPickerLauncher = pickerImg;
            // The three intent ints pick the layout. It goes to the view and is also kept in
            // puzzleLayout, because the loaders need its area count.
            PuzzleLayout layout = PuzzleUtils.getPuzzleLayout(type, pieceSize, themeId);
            this.puzzleLayout = layout;
            ((SquarePuzzleView) this.findViewCached(ViewIds.puzzle_view)).setPuzzleLayout(layout);
            ((SquarePuzzleView) this.findViewCached(ViewIds.puzzle_view)).post(new Runnable() {
                public final void run() {
                    addImagesToPuzzle(JigsawActivity.this, mediaModels);
                }
            });
            ((DegreeSeekBar) this.findViewCached(ViewIds.degree_seek_bar)).setCurrentDegrees(((SquarePuzzleView) this.findViewCached(ViewIds.puzzle_view)).getLineSize());
            ((DegreeSeekBar) this.findViewCached(ViewIds.degree_seek_bar)).setDegreeRange(0, 30);
            ((DegreeSeekBar) this.findViewCached(ViewIds.degree_seek_bar)).setScrollingListener(new DegreeSeekBar.ScrollingListener() {
                // Negative values are clamped to 0. The value goes to line size while qtv_puzzle5
                // is selected and to piece radian while qtv_puzzle6 is selected. onClick deselects
                // one when the other is chosen, so one value normally drives one property.
                public void onScroll(int degree) {
                    if (degree < 0) {
                        degree = 0;
                    }
                    if (((QMUIAlphaTextView) findViewCached(ViewIds.qtv_puzzle5)).isSelected()) {
                        // Width 0 turns off both the inner and the outer lines. For example, 0
                        // hides all lines, and 6 draws them 6 wide.
                        boolean needDrawLine = degree > 0;
                        ((SquarePuzzleView) findViewCached(ViewIds.puzzle_view)).setNeedDrawLine(needDrawLine);
                        ((SquarePuzzleView) findViewCached(ViewIds.puzzle_view)).setNeedDrawOuterLine(needDrawLine);
                        ((SquarePuzzleView) findViewCached(ViewIds.puzzle_view)).setLineSize(degree);
                    }
                    if (((QMUIAlphaTextView) findViewCached(ViewIds.qtv_puzzle6)).isSelected()) {
                        ((SquarePuzzleView) findViewCached(ViewIds.puzzle_view)).setPieceRadian((float) degree);
                    }
                }

                public void onScrollStart() {
                }

                public void onScrollEnd() {
                }
            });
            this.bindListeners();
        }
    }


    @Override
    protected void onAdFinished() {
        // The base class runs its own handling first; the save flow is then queued behind it.
        super.onAdFinished();
        ((QMUITopBarLayout) findViewCached(ViewIds.top_bar)).post(new Runnable() {
            public final void run() {
                // savePuzzleImage runs only from onGranted. If the permission is refused, nothing
                // is drawn or written.
                PermissionHelper.requestPermissions(JigsawActivity.this, new PermissionHelper.PermissionCallback() {
                    @Override
                    public final void onGranted() {
                        savePuzzleAfterPermission(JigsawActivity.this);
                    }
                }, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            }
        });
    }


    /**
     * All seven tool buttons share this activity as their click listener, and onClick tells them
     * apart by view identity.
     */
    private void bindListeners() {
        ((QMUIAlphaTextView) this.findViewCached(ViewIds.qtv_puzzle1)).setOnClickListener(this);
        ((QMUIAlphaTextView) this.findViewCached(ViewIds.qtv_puzzle2)).setOnClickListener(this);
        ((QMUIAlphaTextView) this.findViewCached(ViewIds.qtv_puzzle3)).setOnClickListener(this);
        ((QMUIAlphaTextView) this.findViewCached(ViewIds.qtv_puzzle4)).setOnClickListener(this);
        ((QMUIAlphaTextView) this.findViewCached(ViewIds.qtv_puzzle5)).setOnClickListener(this);
        ((QMUIAlphaTextView) this.findViewCached(ViewIds.qtv_puzzle6)).setOnClickListener(this);
        ((QMUIAlphaTextView) this.findViewCached(ViewIds.qtv_puzzle7)).setOnClickListener(this);
        ((ColorPickerView) this.findViewCached(ViewIds.color_picker)).setOnColorPickerChangeListener(new ColorPickerView.OnColorPickerChangeListener() {
            @Override
            public void onStartTrackingTouch(ColorPickerView picker) {
            }

            @Override
            public void onStopTrackingTouch(ColorPickerView picker) {
            }

            @Override
            public void onColorChanged(ColorPickerView picker, int color) {
                ((ColorPickerView) findViewCached(ViewIds.color_list)).setColors(-16777216, color, -1);
                ((SquarePuzzleView) findViewCached(ViewIds.puzzle_view)).setBackgroundColor(((ColorPickerView) findViewCached(ViewIds.color_list)).getColor());
            }
        });
        ((SquarePuzzleView) this.findViewCached(ViewIds.puzzle_view)).setBackgroundColor(this.backgroundColor);
        ((ColorPickerView) this.findViewCached(ViewIds.color_list)).setColors(-16777216, this.backgroundColor, -1);
        ((ColorPickerView) this.findViewCached(ViewIds.color_list)).setOnColorPickerChangeListener(new ColorPickerView.OnColorPickerChangeListener() {
            @Override
            public void onStartTrackingTouch(ColorPickerView picker) {
            }

            @Override
            public void onStopTrackingTouch(ColorPickerView picker) {
            }

            @Override
            public void onColorChanged(ColorPickerView picker, int color) {
                ((SquarePuzzleView) findViewCached(ViewIds.puzzle_view)).setBackgroundColor(color);
            }
        });
    }


    // Pieces are added once a bitmap (or the error image) exists for every area of the layout.
    private void loadPieceImages(final ArrayList list) {
        // The dialog is dismissed by whichever callback brings the piece count up to the area
        // count.
        this.showLoadingWithMessage("正在加载图片...");
        // Shared by every callback for this call. Glide delivers CustomTarget callbacks on the
        // main thread, so the appends do not race.
        final ArrayList pieces = new ArrayList();
        // Kept for the failure callback, which needs resources to decode the error image.
        final Context ctx = this;
        Iterator iterator = list.iterator();

        while (iterator.hasNext()) {
            MediaModel media = (MediaModel) iterator.next();
            // One Glide request is made per media model, and each request adds exactly one bitmap
            // on success or failure.
            RequestBuilder<Bitmap> requestBuilder = Glide.with(this).asBitmap();
            requestBuilder.load(media.getPath());
            requestBuilder.into(new CustomTarget<Bitmap>() {
                @Override
                public void onLoadCleared(Drawable placeholder) {
                }

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    pieces.add(resource);
                    // Loads finish in any order, so pieces are appended in completion order, not
                    // in the order of list. addPieces runs only when the count equals
                    // getAreaCount() exactly, which needs at least that many entries in list.
                    // puzzleLayout is set in init before this is posted, so it is not null
                    // here.
                    if (pieces.size() == puzzleLayout.getAreaCount()) {
                        dismissLoading(JigsawActivity.this);
                        ((SquarePuzzleView) findViewCached(ViewIds.puzzle_view)).addPieces(pieces);
                    }
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    // A failed image is replaced by ic_picture_error so it still counts toward the
                    // total. For example, with 4 areas, 3 loads and 1 failure still reach 4 and
                    // call addPieces.
                    pieces.add(BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.ic_picture_error));
                    if (pieces.size() == puzzleLayout.getAreaCount()) {
                        dismissLoading(JigsawActivity.this);
                        ((SquarePuzzleView) findViewCached(ViewIds.puzzle_view)).addPieces(pieces);
                    }

                }
            });
        }
    }

    private void savePuzzleImage() {
        ((SquarePuzzleView) this.findViewCached(ViewIds.puzzle_view)).clearHandling();
        ((SquarePuzzleView) this.findViewCached(ViewIds.puzzle_view)).invalidate();
        View view = this.findViewCached(ViewIds.puzzle_view);
        int width = view.getWidth();
        View view1 = this.findViewCached(ViewIds.puzzle_view);
        // The bitmap matches the view's current size at 4 bytes per pixel; a 1080×1080 view needs
        // about 4.7 MB. createBitmap throws if either size is 0, so the view must already be laid
        // out.
        Bitmap puzzleBitmap = Bitmap.createBitmap(width, view1.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(puzzleBitmap);
        ((SquarePuzzleView) this.findViewCached(ViewIds.puzzle_view)).draw(canvas);
        this.showLoading();
        // Kotlin's thread helper: start at once, not a daemon, default class loader, no name, and
        // -1 for the default priority.
        ThreadsKt.thread(true, false, null, null, -1, new Function0<Unit>() {
            public final void saveBitmap() {
                // The String that savePng returns is passed unchanged to PsSaveActivity as the
                // saved picture.
                String picture = BitmapUtils.savePng(getActivityContext(JigsawActivity.this), puzzleBitmap, App.getInstance().getPicturesPath());
                // dismissTipDialog and the save screen touch the UI, so they go back to the
                // main thread.
                JigsawActivity.this.runOnUiThread(new Runnable() {
                    public final void run() {
                        JigsawActivity.this.dismissTipDialog();
                        PsSaveActivity.LAUNCHER.start(getActivityContext(JigsawActivity.this), picture);
                    }
                });
            }

            @Override
            public Unit invoke() {
                // invoke is what the worker thread runs; it delegates to saveBitmap and returns
                // Unit as Function0 requires.
                this.saveBitmap();
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Looks up each id with findViewById only once per activity. A null result is stored but still
     * fails the null check, so ids that are not found are looked up again on every call.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        Map cache = this.viewCache;
        View view = (View) cache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            cache.put(id, view);
        }

        return view;
    }

    /**
     * Exposes the context field inherited from BaseAdActivity to the anonymous classes above.
     */
    public static final Context getActivityContext(JigsawActivity activity) {
        return activity.context;
    }

    /**
     * Lets the Glide callbacks close the loading dialog through dismissTipDialog.
     */
    public static final void dismissLoading(JigsawActivity activity) {
        activity.dismissTipDialog();
    }

    /**
     * Entry point used by the Runnable posted in init.
     */
    public static final void addImagesToPuzzle(JigsawActivity activity, ArrayList list) {
        activity.loadPieceImages(list);
    }

    /**
     * Entry point used by the permission callback in onAdFinished.
     */
    public static final void savePuzzleAfterPermission(JigsawActivity activity) {
        activity.savePuzzleImage();
    }

    @Override
    public void onClick(View v) {
        String message;
        QMUITopBarLayout topBar;
        DegreeSeekBar seekBar;
        // The cast does not change the comparison, which is by reference against the cached view.
        boolean matched = v == (QMUIAlphaTextView) this.findViewCached(ViewIds.qtv_puzzle1);
        if (matched) {
            // Replacing needs a selected piece; otherwise a tip asks the user to select one first.
            if (((SquarePuzzleView) this.findViewCached(ViewIds.puzzle_view)).getHandlingPiece() != null) {
                // Set in init on the same path that calls bindListeners, so it is not null
                // once this button can be clicked.
                ActivityResultLauncher<MediaPickerParameter> launcher = this.mediaPickerLauncher;
                launcher.launch(new MediaPickerParameter());
                return;
            }

            topBar = (QMUITopBarLayout) this.findViewCached(ViewIds.top_bar);
            message = "请先选中要替换的图片";
            this.showDelayedTip(topBar, message);
        } else {
            matched = v == (QMUIAlphaTextView) this.findViewCached(ViewIds.qtv_puzzle2);
            if (matched) {
                if (((SquarePuzzleView) this.findViewCached(ViewIds.puzzle_view)).getHandlingPiece() != null) {
                    ((SquarePuzzleView) this.findViewCached(ViewIds.puzzle_view)).rotate(90.0F);
                    return;
                }

                topBar = (QMUITopBarLayout) this.findViewCached(ViewIds.top_bar);
                message = "请先选中要旋转的图片";
                this.showDelayedTip(topBar, message);
            } else {
                matched = v == (QMUIAlphaTextView) this.findViewCached(ViewIds.qtv_puzzle3);
                if (matched) {
                    if (((SquarePuzzleView) this.findViewCached(ViewIds.puzzle_view)).getHandlingPiece() != null) {
                        ((SquarePuzzleView) this.findViewCached(ViewIds.puzzle_view)).flipHorizontally();
                        return;
                    }

                    topBar = (QMUITopBarLayout) this.findViewCached(ViewIds.top_bar);
                    message = "请先选中要镜像的图片";
                    this.showDelayedTip(topBar, message);
                } else {
                    matched = v == (QMUIAlphaTextView) this.findViewCached(ViewIds.qtv_puzzle4);
                    if (matched) {
                        if (((SquarePuzzleView) this.findViewCached(ViewIds.puzzle_view)).getHandlingPiece() != null) {
                            ((SquarePuzzleView) this.findViewCached(ViewIds.puzzle_view)).flipVertically();
                            return;
                        }

                        topBar = (QMUITopBarLayout) this.findViewCached(ViewIds.top_bar);
                        message = "请先选中要翻转的图片";
                        this.showDelayedTip(topBar, message);
                    } else {
                        matched = v == (QMUIAlphaTextView) this.findViewCached(ViewIds.qtv_puzzle5);
                        QMUIAlphaTextView button;
                        int degrees;
                        QMUIAlphaTextView otherButton;
                        boolean seekBarVisible;
                        if (matched) {
                            // Border mode turns radius mode off and closes the cl_jigsaw panel if
                            // it is open, so only one control is active.
                            otherButton = (QMUIAlphaTextView) this.findViewCached(ViewIds.qtv_puzzle6);
                            otherButton.setSelected(false);
                            button = (QMUIAlphaTextView) this.findViewCached(ViewIds.qtv_puzzle7);
                            if (button.isSelected()) {
                                ConstraintLayout jigsawLayout = (ConstraintLayout) this.findViewCached(ViewIds.cl_jigsaw);
                                jigsawLayout.setVisibility(8);
                                otherButton = (QMUIAlphaTextView) this.findViewCached(ViewIds.qtv_puzzle7);
                                otherButton.setSelected(false);
                            }

                            otherButton = (QMUIAlphaTextView) this.findViewCached(ViewIds.qtv_puzzle5);
                            // A second click while border mode is active and the bar is visible
                            // hides the bar as INVISIBLE (4), which keeps its space, and leaves
                            // border mode.
                            if (otherButton.isSelected()) {
                                seekBar = (DegreeSeekBar) this.findViewCached(ViewIds.degree_seek_bar);
                                if (seekBar.getVisibility() == 0) {
                                    seekBar = (DegreeSeekBar) this.findViewCached(ViewIds.degree_seek_bar);
                                    seekBar.setVisibility(4);
                                    button = (QMUIAlphaTextView) this.findViewCached(ViewIds.qtv_puzzle5);
                                    button.setSelected(false);
                                    return;
                                }
                            }

                            // Otherwise the bar is shown (0), set to the current line size and
                            // limited to 0–30 before border mode is marked selected.
                            seekBar = (DegreeSeekBar) this.findViewCached(ViewIds.degree_seek_bar);
                            seekBar.setVisibility(0);
                            seekBar = (DegreeSeekBar) this.findViewCached(ViewIds.degree_seek_bar);
                            degrees = ((SquarePuzzleView) this.findViewCached(ViewIds.puzzle_view)).getLineSize();
                            seekBar.setCurrentDegrees(degrees);
                            ((DegreeSeekBar) this.findViewCached(ViewIds.degree_seek_bar)).setDegreeRange(0, 30);
                            button = (QMUIAlphaTextView) this.findViewCached(ViewIds.qtv_puzzle5);
                            button.setSelected(true);
                        } else {
                            matched = v == (QMUIAlphaTextView) this.findViewCached(ViewIds.qtv_puzzle6);
                            int panelVisibility;
                            if (matched) {
                                // Radius mode mirrors the border branch: it deselects border mode
                                // and closes the panel.
                                otherButton = (QMUIAlphaTextView) this.findViewCached(ViewIds.qtv_puzzle5);
                                otherButton.setSelected(false);
                                button = (QMUIAlphaTextView) this.findViewCached(ViewIds.qtv_puzzle7);
                                if (button.isSelected()) {
                                    ConstraintLayout jigsawLayout = (ConstraintLayout) this.findViewCached(ViewIds.cl_jigsaw);
                                    jigsawLayout.setVisibility(8);
                                    button = (QMUIAlphaTextView) this.findViewCached(ViewIds.qtv_puzzle7);
                                    button.setSelected(false);
                                }

                                button = (QMUIAlphaTextView) this.findViewCached(ViewIds.qtv_puzzle6);
                                // Clicking again while radius mode is active and the bar is
                                // visible hides the bar and leaves radius mode.
                                if (button.isSelected()) {
                                    seekBar = (DegreeSeekBar) this.findViewCached(ViewIds.degree_seek_bar);
                                    if (seekBar.getVisibility() == 0) {
                                        seekBar = (DegreeSeekBar) this.findViewCached(ViewIds.degree_seek_bar);
                                        seekBar.setVisibility(4);
                                        otherButton = (QMUIAlphaTextView) this.findViewCached(ViewIds.qtv_puzzle6);
                                        otherButton.setSelected(false);
                                        return;
                                    }
                                }

                                seekBar = (DegreeSeekBar) this.findViewCached(ViewIds.degree_seek_bar);
                                // The float radian is cut to an int for the bar; 12.7, for
                                // example, shows as 12.
                                degrees = (int) ((SquarePuzzleView) this.findViewCached(ViewIds.puzzle_view)).getPieceRadian();
                                seekBar.setCurrentDegrees(degrees);
                                seekBar = (DegreeSeekBar) this.findViewCached(ViewIds.degree_seek_bar);
                                seekBar.setVisibility(0);
                                ((DegreeSeekBar) this.findViewCached(ViewIds.degree_seek_bar)).setDegreeRange(0, 100);
                                otherButton = (QMUIAlphaTextView) this.findViewCached(ViewIds.qtv_puzzle6);
                                otherButton.setSelected(true);
                            } else {
                                matched = v == (QMUIAlphaTextView) this.findViewCached(ViewIds.qtv_puzzle7);
                                if (matched) {
                                    seekBar = (DegreeSeekBar) this.findViewCached(ViewIds.degree_seek_bar);
                                    // For panelVisibility, 8 is GONE and 0
                                    // is VISIBLE. The panel shows only when qtv_puzzle7 ends up
                                    // selected after the toggle.
                                    panelVisibility = 8;
                                    seekBarVisible = seekBar.getVisibility() == 0;
                                    // If the bar is visible, it is hidden as GONE (8) and both bar
                                    // modes are deselected before the panel toggles.
                                    if (seekBarVisible) {
                                        seekBar = (DegreeSeekBar) this.findViewCached(ViewIds.degree_seek_bar);
                                        seekBar.setVisibility(8);
                                        button = (QMUIAlphaTextView) this.findViewCached(ViewIds.qtv_puzzle5);
                                        button.setSelected(false);
                                        button = (QMUIAlphaTextView) this.findViewCached(ViewIds.qtv_puzzle6);
                                        button.setSelected(false);
                                    }

                                    button = (QMUIAlphaTextView) this.findViewCached(ViewIds.qtv_puzzle7);
                                    otherButton = (QMUIAlphaTextView) this.findViewCached(ViewIds.qtv_puzzle7);
                                    // Flips the selection of qtv_puzzle7; the visibility set after
                                    // it follows the new state.
                                    button.setSelected(!otherButton.isSelected());
                                    ConstraintLayout jigsawLayout = (ConstraintLayout) this.findViewCached(ViewIds.cl_jigsaw);
                                    otherButton = (QMUIAlphaTextView) this.findViewCached(ViewIds.qtv_puzzle7);
                                    if (otherButton.isSelected()) {
                                        panelVisibility = 0;
                                    }

                                    jigsawLayout.setVisibility(panelVisibility);
                                }
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * The extra keys here must match those read in init. Any argument of -1 or an empty list
     * makes the screen close at once.
     */
    public static final class Launcher {
        /**
         * Private, so LAUNCHER is the only instance.
         */
        private Launcher() {
        }

        /**
         * A null context is ignored and nothing starts. The values are sent as Anko key–value
         * pairs, so the list arrives as a parcelable list extra.
         */
        public final void start(Context ctx, int type, int pieceSize, int themeId, ArrayList<MediaModel> mediaModels) {
            if (ctx != null) {
                AnkoInternals.internalStartActivity(ctx, JigsawActivity.class, new Pair[]{TuplesKt.to("Type", type), TuplesKt.to("PieceSize", pieceSize), TuplesKt.to("ThemeId", themeId), TuplesKt.to("MediaModel", mediaModels)});
            }

        }
    }
}
