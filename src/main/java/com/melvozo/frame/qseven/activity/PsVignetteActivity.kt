/*
 * Shows a loaded picture scaled to fit its frame, with a vignette overlay on top whose size the
 * user sets with a SeekBar, then saves the combined result. The flow is loadPicture, then
 * showPicture, which sizes the image and overlay frame and calls resizeVignette(1f). Releasing the
 * SeekBar calls resizeVignette again. The confirm button calls showInterstitialOrLogin, and once
 * onAdFinished runs, saveVignetteImage merges the bitmap with a capture of the overlay frame,
 * writes a PNG and returns its path as the activity result.
 */
package com.melvozo.frame.qseven.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import com.melvozo.frame.qseven.App
import com.melvozo.frame.qseven.R
import com.melvozo.frame.qseven.ViewIds
import com.melvozo.frame.qseven.core.BaseAdActivity
import com.melvozo.frame.qseven.helper.BitmapUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import kotlin.concurrent.thread

class PsVignetteActivity : BaseAdActivity() {
    companion object IntentFactory {
        /**
         * Stores the picture string under the "Picture" extra key; context may be null and is
         * passed straight to the Intent constructor.
         */
        fun createIntent(context: Context?, picture: String): Intent {
            val intent = Intent(context, PsVignetteActivity::class.java)
            intent.putExtra("Picture", picture)
            return intent
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ps_vignette
    }

    override fun init() {
        // When shouldSkipInit returns true, none of the listeners, the picture load or the
        // containers are set up.
        if (shouldSkipInit())
            return

        findViewById<QMUITopBarLayout>(ViewIds.top_bar).setTitle("暗角")
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).run {
            addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image).setOnClickListener {
                finish()
            }
        }
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).run {
            addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener {
                showInterstitialOrLogin()
            }
        }

        loadPicture({
            showPicture(it)
        }, {
            showDelayedTip(findViewById<QMUITopBarLayout>(ViewIds.top_bar), "图片错误")
        })

        findViewById<SeekBar>(ViewIds.sb_size).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(bar: SeekBar) {
            }

            override fun onStopTrackingTouch(bar: SeekBar) {
                // The size is taken only when touch ends, not on each progress change. Progress 25
                // gives 1 - 0.25 = 0.75, and progress 100 gives 0, which makes the overlay match
                // the frame.
                resizeVignette(1 - findViewById<SeekBar>(ViewIds.sb_size).progress / 100f)
            }
        })

        initContainers(findViewById<FrameLayout>(ViewIds.fl_primary), findViewById<FrameLayout>(ViewIds.fl_secondary))
    }

    override fun onAdFinished() {
        super.onAdFinished()

        // Posting defers the save to the UI message queue instead of running it inside the base
        // class callback.
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).post {
            saveVignetteImage()
        }
    }

    private fun showPicture(bitmap: Bitmap) {
        // Posting waits for layout, so fl_picture reports real width and height values, not zero,
        // when they are read here.
        findViewById<FrameLayout>(ViewIds.fl_picture).post {
            val imageView = findViewById<ImageView>(ViewIds.image)
            val layoutParams = imageView.layoutParams
            val ratio = bitmap.width.toFloat() / bitmap.height.toFloat()
            // This fits the image inside the frame. A 2000x1000 bitmap (ratio 2) in a 1000x1500
            // frame (ratio 0.67) is wider, so it gets width 1000 and height 1000 / 2 = 500.
            if (ratio > findViewById<FrameLayout>(ViewIds.fl_picture).width.toFloat() / findViewById<FrameLayout>(ViewIds.fl_picture).height.toFloat()) {
                layoutParams.width = findViewById<FrameLayout>(ViewIds.fl_picture).width
                layoutParams.height = (findViewById<FrameLayout>(ViewIds.fl_picture).width / ratio).toInt()
            } else {
                layoutParams.width = (findViewById<FrameLayout>(ViewIds.fl_picture).height * ratio).toInt()
                layoutParams.height = findViewById<FrameLayout>(ViewIds.fl_picture).height
            }
            imageView.layoutParams = layoutParams
            imageView.setImageBitmap(bitmap)

            //Vignette
            val vignetteLayoutParams = findViewById<FrameLayout>(ViewIds.fl_vignette).layoutParams
            vignetteLayoutParams.width = layoutParams.width
            vignetteLayoutParams.height = layoutParams.height
            findViewById<FrameLayout>(ViewIds.fl_vignette).layoutParams = vignetteLayoutParams
            // The overlay frame's new size is applied only after a layout pass, so resizeVignette
            // runs in a later post to read the updated width and height.
            findViewById<FrameLayout>(ViewIds.fl_vignette).post {
                resizeVignette(1f)
                findViewById<ImageView>(ViewIds.iv_vignette).visibility = View.VISIBLE
            }
        }
    }

    private fun saveVignetteImage() {
        showLoading()
        // The merge and PNG write run on a worker thread. The result is handed back to the UI
        // thread to close the dialog and finish.
        thread {
            val filePath = BitmapUtils.savePng(
                context,
                BitmapUtils.mergeBitmaps(
                    (findViewById<ImageView>(ViewIds.image).drawable as BitmapDrawable).bitmap,
                    BitmapUtils.captureView(findViewById<FrameLayout>(ViewIds.fl_vignette)),
                ),
                App.getInstance().getPicturesPath()
            )
            runOnUiThread {
                dismissTipDialog()
                setResult(RESULT_OK, createResultIntent(filePath))
                finish()
            }
        }
    }

    // Grows the vignette overlay beyond the frame by the given fraction of its size
    private fun resizeVignette(size: Float) {
        val imageView = findViewById<ImageView>(ViewIds.iv_vignette)
        val layoutParams = imageView.layoutParams
        // At the initial size 1f, a 1000x500 frame gives an overlay of 2000x1000. Integer
        // truncation applies only to the added part.
        layoutParams.width = findViewById<FrameLayout>(ViewIds.fl_vignette).width + (findViewById<FrameLayout>(ViewIds.fl_vignette).width *
                size).toInt()
        layoutParams.height = findViewById<FrameLayout>(ViewIds.fl_vignette).height + (findViewById<FrameLayout>(ViewIds.fl_vignette).height *
                size).toInt()
        imageView.layoutParams = layoutParams
    }
}
