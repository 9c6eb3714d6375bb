/*
 * Lets the user adjust a FrameModel for a picture and hands the edited model back to the caller.
 * createIntent packs the model, and init reads it back, applies its ratio, padding, background,
 * frame and mask color to the views, and wires the editing controls. The color pickers, the
 * background picker and its dialog all write into the shared mModel and redraw the affected view
 * at once. Confirming returns mModel through returnModelResult, while cancelling just finishes.
 */
package com.melvozo.frame.qseven.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.contract.MediaPickerContract
import com.melvozo.frame.qseven.R
import com.melvozo.frame.qseven.ViewIds
import com.melvozo.frame.qseven.core.BaseAdActivity
import com.melvozo.frame.qseven.model.FrameModel
import com.melvozo.frame.qseven.util.ImageUtils
import com.melvozo.frame.qseven.view.ColorPickerView
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

/**
 * 留白
 */
class SpaceCanvasActivity : BaseAdActivity() {
    companion object factory {
        /**
         * The "Model" key must match the one init reads with getParcelableExtra, or the screen
         * closes immediately.
         */
        fun createIntent(
            context: Context?, picture: String,
            model: FrameModel
        ): Intent {
            val intent = Intent(context, SpaceCanvasActivity::class.java)
            intent.putExtra("Picture", picture)
            intent.putExtra("Model", model)
            return intent
        }
    }

    /**
     * Set in init before any listener is attached. Every listener here, including the nested
     * PickerClickListener, mutates this same instance, so the caller gets all edits at once.
     */
    private lateinit var mModel: FrameModel
    /**
     * Middle stop of colorList's initial black-to-color-to-white range.
     */
    private val defaultColor = Color.rgb(0, 255, 255)
    override fun getLayoutId(): Int {
        return R.layout.activity_space_canvas
    }

    override fun init() {
        if (shouldSkipInit()) return
        // A missing or unparcelable model finishes the activity, so no later code runs with mModel
        // uninitialized.
        val model: FrameModel? = intent.getParcelableExtra("Model")
        if (model == null) {
            //参数错误
            finish()
            return
        }
        mModel = model
        findViewById<QMUITopBarLayout>(ViewIds.topBar).apply {
            setTitle("画布")
            // Cancel finishes without setResult, so the caller gets the platform's default
            // cancelled result and none of the edits.
            addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image)
                .setOnClickListener { view -> finish() }
            addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image)
                .setOnClickListener { view -> returnModelResult() }
        }
        // On success the bitmap goes to fitPictureFrame for sizing. On failure only a tip is shown
        // and ivPicture stays empty.
        loadPicture(
            { bitmap -> fitPictureFrame(bitmap) },
            {
                showDelayedTip(findViewById(ViewIds.topBar), "图片错误")
            }
        )



        //设置画布比例
        if (mModel.ratio != "1:1") {
            // "1:1" is skipped and left to the layout's own ratio. Any other ratio string, such as
            // "3:4", replaces the container's ConstraintLayout dimensionRatio.
            val layoutParams =
                findViewById<FrameLayout>(ViewIds.flContainer).layoutParams as ConstraintLayout.LayoutParams
            layoutParams.dimensionRatio = mModel.ratio
            findViewById<FrameLayout>(ViewIds.flContainer).layoutParams = layoutParams
        }

        //设置边距
        if (mModel.paddingVertical > 0 || mModel.paddingHorizontal > 0) {
            // Horizontal padding goes on left and right, vertical on top and bottom, so the
            // picture area shrinks symmetrically.
            findViewById<FrameLayout>(ViewIds.flPicture).setPadding(
                mModel.paddingHorizontal, mModel.paddingVertical, mModel.paddingHorizontal,
                mModel.paddingVertical
            )
        }

        //设置背景
        if (!mModel.backgroundPath.isNullOrEmpty()) {
            loadBackground()
        }

        //设置边框
        if(mModel.frameIndex != -1){
            // frameIndex -1 means no frame, and ivFrame is left as the layout has it.
            findViewById<ImageView>(ViewIds.ivFrame).visibility = View.VISIBLE
            // frameResource is only read when frameIndex is not -1.
            findViewById<ImageView>(ViewIds.ivFrame).setImageResource(mModel.frameResource)
        }


        //添加遮罩
        findViewById<View>(ViewIds.vMask).setBackgroundColor(mModel.maskColor)
        // The main picker only rebuilds colorList's range with its color as the middle stop. The
        // mask color is then read back from colorList with getColor rather than taken from the
        // picked color directly.
        findViewById<ColorPickerView>(ViewIds.colorPicker)
            .setOnColorPickerChangeListener(object :
                ColorPickerView.OnColorPickerChangeListener {
                override fun onStartTrackingTouch(view: ColorPickerView) {}
                override fun onStopTrackingTouch(view: ColorPickerView) {}
                override fun onColorChanged(view: ColorPickerView, color: Int) {
                    findViewById<ColorPickerView>(ViewIds.colorList).run {
                        setColors(Color.BLACK, color, Color.WHITE)
                        // Runs inside colorList's scope, so getColor belongs to colorList, not the
                        // activity.
                        mModel.maskColor = getColor()

                    }
                    findViewById<View>(ViewIds.vMask).setBackgroundColor(mModel.maskColor)
                }
            })
        findViewById<ColorPickerView>(ViewIds.colorList).run {
            setColors(Color.BLACK, defaultColor, Color.WHITE)
            setOnColorPickerChangeListener(object :
                ColorPickerView.OnColorPickerChangeListener {
                override fun onStartTrackingTouch(view: ColorPickerView) {}
                override fun onStopTrackingTouch(view: ColorPickerView) {}
                override fun onColorChanged(view: ColorPickerView, color: Int) {
                    // Picking in colorList sets the mask color directly, without touching the main
                    // picker.
                    mModel.maskColor = color
                    this@SpaceCanvasActivity.findViewById<View>(ViewIds.vMask).setBackgroundColor(mModel.maskColor)
                }
            })
        }

        //设置背景
        val launcher = registerForActivityResult(
            MediaPickerContract()
        ) { mediaPickerResult ->
            if (mediaPickerResult.isPicker) {
                // Only a completed pick changes the path. Cancelling the picker keeps the current
                // background.
                mModel.backgroundPath = mediaPickerResult.firstPath
                loadBackground()
            }
        }
        findViewById<QMUIAlphaImageButton>(ViewIds.btnBackground)
            .setOnClickListener(
                PickerClickListener(
                    this,
                    launcher
                )
            )
        //设置第一层和第二层
        initContainers(
            findViewById(ViewIds.flFirst),
            findViewById(ViewIds.flSecond)
        )
    }

    /**
     * 获取图片后回调，按图片比例调整图片区域大小
     */
    private fun fitPictureFrame(bitmap: Bitmap) {
        // Posting defers the sizing until flPicture has been laid out, so its width and height are
        // real rather than zero. The picture is then fitted inside that box at its own aspect
        // ratio.
        findViewById<FrameLayout>(ViewIds.flPicture).post {
            val pictureFrameParams = findViewById<FrameLayout>(ViewIds.flPicture).layoutParams.apply {
                val ratio = bitmap.width.toFloat() / bitmap.height.toFloat()
                if (ratio > findViewById<FrameLayout>(ViewIds.flPicture).width.toFloat()
                    / findViewById<FrameLayout>(ViewIds.flPicture).height.toFloat()
                ) {
                    // For a 400x200 bitmap (ratio 2) in a 300x300 frame (ratio 1), this branch
                    // gives 300x150. A 200x400 bitmap (ratio 0.5) takes the else branch and gives
                    // 150x300.
                    width = findViewById<FrameLayout>(ViewIds.flPicture).width
                    height = (findViewById<FrameLayout>(ViewIds.flPicture).width / ratio).toInt()
                } else {
                    width = (ratio * findViewById<FrameLayout>(ViewIds.flPicture).height).toInt()
                    height = findViewById<FrameLayout>(ViewIds.flPicture).height
                }
            }
            findViewById<FrameLayout>(ViewIds.flPicture).layoutParams = pictureFrameParams
            findViewById<ImageView>(ViewIds.ivPicture).setImageBitmap(bitmap)
        }
    }

    /**
     * 点击背景重新选择
     */
    private class PickerClickListener(
        private val activity: SpaceCanvasActivity,
        private val launcher: ActivityResultLauncher<MediaPickerParameter>
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // With no background yet the picker opens straight away. Otherwise a two-item menu
            // lets the user re-pick or remove the background.
            if (activity.mModel.backgroundPath.isNullOrEmpty()) {
                launcher.launch(
                    MediaPickerParameter()
                )
            } else {
                val builder = QMUIDialog.MenuDialogBuilder(activity)
                builder.addItems(
                    arrayOf("重选画布背景", "移除当前背景"),
                    BackgroundDialogListener(
                        this
                    )
                )
                builder.show()
            }
        }

        private class BackgroundDialogListener(
            private val pickerClickListener: PickerClickListener
        ) : DialogInterface.OnClickListener {
            override fun onClick(
                di: DialogInterface,
                i: Int
            ) {
                // The dialog is dismissed before acting, so it is already gone when the picker
                // launches.
                di.dismiss()
                val activity = pickerClickListener.activity
                // Index 0 is the re-pick item. Any other index is treated as removal.
                if (i == 0) {
                    pickerClickListener.launcher.launch(
                        MediaPickerParameter()
                    )
                } else {
                    // Removal clears the path, hides the blurred image and restores full mask
                    // opacity, undoing what loadBackground set.
                    activity.mModel.backgroundPath = null
                    activity.findViewById<ImageView>(ViewIds.ivBg).visibility = View.GONE
                    activity.findViewById<View>(ViewIds.vMask)
                        .alpha = 1f
                }
            }
        }
    }

    /**
     * 将当前参数回传给上一页
     */
    private fun returnModelResult() {
        val intent = Intent()
        intent.putExtra("Model", mModel)
        // Result code 1 is not RESULT_OK, so the caller must test for 1 itself.
        setResult(1, intent)
        finish()
    }

    /**
     * 加载背景图片
     */
    private fun loadBackground() {
        // Loads whatever backgroundPath currently holds, either from the model at startup or from
        // a new pick. The bitmap is shown blurred through ImageUtils.blur.
        Glide.with(this).asBitmap()
            .load(mModel.backgroundPath).into(object : CustomTarget<Bitmap>() {
                override fun onLoadCleared(placeholder: Drawable?) {}
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    findViewById<ImageView>(ViewIds.ivBg).apply {
                        visibility = View.VISIBLE
                        setImageBitmap(
                            ImageUtils.blur(
                                context,
                                resource
                            )
                        )
                    }
                    // Dropping the mask to 0.3 alpha lets the blurred background show through the
                    // mask color. The removal branch sets it back to 1.
                    findViewById<View>(ViewIds.vMask).alpha = 0.3f

                }

            })
    }
}
