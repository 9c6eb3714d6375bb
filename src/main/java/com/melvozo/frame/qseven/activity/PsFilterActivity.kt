/*
 * Shows a picture with a chosen filter and saves the filtered result as a PNG. init sets up the
 * top bar, asks loadPicture for the bitmap and fills a horizontal FilterAdapter list. A tap
 * records selectedIndex and then either applies the filter at once through onAdFinished or goes
 * through showInterstitialOrLogin first. onAdFinished is where the list selection moves and
 * setFilter is called. The confirm button runs saveFilteredImage, which commits the filter on a
 * worker thread and hands the PNG path onward.
 */
package com.melvozo.frame.qseven.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.melvozo.frame.qseven.App
import com.melvozo.frame.qseven.R
import com.melvozo.frame.qseven.ViewIds
import com.melvozo.frame.qseven.adapter.FilterAdapter
import com.melvozo.frame.qseven.core.BaseAdActivity
import com.melvozo.frame.qseven.helper.BitmapUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.zero.magicshow.core.filter.utils.MagicFilterType
import com.zero.magicshow.core.widget.MagicImageView
import org.jetbrains.anko.startActivity
import kotlin.concurrent.thread

class PsFilterActivity : BaseAdActivity() {

    companion object {

        /**
         * start does nothing on a null context and expects no result. createIntent builds the same
         * "Picture" extra for a caller that launches the screen itself.
         */
        fun start(context: Context?, picture: String) {
            context?.apply {
                startActivity<PsFilterActivity>(
                        "Picture" to picture
                )
            }
        }

        fun createIntent(context: Context?, picture: String): Intent {
            return Intent(context, PsFilterActivity::class.java)
                    .putExtra("Picture", picture)
        }
    }

    private lateinit var mFilterAdapter: FilterAdapter
    /**
     * This is -1 until the first tap. onAdFinished reads this field instead of taking a position,
     * so it must be set before that call.
     */
    private var selectedIndex: Int = -1

    override fun getLayoutId() = R.layout.activity_ps_filter

    override fun init() {
        if (shouldSkipInit()) {
            return
        }
        findViewById<View>(R.id.filterActions).visibility = View.GONE
        val topBar = findViewById<QMUITopBarLayout>(ViewIds.topBar)
        topBar.setTitle("滤镜")
        topBar.addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image).setOnClickListener { finish() }
        topBar.addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener { saveFilteredImage() }
        loadPicture({ showFilteredBitmap(it) }, {
            showDelayedTip(findViewById<QMUITopBarLayout>(ViewIds.topBar), "图片错误")
        })
        mFilterAdapter = FilterAdapter().apply {
            setOnItemClickListener { _, _, position ->
                if (selectedPosition != position) {
                    selectedIndex = position
                    // Positions 0 to 3 go straight to onAdFinished, overridden below. Later
                    // positions go through the gate, showInterstitialOrLogin.
                    if (selectedIndex < 4) {
                        onAdFinished()
                    } else {
                        showInterstitialOrLogin()
                    }
                }
            }
        }
        findViewById<RecyclerView>(ViewIds.recyclerFilter).apply {
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            layoutManager = LinearLayoutManager(this@PsFilterActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = mFilterAdapter
        }
        initContainers(findViewById(ViewIds.adLeft), findViewById(ViewIds.adRight))
    }

    override fun onAdFinished() {
        super.onAdFinished()
        // The post runs the adapter selection and setFilter on the main thread, after
        // super.onAdFinished() has returned.
        findViewById<QMUITopBarLayout>(ViewIds.topBar).post {
            mFilterAdapter.selectedPosition = selectedIndex
            findViewById<MagicImageView>(ViewIds.magicImage).setFilter(mFilterAdapter.getItem(selectedIndex))
        }
    }

    private fun showFilteredBitmap(bitmap: Bitmap) {
        findViewById<MagicImageView>(ViewIds.magicImage).setZOrderOnTop(false)
        // This is the same aspect fit, done once flPicture has its size. For example, a 2:1 bitmap
        // in a 1000x800 frame becomes 1000x500.
        findViewById<FrameLayout>(ViewIds.flPicture).post {
            val magicImage = findViewById<MagicImageView>(ViewIds.magicImage)
            val layoutParams = magicImage.layoutParams
            val imageRatio = bitmap.width.toFloat() / bitmap.height
            if (imageRatio > findViewById<FrameLayout>(ViewIds.flPicture).width.toFloat() / findViewById<FrameLayout>(ViewIds.flPicture).height) {
                layoutParams.width = findViewById<FrameLayout>(ViewIds.flPicture).width
                layoutParams.height = (findViewById<FrameLayout>(ViewIds.flPicture).width / imageRatio).toInt()
            } else {
                layoutParams.width = (imageRatio * findViewById<FrameLayout>(ViewIds.flPicture).height).toInt()
                layoutParams.height = findViewById<FrameLayout>(ViewIds.flPicture).height
            }
            magicImage.layoutParams = layoutParams
            magicImage.setImageBitmap(bitmap)

            // Inside run, layoutParams names the local value computed above, because a local beats
            // receiver members. That gives imageOriginal the same width and height as magicImage.
            with(findViewById<ImageView>(ViewIds.imageOriginal)) {
                this.layoutParams.run {
                    width = layoutParams.width
                    height = layoutParams.height
                }
                setLayoutParams(this.layoutParams)
                setImageBitmap(bitmap)
            }
        }
    }

    private fun saveFilteredImage() {
        val magicImage = findViewById<MagicImageView>(ViewIds.magicImage)
        // With no filter applied, there is nothing to save, so the screen closes without setting a
        // result.
        if (magicImage.filterType === MagicFilterType.NONE) {
            finish()
        } else {
            showLoading()
            // The commit, the one-second pause and the PNG write all run on a worker thread. Only
            // the dialog, the result and the navigation return to the UI thread.
            thread {
                findViewById<MagicImageView>(ViewIds.magicImage).commit()
                Thread.sleep(1000)
                // The committed bitmap is written under App's picturesPath, and the returned path
                // is what gets passed on below.
                val picturePath = BitmapUtils.savePng(
                        context,
                        findViewById<MagicImageView>(ViewIds.magicImage).bitmap,
                        App.getInstance().picturesPath
                )
                runOnUiThread {
                    dismissTipDialog()
                    // The saved path goes back to a hub that started this editor for a result, else
                    // to the save screen; then this editor closes.
                    if (callingActivity != null) setResult(RESULT_OK, createResultIntent(picturePath))
                    else PsSaveActivity.LAUNCHER.start(activity, picturePath)
                    finish()
                }
            }
        }
    }
}
