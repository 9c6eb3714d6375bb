/*
 * Runs a camera screen that previews through a MagicCameraView2, captures a photo, saves it and
 * hands its path to PictureEditActivity before closing. init sets up the containers, restores the
 * saved settings, builds the filter list and wires the buttons, then requests permissions; the
 * camera view is created only once they are granted. Aspect ratio, front or back camera, filter
 * position and countdown are kept in one SpUtils store and read back on the next launch. A capture
 * starts either at once or when the countdown finishes, and it ends in the TakePhotoListener
 * callback, which saves the bitmap, opens the editor, posts PictureSavedEvent and finishes.
 */
package com.melvozo.frame.qseven.activity

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.result.ActivityResultCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.MediaPickerResult
import com.doris.media.picker.result.contract.MediaPickerContract
import com.melvozo.frame.qseven.R
import com.melvozo.frame.qseven.ViewIds
import com.melvozo.frame.qseven.adapter.FilterAdapter
import com.melvozo.frame.qseven.core.BaseAdActivity
import com.melvozo.frame.qseven.event.PictureSavedEvent
import com.melvozo.frame.qseven.helper.BitmapUtils
import com.melvozo.frame.qseven.util.PermissionHelper
import com.melvozo.frame.qseven.util.SpUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.qmuiteam.qmui.widget.popup.QMUIQuickAction
import com.zero.magicshow.core.widget.CameraFocusView
import com.zero.magicshow.core.widget.MagicCameraView2
import com.zero.magicshow.widget.CountdownView
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import com.zero.magicshow.common.iface.InitFilterListener
import com.zero.magicshow.common.iface.TakePhotoListener
import com.zero.magicshow.core.filter.utils.MagicFilterType
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

@SuppressLint("all")
class CameraActivity : BaseAdActivity() {

    override fun getLayoutId(): Int = R.layout.activity_camera

    /**
     * The order matters: initSettingsAndFocus assigns the lateinit spUtils that initFilterList
     * reads next, and filterAdapter must exist before the camera's filter-init callback uses it.
     * Settings restored here run while cameraView is still null, so only their layout changes take
     * effect at this point.
     */
    override fun init() {
        initContainers(findViewById<FrameLayout>(ViewIds.flTopContainer), findViewById<FrameLayout>(ViewIds.flBottomContainer))
        initSettingsAndFocus()
        initFilterList()
        initClickListeners()
        // The grant callback goes through startCameraIfGranted, so the camera view is created only
        // when both permissions are held.
        PermissionHelper.requestPermissions(this, { startCameraIfGranted() }, Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
    }

    /**
     * Stays null until the block posted by startCamera runs, and every use goes through ?., so
     * camera calls made before then do nothing.
     */
    private var cameraView: MagicCameraView2? = null

    // Settings & focus ------------------------------------------------------

    private val spName = "sp_camear"
    /**
     * Keys in the "sp_camear" store: sizeKey holds ratioIndex, backKey holds whether the back
     * camera is in use, filterKey holds a filter list position or -1 for none, and countDownKey
     * holds the countdown seconds.
     */
    private val sizeKey = "camera_size"
    private val backKey = "camera_is_back"
    private val filterKey = "camera_filter"
    private val countDownKey = "camera_count_down"

    private lateinit var spUtils: SpUtils

    /**
     * The size menu sets this only to 0 (9:16), 2 (3:4) or 3 (1:1).
     */
    private var ratioIndex = 0
    /**
     * toggleCountdown switches this only between 0 and 3; takePhoto uses any value above 0 as a
     * countdown.
     */
    private var countDownSeconds = 0

    private fun initSettingsAndFocus() {
        spUtils = SpUtils(this, spName)

        ratioIndex = spUtils.getInt(sizeKey, ratioIndex)
        when (ratioIndex) {
            2 -> applyRatio(3, 4, R.mipmap.ic_camera_size2)
            3 -> applyRatio(1, 1, R.mipmap.ic_camera_size3)
            // any other value keeps the layout as inflated
        }

        countDownSeconds = spUtils.getInt(countDownKey, countDownSeconds)
        // Only a stored 3 puts a number on the countdown label; a stored 0 leaves the label as
        // inflated.
        if (countDownSeconds == 3) {
            findViewById<CountdownView>(ViewIds.countdownView).setSecond(countDownSeconds.toString())
        }

        // On ACTION_DOWN this closes the filter panel, shows the focus marker at the touch point
        // and asks the engine to focus there relative to the focus view's size; the engine's
        // callback hides the marker again.
        findViewById<FrameLayout>(ViewIds.flCamera).setOnTouchListener { _, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                setFilterPanelVisible(false)
                cameraView?.let {
                    findViewById<CameraFocusView>(ViewIds.cameraFocusView).startFocus(motionEvent.x, motionEvent.y)
                    val cameraEngine2 = it.cameraEngine2
                    cameraEngine2?.let { engine ->
                        engine.focusOnPoint(
                            findViewById<CameraFocusView>(ViewIds.cameraFocusView).width,
                            findViewById<CameraFocusView>(ViewIds.cameraFocusView).height,
                            motionEvent.x,
                            motionEvent.y,
                        ) { findViewById<CameraFocusView>(ViewIds.cameraFocusView).stopFocus() }
                    }
                }
            }
            // Returning false leaves the touch event unconsumed.
            false
        }
    }

    // UI clicks -------------------------------------------------------------

    private fun initClickListeners() {
        findViewById<QMUIAlphaImageButton>(ViewIds.ratioButton).setOnClickListener { showSizeMenu() }
        findViewById<QMUIAlphaTextView>(ViewIds.countdownButton).setOnClickListener { toggleCountdown() }
        // The capture for a timed shot happens here, because takePhoto only starts the countdown
        // when countDownSeconds is above 0.
        findViewById<CountdownView>(ViewIds.countdownView).setListener(object : CountdownView.OnCountdownListener {
            override fun onCountdownFinish() {
                cameraView?.let {
                    it.cameraEngine2?.takePhoto()
                }
            }
        })
        findViewById<QMUIAlphaImageButton>(ViewIds.flashButton).setOnClickListener { toggleFlash() }
        findViewById<QMUIAlphaImageButton>(ViewIds.switchCameraButton).setOnClickListener { switchCamera() }
        findViewById<QMUIAlphaImageButton>(ViewIds.backButton).setOnClickListener { doOnBackPressed() }

        // AndroidX only allows registerForActivityResult before the activity is started, so this
        // registration cannot be moved into the pick button's click handler.
        val pickLauncher = registerForActivityResult(
            MediaPickerContract(),
            object : ActivityResultCallback<MediaPickerResult> {
                override fun onActivityResult(result: MediaPickerResult) {
                    // A cancelled pick leaves this screen open. A picked image hands its first
                    // path to PictureEditActivity and closes this screen.
                    if (result.isPicker) {
                        val path = result.firstPath
                        startActivity<PictureEditActivity>("pics" to path)
                        finish()
                    }
                }
            }
        )

        findViewById<QMUIAlphaTextView>(ViewIds.pickButton).setOnClickListener {
            setFilterPanelVisible(false)
            // The picker opens with a dark status bar theme and a page color taken from
            // R.color.topBar.
            val parameter = MediaPickerParameter()
                .statusThemeDark()
                .pageColor(androidx.core.content.ContextCompat.getColor(context, R.color.topBar))
            pickLauncher.launch(parameter)
        }
        findViewById<QMUIAlphaImageButton>(ViewIds.takePhotoButton).setOnClickListener { takePhoto() }
        findViewById<QMUIAlphaTextView>(ViewIds.filterToggleButton).setOnClickListener {
            // Opens the filter panel when it is not visible and closes it otherwise.
            setFilterPanelVisible(findViewById<ConstraintLayout>(ViewIds.filterPanel).visibility != View.VISIBLE)
        }
        findViewById<QMUIAlphaTextView>(ViewIds.gridToggleButton).setOnClickListener {
            val imageView = findViewById<ImageView>(ViewIds.gridImage)
            // Works out to a flip: GONE gives 1 xor 1 = 0, so the grid becomes VISIBLE; any other
            // state gives 0 xor 1 = 1, so it becomes GONE.
            imageView.visibility = if ((if (findViewById<ImageView>(ViewIds.gridImage).getVisibility() == View.GONE) 1 else 0) xor 1 != 0) View.GONE else View.VISIBLE
        }
    }

    // Filters ---------------------------------------------------------------

    private lateinit var filterAdapter: FilterAdapter

    private fun initFilterList() {
        // -1 stands for the original, unfiltered image.
        val selectPosition = spUtils.getInt(filterKey, -1)
        filterAdapter = FilterAdapter().apply { setSelectedPosition(selectPosition) }
        filterAdapter.setOnItemClickListener(OnItemClickListener { _, _, position ->
            if (filterAdapter.setSelectedPosition(position)) {
                cameraView?.setFilter(filterAdapter.getItem(position))
                findViewById<QMUIRadiusImageView2>(ViewIds.originalFilterCheck).visibility = View.GONE
                spUtils.putInt(filterKey, position)
            }
        })

        val filterRecycler = findViewById<RecyclerView>(ViewIds.filterRecycler)
        filterRecycler.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        (filterRecycler.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        filterRecycler.adapter = filterAdapter

        // A saved filter means the original option starts without its check mark.
        if (selectPosition != -1) {
            findViewById<QMUIRadiusImageView2>(ViewIds.originalFilterCheck).visibility = View.GONE
        }
        // Choosing the original option shows its check mark, clears the list selection, removes
        // the camera filter and saves -1.
        findViewById<QMUIRadiusImageView2>(ViewIds.originalFilterButton).setOnClickListener {
            findViewById<QMUIRadiusImageView2>(ViewIds.originalFilterCheck).visibility = View.VISIBLE
            filterAdapter.setSelectedPosition(-1)
            cameraView?.setFilter(MagicFilterType.NONE)
            spUtils.putInt(filterKey, -1)
        }
    }

    // Camera helpers --------------------------------------------------------

    private fun applyRatio(ratioX: Int, ratioY: Int, iconRes: Int) {
        // The camera gets the height-to-width ratio, for example 4 / 3 ≈ 1.333 for 3:4 and 1.0 for
        // 1:1.
        cameraView?.setRatio(ratioY / ratioX.toFloat())
        val layoutParams = findViewById<FrameLayout>(ViewIds.cameraContainer).layoutParams
        layoutParams as ConstraintLayout.LayoutParams
        // 0 is ConstraintLayout's parent id, so tying both top and bottom to it centers the
        // container vertically. A height of 0 lets dimensionRatio set the height from the width.
        layoutParams.topToTop = 0
        layoutParams.bottomToBottom = 0
        layoutParams.dimensionRatio = "$ratioX:$ratioY"
        layoutParams.height = 0
        findViewById<FrameLayout>(ViewIds.cameraContainer).setLayoutParams(layoutParams)
        findViewById<QMUIAlphaImageButton>(ViewIds.ratioButton).setImageResource(iconRes)
    }

    private fun applyPortraitRatio() {
        // Portrait is 16 / 9 ≈ 1.778 for the camera, and the layout ratio is written the other way
        // round as "9:16".
        cameraView?.setRatio(16f / 9f)
        val layoutParams = findViewById<FrameLayout>(ViewIds.cameraContainer).layoutParams
        layoutParams as ConstraintLayout.LayoutParams
        layoutParams.topToTop = 0
        // -1 unsets the bottom constraint, so the portrait container is held only at the top
        // instead of being centered.
        layoutParams.bottomToBottom = -1
        layoutParams.dimensionRatio = "9:16"
        layoutParams.height = 0
        findViewById<FrameLayout>(ViewIds.cameraContainer).setLayoutParams(layoutParams)
        findViewById<QMUIAlphaImageButton>(ViewIds.ratioButton).setImageResource(R.mipmap.ic_camera_size1)
    }

    private fun switchCamera() {
        // When flash is on, performClick runs toggleFlash, which turns the flash off and closes
        // the filter panel; otherwise only the panel is closed.
        if (findViewById<QMUIAlphaImageButton>(ViewIds.flashButton).isSelected) {
            findViewById<QMUIAlphaImageButton>(ViewIds.flashButton).performClick()
        } else {
            setFilterPanelVisible(false)
        }
        // Stores the negation of switchCamera(). If cameraView is null, null != true makes this store true.
        spUtils.putBoolean(backKey, cameraView?.switchCamera() != true)
    }

    private fun setFilterPanelVisible(visible: Boolean) {
        findViewById<ConstraintLayout>(ViewIds.filterPanel).visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun toggleFlash() {
        setFilterPanelVisible(false)
        // The selected state follows the value that switchFlash returns, and a null camera or
        // engine counts as false, so the button then shows flash off.
        findViewById<QMUIAlphaImageButton>(ViewIds.flashButton).isSelected =
            cameraView?.cameraEngine2?.switchFlash(!findViewById<QMUIAlphaImageButton>(ViewIds.flashButton).isSelected) == true
        if (findViewById<QMUIAlphaImageButton>(ViewIds.flashButton).isSelected) {
            findViewById<QMUIAlphaImageButton>(ViewIds.flashButton).setImageResource(R.mipmap.ic_camera_flash)
        } else {
            findViewById<QMUIAlphaImageButton>(ViewIds.flashButton).setImageResource(R.mipmap.ic_camera_flash_f)
        }
    }

    private fun takePhoto() {
        setFilterPanelVisible(false)
        // The shutter stays disabled until onTakePhoto enables it again, which blocks a second
        // capture while one is under way.
        findViewById<QMUIAlphaImageButton>(ViewIds.takePhotoButton).setClickable(false)
        if (countDownSeconds > 0) {
            findViewById<CountdownView>(ViewIds.countdownView).start(countDownSeconds)
        } else {
            cameraView?.let {
                it.cameraEngine2?.takePhoto()
            }
        }
    }

    private fun toggleCountdown() {
        setFilterPanelVisible(false)
        // Switches between off (0 seconds, empty label) and 3 seconds, and saves the new value.
        if (countDownSeconds == 0) {
            countDownSeconds = 3
            findViewById<CountdownView>(ViewIds.countdownView).setSecond("3")
        } else {
            countDownSeconds = 0
            findViewById<CountdownView>(ViewIds.countdownView).setSecond("")
        }
        spUtils.putInt(countDownKey, countDownSeconds)
    }

    private fun showSizeMenu() {
        setFilterPanelVisible(false)
        // The 60 and 70 dp values are converted to pixels for the popup's size.
        val sizeMenu = QMUIPopups.quickAction(
            context,
            QMUIDisplayHelper.dp2px(context, 60),
            QMUIDisplayHelper.dp2px(context, 70),
        )
        sizeMenu.borderColor(Color.WHITE)
        sizeMenu.bgColor(Color.WHITE)
        sizeMenu.radius(QMUIDisplayHelper.dp2px(context, 5))
        sizeMenu.skinManager(QMUISkinManager.defaultInstance(context))
        sizeMenu.arrow(false)

        val item1 = QMUIQuickAction.Action().apply {
            icon(R.mipmap.ic_camera_size1)
            onClick b@{ quickAction, _, _ ->
                quickAction.dismiss()
                // Picking the ratio that is already active only closes the menu. Any other choice
                // saves the new index and applies its layout.
                if (ratioIndex == 0) return@b
                ratioIndex = 0
                spUtils.putInt(sizeKey, ratioIndex)
                applyPortraitRatio()
            }
        }
        sizeMenu.addAction(item1)

        val item2 = QMUIQuickAction.Action().apply {
            icon(R.mipmap.ic_camera_size2)
            onClick b@{ quickAction, _, _ ->
                quickAction.dismiss()
                if (ratioIndex == 2) return@b
                ratioIndex = 2
                spUtils.putInt(sizeKey, ratioIndex)
                applyRatio(3, 4, R.mipmap.ic_camera_size2)
            }
        }
        sizeMenu.addAction(item2)

        val item3 = QMUIQuickAction.Action().apply {
            icon(R.mipmap.ic_camera_size3)
            onClick b@{ quickAction, _, _ ->
                quickAction.dismiss()
                if (ratioIndex == 3) return@b
                ratioIndex = 3
                spUtils.putInt(sizeKey, ratioIndex)
                applyRatio(1, 1, R.mipmap.ic_camera_size3)
            }
        }
        sizeMenu.addAction(item3)

        // The popup is anchored to the ratio button.
        sizeMenu.show(findViewById<QMUIAlphaImageButton>(ViewIds.ratioButton))
    }

    // Camera lifecycle ------------------------------------------------------

    private fun startCamera() {
        // post waits until the container has been laid out, so flCamera has its measured size when
        // the ratio is worked out. Before layout a width of 0 would make the float division give
        // Infinity or NaN; a 1080 by 1920 frame gives 1920 / 1080 ≈ 1.778.
        findViewById<FrameLayout>(ViewIds.cameraContainer).post {
            // Clears the frame first so a second start does not add another preview view.
            findViewById<FrameLayout>(ViewIds.flCamera).removeAllViews()

            cameraView = MagicCameraView2(this@CameraActivity)
            cameraView?.setZOrderOnTop(false)
            cameraView?.setRatio(findViewById<FrameLayout>(ViewIds.flCamera).height / findViewById<FrameLayout>(ViewIds.flCamera).width.toFloat())
            // The back camera is used when nothing has been saved yet.
            cameraView?.setIsBackCamera(spUtils.getBoolean(backKey, true))
            // The saved filter is applied only once the camera reports that its filters are ready;
            // it looks the filter up by position in filterAdapter.
            cameraView?.setInitFilterListener(object : InitFilterListener {
                override fun onInitFilter() {
                    val filterIndex = spUtils.getInt(filterKey, -1)
                    if (filterIndex != -1) {
                        cameraView?.setFilter(filterAdapter.getItem(filterIndex))
                    }
                }
            })
            cameraView?.setTakePhotoListener(object : TakePhotoListener {
                override fun onTakePhoto(bitmap: Bitmap) {
                    // The photo callback is not assumed to be on the main thread. UI changes go
                    // through runOnUiThread, while saveBitmapToDefaultDir runs on the callback's own thread.
                    runOnUiThread {
                        findViewById<QMUIAlphaImageButton>(ViewIds.flashButton).setSelected(false)
                        findViewById<QMUIAlphaImageButton>(ViewIds.flashButton).setImageResource(R.mipmap.ic_camera_flash_off)
                    }

                    // The saved path is passed to the editor under the "pics" key, the same key
                    // the gallery pick uses.
                    val path = BitmapUtils.saveBitmapToDefaultDir(this@CameraActivity, bitmap)
                    runOnUiThread {
                        findViewById<QMUIAlphaImageButton>(ViewIds.takePhotoButton).setClickable(true)

                        // Puts the configured seconds back on the countdown label, since a
                        // countdown run was used for this shot.
                        if (countDownSeconds > 0) {
                            findViewById<CountdownView>(ViewIds.countdownView).setSecond(countDownSeconds.toString())
                        }
                        // Launches the editor, posts PictureSavedEvent and then closes this
                        // screen, so every saved photo leaves the camera.
                        startActivity<PictureEditActivity>("pics" to path)
                        EventBus.getDefault().post(PictureSavedEvent())
                        finish()
                    }
                }
            })

            findViewById<FrameLayout>(ViewIds.flCamera).addView(cameraView)
        }
    }

    /**
     * Both permissions are checked again; if either is missing the camera is never created and
     * cameraView stays null.
     */
    private fun startCameraIfGranted() {
        if (PermissionHelper.isGranted(
                this,
                Manifest.permission.CAMERA,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE,
            )
        ) {
            startCamera()
        }
    }

    /**
     * Back first closes an open filter panel, and only a press with the panel closed reaches the
     * base class.
     */
    override fun doOnBackPressed() {
        if (findViewById<ConstraintLayout>(ViewIds.filterPanel).visibility == View.VISIBLE) {
            setFilterPanelVisible(false)
        } else {
            super.doOnBackPressed()
        }
    }
}
