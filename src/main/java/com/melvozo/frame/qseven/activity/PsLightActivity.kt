/*
 * Lets the user lay a light effect over a loaded picture, set its strength and save the merged
 * result. The loaded bitmap goes to displayPicture, which gives the ImageView and the effect view
 * the same fitted size. Tapping a list item records the selection in lightAdapter and starts that
 * effect. Releasing the seek bar sets the effect's alpha. Confirming with a selection calls
 * showInterstitialOrLogin, and onAdFinished then saves the picture and returns its path as the
 * result.
 */
package com.melvozo.frame.qseven.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.melvozo.frame.qseven.App
import com.melvozo.frame.qseven.R
import com.melvozo.frame.qseven.ViewIds
import com.melvozo.frame.qseven.adapter.LightAdapter
import com.melvozo.frame.qseven.core.BaseAdActivity
import com.melvozo.frame.qseven.helper.BitmapUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.zero.magicshow.widget.SpecialEffectsView
import kotlin.concurrent.thread

class PsLightActivity : BaseAdActivity() {
    companion object {
        /**
         * The picture string travels to the new screen under the "Picture" extra key.
         */
        fun createIntent(context: Context?, picture: String): Intent {
            return Intent(context, PsLightActivity::class.java).apply {
                putExtra("Picture", picture)
            }
        }
    }


    /**
     * Assigned near the end of init; the confirm button reads it only after init has returned.
     */
    private lateinit var lightAdapter: LightAdapter


    override fun getLayoutId() = R.layout.activity_ps_light

    override fun init() {
        // When this returns early, nothing below runs: no listeners, no adapter, no picture.
        if (shouldSkipInit()) return

        findViewById<QMUITopBarLayout>(ViewIds.top_bar).run {
            setTitle("光效")
            addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image).setOnClickListener {
                finish()
            }
            addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener {
                // A selected position of -1 means no effect was picked, so confirming just closes
                // without setting a result; saving happens later in onAdFinished.
                if (lightAdapter.getSelectedPosition() == -1) {
                    finish()
                } else {
                    showInterstitialOrLogin()
                }
            }
        }

        // On success the bitmap goes to displayPicture; on failure a tip is shown anchored at the
        // top bar.
        loadPicture({ displayPicture(it) }, {
            showDelayedTip(findViewById(ViewIds.top_bar), "图片错误")
        })

        lightAdapter = LightAdapter().apply {
            // Re-tapping the item already selected returns early, so a running effect is not
            // restarted.
            setOnItemClickListener { adapter, view, position ->
                if (lightAdapter.getSelectedPosition() == position) return@setOnItemClickListener

                lightAdapter.setSelectedPosition(position)
                findViewById<SpecialEffectsView>(ViewIds.special_effects).run {
                    setImageResource(lightAdapter.getItem(position).getImageRes())
                    startEffect()
                }
            }
        }
        // Turning off change animations stops the selected item from cross-fading when its
        // selection changes.
        findViewById<RecyclerView>(ViewIds.recycler_light).run {
            layoutManager = LinearLayoutManager(this@PsLightActivity, LinearLayoutManager.HORIZONTAL, false)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            adapter = lightAdapter
        }

        findViewById<SpecialEffectsView>(ViewIds.special_effects).run {
            // This starting alpha equals what the seek bar formula gives for progress 20: 255 - 20
            // * 2 = 215.
            setEffectAlpha(215)
        }

        findViewById<SeekBar>(ViewIds.sb_light).run {
            setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                @SuppressLint("SetTextI18n")
                override fun onProgressChanged(seekBar: SeekBar?, value: Int, fromUser: Boolean) {
                    // progress here is the SeekBar's own property from the run receiver, not the
                    // value argument.
                    this@PsLightActivity.findViewById<TextView>(ViewIds.tv_light).text = "${progress}%"
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {

                }

                // Alpha is applied only when the drag ends, not while it moves: progress 0 gives
                // 255, progress 50 gives 155.
                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    this@PsLightActivity.findViewById<SpecialEffectsView>(ViewIds.special_effects)
                        .setEffectAlpha(255 - progress * 2)
                }
            })
        }

        initContainers(findViewById(ViewIds.container_first), findViewById(ViewIds.container_second))
    }


    override fun onAdFinished() {
        super.onAdFinished()

        // Posting defers the save to a later pass of the main loop, after onAdFinished has
        // returned.
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).post {
            saveEffectedPicture()
        }
    }

    private fun saveEffectedPicture() {
        showLoading()
        // Capture, merge and PNG writing run on a worker thread; dialog, result and finish go back
        // through runOnUiThread.
        thread {
            // setImageBitmap in displayPicture is what puts a BitmapDrawable here.
            val originBitmap = (findViewById<ImageView>(ViewIds.image).drawable as BitmapDrawable).bitmap
            val effectBitmap = BitmapUtils.captureView(findViewById<SpecialEffectsView>(ViewIds.special_effects))
            val saveBitmap = BitmapUtils.mergeBitmaps(originBitmap, effectBitmap)
            val savePicturePath = BitmapUtils.savePng(context, saveBitmap, App.getInstance().getPicturesPath())
            runOnUiThread {
                dismissTipDialog()
                setResult(Activity.RESULT_OK, createResultIntent(savePicturePath))
                finish()
            }
        }
    }


    // Fits the picture inside fl_picture keeping its aspect ratio, then sizes the effect view to match.
    private fun displayPicture(bitmap: Bitmap) {
        // Posting waits until fl_picture has been laid out, so its width and height are real.
        findViewById<FrameLayout>(ViewIds.fl_picture).post {
            val lp = findViewById<ImageView>(ViewIds.image).layoutParams
            val bitmapWidth = bitmap.width.toFloat()
            val bitmapHeight = bitmap.height.toFloat()
            val ratio: Float = bitmapWidth / bitmapHeight
            // Example with a 1000x800 frame (ratio 1.25): a 2000x1000 bitmap (ratio 2) is wider,
            // so it becomes 1000x500. A 600x1200 bitmap (ratio 0.5) becomes 400x800.
            if (ratio > findViewById<FrameLayout>(ViewIds.fl_picture).width.toFloat() / findViewById<FrameLayout>(ViewIds.fl_picture).height) {
                lp.width = findViewById<FrameLayout>(ViewIds.fl_picture).width
                lp.height = (findViewById<FrameLayout>(ViewIds.fl_picture).width / ratio).toInt()
            } else {
                lp.width = (ratio * findViewById<FrameLayout>(ViewIds.fl_picture).height).toInt()
                lp.height = findViewById<FrameLayout>(ViewIds.fl_picture).height
            }
            findViewById<ImageView>(ViewIds.image).layoutParams = lp
            findViewById<ImageView>(ViewIds.image).setImageBitmap(bitmap)

            // The effect view gets the image's exact size, so its capture lines up with the
            // original bitmap when the two are merged.
            findViewById<SpecialEffectsView>(ViewIds.special_effects).run {
                val lpW = layoutParams
                lpW.width = lp.width
                lpW.height = lp.height
                layoutParams = lpW
            }
        }
    }
}
