/*
 * Previews image filters on a picture and returns the chosen filter's index to the caller. The
 * image path arrives in the "pics" extra and is decoded off the main thread. The preview is then
 * sized to keep its aspect ratio. The adapter's selectedPosition is the shared state: tapping a
 * row updates it and applies that filter, and confirm returns it as "position".
 */
package com.melvozo.frame.qseven.activity

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melvozo.frame.qseven.R
import com.melvozo.frame.qseven.ResourceIds
import com.melvozo.frame.qseven.adapter.BaseSelectAdapter
import com.melvozo.frame.qseven.core.BaseAdActivity
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.zero.magicshow.core.widget.MagicImageView
import com.zero.magicshow.common.utils.Constants
import com.zero.magicshow.core.filter.utils.MagicFilterType
import kotlin.concurrent.thread

class FilterActivity : BaseAdActivity() {
    override fun isStatusBarLightMode() = false

    private lateinit var adapter: FilterAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_ps_filter
    }


    override fun init() {
        findViewById<View>(ResourceIds.topBar).visibility = View.GONE
        findViewById<QMUIAlphaImageButton>(ResourceIds.backButton).setOnClickListener { finish() }
        findViewById<QMUIAlphaImageButton>(ResourceIds.confirmButton).setOnClickListener { finishWithResult() }
        initRecycler()
        val path = intent.getStringExtra("pics")
        // With no path the screen stays open with no image and no banner ad, though back and
        // confirm still work.
        if (path.isNullOrEmpty()) return
        loadImage(path)
        showBannerAd(findViewById<FrameLayout>(ResourceIds.frameLayout))
    }

    private fun initRecycler() {
        adapter = FilterAdapter(R.layout.item_filter).apply {
            // The filter is applied only when setSelectedPosition returns true, so its return
            // value decides whether the preview changes.
            setOnItemClickListener { _, _, pos ->
                if (setSelectedPosition(pos)) {
                    findViewById<MagicImageView>(ResourceIds.magicImage).setFilter(getItem(pos))
                }
            }
        }
        findViewById<RecyclerView>(ResourceIds.recyclerFilter).apply {
            layoutManager = LinearLayoutManager(this@FilterActivity.context, RecyclerView.HORIZONTAL, false)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            adapter = this@FilterActivity.adapter
            // Data is set in a posted task, so the list is filled after the RecyclerView has been
            // attached; it receives a mutable copy of FILTER_TYPES.
            post { this@FilterActivity.adapter.setNewData(Constants.FILTER_TYPES.toMutableList()) }
        }
    }

    private fun loadImage(path: String) {
        // The loading dialog is dismissed in the UI callback on both the success and the failure
        // path.
        showLoadingWithMessage("")
        thread {
            // decodeFile returns null if the file is missing or cannot be decoded, which leads to
            // the error branch.
            val bmp = BitmapFactory.decodeFile(path)
            runOnUiThread {
                dismissTipDialog()
                if (bmp != null) {
                    val view = findViewById<MagicImageView>(ResourceIds.magicImage)
                    // Posting defers the sizing until the view has a measured width and height.
                    view.post {
                        // Fit the view inside its current bounds while keeping the bitmap's aspect ratio
                        val lp = view.layoutParams
                        val bmpRatio = bmp.width / bmp.height.toFloat()
                        // For example, a 2000x1000 bitmap has a ratio of 2.0 and a 1080x1920 view
                        // has about 0.56. Since 2.0 is larger, the view becomes 1080 wide and 540
                        // high.
                        if (bmpRatio > view.width.toFloat() / view.height) {
                            lp.width = view.width
                            lp.height = (view.width / bmpRatio).toInt()
                        } else {
                            lp.width = (bmpRatio * view.height).toInt()
                            lp.height = view.height
                        }
                        view.layoutParams = lp
                        view.setImageBitmap(bmp)
                    }
                } else {
                    showDelayedLoading(findViewById<MagicImageView>(ResourceIds.magicImage), "图片有误")
                }
            }
        }
    }

    private fun finishWithResult() {
        // The index follows the order of FILTER_TYPES. Because the adapter starts at 0, confirming
        // without a tap returns the first filter.
        setResult(Activity.RESULT_OK, Intent().putExtra("position", adapter.selectedPosition))
        finish()
    }

    class FilterAdapter(layoutResId: Int) : BaseSelectAdapter<MagicFilterType, BaseViewHolder>(layoutResId) {
        init { selectedPosition = 0 }
        override fun convert(helper: BaseViewHolder, item: MagicFilterType) {
            helper.getView<TextView>(R.id.tv_item).text = item.title
            val p = getItemPosition(item)
            helper.setImageBitmap(R.id.iv_item, item.createThumbnail())
            // The check mark appears only on the row whose position matches the current selection.
            helper.setVisible(R.id.img_gou, selectedPosition == p)
        }
    }
}
