/*
 * Lets the user place text stickers over a loaded picture, style the current one by typeface,
 * colour and alpha, and then save the picture with the stickers merged in as a PNG. init sets up
 * the top bar, loads the picture and wires the controls. setupControls links a typeface list, two
 * colour pickers, an alpha seek bar and a tab group to the StickerView's current sticker.
 * textColor and the seek bar progress are shared state: they style each new sticker and are pushed
 * onto the current text sticker when they change, while checking a sticker pulls its typeface and
 * alpha back into the controls. Confirming with stickers present calls showInterstitialOrLogin,
 * and when onAdFinished runs, startSave merges and saves on a background thread, then returns the
 * path as a result or opens the save screen.
 */
package com.melvozo.frame.qseven.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.melvozo.frame.qseven.App
import com.melvozo.frame.qseven.R
import com.melvozo.frame.qseven.ViewIds
import com.melvozo.frame.qseven.core.BaseAdActivity
import com.melvozo.frame.qseven.adapter.TypefaceAdapter
import com.melvozo.frame.qseven.helper.BitmapUtils
import com.melvozo.frame.qseven.view.ColorPickerView
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.zero.magicshow.stickers.Sticker
import com.zero.magicshow.stickers.StickerHelper
import com.zero.magicshow.stickers.StickerView
import com.zero.magicshow.stickers.TextInputDialog
import com.zero.magicshow.stickers.TextSticker

import kotlin.concurrent.thread

import org.jetbrains.anko.startActivity

/**
 * 编辑贴纸文字
 */
class PsTxtActivity : BaseAdActivity() {

    /**
     * Assigned at the start of setupControls, before the typeface list, the sticker listener and
     * the text dialog read it.
     */
    private lateinit var mTypefaceAdapter: TypefaceAdapter
    /**
     * Colour for new text stickers, starting as cyan; it is also the middle stop of the colour
     * list, and both colour pickers overwrite it.
     */
    private var textColor: Int = Color.rgb(0, 255, 255)

    override fun getLayoutId(): Int {
        return R.layout.activity_ps_txt
    }

    /**
     * When shouldSkipInit returns true, nothing below runs: no picture, no listeners and no ad
     * containers.
     */
    override fun init() {
        if (shouldSkipInit()) {
            return
        }
        findViewById<QMUITopBarLayout>(ViewIds.topBar).apply {
            setTitle("文字")
            addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image)
                .setOnClickListener {
                    finish()
                }
            addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image)
                .setOnClickListener {
                    // With no sticker the page closes without saving.
                    if (this@PsTxtActivity.findViewById<StickerView>(ViewIds.sticker).isNoneSticker()) {
                        finish()
                    } else {
                        showInterstitialOrLogin()
                    }
                }
        }
        // On success the bitmap goes to showPicture for sizing; on failure only a delayed tip is
        // shown and the page stays open.
        loadPicture(::showPicture) {
            showDelayedTip(findViewById<QMUITopBarLayout>(ViewIds.topBar), "图片错误")
        }
        setupControls()
        initContainers(
            findViewById<FrameLayout>(ViewIds.flAdFirst),
            findViewById<FrameLayout>(ViewIds.flAdSecond)
        )
    }

    /**
     * Every control that styles a sticker acts on getCurrentSticker at the moment of the event, so
     * a change affects only the sticker currently checked.
     */
    private fun setupControls() {
        mTypefaceAdapter = TypefaceAdapter().apply {
            setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // The typeface is applied only when setSelectedPosition returns true.
                    if (mTypefaceAdapter.setSelectedPosition(position)) {
                        findViewById<StickerView>(ViewIds.sticker).apply {
                            val sticker = getCurrentSticker()
                            // Only text stickers take typeface, colour and alpha changes.
                            // Any other current sticker is left untouched.
                            if (sticker is TextSticker) {
                                sticker.setTypeface(mTypefaceAdapter.getItem(position))
                                sticker.resizeText()
                                invalidate()
                            }
                        }
                    }
                }
            })
        }
        findViewById<RecyclerView>(ViewIds.recyclerTypeface).apply {
            layoutManager = LinearLayoutManager(this@PsTxtActivity, LinearLayoutManager.HORIZONTAL, false)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            adapter = mTypefaceAdapter
        }
        findViewById<ColorPickerView>(ViewIds.colorPicker).setOnColorPickerChangeListener(object : ColorPickerView.OnColorPickerChangeListener {
            override fun onStartTrackingTouch(colorPickerView: ColorPickerView?) {

            }

            override fun onStopTrackingTouch(colorPickerView: ColorPickerView?) {

            }

            // A pick here rebuilds the colour list as a black, picked colour, white gradient and
            // then takes textColor from what the list reports, so both pickers feed the same
            // textColor.
            override fun onColorChanged(colorPickerView: ColorPickerView?, color: Int) {
                findViewById<ColorPickerView>(ViewIds.colorList).apply {
                    setColors(Color.BLACK, color, Color.WHITE)
                    textColor = this.getColor()
                }
                findViewById<StickerView>(ViewIds.sticker).apply {
                    val sticker = getCurrentSticker()
                    if (sticker is TextSticker) {
                        sticker.setTextColor(textColor)
                        invalidate()
                    }
                }
            }
        })
        findViewById<ColorPickerView>(ViewIds.colorList).apply {
            setColors(Color.BLACK, textColor, Color.WHITE)
            this.setOnColorPickerChangeListener(object : ColorPickerView.OnColorPickerChangeListener {
                override fun onStartTrackingTouch(colorPickerView: ColorPickerView?) {

                }

                override fun onStopTrackingTouch(colorPickerView: ColorPickerView?) {

                }

                // A pick in the list sets textColor directly and recolours the current text
                // sticker; the gradient itself is left as it is.
                override fun onColorChanged(colorPickerView: ColorPickerView?, color: Int) {
                    textColor = color
                    this@PsTxtActivity.findViewById<StickerView>(ViewIds.sticker).apply {
                        val sticker = getCurrentSticker()
                        if (sticker is TextSticker) {
                            sticker.setTextColor(textColor)
                            invalidate()
                        }
                    }
                }
            })
        }
        // The label follows every progress change, but the alpha reaches the sticker only when a
        // touch ends.
        findViewById<SeekBar>(ViewIds.sbAlpha).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                findViewById<TextView>(ViewIds.tvAlpha).text = "$progress%"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            // Progress p becomes alpha p × 2 + 55, so 0 gives 55 and 100 gives 255; new stickers
            // in showTextDialog use the same formula.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                findViewById<StickerView>(ViewIds.sticker).apply {
                    val sticker = getCurrentSticker()
                    if (sticker is TextSticker) {
                        // seek bar progress maps linearly onto the sticker alpha
                        sticker.setAlpha((findViewById<SeekBar>(ViewIds.sbAlpha).progress * 2) + 55)
                        invalidate()
                    }
                }
            }
        })
        // Checking a text sticker syncs the typeface list and the alpha bar to that sticker, so
        // later edits start from its own values.
        findViewById<StickerView>(ViewIds.sticker).setOnCheckStickerListener(object : StickerView.OnCheckStickerListener {
            override fun onCheckSticker(sticker: Sticker?) {
                if (sticker is TextSticker) {
                    mTypefaceAdapter.selectItem(sticker.typeface)
                    findViewById<SeekBar>(ViewIds.sbAlpha).apply {
                        // This inverts the alpha formula with integer division, so alpha 255 gives
                        // 100 and alpha 200 gives 72. Setting progress in code calls
                        // onProgressChanged, which updates the label, but never
                        // onStopTrackingTouch, so the sticker's alpha is not re-applied.
                        progress = (sticker.alpha - 55) / 2
                    }
                }
            }
        })
        findViewById<QMUIAlphaImageButton>(ViewIds.btnAddText)
            .setOnClickListener {
                showTextDialog()
            }
        // Each tab shows one panel and hides the others: rb_txt1 shows the typeface list, rb_txt2
        // shows llTxt, and rb_txt3 shows the alpha bar and its label. Any other id changes
        // nothing.
        findViewById<RadioGroup>(ViewIds.radioGroup).apply {
            setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.rb_txt1 -> {
                        this@PsTxtActivity.findViewById<RecyclerView>(ViewIds.recyclerTypeface).apply {
                            visibility = View.VISIBLE
                        }
                        this@PsTxtActivity.findViewById<LinearLayout>(ViewIds.llTxt).apply {
                            visibility = View.GONE
                        }
                        this@PsTxtActivity.findViewById<SeekBar>(ViewIds.sbAlpha).apply {
                            visibility = View.GONE
                        }
                        this@PsTxtActivity.findViewById<TextView>(ViewIds.tvAlpha).apply {
                            visibility = View.GONE
                        }
                    }
                    R.id.rb_txt2 -> {
                        this@PsTxtActivity.findViewById<RecyclerView>(ViewIds.recyclerTypeface).apply {
                            visibility = View.GONE
                        }
                        this@PsTxtActivity.findViewById<LinearLayout>(ViewIds.llTxt).apply {
                            visibility = View.VISIBLE
                        }
                        this@PsTxtActivity.findViewById<SeekBar>(ViewIds.sbAlpha).apply {
                            visibility = View.GONE
                        }
                        this@PsTxtActivity.findViewById<TextView>(ViewIds.tvAlpha).apply {
                            visibility = View.GONE
                        }
                    }
                    R.id.rb_txt3 -> {
                        this@PsTxtActivity.findViewById<RecyclerView>(ViewIds.recyclerTypeface).apply {
                            visibility = View.GONE
                        }
                        this@PsTxtActivity.findViewById<LinearLayout>(ViewIds.llTxt).apply {
                            visibility = View.GONE
                        }
                        this@PsTxtActivity.findViewById<SeekBar>(ViewIds.sbAlpha).apply {
                            visibility = View.VISIBLE
                        }
                        this@PsTxtActivity.findViewById<TextView>(ViewIds.tvAlpha).apply {
                            visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
        loadTypefaces()
    }

    /**
     * Fonts are built off the main thread, and the finished list is handed to the adapter on the
     * UI thread, with Typeface.DEFAULT always in position 0.
     */
    private fun loadTypefaces() {
        thread {
            val typefaces = arrayListOf<Typeface>().apply {
                add(Typeface.DEFAULT)
            }
            // If assets.list returns null, the list holds only the default typeface.
            assets.list("typeface")?.forEach {
                typefaces.add(Typeface.createFromAsset(assets, "typeface/$it"))
            }
            runOnUiThread {
                mTypefaceAdapter.setList(typefaces)
            }
        }
    }

    /**
     * The dialog checks its text itself, so it stays open until non-empty text is confirmed.
     */
    private fun showTextDialog() {
        val dialog = TextInputDialog(this)
        dialog.setOnConfirmListener(object : TextInputDialog.OnConfirmListener {
            override fun onConfirm(dialog: TextInputDialog) {
                val text = dialog.text
                // Null or empty text only shows a toast; no sticker is added and the dialog stays
                // open.
                if (text.isNullOrEmpty()) {
                    val toast = Toast.makeText(this@PsTxtActivity, "请输入文字！", Toast.LENGTH_SHORT)
                    toast.show()
                } else {
                    dialog.dismiss()
                    // The new sticker takes the current textColor, the adapter's selected typeface
                    // and the alpha from the seek bar's current progress.
                    StickerHelper.addTextSticker(
                        findViewById<StickerView>(ViewIds.sticker),
                        text,
                        textColor,
                        mTypefaceAdapter.getSelectedItem(),
                        (findViewById<SeekBar>(ViewIds.sbAlpha).progress * 2) + 55
                    )
                }
            }
        })
        dialog.show()
    }

    /**
     * Sizes the ImageView to fit the bitmap inside flPicture while keeping its aspect ratio, and
     * gives the StickerView the same size so that sticker coordinates line up with the image.
     */
    private fun showPicture(bitmap: Bitmap) {
        val flPicture = findViewById<FrameLayout>(ViewIds.flPicture)
        // Posting waits for layout, so that flPicture has a real width and height before the
        // ratios are computed.
        flPicture.post {
            val image = findViewById<ImageView>(ViewIds.image)
            val params = image.layoutParams
            val imageRatio = bitmap.width.toFloat() / bitmap.height
            val parentRatio = flPicture.width.toFloat() / flPicture.height
            // A wider image fills the width. For example, a 4000×3000 bitmap (1.33) in a 1080×1440
            // frame (0.75) becomes 1080×810, while a 1000×2000 bitmap (0.5) takes the else branch
            // and becomes 720×1440.
            if (imageRatio > parentRatio) {
                params.width = flPicture.width
                params.height = (flPicture.width / imageRatio).toInt()
            } else {
                params.width = (imageRatio * flPicture.height).toInt()
                params.height = flPicture.height
            }
            image.layoutParams = params
            image.setImageBitmap(bitmap)
            val sticker = findViewById<StickerView>(ViewIds.sticker)
            val stickerParams = sticker.layoutParams
            stickerParams.width = params.width
            stickerParams.height = params.height
            sticker.layoutParams = stickerParams
        }
    }

    /**
     * Saving is posted to the top bar, so startSave runs on the UI thread after super.onAdFinished
     * has returned.
     */
    override fun onAdFinished() {
        super.onAdFinished()
        findViewById<QMUITopBarLayout>(ViewIds.topBar).post {
            startSave()
        }
    }

    private fun startSave() {
        // Locking the StickerView before its bitmap is taken keeps the stickers in place during
        // the save.
        findViewById<StickerView>(ViewIds.sticker).setLocked(true)
        showLoading()
        thread {
            // The cast relies on showPicture having set a bitmap, since setImageBitmap stores it
            // as a BitmapDrawable. The StickerView's bitmap is merged onto the picture and written
            // as a PNG to the app's pictures path.
            val merged = BitmapUtils.mergeBitmaps(
                (findViewById<ImageView>(ViewIds.image).drawable as BitmapDrawable).bitmap,
                findViewById<StickerView>(ViewIds.sticker).createBitmap()
            )
            val path = BitmapUtils.savePng(context, merged, App.getInstance().getPicturesPath())
            runOnUiThread {
                dismissTipDialog()
                // When another activity started this page for a result, the saved path is returned
                // to it. Otherwise the save screen opens with the path, and this page finishes in
                // both cases.
                if (callingActivity != null) setResult(RESULT_OK, createResultIntent(path))
                else PsSaveActivity.LAUNCHER.start(activity, path)
                finish()
            }
        }
    }

    companion object LAUNCHER {

        /**
         * A null context launches nothing. The path travels as the "Picture" extra.
         */
        fun start(context: Context?, picture: String) {
            context?.startActivity<PsTxtActivity>(
                "Picture" to picture
            )
        }

        /**
         * Builds the same "Picture" extra as start but returns the Intent, so that callers can
         * launch it for a result; startSave then answers with setResult.
         */
        fun createIntent(context: Context?, picture: String) =
            Intent(context, PsTxtActivity::class.java).apply {
                putExtra("Picture", picture)
            }

    }

}
