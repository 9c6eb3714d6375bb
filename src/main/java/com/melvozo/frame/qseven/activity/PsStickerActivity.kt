/*
 * Sticker editor screen: it takes a picture string in its intent, shows the bitmap from the
 * inherited loadPicture, and lets the user place stickers over it. A horizontal strip of sticker
 * types opens a five-column sticker grid, and tapping a sticker adds it to a StickerView laid
 * exactly over the image. The confirm button only calls showInterstitialOrLogin; the save itself
 * runs when onAdFinished fires. Saving merges the image and the sticker layer on a worker thread,
 * writes a PNG, then either returns the path to the caller or opens PsSaveActivity. Back presses
 * close the sticker panel before leaving.
 */
package com.melvozo.frame.qseven.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.melvozo.frame.qseven.App
import com.melvozo.frame.qseven.R
import com.melvozo.frame.qseven.ViewIds
import com.melvozo.frame.qseven.adapter.StickerAdapter
import com.melvozo.frame.qseven.core.BaseAdActivity
import com.melvozo.frame.qseven.adapter.StickerTypeAdapter
import com.melvozo.frame.qseven.view.SpaceItemDecoration
import com.melvozo.frame.qseven.entity.StickerModel
import com.melvozo.frame.qseven.helper.BitmapUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.util.QMUIDirection
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.zero.magicshow.stickers.StickerHelper
import com.zero.magicshow.stickers.StickerView
import kotlin.concurrent.thread

class PsStickerActivity : BaseAdActivity() {

    private lateinit var stickerTypeAdapter: StickerTypeAdapter
    private lateinit var stickerAdapter: StickerAdapter

    companion object {
        /**
         * The picture string travels under the "Picture" extra, and the context is handed to the
         * Intent as given, null included.
         */
        fun createIntent(context: Context?, picture: String): Intent {
            val intent = Intent(context, PsStickerActivity::class.java)
            intent.putExtra("Picture", picture)
            return intent
        }
    }

    override fun getLayoutId() = R.layout.activity_ps_sticker

    override fun init() {
        // When the base class says to skip init, nothing below is wired and the lateinit adapters
        // stay unset.
        if (shouldSkipInit()) return

        // Top bar
        findViewById<QMUITopBarLayout>(ViewIds.topBar).setTitle("贴纸")
        findViewById<QMUITopBarLayout>(ViewIds.topBar)
            .addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image)
            .setOnClickListener { finish() }
        findViewById<QMUITopBarLayout>(ViewIds.topBar)
            .addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image)
            .setOnClickListener { showInterstitialOrLogin() }

        // Load picture: fit the bitmap into the picture container
        loadPicture(
            { bitmap ->
                fitImageToPicture(bitmap)
            },
            {
                // A load failure leaves the image empty and shows a tip anchored to the top bar.
                showDelayedTip(findViewById<QMUITopBarLayout>(ViewIds.topBar), "图片错误")
            }
        )

        // RecyclerViews (sticker types, stickers)
        setupRecyclerViews()

        val listView = findViewById<FrameLayout>(ViewIds.listView)
        val detailView = findViewById<FrameLayout>(ViewIds.detailView)
        initContainers(listView, detailView)
    }

    private fun setupRecyclerViews() {
        stickerTypeAdapter = StickerTypeAdapter()
        stickerTypeAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Tapping the already selected type closes the panel. Any other type becomes
                // selected, but only position 0 reloads the grid; other positions keep the grid's
                // current list.
                if (stickerTypeAdapter.selectedPosition == position) {
                    closeStickerPanel()
                } else {
                    stickerTypeAdapter.selectedPosition = position
                    if (position == 0) {
                        stickerAdapter.setList(StickerModel.getStickData(this@PsStickerActivity))
                    }
                    // The panel slides in over 200 ms from the bottom only when it is not already
                    // visible, so repeat taps don't restart the animation.
                    if (findViewById<FrameLayout>(ViewIds.flSticker).visibility != View.VISIBLE) {
                        QMUIViewHelper.slideIn(findViewById<FrameLayout>(ViewIds.flSticker), 200, null, true, QMUIDirection.BOTTOM_TO_TOP)
                    }
                }
            }
        })
        findViewById<RecyclerView>(ViewIds.recyclerStickerType).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        (findViewById<RecyclerView>(ViewIds.recyclerStickerType).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        findViewById<RecyclerView>(ViewIds.recyclerStickerType).adapter = stickerTypeAdapter

        stickerAdapter = StickerAdapter()
        stickerAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val stickerView = findViewById<StickerView>(ViewIds.sticker)
                // Each tap adds a new drawable sticker from the tapped item's resource id; tapping
                // the same sticker twice adds two.
                StickerHelper.addDrawableSticker(stickerView, stickerAdapter.getItem(position).resId)
            }
        })
        findViewById<RecyclerView>(ViewIds.recyclerSticker).layoutManager = GridLayoutManager(this, 5)
        // The first argument matches the grid's 5 spans, with 2 dp passed for both spacing values.
        findViewById<RecyclerView>(ViewIds.recyclerSticker).addItemDecoration(
            SpaceItemDecoration(5, QMUIDisplayHelper.dp2px(context, 2), QMUIDisplayHelper.dp2px(context, 2))
        )
        findViewById<RecyclerView>(ViewIds.recyclerSticker).adapter = stickerAdapter

        findViewById<QMUIAlphaImageButton>(ViewIds.closeStickerButton).setOnClickListener {
            closeStickerPanel()
        }
    }

    private fun fitImageToPicture(b: Bitmap) {
        val container = findViewById<FrameLayout>(ViewIds.flPicture)
        // Posting waits until the container has been laid out; before that its width and height
        // may still be 0.
        container.post {
            val imageView = findViewById<ImageView>(ViewIds.image)
            val params = imageView.layoutParams
            val bmpRatio = b.width.toFloat() / b.height
            val containerRatio = container.width.toFloat() / container.height
            // The image keeps the bitmap's aspect ratio inside the container. Example: a 1200x800
            // bitmap (1.5) in a 1000x1000 container (1.0) gets 1000x666; a 600x1200 bitmap (0.5)
            // gets 500x1000.
            if (bmpRatio > containerRatio) {
                params.width = container.width
                params.height = (params.width.toFloat() / bmpRatio).toInt()
            } else {
                params.width = (bmpRatio * container.height).toInt()
                params.height = container.height
            }
            imageView.layoutParams = params
            imageView.setImageBitmap(b)

            // The sticker layer takes the image's exact size, so stickers line up with the picture
            // when the two bitmaps are merged.
            val stickerView = findViewById<StickerView>(ViewIds.sticker)
            val stickerParams = stickerView.layoutParams
            stickerParams.width = params.width
            stickerParams.height = params.height
            stickerView.layoutParams = stickerParams
        }
    }

    private fun saveAndFinish() {
        val stickerView = findViewById<StickerView>(ViewIds.sticker)
        // With no stickers, the screen closes without saving and without setting a result.
        if (stickerView.isNoneSticker()) {
            finish()
        } else {
            // Locking the sticker view before rendering keeps its stickers from being changed
            // while the merge runs.
            stickerView.setLocked(true)
            showLoading()
            // The merge and the PNG write run on a plain background thread; every UI change
            // afterwards goes back through runOnUiThread.
            thread {
                val imageView = findViewById<ImageView>(ViewIds.image)
                val newBitmap = BitmapUtils.mergeBitmaps(
                    (imageView.drawable as BitmapDrawable).bitmap,
                    findViewById<StickerView>(ViewIds.sticker).createBitmap()
                )
                val path = BitmapUtils.savePng(context, newBitmap, App.getInstance().picturesPath)
                Log.d("TAG", "path:" + path)
                runOnUiThread {
                    dismissTipDialog()
                    // A non-null callingActivity means the screen was started for a result, so the
                    // saved path goes back to the caller; otherwise the save screen opens with
                    // that path.
                    if (callingActivity != null) setResult(RESULT_OK, createResultIntent(path))
                    else PsSaveActivity.LAUNCHER.start(activity, path)
                    finish()
                }
            }
        }
    }

    /**
     * Returns false when it closed a visible panel, which consumes the back press. Returns true
     * when the panel was already hidden, so doOnBackPressed falls through to the default.
     */
    private fun closeStickerPanel(): Boolean {
        val sticker = findViewById<FrameLayout>(ViewIds.flSticker)
        return if (sticker.visibility == View.VISIBLE) {
            // Resetting the selection to -1 makes the next tap on any type, including the previous
            // one, open the panel again.
            stickerTypeAdapter.selectedPosition = -1
            QMUIViewHelper.slideOut(findViewById<FrameLayout>(ViewIds.flSticker), 200, null, true, QMUIDirection.TOP_TO_BOTTOM)
            false
        } else {
            true
        }
    }

    override fun onAdFinished() {
        super.onAdFinished()
        // Posting to the top bar runs the save on a later pass of the main thread, after the base
        // class has finished its own onAdFinished handling.
        findViewById<QMUITopBarLayout>(ViewIds.topBar).post {
            saveAndFinish()
        }
    }

    override fun doOnBackPressed() {
        // The default back handling runs only when closeStickerPanel found the panel already
        // hidden.
        if (closeStickerPanel()) super.doOnBackPressed()
    }
}
