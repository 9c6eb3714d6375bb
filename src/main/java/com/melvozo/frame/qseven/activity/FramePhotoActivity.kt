/*
 * Shows one picture in a frame editor. It loads the picture, sizes the container to the picture's
 * shape, and lets the user pick an overlay frame from a horizontal list and inset the picture with
 * a seek bar. Every choice is written into the FrameModel read from the "Model" extra, so that one
 * model both restores earlier settings on entry and records new ones. Confirming captures the
 * composed container off the main thread and saves it as a PNG.
 */
package com.melvozo.frame.qseven.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.SeekBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.melvozo.frame.qseven.App
import com.melvozo.frame.qseven.R
import com.melvozo.frame.qseven.adapter.FrameAdapter
import com.melvozo.frame.qseven.core.BaseAdActivity
import com.melvozo.frame.qseven.helper.BitmapUtils
import com.melvozo.frame.qseven.model.FrameModel
import com.melvozo.frame.qseven.util.ImageUtils
import kotlinx.android.synthetic.main.activity_frame_photo.*
import org.jetbrains.anko.startActivity
import kotlin.concurrent.thread

class FramePhotoActivity : BaseAdActivity() {

    override fun getLayoutId() = R.layout.activity_frame_photo

    /**
     * Holds every editor setting. When no model is passed, a default FrameModel is used, and init
     * restores padding, position, frame and mask from it.
     */
    private lateinit var mModel: FrameModel
    private lateinit var mAdapter: FrameAdapter
    /**
     * Set only by the picture-load callback, so any code that reads it must check isInitialized
     * first, as the seek bar listener does.
     */
    private lateinit var mBitmap: Bitmap

    override fun init() {
        if (shouldSkipInit()) return
        mModel = intent.getParcelableExtra("Model") ?: FrameModel()
        topBar.setTitle("相框")
        topBar.addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image).setOnClickListener { finish() }
        topBar.addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener {
            // save the framed picture
            saveComposedPicture()
        }
        loadPicture({ bmp ->
            mBitmap = bmp

            // fit picture layout
            fitPictureLayout(mBitmap)
        }, {
            showDelayedTip(topBar, "图片错误")
        })

        // Restores the inset saved in the model before the user touches the seek bar. When both
        // paddings are zero, the layout's own padding is kept.
        if (mModel.paddingVertical > 0 || mModel.paddingHorizontal > 0) {
            fl_picture.setPadding(
                mModel.paddingHorizontal,
                mModel.paddingVertical,
                mModel.paddingHorizontal,
                mModel.paddingVertical
            )
        }

        sb_position.progress = mModel.position
        tv_position.text = mModel.position.toString()
        sb_position.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                tv_position.text = progress.toString()
                mModel.position = progress
                // Until the picture has loaded there is no aspect to inset by.
                if (!::mBitmap.isInitialized) return
                // Position 100 means no inset, and lower values shrink the picture. With a 1200 px
                // tall container, position 40 gives 1200 / 600 * 60 = 120 px of vertical padding.
                // An 800 x 1000 bitmap then gets 120 / 1000 * 800 = 96 px of horizontal padding,
                // which keeps the picture's aspect ratio.
                mModel.paddingVertical = (fl_picture.height / 600.0f * (100 - mModel.position)).toInt()
                mModel.paddingHorizontal =
                    (mModel.paddingVertical * 1.0f / mBitmap.height * mBitmap.width).toInt()
                fl_picture.setPadding(
                    mModel.paddingHorizontal,
                    mModel.paddingVertical,
                    mModel.paddingHorizontal,
                    mModel.paddingVertical
                )
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })

        if (!mModel.backgroundPath.isNullOrEmpty()) {
            // load blurred background
            loadBackground()
        }

        // background color mask
        v_mask.setBackgroundColor(mModel.maskColor)
        mAdapter = FrameAdapter()
        mAdapter.setOnItemClickListener { _, _, position ->
            if (mAdapter.getCheckPosition() == position) {
                mModel.frameResource = -1
                mModel.frameIndex = -1
                mAdapter.updateCheck(-1)
                frame.visibility = View.GONE
            } else {
                mModel.frameResource = mAdapter.getItem(position).resId
                mModel.frameIndex = position
                mAdapter.updateCheck(position)
                frame.visibility = View.VISIBLE
                frame.setImageResource(mModel.frameResource)
            }
        }
        recycler_frame_photo.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        (recycler_frame_photo.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_frame_photo.adapter = mAdapter

        // Reapplies a frame chosen earlier. Both branches of the click handler above set
        // frameIndex and frameResource together.
        if (mModel.frameIndex != -1) {
            mAdapter.updateCheck(mModel.frameIndex)
            frame.visibility = View.VISIBLE
            frame.setImageResource(mModel.frameResource)
        }
        initContainers(llRoot, llContent)
    }

    companion object launcher {
        /**
         * Passes only the picture, so init falls back to a default FrameModel. createIntent also
         * passes the model under the "Model" key that init reads.
         */
        fun start(context: Context?, picture: String) {
            context?.startActivity<FramePhotoActivity>("Picture" to picture)
        }

        fun createIntent(context: Context?, picture: String, model: FrameModel): Intent {
            val intent = Intent(context, FramePhotoActivity::class.java)
            intent.putExtra("Picture", picture)
            intent.putExtra("Model", model)
            return intent
        }
    }

    private fun loadBackground() {
        val request = Glide.with(this).asBitmap()
        request.load(mModel.backgroundPath)
        request.into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                iv_bg.visibility = View.VISIBLE
                iv_bg.setImageBitmap(ImageUtils.blur(context, resource))
                // Once the blurred background is shown, the mask becomes partly transparent so the
                // background shows through it.
                v_mask.alpha = 0.3f
            }

            override fun onLoadCleared(placeholder: Drawable?) {

            }

        })
    }

    private fun fitPictureLayout(picture: Bitmap) {
        // Posting waits until fl_picture has been laid out, so its width and height are real. A
        // picture wider than the container fills the width, and any other picture fills the
        // height. For example, a 2000 x 1000 picture (ratio 2) in a 1000 x 1500 container gets
        // 1000 x 500.
        fl_picture.post {
            val layoutParams = fl_picture.layoutParams
            val ratio = picture.width.toFloat() / picture.height
            if (ratio > (fl_picture.width.toFloat() / fl_picture.height)) {
                layoutParams.width = fl_picture.width
                layoutParams.height = (fl_picture.width / ratio).toInt()
            } else {
                layoutParams.width = (ratio * fl_picture.height).toInt()
                layoutParams.height = fl_picture.height
            }
            fl_picture.layoutParams = layoutParams
            image.setImageBitmap(picture)
        }
    }

    private fun saveComposedPicture() {
        showLoading()
        // Capturing and writing the file run off the main thread, and UI calls go back through
        // runOnUiThread.
        thread {
            val framedBitmap = BitmapUtils.captureView(fl_picture)
            val picture = BitmapUtils.savePng(context, framedBitmap, App.getInstance().picturesPath)
            runOnUiThread {
                dismissTipDialog()
                // When this screen was started for a result, the saved path goes back to the
                // caller; otherwise the save screen opens. The editor finishes in both cases.
                if (callingActivity != null) setResult(RESULT_OK, createResultIntent(picture))
                else PsSaveActivity.LAUNCHER.start(activity, picture)
                finish()
            }
        }
    }
}
