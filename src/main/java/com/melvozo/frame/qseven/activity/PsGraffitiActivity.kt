/*
 * Lets the user draw over a picture and save the combined result as a new image. init builds the
 * top bar, loads the picture through loadPicture and sets up the color, size, eraser and undo
 * controls, which all act on the GraffitiView. displayPicture fits the ImageView inside the
 * fl_picture frame and gives the GraffitiView the same size, so the drawing layer sits exactly
 * over the picture. Confirming with a drawing present calls showInterstitialOrLogin; onAdFinished
 * then runs saveGraffiti, which merges the two bitmaps off the main thread, saves a PNG and hands
 * it to PsSaveActivity.
 */
package com.melvozo.frame.qseven.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView

import com.melvozo.frame.qseven.App
import com.melvozo.frame.qseven.R
import com.melvozo.frame.qseven.ViewIds
import com.melvozo.frame.qseven.core.BaseAdActivity
import com.melvozo.frame.qseven.helper.BitmapUtils
import com.melvozo.frame.qseven.view.ColorPickerView
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.zero.magicshow.widget.GraffitiView
import org.jetbrains.anko.startActivity
import kotlin.concurrent.thread

/**
 * Overrides getLayoutId, init and onAdFinished from BaseAdActivity; every view is looked up again
 * with findViewById each time it is used rather than kept in a field.
 */
class PsGraffitiActivity : BaseAdActivity() {

    /**
     * Both entry points put the picture string under the same "Picture" extra key, so the two must
     * stay in step.
     */
    companion object launcher {

        /**
         * With a null context the safe call skips the launch entirely.
         */
        fun start(context: Context?, picture: String) {
            context?.startActivity<PsGraffitiActivity>("Picture" to picture)
        }

        /**
         * Builds the same intent as start but returns it to the caller instead of launching it.
         */
        fun createIntent(context: Context?, picture: String): Intent {
            val i = Intent(context, PsGraffitiActivity::class.java)
            i.putExtra("Picture", picture)
            return i
        }
    }

    /**
     * Cyan; it is both the middle entry of color_list and the pen color set in displayPicture, so
     * the list and the view start out matching.
     */
    private val defaultColor: Int = Color.rgb(0x00, 0xFF, 0xFF)

    // Merges the drawing onto the picture in the background, then opens the save screen
    private fun saveGraffiti() {
        // The loading tip shown here is closed by dismissTipDialog once saving ends.
        showLoading()
        thread {
            // The drawable is the one set by setImageBitmap in displayPicture, so the
            // BitmapDrawable cast depends on the picture having been displayed first.
            val bitmap = (this@PsGraffitiActivity.findViewById<ImageView>(ViewIds.image).drawable as BitmapDrawable).bitmap
            val merged = BitmapUtils.mergeBitmaps(bitmap,
                    this@PsGraffitiActivity.findViewById<GraffitiView>(ViewIds.graffiti).paintBit)
            // The returned picture value is what the save screen receives.
            val picture = BitmapUtils.savePng(context, merged, App.getInstance().getPicturesPath())
            // dismissTipDialog, starting the next screen and finish all touch the UI, so they go back
            // to the main thread.
            runOnUiThread {
                dismissTipDialog()
                PsSaveActivity.LAUNCHER.start(activity, picture)
                finish()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ps_graffiti
    }

    override fun init() {
        // When the base class says to skip, none of the bar, picture or control setup runs.
        if (shouldSkipInit()) {
            return
        }

        this@PsGraffitiActivity.findViewById<QMUITopBarLayout>(ViewIds.top_bar).apply {
            setTitle("涂鸦")
            val leftImageButton = addLeftImageButton(
                    R.mipmap.ic_ps_cancel,
                    R.id.top_bar_left_image)
            leftImageButton.setOnClickListener {
                finish()
            }

            // The confirm button only leads to saving when something was drawn; with an empty
            // canvas it just closes, with no ad and no file written.
            val rightImageButton = addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image)
            rightImageButton.setOnClickListener {
                val graffitiView = this@PsGraffitiActivity.findViewById<GraffitiView>(ViewIds.graffiti)
                if (graffitiView.hasGraffiti()) {
                    showInterstitialOrLogin()
                } else {
                    finish()
                }
            }
        }

        // The first lambda shows the loaded bitmap; the trailing one shows an error tip anchored
        // on the top bar.
        loadPicture({ bitmap: Bitmap ->
            displayPicture(bitmap)
        }) {
            showDelayedTip(this@PsGraffitiActivity.findViewById<QMUITopBarLayout>(ViewIds.top_bar), "图片错误")
        }

        initPaintControls()

        val front = this@PsGraffitiActivity.findViewById<FrameLayout>(ViewIds.fl_container1)
        val back = this@PsGraffitiActivity.findViewById<FrameLayout>(ViewIds.fl_container2)
        this@PsGraffitiActivity.initContainers(front, back)
    }

    /**
     * Posting onto the top bar defers saveGraffiti to a later pass of the main looper instead of
     * running it inside the ad callback.
     */
    override fun onAdFinished() {
        super.onAdFinished()
        this@PsGraffitiActivity.findViewById<QMUITopBarLayout>(ViewIds.top_bar).post(object : Runnable {
            override fun run() {
                saveGraffiti()
            }
        })
    }

    /**
     * The picker feeds its color into the middle slot of color_list, and color_list in turn sets
     * the pen color on the GraffitiView.
     */
    private fun initPaintControls() {
        (this@PsGraffitiActivity).findViewById<ColorPickerView>(ViewIds.color_picker)
                .setOnColorPickerChangeListener(object : ColorPickerView.OnColorPickerChangeListener {
                    override fun onStopTrackingTouch(picker: ColorPickerView) {
                    }

                    override fun onStartTrackingTouch(picker: ColorPickerView) {
                    }

                    override fun onColorChanged(picker: ColorPickerView, color: Int) {
                        this@PsGraffitiActivity.findViewById<ColorPickerView>(ViewIds.color_list)
                                .setColors(Color.BLACK, color, Color.WHITE)
                        // The pen takes whatever color color_list currently reports, which is not
                        // necessarily the newly picked one.
                        this@PsGraffitiActivity.findViewById<GraffitiView>(ViewIds.graffiti).setColor(this@PsGraffitiActivity.findViewById<ColorPickerView>(ViewIds.color_list).getColor())
                    }
                })

        // Initial palette: black, the default color and white.
        this@PsGraffitiActivity.findViewById<ColorPickerView>(ViewIds.color_list)
                .setColors(Color.BLACK, defaultColor, Color.WHITE)
        this@PsGraffitiActivity.findViewById<ColorPickerView>(ViewIds.color_list)
                .setOnColorPickerChangeListener(object : ColorPickerView.OnColorPickerChangeListener {
                    override fun onStopTrackingTouch(picker: ColorPickerView) {
                    }

                    override fun onStartTrackingTouch(picker: ColorPickerView) {
                    }

                    override fun onColorChanged(picker: ColorPickerView, color: Int) {
                        this@PsGraffitiActivity.findViewById<GraffitiView>(ViewIds.graffiti).setColor(color)
                    }
                })

        (this@PsGraffitiActivity).findViewById<SeekBar>(ViewIds.sb_size)
                .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    @SuppressLint("SetTextI18n")
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        // The label shows progress plus 5, e.g. progress 0 shows 5 and progress 15
                        // shows 20; the same offset is added when the width is applied and
                        // subtracted when the bar is restored.
                        this@PsGraffitiActivity.findViewById<TextView>(ViewIds.tv_size).text = (progress + 5).toString()
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar) {}

                    // The width is applied only when the thumb is released, and only to the tool
                    // that is active at that moment; e.g. progress 10 becomes 15f, since the Int
                    // plus Float sum is a Float.
                    override fun onStopTrackingTouch(seekBar: SeekBar) {
                        if (this@PsGraffitiActivity.findViewById<GraffitiView>(ViewIds.graffiti).isEraser()) {
                            this@PsGraffitiActivity.findViewById<GraffitiView>(ViewIds.graffiti)
                                    .setEraserWidth(this@PsGraffitiActivity.findViewById<SeekBar>(ViewIds.sb_size).getProgress() + 5.toFloat())
                        } else {
                            this@PsGraffitiActivity.findViewById<GraffitiView>(ViewIds.graffiti)
                                    .setGraffitiWidth(this@PsGraffitiActivity.findViewById<SeekBar>(ViewIds.sb_size).getProgress() + 5.toFloat())
                        }
                    }
                })

        (this@PsGraffitiActivity).findViewById<QMUIAlphaImageButton>(ViewIds.btn_graffiti)
                .setOnClickListener { (this@PsGraffitiActivity).findViewById<GraffitiView>(ViewIds.graffiti).undo() }

        (this@PsGraffitiActivity).findViewById<RadioGroup>(ViewIds.rg_graffiti)
                .setOnCheckedChangeListener { group, checkedId ->
                    when (checkedId) {
                        // Pen mode: the color controls are shown again and the bar is moved back
                        // to the pen width, e.g. width 12f gives progress 7. Setting progress in
                        // code updates the label through onProgressChanged but does not call
                        // onStopTrackingTouch, so no width is reapplied.
                        R.id.rb_graffiti1 -> {
                            (this@PsGraffitiActivity).findViewById<ColorPickerView>(ViewIds.color_picker).visibility =
                                    View.VISIBLE
                            (this@PsGraffitiActivity).findViewById<ColorPickerView>(ViewIds.color_list).visibility =
                                    View.VISIBLE
                            (this@PsGraffitiActivity).findViewById<GraffitiView>(ViewIds.graffiti).setEraser(false)
                            (this@PsGraffitiActivity).findViewById<SeekBar>(ViewIds.sb_size).progress =
                                    (this@PsGraffitiActivity).findViewById<GraffitiView>(ViewIds.graffiti).getGraffitiWidth().toInt() - 5
                        }
                        // Eraser mode hides the color controls with INVISIBLE, which keeps their
                        // layout space, and moves the bar to the eraser width minus 5.
                        R.id.rb_graffiti2 -> {
                            (this@PsGraffitiActivity).findViewById<ColorPickerView>(ViewIds.color_picker).visibility =
                                    View.INVISIBLE
                            (this@PsGraffitiActivity).findViewById<ColorPickerView>(ViewIds.color_list).visibility =
                                    View.INVISIBLE
                            (this@PsGraffitiActivity).findViewById<GraffitiView>(ViewIds.graffiti).setEraser(true)
                            (this@PsGraffitiActivity).findViewById<SeekBar>(ViewIds.sb_size).progress =
                                    (this@PsGraffitiActivity).findViewById<GraffitiView>(ViewIds.graffiti).getEraserWidth()
                                            .toInt() - 5
                        }
                    }
                }
    }

    private fun displayPicture(bitmap: Bitmap) {
        // Posting to fl_picture lets its width and height be read after it has been laid out,
        // rather than as zero.
        this@PsGraffitiActivity.findViewById<FrameLayout>(ViewIds.fl_picture).post(object : Runnable {
            override fun run() {
                val layoutParams =
                    this@PsGraffitiActivity.findViewById<ImageView>(ViewIds.image).layoutParams
                // Width-to-height ratio of the picture.
                val r = bitmap.width.toFloat() / bitmap.height

                // If the picture is wider than the frame, it fills the width, e.g. frame 1080x1500
                // with bitmap 2000x1000 (r=2) gives 1080x540; otherwise it fills the height, e.g.
                // bitmap 1000x2000 (r=0.5) gives 750x1500.
                if (r > this@PsGraffitiActivity.findViewById<FrameLayout>(ViewIds.fl_picture).width
                        .toFloat() / this@PsGraffitiActivity.findViewById<FrameLayout>(ViewIds.fl_picture).height) {
                    layoutParams.width =
                        this@PsGraffitiActivity.findViewById<FrameLayout>(ViewIds.fl_picture).width
                    layoutParams.height = (layoutParams.width / r).toInt()
                } else {
                    layoutParams.width = (r * this@PsGraffitiActivity.findViewById<FrameLayout>(ViewIds.fl_picture).height).toInt()
                    layoutParams.height =
                        this@PsGraffitiActivity.findViewById<FrameLayout>(ViewIds.fl_picture).height
                }
                this@PsGraffitiActivity.findViewById<ImageView>(ViewIds.image).layoutParams  = layoutParams
                this@PsGraffitiActivity.findViewById<ImageView>(ViewIds.image).setImageBitmap(bitmap)

                // The GraffitiView gets exactly the image's size, so the drawing layer covers the
                // picture and nothing else.
                val graffitiParams =
                    this@PsGraffitiActivity.findViewById<GraffitiView>(ViewIds.graffiti).layoutParams
                graffitiParams.width = layoutParams.width
                graffitiParams.height = layoutParams.height
                (this@PsGraffitiActivity).findViewById<GraffitiView>(ViewIds.graffiti).layoutParams = graffitiParams
                (this@PsGraffitiActivity).findViewById<GraffitiView>(ViewIds.graffiti).visibility = View.VISIBLE
                (this@PsGraffitiActivity).findViewById<GraffitiView>(ViewIds.graffiti).setColor(defaultColor)
            }
        })
    }
}
