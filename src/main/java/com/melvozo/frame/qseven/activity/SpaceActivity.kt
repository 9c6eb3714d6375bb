/*
 * Hosts a square-padding editor that shows a picture in a frame, offers six tools in a horizontal
 * strip and keeps a list of image paths as an edit history. Each tool screen starts with the path
 * at currentPosition. It reports back either a new image path, which addRecord appends after
 * dropping later steps, or a FrameModel whose changed fields applyModel copies onto the views. The
 * two history buttons move currentPosition through recordPaths and refreshPicture reloads that
 * entry, while the seek bar turns its progress into equal padding on both image views.
 * onAdFinished captures the framed area to a PNG and opens the save screen.
 */
package com.melvozo.frame.qseven.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.melvozo.frame.qseven.App
import com.melvozo.frame.qseven.R
import com.melvozo.frame.qseven.ViewIds
import com.melvozo.frame.qseven.adapter.FrameAdapter2
import com.melvozo.frame.qseven.core.BaseAdActivity
import com.melvozo.frame.qseven.helper.BitmapUtils
import com.melvozo.frame.qseven.model.FrameModel
import com.melvozo.frame.qseven.util.GlideOptions
import com.melvozo.frame.qseven.util.ImageUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import kotlin.concurrent.thread
import kotlin.math.min

class SpaceActivity : BaseAdActivity() {

    /**
     * Assigned in setupControls, so launchTool can only start a tool after setupControls has run.
     */
    private lateinit var toolLauncher: ActivityResultLauncher<Intent>

    private lateinit var adapter: FrameAdapter2

    /**
     * Index into recordPaths of the entry being shown and handed to tools; 0 is the starting
     * picture.
     */
    private var currentPosition = 0

    /**
     * Edit history of image paths; init adds the starting picture and later entries come from tool
     * results.
     */
    private val recordPaths = ArrayList<String>()
    /**
     * Current frame settings, updated by the seek bar and applyModel and passed to the tools in
     * rows 1 and 5.
     */
    private var model = FrameModel()

    override fun getLayoutId(): Int {
        return R.layout.activity_space
    }

    /** 构建方形留白编辑器中的工具按钮列表。 */
    private fun getSpaceButtonIcons(): ArrayList<Int> {

        // Six icons, one per tool; a list index is the row number that launchTool maps to a
        // screen.
        return arrayListOf(
            R.mipmap.ic_space_btn01, R.mipmap.ic_space_btn02, R.mipmap.ic_space_btn03,
            R.mipmap.ic_space_btn04, R.mipmap.ic_space_btn05, R.mipmap.ic_space_btn06
        )
    }

    override fun init() {

        if (shouldSkipInit()) return

        findViewById<QMUITopBarLayout>(ViewIds.topBar).setTitle("方形留白")
        findViewById<QMUITopBarLayout>(ViewIds.topBar).addLeftBackImageButton().setOnClickListener { onBackPressed() }
        findViewById<QMUITopBarLayout>(ViewIds.topBar).addRightImageButton(R.mipmap.ic_ps_save, R.id.top_bar_right_image).setOnClickListener { showInterstitialOrLogin() }
        // Seeds the history so that index 0 is the untouched picture.
        recordPaths.add(picture)

        // On success the original and edited views both start from the same bitmap; on failure
        // only a tip is shown.
        loadPicture({ bitmap ->
            findViewById<ImageView>(ViewIds.imageOriginal).setImageBitmap(bitmap)
            findViewById<ImageView>(ViewIds.imageUpdate).setImageBitmap(bitmap)
        }, {
            showDelayedTip(findViewById<QMUITopBarLayout>(ViewIds.topBar), "图片错误")
        })

        adapter = FrameAdapter2(getSpaceButtonIcons())
        adapter.addChildClickViewIds(R.id.qib_item)
        // Only taps on the item's button view reach this listener, and the item position picks the
        // tool.
        adapter.setOnItemChildClickListener { _, _, position ->
            launchTool(position)


        }


        findViewById<RecyclerView>(ViewIds.recyclerSpace).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(ViewIds.recyclerSpace).adapter = adapter
        adapter.setVisibleCount(20)
        setupControls()
        initContainers(findViewById<FrameLayout>(ViewIds.firstFrame), findViewById<FrameLayout>(ViewIds.secondFrame))
    }

    /** 初始化对比、撤销、重做、留白滑块和工具结果回调。 */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupControls() {
        // Both history buttons start disabled because the history holds only the starting picture.
        val redo = findViewById<QMUIAlphaImageButton>(ViewIds.qibRedo)
        redo.isEnabled = false
        val undo = findViewById<QMUIAlphaImageButton>(ViewIds.qibUndo)
        undo.isEnabled = false

        // Steps back toward the starting picture and disables itself on reaching index 0: from 2
        // to 1 it stays on, from 1 to 0 it turns off.
        findViewById<QMUIAlphaImageButton>(ViewIds.qibRedo).setOnClickListener {
            currentPosition -= 1
            if (currentPosition == 0) {
                redo.isEnabled = false
            }
            findViewById<QMUIAlphaImageButton>(ViewIds.qibUndo).isEnabled = true
            refreshPicture()
        }

        // Steps forward through the history and disables itself on the last entry: with three
        // records at index 1, one tap moves to 2 and turns it off.
        findViewById<QMUIAlphaImageButton>(ViewIds.qibUndo).setOnClickListener {
            currentPosition += 1
            if (currentPosition == recordPaths.size - 1) {
                undo.isEnabled = false
            }
            findViewById<QMUIAlphaImageButton>(ViewIds.qibRedo).isEnabled = true

            refreshPicture()
        }

        // Holding the button shows the original image and releasing it brings back the edited one;
        // returning false leaves the event unconsumed so the button's own touch handling still
        // runs.
        findViewById<QMUIAlphaImageButton>(ViewIds.qibCompare).setOnTouchListener { _, p1 ->

            if (p1.action == MotionEvent.ACTION_DOWN) {
                findViewById<ImageView>(ViewIds.imageOriginal).visibility = View.VISIBLE
                findViewById<ImageView>(ViewIds.imageUpdate).visibility = View.GONE
            } else if (p1.action == MotionEvent.ACTION_UP) {
                findViewById<ImageView>(ViewIds.imageOriginal).visibility = View.GONE
                findViewById<ImageView>(ViewIds.imageUpdate).visibility = View.VISIBLE

            }

            false
        }


        findViewById<SeekBar>(ViewIds.seekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(p0: SeekBar?, p1: Int, p2: Boolean) {

                findViewById<TextView>(ViewIds.tvPosition).text = p1.toString()
                model.position = p1
                // Padding shrinks as progress grows: for a 900 by 1200 frame at progress 40, 900 /
                // 600 * 60 gives 90 px per side, and progress 100 gives 0.
                model.paddingVertical = (min(findViewById<FrameLayout>(ViewIds.flPicture).width, findViewById<FrameLayout>(ViewIds.flPicture).height) / 600f * (100 - model.position)).toInt()
                // Horizontal padding copies the vertical value so the gap is the same on every
                // side.
                model.paddingHorizontal = model.paddingVertical
                findViewById<ImageView>(ViewIds.imageUpdate).setPadding(model.paddingHorizontal, model.paddingVertical, model.paddingHorizontal, model.paddingVertical)
                // The original view gets the same padding so it lines up with the edited view when
                // the compare button swaps them.
                findViewById<ImageView>(ViewIds.imageOriginal).setPadding(model.paddingHorizontal, model.paddingVertical, model.paddingHorizontal, model.paddingVertical)
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {
            }

            override fun onStopTrackingTouch(p0: SeekBar?) {
            }
        })

        // A tool returns either RESULT_OK with a new image path under Picture, or result code 1
        // with a FrameModel under Model; any other code changes nothing.
        toolLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {

            if (it.resultCode == Activity.RESULT_OK) {
                addRecord(it.data?.getStringExtra("Picture"))
            }
            if (it.resultCode == 1) {
                applyModel(it.data?.getParcelableExtra("Model"))
            }
        }

    }


    /** 用当前记录刷新编辑后的图片显示。 */
    private fun refreshPicture() {

        // The current drawable serves as placeholder so the previous image stays on screen until
        // the new record loads.
        Glide.with(context).load(recordPaths[currentPosition]).apply(GlideOptions.DEFAULT_OPTIONS).placeholder(findViewById<ImageView>(ViewIds.imageUpdate).drawable).into(findViewById<ImageView>(ViewIds.imageUpdate))
    }

    /** 根据底部工具索引启动对应子页面。 */
    private fun launchTool(row: Int) {
        // Tools work on the record being shown, which after stepping back is not the latest one.
        val path = recordPaths[currentPosition]
        // Rows follow the icon order in getSpaceButtonIcons; rows 1 and 5 also receive the current
        // model, and any other row returns without launching.
        val intent = when (row) {

            //filter
            0 -> PsFilterActivity.createIntent(context, path)

            //space
            1 -> SpaceCanvasActivity.factory.createIntent(context, path, model)

            //blur
            2 -> PsBlurActivity.launcher.createIntent(context, path)
            //text
            3 -> PsTxtActivity.LAUNCHER.createIntent(context, path)
            4 -> PsStickerActivity.createIntent(context, path)
            5 -> SpaceRatioActivity.createIntent(context, path, model)
            else -> return
        }
        toolLauncher.launch(intent)
    }

    /** 将工具页返回的留白、背景、颜色等配置应用到当前编辑容器。 */
    private fun applyModel(sampleModel: FrameModel?) {
        // Each setting below is copied and applied only when it differs from the current model, so
        // unchanged values trigger no reload or relayout.
        if (sampleModel == null) return
        if (model.maskColor != sampleModel.maskColor) {
            model.maskColor = sampleModel.maskColor
            findViewById<View>(ViewIds.vMask).setBackgroundColor(model.maskColor)
        }
        if (model.backgroundPath != sampleModel.backgroundPath) {
            model.backgroundPath = sampleModel.backgroundPath
            // With no background image the blurred layer is hidden and the mask is set fully
            // opaque.
            if (model.backgroundPath.isNullOrEmpty()) {
                findViewById<ImageView>(ViewIds.ivBg).visibility = View.GONE
                findViewById<View>(ViewIds.vMask).alpha = 1f
            } else {
                // A background image is loaded as a bitmap, blurred and shown, and the mask drops
                // to 0.3 alpha.
                Glide.with(this).asBitmap().load(model.backgroundPath).into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        findViewById<ImageView>(ViewIds.ivBg).visibility = View.VISIBLE
                        findViewById<ImageView>(ViewIds.ivBg).setImageBitmap(ImageUtils.blur(context, resource))
                        findViewById<View>(ViewIds.vMask).alpha = 0.3f
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
            }
        }
        if (model.ratio != sampleModel.ratio) {
            model.ratio = sampleModel.ratio
            // The ratio goes through ConstraintLayout's dimensionRatio, so the frame reshapes to
            // match.
            val layoutParams = findViewById<FrameLayout>(ViewIds.flPicture).layoutParams as ConstraintLayout.LayoutParams
            layoutParams.dimensionRatio = model.ratio

            // Layout params are reassigned so the new ratio takes effect.
            findViewById<FrameLayout>(ViewIds.flPicture).layoutParams = layoutParams
        }

        // Padding from a tool replaces the seek bar's result on both views.
        if (model.paddingVertical != sampleModel.paddingVertical || model.paddingHorizontal != sampleModel.paddingHorizontal) {
            model.paddingVertical = sampleModel.paddingVertical
            model.paddingHorizontal = sampleModel.paddingHorizontal
            findViewById<ImageView>(ViewIds.imageUpdate).setPadding(model.paddingHorizontal, model.paddingVertical, model.paddingHorizontal, model.paddingVertical)
            findViewById<ImageView>(ViewIds.imageOriginal).setPadding(model.paddingHorizontal, model.paddingVertical, model.paddingHorizontal, model.paddingVertical)
        }

    }

    /** 添加一步新的编辑结果，并截断当前位置之后的记录。 */
    private fun addRecord(path: String?) {
        if (path.isNullOrEmpty()) return
        // Adding after stepping back drops the entries past currentPosition: [a, b, c] at index 1
        // plus d becomes [a, b, d] at index 2.
        if (currentPosition < recordPaths.size - 1) recordPaths.removeAll(recordPaths.subList(currentPosition + 1, recordPaths.size))
        recordPaths.add(path)
        currentPosition = recordPaths.size - 1
        // The new entry is the last one, so only the step-back button is enabled.
        findViewById<QMUIAlphaImageButton>(ViewIds.qibRedo).isEnabled = true
        findViewById<QMUIAlphaImageButton>(ViewIds.qibUndo).isEnabled = false

        refreshPicture()
    }


    override fun onAdFinished() {
        super.onAdFinished()
        // The loading dialog opens on the main thread, while capturing the frame and writing the
        // PNG run on a worker thread.
        findViewById<QMUITopBarLayout>(ViewIds.topBar).post {
            showLoading()
            thread {
                val path = BitmapUtils.savePng(
                    context,
                    BitmapUtils.captureView(findViewById<FrameLayout>(ViewIds.flPicture)),
                    App.getInstance().getPicturesPath()
                )
                // Back on the main thread, the dialog closes and the save screen opens with the
                // written file path.
                runOnUiThread {
                    dismissTipDialog()
                    saveLauncher.launch(PsSaveActivity.LAUNCHER.createIntent(context, path))
                }
            }
        }
    }
}
