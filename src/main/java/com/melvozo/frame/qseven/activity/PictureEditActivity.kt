/*
 * Runs a picture-framing editor: the picture at the "pics" path is loaded into a MagicImageView,
 * then framed with a border, card colour, background wall or colour, reflection and shadow, and
 * edited with stickers, text, doodles and image adjustments. Two selectors drive the screen: the
 * six-tab toolAdapter picks the bottom panel through updateToolPanels, and the rg_data radio group
 * picks the edit mode through switchToolPanel, with selectedMode holding the mode whose panel is
 * open. Leaving a mode, or leaving the last tab, first goes through a confirm method that asks
 * whether to merge the pending stickers, text, strokes or adjustments into the base bitmap through
 * showBitmap. saveImage then works on a background thread: with resultReady set after the ad flow
 * it captures the whole framed container and finishes with RESULT_OK; otherwise it writes the
 * plain picture to the cache and opens FilterActivity, whose returned position picks one of
 * Constants.FILTER_TYPES.
 */
package com.melvozo.frame.qseven.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import cn.hzw.doodle.DoodleColor
import cn.hzw.doodle.DoodleOnTouchGestureListener
import cn.hzw.doodle.DoodlePen
import cn.hzw.doodle.DoodleShape
import cn.hzw.doodle.DoodleTouchDetector
import cn.hzw.doodle.DoodleView
import cn.hzw.doodle.IDoodleListener
import cn.hzw.doodle.core.IDoodle
import cn.hzw.doodle.core.IDoodleItem
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.MediaPickerResult
import com.doris.media.picker.result.contract.MediaPickerContract
import com.melvozo.frame.qseven.App
import com.melvozo.frame.qseven.R
import com.melvozo.frame.qseven.adapter.BaseSelectAdapter
import com.melvozo.frame.qseven.adapter.ColorAdapter
import com.melvozo.frame.qseven.adapter.StickerAdapter
import com.melvozo.frame.qseven.core.BaseAdActivity
import com.melvozo.frame.qseven.entity.ResModel
import com.melvozo.frame.qseven.entity.StickerModel
import com.melvozo.frame.qseven.helper.BitmapUtils
import com.melvozo.frame.qseven.view.ColorPickerDialog
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.zero.magicshow.common.base.MagicBaseView
import com.zero.magicshow.core.widget.MagicImageView
import com.zero.magicshow.core.widget.TwoLineSeekBar
import com.zero.magicshow.stickers.StickerView
import com.qmuiteam.qmui.util.QMUIDirection
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.zero.magicshow.common.utils.Constants
import com.zero.magicshow.core.filter.utils.MagicFilterType
import com.zero.magicshow.stickers.StickerHelper
import com.zero.magicshow.stickers.TextSticker
import kotlin.concurrent.thread
import kotlin.math.roundToInt

/**
 * Serves as View.OnClickListener only for the four edit-mode radio buttons, ib_reset and
 * qib_text_sure; every other control gets its own listener in init or in the init* helpers. Views
 * are looked up by id on each use, and the fields below carry the state that must outlive a single
 * callback.
 */
class PictureEditActivity : BaseAdActivity(), View.OnClickListener {
    /**
     * 工具栏适配器
     */
    private lateinit var toolAdapter: BaseSelectAdapter<Int, BaseViewHolder>

    /**
     * 当前编辑模式
     */
    private var selectedMode = R.id.rb_sticker
    /**
     * 涂鸦颜色
     */
    private lateinit var graffitiColorAdapter: ColorAdapter
    /**
     * Starts red, but initTextControls replaces it with the second entry of the shared colour list
     * before the doodle view first reads it in onReady.
     */
    private var graffitiColor = Color.RED

    /**
     * 画笔尺寸
     */
    private var brushSize = 5

    /**
     * 橡皮擦尺寸
     */
    private var eraserSize = 5

    /**
     * 涂鸦画布
     */
    private var doodleView: DoodleView? = null
    /**
     * Created together with doodleView in initDoodleView and handed to its touch detector; it is
     * replaced every time the doodle view is rebuilt.
     */
    private var doodleController: DoodleOnTouchGestureListener? = null

    /**
     * 文字颜色
     */
    private lateinit var textColorAdapter: ColorAdapter
    /**
     * Stays 0 only until initTextControls sets it to the second colour entry; each later text
     * sticker is created with this value.
     */
    private var textColor = 0

    /**
     * Sent with every adjustFilter call. It follows the rg_adjust selection and returns to
     * BRIGHTNESS in resetAdjust.
     */
    private var currentFilter: MagicFilterType = MagicFilterType.BRIGHTNESS
    /**
     * Holds the last slider value of each adjustment in the bar's own units, -100..100 (0..360 for
     * hue). confirmAdjust treats exactly these start values as nothing to apply, resetAdjust
     * restores them, and contrast's -50 matches the start value its bar is given.
     */
    private var contrast = -50f
    private var exposure = 0f
    private var saturation = 0f
    private var sharpen = 0f
    private var brightness = 0f
    private var hue = 0f

    /**
     * 图片选择与滤镜页面回调
     */
    private lateinit var pickerMedia: ActivityResultLauncher<MediaPickerParameter>
    /**
     * Opens FilterActivity from saveImage; the result carries the chosen "position".
     */
    private lateinit var mLauncher: ActivityResultLauncher<Intent>
    /**
     * Is set to true only in onAdFinished and is cleared when tab 4 is tapped while another tab
     * than the last is selected. saveImage reads it to choose between writing the final framed
     * picture and passing the plain picture to FilterActivity.
     */
    private var resultReady = false

    /**
     * 图片路径
     */
    private lateinit var mPicture: String

    /**
     * 展示效果设置
     */
    private val shadowOffset=10

    /**
     * Hold the committed values of the clt_seeks sliders. ib_sure copies the sliders into them and
     * ib_cancel writes them back to the views. pictureScale runs from 1 to 2, and both alphas run
     * from 0 to 0.5.
     */
    private var pictureScale = 1f
    private var shadowAlpha = 0.1f
    private var reflectionAlpha = 0.1f

    override fun getLayoutId(): Int {
        return R.layout.activity_picture_edit
    }

    /**
     * Registers both result launchers first, then reads the "pics" extra; when it is null or empty
     * the activity finishes and returns before any list, panel or slider is wired.
     */
    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("边框制作")
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton().setOnClickListener { doOnBackPressed() }
        findViewById<QMUITopBarLayout>(R.id.topBar)
            .addRightImageButton(R.mipmap.icon_save, R.id.top_bar_right_image)
            .setOnClickListener { showInterstitialOrLogin() }
        // Only position 0 of the background wall list launches this picker. The first picked path
        // is loaded into bg_img, and a pick that returns no selection leaves bg_img unchanged.
        pickerMedia = registerForActivityResult(MediaPickerContract()) { result: MediaPickerResult ->
            if (result.isPicker) {
                Glide
                    .with(this)
                    .load(result.firstPath).into(findViewById<ImageView>(R.id.bg_img))
            }
        }
        // Receives the result of FilterActivity, which saveImage opens when resultReady is false.
        // The filter is applied only for RESULT_OK, but the re-entry of the edit mode below is
        // posted for every result code.
        mLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                val intent = result.data
                // A missing "position" extra gives 0, which selects the first entry of
                // Constants.FILTER_TYPES.
                val position = intent?.getIntExtra("position", 0)
                // setFilter and commit run inside one post on magic_image, so they run together
                // and before the re-entry post queued after them.
                findViewById<MagicImageView>(R.id.magic_image).post {
                    findViewById<MagicBaseView>(R.id.magic_image).setFilter(Constants.FILTER_TYPES[position!!])
                    findViewById<MagicImageView>(R.id.magic_image).commit()
                }
            }
            // Back on the edit tab, after the filter above: its checked mode is entered again.
            findViewById<MagicImageView>(R.id.magic_image).post {
                if (toolAdapter.getSelectedPosition() == toolAdapter.itemCount - 1) enterCheckedMode()
            }
        }
        // This is the picture path that the rest of the screen edits; it is later loaded by Glide
        // in loadPictureImage.
        val pics = intent.getStringExtra("pics")
        if (pics.isNullOrEmpty()) {
            finish()
            return
        }
        mPicture = pics
        findViewById<MagicImageView>(R.id.magic_image).setZOrderOnTop(false)
        // Posted so that it runs once the container is attached and laid out, because
        // displayBitmap divides by fl_picture's width and height and would get zero sizes before
        // layout.
        findViewById<ConstraintLayout>(R.id.fl_picture_container).post { loadPictureImage() }
        showBannerAd(findViewById<FrameLayout>(R.id.banner_ad_container))

        // Must run before the resource lists: it creates toolAdapter and both colour adapters,
        // which the later listeners and initTextControls use.
        initAllControls()
        // Each call builds one ResModelAdapter. 6 fills recycler_frame, 7 fills rv_card, 8 fills
        // rv_bg_wp, and any other value, here 1, fills rv_color.
        initResourceList(6)
        initResourceList(7)
        initResourceList(8)
        initResourceList(1)
        initStickerList()

        // All four mode buttons share onClick, which confirms the mode being left before
        // switching.
        findViewById<RadioButton>(R.id.rb_sticker).setOnClickListener(this)
        findViewById<RadioButton>(R.id.rb_font).setOnClickListener(this)
        findViewById<RadioButton>(R.id.rb_booble).setOnClickListener(this)
        findViewById<RadioButton>(R.id.rb_deal).setOnClickListener(this)

        findViewById<QMUIAlphaTextView>(R.id.qib_text_sure).setOnClickListener(this)
        findViewById<QMUIAlphaImageButton>(R.id.ib_reset).setOnClickListener(this)

        // Both sliders get max 5, so their progress steps 0..5 are shown as 0, 20, ..., 100 and
        // become alpha progress / 5 / 2, at most 0.5.
        findViewById<SeekBar>(R.id.sb_fg).max = 5
        findViewById<SeekBar>(R.id.sb_shadow).max = 5
        findViewById<SeekBar>(R.id.sb_shadow)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    // Example: progress 3 shows "60" and sets the shadow alpha to 3 / 5 / 2 = 0.3.
                    // The divisor is sb_fg's max, which is also 5, so the result is the same as
                    // with sb_shadow's own max.
                    findViewById<TextView>(R.id.tv_shadow_value).text = "${progress * 20}"
                    findViewById<View>(R.id.view_shadow).alpha =
                        findViewById<SeekBar>(R.id.sb_shadow).progress
                            .toFloat() / findViewById<SeekBar>(R.id.sb_fg).max / 2
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {

                }

            })
        //图片缩放
        findViewById<SeekBar>(R.id.sb_scale).setOnSeekBarChangeListener(object :SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                findViewById<TextView>(R.id.tv_scale_value).text = "$progress"
                // Previews the scale live: progress / max + 1, so 0 keeps 1.0, half the max gives
                // 1.5 and the full max doubles the container. Only ib_sure stores it in
                // pictureScale.
                findViewById<ConstraintLayout>(R.id.fl_picture_container).scaleX =
                    progress.toFloat() / findViewById<SeekBar>(R.id.sb_scale).max + 1
                findViewById<ConstraintLayout>(R.id.fl_picture_container).scaleY =
                    progress.toFloat() / findViewById<SeekBar>(R.id.sb_scale).max + 1
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }

        })
        findViewById<SeekBar>(R.id.sb_fg).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                findViewById<TextView>(R.id.tv_fg_value).text = "${progress * 20}"
                // Uses the same mapping as the shadow slider: progress 2 shows "40" and gives the
                // reflection alpha 2 / 5 / 2 = 0.2.
                findViewById<ImageView>(R.id.frame_reflection).alpha = findViewById<SeekBar>(R.id.sb_fg).progress
                    .toFloat() /
                        findViewById<SeekBar>(R.id.sb_fg).max / 2
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }

        })
        // Slides the panel away and rolls every preview back to the last committed values. The
        // inverse formulas undo the forward ones; for example, shadowAlpha 0.3 sets progress 0.3 *
        // 5 * 2 = 3, and pictureScale 1.5 with max 100 sets progress 50.
        findViewById<QMUIAlphaImageButton>(R.id.ib_cancel).setOnClickListener {
            QMUIViewHelper.slideOut(
                findViewById<ConstraintLayout>(R.id.clt_seeks),
                200,
                null,
                true,
                QMUIDirection.TOP_TO_BOTTOM
            )
            findViewById<ConstraintLayout>(R.id.fl_picture_container).scaleX = pictureScale
            findViewById<ConstraintLayout>(R.id.fl_picture_container).scaleY = pictureScale
            findViewById<SeekBar>(R.id.sb_scale).progress =
                ((pictureScale - 1) * findViewById<SeekBar>(R.id.sb_scale).max).roundToInt()
            findViewById<View>(R.id.view_shadow).alpha = shadowAlpha
            findViewById<SeekBar>(R.id.sb_shadow).progress =
                (shadowAlpha * findViewById<SeekBar>(R.id.sb_shadow).max * 2).toInt()
            findViewById<ImageView>(R.id.frame_reflection).alpha = reflectionAlpha
            findViewById<SeekBar>(R.id.sb_fg).progress =
                (reflectionAlpha * findViewById<SeekBar>(R.id.sb_fg).max * 2).toInt()
        }
        // Commits the current slider positions with the same formulas the live previews use, so
        // the values now on screen become the ones ib_cancel returns to.
        findViewById<QMUIAlphaImageButton>(R.id.ib_sure).setOnClickListener {
            QMUIViewHelper.slideOut(
                findViewById<ConstraintLayout>(R.id.clt_seeks),
                200,
                null,
                true,
                QMUIDirection.TOP_TO_BOTTOM
            )
            pictureScale = (findViewById<SeekBar>(R.id.sb_scale).progress
                .toFloat() / findViewById<SeekBar>(R.id.sb_scale).max + 1)
            shadowAlpha = (findViewById<SeekBar>(R.id.sb_shadow).progress
                .toFloat() / findViewById<SeekBar>(R.id.sb_shadow).max / 2)
            reflectionAlpha = (findViewById<SeekBar>(R.id.sb_fg).progress
                    .toFloat() / findViewById<SeekBar>(R.id.sb_fg).max / 2)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rb_sticker, R.id.rb_font, R.id.rb_booble, R.id.rb_deal -> {
                // lastMode records the requested mode. switchMode confirms the pending work of
                // selectedMode first, and its confirm path then calls switchToolPanel(lastMode); a
                // tap on the mode already shown does nothing.
                lastMode = v!!.id
                if (selectedMode != lastMode)
                    switchMode()
            }
            // Clears both the stored slider values and the view's own adjustment, with no confirm
            // dialog.
            R.id.ib_reset->{
                resetAdjust()
                findViewById<MagicImageView>(R.id.magic_image).resetAdjust()
            }
            R.id.qib_text_sure -> {
                // The keyboard is hidden first. Blank or whitespace-only input adds no sticker;
                // other input becomes a text sticker in the current textColor.
                QMUIKeyboardHelper.hideKeyboard(findViewById<EditText>(R.id.et_content))
                val content = findViewById<EditText>(R.id.et_content).text.toString().trim()
                if (content.isNotEmpty()) {
                    StickerHelper.addTextSticker(findViewById<StickerView>(R.id.sticker_view), content, textColor)
                }
            }
            else -> {}
        }
    }

    /**
     * Posted on topBar so the work runs on the UI thread after the ad callback returns. With the
     * last tab selected, the checked mode is confirmed with showResult true, and its confirm path
     * reaches saveImage through updateToolPanels(true); otherwise saveImage runs at once.
     */
    override fun onAdFinished() {
        super.onAdFinished()
        findViewById<QMUITopBarLayout>(R.id.topBar)
            .post {
                resultReady=true
                if(toolAdapter.getSelectedPosition()==toolAdapter.itemCount-1){
                    confirmMode(true,true)
                }else{
                    saveImage()
                }
            }
    }

    /**
     * Confirms the mode being left with showPanel and showResult both false, so every confirm path
     * ends in switchToolPanel(lastMode) and neither changes tab nor saves.
     */
    private fun switchMode(){
        when(selectedMode){
            //贴纸
            R.id.rb_sticker->confirmSticker(false,false)
            //文字
            R.id.rb_font->confirmText(false,false)
            //涂鸦
            R.id.rb_booble->confirmDoodle(false,false)
            //调整
            R.id.rb_deal->confirmAdjust(false,false)
        }
    }

    override fun doOnBackPressed() {
        // While the seek panel is open, back only slides it out; the sliders keep their current
        // positions, and the activity closes only on a back press with the panel hidden.
        if(findViewById<ConstraintLayout>(R.id.clt_seeks).visibility==View.VISIBLE){
            QMUIViewHelper.slideOut(
                findViewById<ConstraintLayout>(R.id.clt_seeks),
                200,
                null,
                true,
                QMUIDirection.TOP_TO_BOTTOM
            )
        }else
            super.doOnBackPressed()
    }

    /**
     * The order matters: initTextControls fills graffitiColorAdapter, which initGraffitiControls
     * creates, so graffiti must be set up before text.
     */
    private fun initAllControls() {
        initToolTabs()
        initGraffitiControls()
        initTextControls()
        initAdjustControls()
    }

    /**
     * Each call creates its own adapter, which the click listener captures. When
     * setSelectedPosition(position) returns false, the clt_seeks panel slides in instead of
     * reapplying the item; position 0 of the background wall list always opens the media picker.
     */
    private fun initResourceList(index: Int) {
        val resModelAdapter =
            ResModelAdapter(index, R.layout.item_res)
        resModelAdapter.setOnItemClickListener { _, _, position ->
            if (position == 0 && index == 8) {
                pickerMedia.launch(MediaPickerParameter())
            } else {
                if (resModelAdapter.setSelectedPosition(position)) {
                    if (index == 6) {
                        // Position 0 of the frame list removes the frame: the four layers are
                        // hidden, and the 0.6 scale and border margin that the other branch sets
                        // are undone.
                        if (position == 0) {
                            findViewById<ImageView>(R.id.border_img).visibility = View.GONE
                            findViewById<View>(R.id.view_card).visibility = View.GONE
                            findViewById<ImageView>(R.id.frame_reflection).visibility = View.GONE
                            findViewById<View>(R.id.view_shadow).visibility = View.GONE
                            findViewById<FrameLayout>(R.id.fl_picture).scaleX = 1.0f
                            findViewById<FrameLayout>(R.id.fl_picture).scaleY = 1.0f
                            findViewById<ImageView>(R.id.border_img).scaleX = 1.0f
                            findViewById<ImageView>(R.id.border_img).scaleY = 1.0f
                            findViewById<View>(R.id.view_shadow).scaleX = 1.0f
                            findViewById<View>(R.id.view_shadow).scaleY = 1.0f
                            findViewById<View>(R.id.view_card).scaleX = 1.0f
                            findViewById<View>(R.id.view_card).scaleY = 1.0f
                            val params = findViewById<ImageView>(R.id.border_img).layoutParams
                                    as ConstraintLayout.LayoutParams
                            params.bottomMargin = 0
                            findViewById<ImageView>(R.id.border_img).layoutParams = params
                        } else {
                            findViewById<View>(R.id.view_card).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.frame_reflection).visibility = View.VISIBLE
                            findViewById<View>(R.id.view_shadow).visibility = View.VISIBLE
                            // A frame item brings the size of its image (width, height) and the
                            // margins x, y and by, which are used below to size the border around
                            // the picture.
                            val item = resModelAdapter.getItem(position)
                            val pw = item.width
                            val ph = item.height
                            // The card area extends beyond magic_image by QMUIDisplayHelper.dpToPx(30) on each axis.
                            val extraSpace = QMUIDisplayHelper.dpToPx(30)
                            val maxW: Int =
                                findViewById<MagicImageView>(R.id.magic_image).width + extraSpace
                            val maxH: Int =
                                findViewById<MagicImageView>(R.id.magic_image).height + extraSpace
                            val params = findViewById<ImageView>(R.id.border_img)
                                .layoutParams as ConstraintLayout.LayoutParams
                            val w: Int
                            val h: Int
                            val scale: Float
                            // Fits the frame's pw x ph aspect ratio to the space; h1 is the height
                            // at full width. Example with pw 600, ph 800, maxW 330 and maxH 430:
                            // h1 = 800 * 330 / 600 = 440, which is not below 430, so w = 330, h =
                            // 440 and scale = 600 / 330 ≈ 1.82. Integer division truncates h1 and
                            // w.
                            val h1 = ph * maxW / pw
                            if (h1 < maxH) {
                                h = maxH
                                w = maxH * pw / ph
                                scale = 1.0f * ph / maxH
                            } else {
                                w = maxW
                                h = h1
                                scale = 1.0f * pw / maxW
                            }
                            // Dividing by scale turns the item's margins from pw x ph units into
                            // view pixels. With x = 40 and the scale above, 40 * 2 / 1.82 ≈ 44, so
                            // the width is 374. When by is 0, y counts on both top and bottom;
                            // otherwise the vertical extra is y + by.
                            params.width = (item.x * 2 / scale).toInt() + w
                            if (item.by == 0) {
                                params.height = (item.y / scale * 2).toInt() + h
                            } else {
                                params.height = ((item.y + item.by) / scale).toInt() + h
                            }
                            findViewById<ImageView>(R.id.border_img).layoutParams = params
                            val lp = findViewById<View>(R.id.view_card).layoutParams
                            // The card fills exactly the fitted w x h area, and the border is
                            // larger by the margins computed above.
                            lp.width = w
                            lp.height = h
                            findViewById<View>(R.id.view_card).layoutParams = lp
                            findViewById<ImageView>(R.id.border_img).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.border_img).setImageResource(item.bigIcon)
                            val shadowParams =
                                findViewById<View>(R.id.view_shadow).layoutParams as ConstraintLayout.LayoutParams
                            // The shadow takes the border's size and is shifted by
                            // QMUIDisplayHelper.dpToPx(shadowOffset) to the right and down.
                            shadowParams.height = params.height
                            shadowParams.width = params.width
                            shadowParams.marginStart = QMUIDisplayHelper.dpToPx(shadowOffset)
                            shadowParams.topMargin = QMUIDisplayHelper.dpToPx(shadowOffset)
                            findViewById<View>(R.id.view_shadow).layoutParams = shadowParams

                            // Posted so that the 0.6 scale is set after the new layout params take
                            // effect; all four layers shrink by the same factor around their
                            // default centre pivots.
                            findViewById<FrameLayout>(R.id.fl_picture).post {
                                setViewScale(findViewById<FrameLayout>(R.id.fl_picture), 0.6f)
                                setViewScale(findViewById<ImageView>(R.id.border_img), 0.6f)
                                setViewScale(
                                    findViewById<View>(R.id.view_shadow),
                                    0.6f
                                )
                                setViewScale(findViewById<View>(R.id.view_card), 0.6f)
                            }
                        }
                    } else if (index == 7) {
                        val item = resModelAdapter.getItem(position)
                        // The card list changes only the card's fill colour; the frame size stays
                        // as it is.
                        findViewById<View>(R.id.view_card).setBackgroundColor(item.color)
                    } else if (index == 8) {
                        // Uses the wall item's bigIcon as the background resource of bg_img;
                        // position 0 never gets here because it opens the picker.
                        findViewById<ImageView>(R.id.bg_img).setBackgroundResource(
                            resModelAdapter.getItem(position).bigIcon
                        )
                    } else {
                        // Every list other than 6, 7 and 8 lands here and sets bg_img to a plain
                        // colour.
                        findViewById<ImageView>(R.id.bg_img).setBackgroundColor(
                            resModelAdapter.getItem(position).color
                        )
                    }
                } else {
                    QMUIViewHelper.slideIn(
                        findViewById<ConstraintLayout>(R.id.clt_seeks),
                        200,
                        null,
                        true,
                        QMUIDirection.BOTTOM_TO_TOP
                    ) //显示布局
                }
            }
        }
        // Only the frame list also turns off change animations on its RecyclerView, so a change of
        // selection rebinds its items without the change cross-fade.
        if (index == 6) {
            //图片边框
            findViewById<RecyclerView>(R.id.recycler_frame).layoutManager =
                LinearLayoutManager(
                    context,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
            (findViewById<RecyclerView>(R.id.recycler_frame).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            findViewById<RecyclerView>(R.id.recycler_frame).adapter = resModelAdapter
            resModelAdapter.setList(ResModel.Companion.loadFrame())
        } else if (index == 7) {
            //卡纸颜色
            findViewById<RecyclerView>(R.id.rv_card).layoutManager =
                LinearLayoutManager(
                    this,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
            findViewById<RecyclerView>(R.id.rv_card).adapter = resModelAdapter
            resModelAdapter.setList(ResModel.Companion.loadCardData(this))
            // The card starts in the first card colour, so this must come after setList fills the
            // adapter.
            findViewById<View>(R.id.view_card)
                .setBackgroundColor(resModelAdapter.getItem(0).color)
        } else if (index == 8) {
            //背景墙
            findViewById<RecyclerView>(R.id.rv_bg_wp).layoutManager =
                LinearLayoutManager(
                    this,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
            findViewById<RecyclerView>(R.id.rv_bg_wp).adapter = resModelAdapter
            resModelAdapter.setList(ResModel.Companion.loadWpData(this))
        } else {
            //背景颜色
            findViewById<RecyclerView>(R.id.rv_color).layoutManager =
                LinearLayoutManager(
                    this,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
            findViewById<RecyclerView>(R.id.rv_color).adapter = resModelAdapter
            resModelAdapter.setList(ResModel.Companion.loadColor(this))
        }
    }

    private fun setViewScale(view: View, scale: Float) {
        view.scaleX = scale
        view.scaleY = scale
    }

    /**
     * The loading dialog is dismissed on both outcomes. A failed load shows a toast and closes the
     * activity, because no picture is left to edit.
     */
    private fun loadPictureImage(){
        showLoadingWithMessage("正在加载图片")
        Glide
            .with(this)
            .asBitmap()
            .load(mPicture)
            .into(object : CustomTarget<Bitmap>() {
                override fun onLoadCleared(placeholder: Drawable?) {
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    dismissTipDialog()
                    Toast.makeText(this@PictureEditActivity, "图片错误", Toast.LENGTH_SHORT).show()
                    finish()
                }

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    dismissTipDialog()
                    // Hands the decoded bitmap to displayBitmap, which sizes fl_picture to its
                    // aspect ratio and shows it in magic_image.
                    displayBitmap(resource)
                }

            })
    }

    private fun initStickerList() {
        val stickerAdapter = StickerAdapter()
        stickerAdapter.setList(StickerModel.getStickData(this))
        // Each click calls addDrawableSticker with the item's resId, so repeated clicks add more
        // stickers to the same sticker_view layer.
        stickerAdapter.setOnItemClickListener { _, _, position ->
            StickerHelper.addDrawableSticker(
                findViewById<StickerView>(R.id.sticker_view),
                stickerAdapter.getItem(position).resId
            )
        }
        findViewById<RecyclerView>(R.id.recycler_sticker).layoutManager =
            LinearLayoutManager(
                this,
                LinearLayoutManager.HORIZONTAL,
                false
            )
        findViewById<RecyclerView>(R.id.recycler_sticker).adapter = stickerAdapter

        // Marks the pen button as the active doodle tool before any doodle view exists, as
        // initGraffitiControls and initDoodleView also do.
        findViewById<QMUIAlphaImageButton>(R.id.qib_graffiti).isSelected = true
    }

    /**
     * The dialog appears only when isNoneSticker() returns false. Every outcome then ends the same way:
     * showResult=true goes to updateToolPanels(showPanel), otherwise switchToolPanel(lastMode).
     */
    private fun confirmSticker(showPanel:Boolean,showResult:Boolean){
        if (!findViewById<StickerView>(R.id.sticker_view).isNoneSticker()) {
            showConfirmDialog("是否应用当前贴纸？",{
                findViewById<StickerView>(R.id.sticker_view).removeAllStickers()
                if(showResult){
                    updateToolPanels(showPanel)
                }else{
                    switchToolPanel(lastMode)
                }
            },{
                // The sticker view is locked while its layer (createBitmap()) is merged over the picture, then unlocked
                // and cleared with removeAllStickers(). On cancel only that runs.
                findViewById<StickerView>(R.id.sticker_view).setLocked(true)
                showBitmap(
                    BitmapUtils.mergeBitmaps(
                        findViewById<MagicImageView>(R.id.magic_image).getBitmap(),
                        findViewById<StickerView>(R.id.sticker_view).createBitmap()
                    )
                )
                findViewById<StickerView>(R.id.sticker_view).setLocked(false)
                findViewById<StickerView>(R.id.sticker_view).removeAllStickers()
                if(showResult){
                    updateToolPanels(showPanel)
                }else{
                    switchToolPanel(lastMode)
                }
            })
        }else{
            if(showResult){
                updateToolPanels(showPanel)
            }else{
                switchToolPanel(lastMode)
            }
        }
    }

    private fun initToolTabs(){
        // The tab items are the plain ints 0 to 5, so each item equals its own position.
        val tabIcons = arrayListOf<Int>( 0, 1, 2, 3, 4, 5)
        toolAdapter = object : BaseSelectAdapter<Int, BaseViewHolder>(
            R.layout.item_tab,
            tabIcons
        ) {
            override fun convert(holder: BaseViewHolder, item: Int) {
                // Because items equal their positions, getItemPosition(item) gives the tab index.
                // With tab 2 selected it shows icon_rb2_sel and the other tabs icon_rbN_nor.
                // getIdentifier returns 0 when no mipmap of that name exists.
                val index = getItemPosition(item)
                val resources = this@PictureEditActivity.resources
                val resourceName = if (getSelectedPosition() == index) {
                    String.format("icon_rb%d_sel", index)
                } else {
                    String.format("icon_rb%d_nor", index)
                }
                val resourceId = resources.getIdentifier(
                    resourceName, "mipmap", packageName
                )
                holder.setImageResource(R.id.item_img, resourceId)
            }
        }
        toolAdapter.setSelectedPosition(0)
        // With a span count of 6, all six tabs sit in one row.
        findViewById<RecyclerView>(R.id.rv_tools).layoutManager = GridLayoutManager(this, 6)
        findViewById<RecyclerView>(R.id.rv_tools).adapter = toolAdapter
        // selectedTool is stored before any confirm dialog, so updateToolPanels, reached only
        // after the dialog closes, switches to the tapped tab.
        toolAdapter.setOnItemClickListener { _, _, position ->
            selectedTool = position
            // Tab 4 starts saving instead of showing a panel. From the last tab it first confirms
            // the checked mode with showPanel true, which ends in saveImage; from any other tab it
            // clears resultReady so that saveImage goes to FilterActivity.
            if(position==4){
                if(toolAdapter.getSelectedPosition()==toolAdapter.itemCount-1){
                    confirmMode(true,true)
                }else{
                    resultReady=false
                    saveImage()
                }
            }else{
                // Leaving the last tab confirms the checked mode with showResult true, so the
                // confirm ends in updateToolPanels(false), which switches to selectedTool.
                if(toolAdapter.getSelectedPosition()==toolAdapter.itemCount-1){
                    confirmMode(false,true)
                }else{
                    updateToolPanels(false)
                }
            }

        }
    }

    /**
     * Dispatches on the rg_data button that is checked. With no button checked (id -1), no branch
     * runs and neither a panel switch nor a save follows.
     */
    private fun confirmMode(showPanel: Boolean = false,showResult:Boolean = true){
        when(findViewById<RadioGroup>(R.id.rg_data).checkedRadioButtonId){
            R.id.rb_sticker->{
                //贴纸
                confirmSticker(showPanel,showResult)
            }
            R.id.rb_booble->{
                //涂鸦
                confirmDoodle(showPanel,showResult)
            }
            R.id.rb_font->{
                //文字
                confirmText(showPanel,showResult)
            }
            R.id.rb_deal->{
                //调整
                confirmAdjust(showPanel,showResult)
            }
        }
    }

    /**
     * Holds the tab that was tapped last; it is -1 until the first tab click.
     */
    private var selectedTool=-1

    /**
     * Does its file work on a background thread and hands the result to the UI thread through
     * runOnUiThread. resultReady is read both before the thread starts and inside it.
     */
    private fun saveImage(){
        if(resultReady){
            // Before the capture, result_img is filled with magic_image's current bitmap, so the
            // framed container shows the edited picture.
            findViewById<ImageView>(R.id.result_img).visibility=View.VISIBLE
            findViewById<ImageView>(R.id.result_img).setImageBitmap(
                findViewById<MagicImageView>(R.id.magic_image)
                .getBitmap())
        }
        thread {
            // The capture starts 500 ms after result_img was set on the UI thread.
            Thread.sleep(500)
            if(resultReady){
                //生成图片并保存
                BitmapUtils.saveBitmapToDefaultDir(
                    this,
                    BitmapUtils.captureView(findViewById<ConstraintLayout>(R.id.fl_picture_container))
                )
                Thread.sleep(500)
                runOnUiThread{
                    dismissTipDialog()
                    // After the framed picture is written, magic_image is restored, RESULT_OK is
                    // set and the activity finishes.
                    findViewById<MagicImageView>(R.id.magic_image).restore()
                    //设置完成标志
                    setResult(RESULT_OK)
                    Toast.makeText(
                        this,
                        "保存成功~",
                        Toast.LENGTH_SHORT
                    ).show()
                    finish()
                }
            }else{
                // Without resultReady, only the plain edited picture goes to the app cache, and
                // FilterActivity opens with its path; the result comes back to mLauncher.
                val picturePathSave = BitmapUtils.savePng(
                    this,
                    findViewById<MagicImageView>(R.id.magic_image).getBitmap(),
                    App.getInstance().cacheImagePath
                )
                runOnUiThread{
                    dismissTipDialog()
                    val intent = Intent(this, FilterActivity::class.java)
                    intent.putExtra("pics", picturePathSave)
                    mLauncher.launch(intent)
                }
            }
        }
    }

    /**
     * With showResult true this only saves. Otherwise the panel switches only when
     * setSelectedPosition(selectedTool) returns true; tab 4 has no branch here because the click
     * listener routes it to saving.
     */
    private fun updateToolPanels(showResult: Boolean = false){
        if(showResult){
            saveImage()
        }else{
            if(toolAdapter.setSelectedPosition(selectedTool)){
                when(selectedTool){
                    0->{
                        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("边框制作")
                        findViewById<RecyclerView>(R.id.recycler_frame).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.rv_card).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.rv_bg_wp).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.rv_color).visibility = View.GONE
                        findViewById<ConstraintLayout>(R.id.clt_more).visibility = View.GONE
                    }
                    1->{
                        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("卡纸-颜色")
                        findViewById<RecyclerView>(R.id.recycler_frame).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.rv_card).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.rv_bg_wp).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.rv_color).visibility = View.GONE
                        findViewById<ConstraintLayout>(R.id.clt_more).visibility = View.GONE
                    }
                    2->{
                        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("背景-墙")
                        findViewById<RecyclerView>(R.id.recycler_frame).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.rv_card).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.rv_bg_wp).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.rv_color).visibility = View.GONE
                        findViewById<ConstraintLayout>(R.id.clt_more).visibility = View.GONE
                    }
                    3->{
                        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("背景-颜色")
                        findViewById<RecyclerView>(R.id.recycler_frame).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.rv_card).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.rv_bg_wp).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.rv_color).visibility = View.VISIBLE
                        findViewById<ConstraintLayout>(R.id.clt_more).visibility = View.GONE
                    }
                    // Tab 5 shows clt_more and hides all four resource lists.
                    5->{
                        //调整; entering the checked mode also sets the title
                        enterCheckedMode()
                        findViewById<RecyclerView>(R.id.recycler_frame).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.rv_card).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.rv_bg_wp).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.rv_color).visibility = View.GONE
                        findViewById<ConstraintLayout>(R.id.clt_more).visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * cancelCall comes first and confirmCall second. The dialog cannot be closed by back or by an
     * outside touch, so exactly one of the two callbacks runs after it is shown.
     */
    private fun showConfirmDialog(message: String,cancelCall:()->Unit,confirmCall:()->Unit){
        val builder =
            QMUIDialog.MessageDialogBuilder(this)
        builder.setCancelable(false)
        builder.setCanceledOnTouchOutside(false)
        builder.setMessage(message)
        builder.addAction("取消") { dialog, _ ->
            dialog.dismiss()
            cancelCall()
        }
        builder.addAction("应用") { dialog, _ ->
            dialog.dismiss()
            confirmCall()
        }
        builder.show()
    }

    private fun initGraffitiControls(){
        graffitiColorAdapter = ColorAdapter()
        graffitiColorAdapter.setOnItemClickListener { _, _, position ->
            if (position == 0) {
                ColorPickerDialog(false).setColor(graffitiColor)
                    .setOnColorListener(object : ColorPickerDialog.OnColorListener {
                        override fun onEnsure(color: Int) {
                            graffitiColorAdapter.setSelectedPosition(0)
                            graffitiColor = color
                            // doodleView is null until the doodle mode is first entered, so the
                            // colour is only stored then, and onReady applies it later.
                            doodleView?.setColor(DoodleColor(graffitiColor))
                        }
                    }).show(supportFragmentManager, "GRAFFITI_COLOR")
            } else if (graffitiColorAdapter.setSelectedPosition(position)) {
                graffitiColor = graffitiColorAdapter.getItem(position)
                doodleView?.setColor(DoodleColor(graffitiColor))
            }
        }
        findViewById<RecyclerView>(R.id.recycler_graffiti_color).layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        (findViewById<RecyclerView>(R.id.recycler_graffiti_color).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        findViewById<RecyclerView>(R.id.recycler_graffiti_color).adapter = graffitiColorAdapter

        findViewById<QMUIAlphaImageButton>(R.id.qib_eraser)
            .setOnClickListener {
                // Selecting the eraser switches pen and size, and it moves the shared slider to
                // eraserSize - 5 so that the slider shows the eraser's own size.
                if (!findViewById<QMUIAlphaImageButton>(R.id.qib_eraser).isSelected) {
                    findViewById<QMUIAlphaImageButton>(R.id.qib_graffiti).isSelected=false
                    findViewById<QMUIAlphaImageButton>(R.id.qib_eraser).isSelected=true
                    doodleView?.setPen(DoodlePen.ERASER)
                    doodleView?.setShape(DoodleShape.HAND_WRITE)
                    doodleView?.setSize(10f)
                    doodleView?.setSize(eraserSize.toFloat())
                    findViewById<SeekBar>(R.id.seek_bar_size).progress =
                        eraserSize - 5
                }
            }

        findViewById<QMUIAlphaImageButton>(R.id.qib_graffiti).isSelected=true
        findViewById<QMUIAlphaImageButton>(R.id.qib_graffiti)
            .setOnClickListener {
                if (!findViewById<QMUIAlphaImageButton>(R.id.qib_graffiti).isSelected) {
                    findViewById<QMUIAlphaImageButton>(R.id.qib_eraser).isSelected=false
                    findViewById<QMUIAlphaImageButton>(R.id.qib_graffiti).isSelected=true
                    // Switching back to the pen restores brushSize, so the two tools keep separate
                    // sizes across switches.
                    doodleView?.setPen(DoodlePen.BRUSH)
                    doodleView?.setSize(brushSize.toFloat())
                    doodleView?.setShape(DoodleShape.HAND_WRITE)
                    findViewById<SeekBar>(R.id.seek_bar_size).progress =
                        brushSize - 5
                }
            }
        findViewById<SeekBar>(R.id.seek_bar_size).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            // Size changes apply only when the drag ends. The new value goes to whichever tool
            // button is selected, e.g. progress 7 stores and applies 12.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (findViewById<QMUIAlphaImageButton>(R.id.qib_graffiti).isSelected) {
                    brushSize = findViewById<SeekBar>(R.id.seek_bar_size).progress + 5
                } else {
                    eraserSize = findViewById<SeekBar>(R.id.seek_bar_size).progress + 5
                }
                doodleView?.setSize(findViewById<SeekBar>(R.id.seek_bar_size).progress + 5f)
            }
        }
        )
        // isSelected serves as the enabled flag of undo and redo; their clicks do nothing while it
        // is false.
        findViewById<QMUIAlphaImageButton>(R.id.ib_redo).isSelected = false
        findViewById<QMUIAlphaImageButton>(R.id.ib_undo).isSelected = false
        findViewById<QMUIAlphaImageButton>(R.id.ib_redo)
            .setOnClickListener {
                if (it.isSelected) {
                    // Redoes one step; afterwards undo is always possible, and redo stays enabled
                    // only while redo items remain.
                    doodleView?.redo(1)
                    findViewById<QMUIAlphaImageButton>(R.id.ib_undo).isSelected=true
                    findViewById<QMUIAlphaImageButton>(R.id.ib_redo).isSelected = doodleView?.redoItemCount!! > 0
                }
            }
        findViewById<QMUIAlphaImageButton>(R.id.ib_undo)
            .setOnClickListener {
                if (it.isSelected) {
                    // After an undo, redo becomes possible, and undo stays enabled only while
                    // drawn items remain.
                    doodleView?.undo()
                    findViewById<QMUIAlphaImageButton>(R.id.ib_redo).isSelected=true
                    findViewById<QMUIAlphaImageButton>(R.id.ib_undo).isSelected = doodleView?.itemCount!! > 0
                }
            }
    }

    private fun initAdjustControls(){
        // The bar starts on brightness, the button rg_adjust also returns to in resetAdjust.
        findViewById<TwoLineSeekBar>(R.id.two_line_seek_bar)
            .setSeekLength(-100, 100, 0, 1f)
        findViewById<TwoLineSeekBar>(R.id.two_line_seek_bar)
            .setValue(brightness)
        findViewById<RadioGroup>(R.id.rg_adjust).setOnCheckedChangeListener(object :
            RadioGroup.OnCheckedChangeListener {
            // On every adjustment switch the bar is reset and set up again, then set to that
            // adjustment's stored value, so each type keeps its own position.
            override fun onCheckedChanged(group: RadioGroup, id: Int) {
                when (id) {
                    R.id.rb_adjust_brightness -> {
                        currentFilter = MagicFilterType.BRIGHTNESS
                        findViewById<TwoLineSeekBar>(R.id.two_line_seek_bar).reset()
                        findViewById<TwoLineSeekBar>(R.id.two_line_seek_bar)
                            .setSeekLength(-100, 100, 0, 1f)
                        findViewById<TwoLineSeekBar>(R.id.two_line_seek_bar)
                            .setValue(brightness)
                    }
                    R.id.rb_adjust_contrast -> {
                        currentFilter = MagicFilterType.CONTRAST
                        findViewById<TwoLineSeekBar>(R.id.two_line_seek_bar).reset()
                        findViewById<TwoLineSeekBar>(R.id.two_line_seek_bar)
                            .setSeekLength(-100, 100, -50, 1f)
                        findViewById<TwoLineSeekBar>(R.id.two_line_seek_bar)
                            .setValue(contrast)
                    }
                    R.id.rb_adjust_exposure -> {
                        currentFilter = MagicFilterType.EXPOSURE
                        findViewById<TwoLineSeekBar>(R.id.two_line_seek_bar).reset()
                        findViewById<TwoLineSeekBar>(R.id.two_line_seek_bar)
                            .setSeekLength(-100, 100, 0, 1f)
                        findViewById<TwoLineSeekBar>(R.id.two_line_seek_bar)
                            .setValue(exposure)
                    }
                    R.id.rb_adjust_saturation -> {
                        currentFilter = MagicFilterType.SATURATION
                        findViewById<TwoLineSeekBar>(R.id.two_line_seek_bar).reset()
                        findViewById<TwoLineSeekBar>(R.id.two_line_seek_bar)
                            .setSeekLength(-100, 100, 0, 1f)
                        findViewById<TwoLineSeekBar>(R.id.two_line_seek_bar)
                            .setValue(saturation) }
                    R.id.rb_adjust_sharpening -> {
                        currentFilter = MagicFilterType.SHARPEN
                        findViewById<TwoLineSeekBar>(R.id.two_line_seek_bar).reset()
                        findViewById<TwoLineSeekBar>(R.id.two_line_seek_bar)
                            .setSeekLength(-100, 100, 0, 1f)
                        findViewById<TwoLineSeekBar>(R.id.two_line_seek_bar).
                            setValue(sharpen) }
                    R.id.rb_adjust_hue ->{
                        currentFilter=MagicFilterType.HUE
                        findViewById<TwoLineSeekBar>(R.id.two_line_seek_bar).reset()
                        findViewById<TwoLineSeekBar>(R.id.two_line_seek_bar)
                            .setSeekLength(0,360,0, 1f)
                        findViewById<TwoLineSeekBar>(R.id.two_line_seek_bar)
                            .setValue(hue) }
                }
            } })
        findViewById<TwoLineSeekBar>(R.id.two_line_seek_bar)
            .setOnSeekChangeListener(object : TwoLineSeekBar.OnSeekChangeListener {
                override fun onSeekChanged(
                    original: Float,
                    relative: Float
                ) {
                    // mapAdjustValue also stores the raw value in its field before the mapped
                    // value reaches the view.
                    findViewById<MagicImageView>(R.id.magic_image).adjustFilter(
                        mapAdjustValue(original),
                        currentFilter
                    )
                    // The checked radio button's text is replaced by the integer value, so each
                    // button shows its current setting.
                    val content = original.toInt().toString()
                    findViewById<RadioGroup>(R.id.rg_adjust)
                        .findViewById<RadioButton>(findViewById<RadioGroup>(R.id.rg_adjust).checkedRadioButtonId)
                        .text = content
                }

                override fun onSeekStopped(original: Float, relative: Float) {
                }
            })
    }

    /**
     * Builds a fresh doodle layer over the given bitmap. Removing the old views from fl_doodle
     * drops the previous DoodleView along with its strokes and undo history.
     */
    private fun initDoodleView(bitmap: Bitmap){
        findViewById<QMUIAlphaImageButton>(R.id.ib_redo)
            .isSelected= false
        findViewById<QMUIAlphaImageButton>(R.id.ib_undo)
            .isSelected= false
        findViewById<FrameLayout>(R.id.fl_doodle).removeAllViews()
        doodleView = object :
            DoodleView(context, bitmap, object : IDoodleListener {
                // Called through doodleView.save() in confirmDoodle; the saved doodle bitmap is
                // merged over the current picture and becomes the new base through showBitmap.
                override fun onSaved(
                    doodle: IDoodle?,
                    bitmap: Bitmap?,
                    callback: Runnable?
                ) {
                    showBitmap(
                        BitmapUtils.mergeBitmaps(
                            findViewById<MagicImageView>(R.id.magic_image).getBitmap(),
                            bitmap
                        )
                    )
                }

                // Applies the current pen, colour and brushSize once the view is ready, so a
                // rebuilt layer always starts with the pen, even if the eraser was active before.
                override fun onReady(doodle: IDoodle?) {
                    doodleView?.setEditMode(false)
                    doodleView?.setPen(DoodlePen.BRUSH)
                    doodleView?.setShape(DoodleShape.HAND_WRITE)
                    doodleView?.setColor(DoodleColor(graffitiColor))
                    doodleView?.setSize(brushSize.toFloat())
                }
            }){
            // Every added stroke refreshes the undo and redo buttons.
            override fun addItem(item: IDoodleItem?) {
                super.addItem(item)
                updateUndoRedo()
            }
        }
        findViewById<QMUIAlphaImageButton>(R.id.qib_graffiti).isSelected= true
        findViewById<QMUIAlphaImageButton>(R.id.qib_eraser).isSelected= false
        doodleController = DoodleOnTouchGestureListener(
            doodleView,
            null
        )
        // The default touch detector routes touches on doodleView to doodleController.
        doodleView?.setDefaultTouchDetector(DoodleTouchDetector(context, doodleController))
        findViewById<FrameLayout>(R.id.fl_doodle).addView(doodleView)
    }

    /**
     * The !! on doodleView's counts requires a doodle view to exist; this is called only from the
     * addItem override and so only while one does.
     */
    private fun updateUndoRedo(){
        findViewById<QMUIAlphaImageButton>(R.id.ib_undo).isSelected = doodleView?.itemCount!! > 0
        findViewById<QMUIAlphaImageButton>(R.id.ib_redo).isSelected = doodleView?.redoItemCount!! > 0
    }

    private fun confirmDoodle(showPanel: Boolean,showResult:Boolean){
        // A doodle view that was never created counts as zero items, so no dialog appears and the
        // layer is just hidden.
        if((doodleView?.getItemCount()?:0)>0){
            showConfirmDialog("是否应用当前涂鸦？",{
                findViewById<FrameLayout>(R.id.fl_doodle).visibility=View.GONE
                if(showResult){
                    updateToolPanels(showPanel)
                }else{
                    switchToolPanel(lastMode)
                }
            },{
                // On confirm, onSaved merges the doodle bitmap over the picture; the save (if any)
                // then follows through updateToolPanels.
                doodleView?.save()
                findViewById<FrameLayout>(R.id.fl_doodle).visibility=View.GONE
                if(showResult){
                    updateToolPanels(showPanel)
                }else{
                    switchToolPanel(lastMode)
                }
            })
        }else{
            findViewById<FrameLayout>(R.id.fl_doodle).visibility=View.GONE
            if(showResult){
                updateToolPanels(showPanel)
            }else{
                switchToolPanel(lastMode)
            }
        }
    }

    private fun initTextControls(){
        findViewById<SeekBar>(R.id.sb_font_size).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The font size in sp is progress + 8; progress 12 gives 20 sp, converted to
                // pixels. Only the current sticker changes, and only when it is a TextSticker.
                val textSize =
                    findViewById<SeekBar>(R.id.sb_font_size).progress + 8
                val sticker = findViewById<StickerView>(R.id.sticker_view).currentSticker
                if (sticker is TextSticker) {
                    sticker.setTextSize(QMUIDisplayHelper.sp2px(this@PictureEditActivity,
                        textSize
                    ).toFloat())
                    findViewById<StickerView>(R.id.sticker_view).invalidate()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }

        })
        textColorAdapter = ColorAdapter()
        // Works like the doodle colour list: position 0 opens the picker, and other positions
        // apply their colour only when setSelectedPosition returns true.
        textColorAdapter.setOnItemClickListener { _, _, position-> if (position == 0) {
            ColorPickerDialog(false).setColor(textColor).setOnColorListener(object : ColorPickerDialog.OnColorListener {
                override fun onEnsure(color: Int) {
                    textColorAdapter.setSelectedPosition(0)
                    setTextColorValue(color)
                }
            }).show(supportFragmentManager, "TEXT_COLOR")
        } else if (textColorAdapter.setSelectedPosition(position)) {
            setTextColorValue(textColorAdapter.getItem(position))
        }
        }
        findViewById<RecyclerView>(R.id.recycler_text_color).layoutManager = LinearLayoutManager(
            this, RecyclerView.HORIZONTAL, false)
        (findViewById<RecyclerView>(R.id.recycler_text_color).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        findViewById<RecyclerView>(R.id.recycler_text_color).adapter = textColorAdapter
        // Both colour lists share one data list. Index 0 is the entry whose click opens the
        // picker, so both defaults take index 1.
        val colorData = ResModel.Companion.getColorData()
        textColorAdapter.setList(colorData)
        graffitiColorAdapter.setList(colorData)
        graffitiColor = colorData[1]
        textColor = colorData[1]
    }

    /**
     * textColor also colours text added later through qib_text_sure. The current sticker is
     * recoloured only when it is a TextSticker.
     */
    private fun setTextColorValue(value: Int) {
        textColor = value
        val sticker = findViewById<StickerView>(R.id.sticker_view).currentSticker
        if (sticker is TextSticker) {
            sticker.setTextColor(textColor)
            findViewById<StickerView>(R.id.sticker_view).invalidate()
        }
    }

    /**
     * Text and image stickers live on the same sticker_view, so confirming here merges, and
     * cancelling removes, every sticker present, not only text stickers.
     */
    private fun confirmText(showPanel: Boolean,showResult:Boolean){
        if (!findViewById<StickerView>(R.id.sticker_view).isNoneSticker()) {
            showConfirmDialog("是否应用当前文字？",{
                findViewById<StickerView>(R.id.sticker_view).removeAllStickers()
                if(showResult){
                    updateToolPanels(showPanel)
                }else{
                    switchToolPanel(lastMode)
                }
            },{
                findViewById<StickerView>(R.id.sticker_view).setLocked(true)
                showBitmap(
                    BitmapUtils.mergeBitmaps(
                        findViewById<MagicImageView>(R.id.magic_image).getBitmap(),
                        findViewById<StickerView>(R.id.sticker_view).createBitmap()
                    )
                )
                findViewById<StickerView>(R.id.sticker_view).setLocked(false)
                findViewById<StickerView>(R.id.sticker_view).removeAllStickers()
                if(showResult){
                    updateToolPanels(showPanel)
                }else{
                    switchToolPanel(lastMode)
                }
            })
        }else{
            if(showResult){
                updateToolPanels(showPanel)
            }else{
                switchToolPanel(lastMode)
            }
        }
    }

    /**
     * Stores the raw bar value in its field, then scales it to the filter's range. Bars of
     * -100..100 become 0..100 by (v + 100) / 2; brightness 40 gives 70 and -0.5 + 70 * 1.0 / 100 =
     * 0.2, and contrast's default -50 gives 25 and 0 + 25 * 4 / 100 = 1.0.
     */
    private fun mapAdjustValue(value: Float): Float {
        return when(findViewById<RadioGroup>(R.id.rg_adjust).checkedRadioButtonId){
            R.id.rb_adjust_brightness->{
                brightness=value
                mapRange(
                    ((value + 100) / 2).roundToInt(),
                    -0.5f, 0.5f
                )
            }
            R.id.rb_adjust_contrast-> {
                contrast=value
                mapRange(
                    ((value + 100) / 2).roundToInt(),
                    0.0f, 4.0f
                )
            }
            R.id.rb_adjust_exposure-> {
                exposure=value
                // Exposure 0 maps to 50, which gives -2 + 50 * 4 / 100 = 0.
                mapRange(
                    ((value + 100) / 2).roundToInt(),
                    -2.0f, 2.0f
                )
            }
            R.id.rb_adjust_saturation-> {
                saturation=value
                // Saturation 0 maps to 50, which gives 0 + 50 * 2 / 100 = 1.0.
                mapRange(
                    ((value + 100) / 2).roundToInt(),
                    0.0f, 2.0f
                )
            }
            R.id.rb_adjust_hue->{
                hue=value
                // Hue goes to 0..100 and back to 0..360 in steps of 3.6: 180 gives 50 and then
                // 180, while 100 gives 28 (from 27.8) and then 100.8.
                mapRange((100 * value / 360f).roundToInt(),
                    0.0f, 360.0f)
            }
            R.id.rb_adjust_sharpening->{
                sharpen=value
                mapRange(
                    ((value + 100) / 2).roundToInt(),
                    -4.0f, 4.0f
                )
            }
            else->0f
        }
    }

    /**
     * This is a linear interpolation with progress in 0..100: 0 gives start, 100 gives end, and 50
     * gives the midpoint.
     */
    private fun mapRange(progress:Int,start:Float,end:Float):Float{
        return start + progress * (end - start) / 100
    }

    private fun confirmAdjust(showPanel: Boolean,showResult:Boolean){
        // All six values at their defaults mean nothing to apply, so no dialog appears. When
        // saving or changing tab, the filter is cleared to NONE first.
        if(contrast==-50f&&exposure==0f&&saturation==0f&&sharpen==0f&&brightness==0f&&hue==0f){
            if(showResult){
                findViewById<MagicImageView>(R.id.magic_image).setFilter(MagicFilterType.NONE)
                updateToolPanels(showPanel)
            }else{
                switchToolPanel(lastMode)
            }
        }else{
            // On cancel, restore() is called and the sliders are reset.
            showConfirmDialog("是否应用当前调整？",{
                findViewById<MagicImageView>(R.id.magic_image).restore()
                resetAdjust()
                if(showResult){
                    updateToolPanels(showPanel)
                }else{
                    switchToolPanel(lastMode)
                }
            },{
                // On confirm, the adjusted bitmap becomes the new base picture, and the sliders go
                // back to their defaults so the adjustment is not applied twice.
                showBitmap(findViewById<MagicImageView>(R.id.magic_image).getBitmap())

                resetAdjust()
                if(showResult){
                    updateToolPanels(showPanel)
                }else{
                    switchToolPanel(lastMode)
                }
            })
        }
    }

    /**
     * Makes the bitmap the new base of magic_image and clears the view's own adjustment state;
     * every confirm that merges goes through here.
     */
    private fun showBitmap(bitmap: Bitmap){
        findViewById<MagicImageView>(R.id.magic_image).setImageBitmap(bitmap)
        findViewById<MagicImageView>(R.id.magic_image).resetAdjust()
    }

    /**
     * Holds the mode requested from the radio buttons; switchMode's confirm paths switch to it
     * once the pending work is settled.
     */
    private var lastMode=-1
    private fun switchToolPanel(checkId:Int){
        // Asking for the mode already shown does nothing, which is why enterCheckedMode sets
        // selectedMode to 0 first.
        if(selectedMode==checkId)return
        when(checkId){
            R.id.rb_sticker->{
                findViewById<RecyclerView>(R.id.recycler_sticker).visibility=View.VISIBLE
                findViewById<ConstraintLayout>(R.id.cl_text).visibility=View.GONE
                findViewById<FrameLayout>(R.id.fl_doodle).visibility=View.GONE
                findViewById<ConstraintLayout>(R.id.cl_graffiti).visibility=View.GONE
                findViewById<ConstraintLayout>(R.id.cl_adjust).visibility=View.GONE
                // Stickers are editable only in sticker and text modes; adjust and doodle modes
                // lock the sticker layer.
                findViewById<StickerView>(R.id.sticker_view).setLocked(false)
                findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("编辑-贴纸")
            }
            R.id.rb_font->{
                findViewById<RecyclerView>(R.id.recycler_sticker).visibility=View.GONE
                findViewById<ConstraintLayout>(R.id.cl_text).visibility=View.VISIBLE
                findViewById<ConstraintLayout>(R.id.cl_graffiti).visibility=View.GONE
                findViewById<FrameLayout>(R.id.fl_doodle).visibility=View.GONE
                findViewById<ConstraintLayout>(R.id.cl_adjust).visibility=View.GONE
                findViewById<StickerView>(R.id.sticker_view).setLocked(false)
                findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("编辑-文字")
            }
            R.id.rb_deal->{
                // Switching to adjust installs the IMAGE_ADJUST filter, which the rg_adjust slider
                // changes through adjustFilter.
                findViewById<MagicImageView>(R.id.magic_image).setFilter(MagicFilterType.IMAGE_ADJUST)
                findViewById<RecyclerView>(R.id.recycler_sticker).visibility=View.GONE
                findViewById<ConstraintLayout>(R.id.cl_text).visibility=View.GONE
                findViewById<FrameLayout>(R.id.fl_doodle).visibility=View.GONE
                findViewById<ConstraintLayout>(R.id.cl_graffiti).visibility=View.GONE
                findViewById<ConstraintLayout>(R.id.cl_adjust).visibility=View.VISIBLE
                findViewById<StickerView>(R.id.sticker_view).setLocked(true)
                findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("编辑-调整")
            }
            R.id.rb_booble->{
                findViewById<RecyclerView>(R.id.recycler_sticker).visibility=View.GONE
                findViewById<ConstraintLayout>(R.id.cl_text).visibility=View.GONE
                findViewById<ConstraintLayout>(R.id.cl_adjust).visibility=View.GONE
                findViewById<FrameLayout>(R.id.fl_doodle).visibility=View.VISIBLE
                // Each entry into doodle mode rebuilds the doodle layer from the current picture
                // bitmap.
                initDoodleView(findViewById<MagicImageView>(R.id.magic_image).getBitmap())
                findViewById<ConstraintLayout>(R.id.cl_graffiti).visibility=View.VISIBLE
                findViewById<StickerView>(R.id.sticker_view).setLocked(true)
                findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("编辑-涂鸦")
            }
        }
        // Set last, so the early return above sees the previous mode during this switch.
        selectedMode=checkId
    }

    /**
     * Enters the edit tab's checked mode again, as a first tap on it does: the doodle view is
     * rebuilt from the current picture, so strokes from an earlier visit do not come back.
     */
    private fun enterCheckedMode(){
        selectedMode=0
        switchToolPanel(findViewById<RadioGroup>(R.id.rg_data).checkedRadioButtonId)
    }

    /**
     * Resets the fields, the bar and every button label to the defaults. Checking brightness fires
     * the rg_adjust listener when another button was checked, and that listener sets up the bar
     * the same way again.
     */
    private fun resetAdjust(){
        contrast=-50f
        exposure=0f
        saturation=0f
        sharpen=0f
        brightness=0f
        hue=0f
        currentFilter=MagicFilterType.BRIGHTNESS
        findViewById<TwoLineSeekBar>(R.id.two_line_seek_bar).reset()
        findViewById<TwoLineSeekBar>(R.id.two_line_seek_bar).setSeekLength(-100, 100, 0, 1f)
        findViewById<TwoLineSeekBar>(R.id.two_line_seek_bar).setValue(brightness)
        findViewById<RadioGroup>(R.id.rg_adjust).check(R.id.rb_adjust_brightness)
        findViewById<RadioButton>(R.id.rb_adjust_brightness)
            .text=brightness.toInt().toString()
        findViewById<RadioButton>(R.id.rb_adjust_contrast)
            .text=contrast.toInt().toString()
        findViewById<RadioButton>(R.id.rb_adjust_exposure)
            .text=exposure.toInt().toString()
        findViewById<RadioButton>(R.id.rb_adjust_saturation)
            .text=saturation.toInt().toString()
        findViewById<RadioButton>(R.id.rb_adjust_sharpening)
            .text=sharpen.toInt().toString()
        findViewById<RadioButton>(R.id.rb_adjust_hue)
            .text=hue.toInt().toString()
    }

    /**
     * Sizes fl_picture to the bitmap's aspect ratio within fl_picture's current size. Example: a
     * 1000 x 500 bitmap (ratio 2) in a 600 x 800 area (ratio 0.75) is wider, so it gets 600 x 300;
     * a 500 x 1000 bitmap would get 400 x 800.
     */
    private fun displayBitmap(bitmap: Bitmap?){
        if(bitmap==null)return
        val defaultParams = findViewById<FrameLayout>(R.id.fl_picture).layoutParams
        val ratio = bitmap.width.toFloat() / bitmap.height
        val parentRatio =
            findViewById<FrameLayout>(R.id.fl_picture).width.toFloat() /
                    findViewById<FrameLayout>(R.id.fl_picture).height
        if (ratio > parentRatio) {
            defaultParams.width = findViewById<FrameLayout>(R.id.fl_picture).width
            defaultParams.height = (findViewById<FrameLayout>(R.id.fl_picture).width / ratio).toInt()
        } else {
            defaultParams.width = (ratio * findViewById<FrameLayout>(R.id.fl_picture).height).toInt()
            defaultParams.height =findViewById<FrameLayout>(R.id.fl_picture).height
        }
        findViewById<FrameLayout>(R.id.fl_picture).layoutParams = defaultParams
        val reflectionParams = findViewById<ImageView>(R.id.frame_reflection).layoutParams
        reflectionParams.height = defaultParams.height
        // The reflection takes the picture's height and a width of height * 180 / 609 in integer
        // arithmetic; 300 gives 88.
        reflectionParams.width = defaultParams.height * 180 / 609
        findViewById<ImageView>(R.id.frame_reflection).layoutParams = reflectionParams
        // The bitmap goes to magic_image only after the layout params are set, and the view's
        // adjustments are cleared.
        findViewById<MagicImageView>(R.id.magic_image).setImageBitmap(bitmap)
        findViewById<MagicImageView>(R.id.magic_image).resetAdjust()
    }

    /**
     * 边框、卡纸、背景资源列表
     */
    private class ResModelAdapter(private val type: Int, layoutResId: Int) :
        BaseSelectAdapter<ResModel, BaseViewHolder>(layoutResId, ArrayList()) {
        /**
         * Types 6 and 8 (frames and wall images) show their bigIcon; every other type shows a
         * colour swatch.
         */
        override fun convert(holder: BaseViewHolder, item: ResModel) {
            if (type == 6 || type == 8) {
                holder.setImageResource(R.id.item_img, item.bigIcon)
            } else {
                holder.setBackgroundColor(R.id.item_img, item.color)
            }
        }
    }
}
