/*
 * Lets the user choose an aspect ratio (1:1, 4:3 or 4:5) for a framed picture and previews it with
 * the frame's padding, blurred background and mask color. A caller builds the intent with
 * createIntent, and init reads the FrameModel back and sets up the preview. Each radio choice
 * rewrites mModel.ratio and recomputes the padding through applyRatioLayout. Confirming goes
 * through the inherited ad flow, and onAdFinished returns the edited model with result code 1.
 * Cancelling only calls finish, without setResult.
 */
package com.melvozo.frame.qseven.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.melvozo.frame.qseven.R
import com.melvozo.frame.qseven.core.BaseAdActivity
import com.melvozo.frame.qseven.model.FrameModel
import com.melvozo.frame.qseven.util.ImageUtils

import kotlinx.android.synthetic.main.activity_space_ratio.*

import kotlin.math.min

class SpaceRatioActivity : BaseAdActivity() {

    companion object {
        /**
         * @param picture 图片
         * @param model 模型
         */
        fun createIntent(context: Context?, picture: String, model: FrameModel): Intent {
            // FrameModel travels as a Parcelable extra under "Model", the same key that init and
            // onAdFinished use.
            return Intent(context, SpaceRatioActivity::class.java)
                .putExtra("Picture", picture)
                .putExtra("Model", model)
        }
    }

    private lateinit var mModel: FrameModel

    override fun getLayoutId() = R.layout.activity_space_ratio

    override fun init() {
        if (shouldSkipInit()) return

        // A missing model finishes the screen, and init returns before any view or mModel is
        // touched.
        mModel = intent.getParcelableExtra("Model") ?: return finish()

        top_bar.setTitle("比例")
        top_bar.addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image)
            .setOnClickListener { finish() }
        top_bar.addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image)
            .setOnClickListener { showInterstitialOrLogin() }

        loadPicture({
            iv_picture.setImageBitmap(it)
        }, {
            showDelayedTip(top_bar, "图片错误")
        })

        // A 1:1 model keeps the layout's own dimension ratio. Other values are written into the
        // params and reassigned so the view lays out again.
        if (mModel.ratio != "1:1") {
            val layoutParams = fl_picture.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.dimensionRatio = mModel.ratio
            fl_picture.layoutParams = layoutParams
        }

        // Only 4:3 and 4:5 check a button here, so any other ratio keeps the group's initial
        // state. The listener is attached afterwards, so checking here does not run
        // applyRatioLayout and the stored padding survives startup.
        when (mModel.ratio) {
            "4:3" -> {
                rb_ratio2.isChecked = true
            }
            "4:5" -> {
                rb_ratio3.isChecked = true
            }
        }

        // An unknown checked id returns early and leaves the model unchanged.
        rg_ratio.setOnCheckedChangeListener { _, i ->
            mModel.ratio = when (i) {
                R.id.rb_ratio1 -> "1:1"
                R.id.rb_ratio2 -> "4:3"
                R.id.rb_ratio3 -> "4:5"
                else -> return@setOnCheckedChangeListener
            }
            applyRatioLayout()
        }

        // 留白
        if (mModel.paddingVertical > 0 || mModel.paddingHorizontal > 0) {
            // The stored padding is applied only if one of its values is positive, so zero padding
            // keeps the view's own padding.
            iv_picture.setPadding(
                mModel.paddingHorizontal, mModel.paddingVertical,
                mModel.paddingHorizontal, mModel.paddingVertical
            )
        }

        // 背景图片
        if (!mModel.backgroundPath.isNullOrEmpty()) {
            Glide.with(this)
                .asBitmap()
                .load(mModel.backgroundPath)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) = Unit
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        iv_bg.visibility = View.VISIBLE
                        iv_bg.setImageBitmap(
                            ImageUtils.blur(context, resource)
                        )
                        // The mask turns translucent only after a background has loaded, so the
                        // blurred image shows through it.
                        v_mask.alpha = 0.3F
                    }
                })
        }

        //背景
        v_mask.setBackgroundColor(mModel.maskColor)

        initContainers(fl_container, fl_container2)
    }

    private fun applyRatioLayout() {
        val layoutParams = fl_picture.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.dimensionRatio = mModel.ratio
        fl_picture.layoutParams = layoutParams
        // Posting waits for the layout pass, so width and height reflect the new ratio instead of
        // the old size.
        fl_picture.post {
            // The padding unit scales with the shorter side: with a 600 px side and position
            // 40, both paddings = 600 / 600 * 60 = 60.
            val shorterSide =
                min(
                    fl_picture.width,
                    fl_picture.height
                )
            // 按图片区域较短边换算留白大小
            mModel.paddingVertical = (shorterSide / 600F * (100 - mModel.position)).toInt()
            // Horizontal padding copies vertical padding, which keeps the inset equal on all four
            // sides.
            mModel.paddingHorizontal = mModel.paddingVertical
            iv_picture.setPadding(
                mModel.paddingHorizontal, mModel.paddingVertical,
                mModel.paddingHorizontal, mModel.paddingVertical
            )
        }
    }

    override fun onAdFinished() {
        super.onAdFinished()

        // The result uses code 1 and the "Model" key, so callers must check for 1 rather than
        // RESULT_OK.
        top_bar.post {
            setResult(1, Intent().putExtra("Model", mModel))
            finish()
        }
    }

}
