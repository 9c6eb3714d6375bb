/*
 * Lets the user pick a mask shape for a picture and returns the choice inside the FrameModel it
 * was given. init reads the model, asks loadPicture for the bitmap and fills a horizontal
 * MaskShapeAdapter list. Each tap writes maskResId and selectedIndex into mModel and redraws the
 * MaskShapeView at once, and the confirm button hands mModel back through sendResult.
 */
package com.melvozo.frame.qseven.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.melvozo.frame.qseven.R
import com.melvozo.frame.qseven.ViewIds
import com.melvozo.frame.qseven.adapter.MaskShapeAdapter
import com.melvozo.frame.qseven.core.BaseAdActivity
import com.melvozo.frame.qseven.model.FrameModel
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.zero.magicshow.widget.MaskShapeView

class MaskShapeActivity : BaseAdActivity() {

    companion object {

        /**
         * Both extras go under fixed keys. init reads "Model" back and closes the screen if it
         * is missing.
         */
        fun createIntent(context: Context?, picture: String, model: FrameModel): Intent {
            return Intent(context, MaskShapeActivity::class.java)
                    .putExtra("Picture", picture)
                    .putExtra("Model", model)
        }
    }

    /**
     * Taps change this object in place, and sendResult returns this same reference, so it carries
     * every choice made here.
     */
    private lateinit var mModel: FrameModel
    private lateinit var mAdapter: MaskShapeAdapter

    override fun getLayoutId() = R.layout.activity_mask_shape

    override fun init() {
        if (shouldSkipInit()) {
            return
        }

        // A missing model closes the screen before any view is set up.
        intent.getParcelableExtra<FrameModel>("Model")?.also {
            mModel = it
        } ?: kotlin.run {
            finish()
            return
        }

        val topBar = findViewById<QMUITopBarLayout>(ViewIds.topBar)
        topBar.setTitle("图形")
        topBar.addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image).setOnClickListener { finish() }
        topBar.addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener { sendResult() }
        loadPicture({ showBitmap(it) }, {
            showDelayedTip(findViewById<QMUITopBarLayout>(ViewIds.topBar), "图片错误")
        })
        mAdapter = MaskShapeAdapter().apply {
            setOnItemClickListener { _, _, position ->
                val maskShape = findViewById<MaskShapeView>(ViewIds.maskShape)
                // Tapping the selected shape again clears it, so both model fields return to -1
                // and the view drops its mask. Any other tap, say position 3, stores that item's
                // resId, sets both indexes to 3 and decodes the resource as the new mask.
                if (selectedPosition == position) {
                    mModel.maskResId = -1
                    mModel.selectedIndex = -1
                    selectedPosition = -1
                    maskShape.setMaskShape(null)
                } else {
                    mModel.maskResId = getItem(position).resId
                    mModel.selectedIndex = position
                    selectedPosition = mModel.selectedIndex
                    maskShape.setMaskShape(BitmapFactory.decodeResource(resources, mModel.maskResId))
                }
            }
        }
        findViewById<RecyclerView>(ViewIds.recyclerMaskShape).apply {
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            layoutManager = LinearLayoutManager(this@MaskShapeActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = mAdapter
        }
        initContainers(findViewById(ViewIds.adLeft), findViewById(ViewIds.adRight))
    }

    private fun showBitmap(bitmap: Bitmap) {
        // This waits until flPicture has its real size, then fits the view at the picture's ratio.
        // In a 1000x800 frame (1.25), a 2000x1000 bitmap (2.0) is wider and gets 1000x500. A
        // 1000x2000 bitmap (0.5) gets 0.5*800 = 400 by 800.
        findViewById<FrameLayout>(ViewIds.flPicture).post {

            val maskShape = findViewById<MaskShapeView>(ViewIds.maskShape)
            val layoutParams = maskShape.layoutParams
            val imageRatio = bitmap.width.toFloat() / bitmap.height

            if (imageRatio > findViewById<FrameLayout>(ViewIds.flPicture).width.toFloat() / findViewById<FrameLayout>(ViewIds.flPicture).height) {
                layoutParams.width = findViewById<FrameLayout>(ViewIds.flPicture).width
                layoutParams.height = (findViewById<FrameLayout>(ViewIds.flPicture).width / imageRatio).toInt()
            } else {
                layoutParams.width = (imageRatio * findViewById<FrameLayout>(ViewIds.flPicture).height).toInt()
                layoutParams.height = findViewById<FrameLayout>(ViewIds.flPicture).height
            }

            findViewById<MaskShapeView>(ViewIds.maskShape).layoutParams = layoutParams
            findViewById<MaskShapeView>(ViewIds.maskShape).setImageBitmap(bitmap)
            // The second post waits for the new size and image before restoring a shape already
            // stored in mModel, so the mask and the list mark both show again.
            findViewById<MaskShapeView>(ViewIds.maskShape).post {
                if (mModel.selectedIndex != -1) {
                    mAdapter.selectedPosition = mModel.selectedIndex
                    findViewById<MaskShapeView>(ViewIds.maskShape).setMaskShape(BitmapFactory.decodeResource(resources, mModel.maskResId))
                }
            }
        }
    }

    private fun sendResult() {
        val intent = Intent()
        intent.putExtra("Model", this.mModel)
        // Result code 1 equals Activity.RESULT_FIRST_USER rather than RESULT_OK, so a caller that
        // wants the model has to test for 1.
        setResult(1, intent)
        finish()
    }
}
