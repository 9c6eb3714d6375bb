/*
 * Lets the user pick up to 100 images, choose one of three compression modes (quality, proportion,
 * or target width and height) and an output format, then writes compressed copies into the app's
 * pictures folder. The adapter's list is the single source of selected images: picker results
 * replace it, item taps remove from it, and it is passed back to the picker as the preselection.
 * The format popup sets compressFormat, while tv_format's text supplies the file extension. Saving
 * checks the input, requests a storage permission, then compressSelected runs on a worker thread
 * and finishes the activity when done.
 */
package com.melvozo.frame.qseven.activity

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.view.View.OnClickListener
import android.widget.AdapterView
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.MediaPickerResult
import com.doris.media.picker.result.contract.MediaPickerContract
import com.melvozo.frame.qseven.App
import com.melvozo.frame.qseven.R
import com.melvozo.frame.qseven.adapter.FormatPopupAdapter
import com.melvozo.frame.qseven.adapter.PictureAdapter
import com.melvozo.frame.qseven.core.BaseAdActivity
import com.melvozo.frame.qseven.util.FileNameUtils
import com.melvozo.frame.qseven.util.ImageUtils
import com.melvozo.frame.qseven.util.PermissionHelper
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import android.media.MediaScannerConnection
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import kotlinx.android.synthetic.main.activity_fun_compress.*
import kotlin.concurrent.thread

class CompressActivity : BaseAdActivity() {
    private var adapter: PictureAdapter? = null
    private var pickerLauncher: ActivityResultLauncher<MediaPickerParameter>? = null
    private var formatPopup: QMUIPopup? = null
    /**
     * Defaults to JPEG and only changes through the format popup, where "jpg" and "jpeg" both keep
     * JPEG and only "webp" switches to WEBP.
     */
    private var compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG
    override fun getLayoutId(): Int {
        return R.layout.activity_fun_compress
    }

    /**
     * setupPictureList registers the picker result contract, and AndroidX requires that
     * registration before the activity reaches STARTED, so it has to happen here during
     * initialization.
     */
    override fun init() {
        topBar.setTitle("图片压缩")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        initContainers(flAd1, flAd2)
        setupPictureList()
        setupListeners()
    }

    /**
     * 设置图片列表
     */
    private fun setupPictureList() {
        // 注册图片选择器
        pickerLauncher = registerForActivityResult(MediaPickerContract()) { result: MediaPickerResult ->
            if (result.isPicker) {
                // The whole list is replaced rather than appended to, which is correct because the
                // current list was passed to the picker as its preselection, so the result holds
                // the full selection.
                adapter?.setList(result.data)
                updateSelectedCount()
            }
        }
        // 设置适配器
        adapter = PictureAdapter()
        // Only taps on the iv_item2 child view reach the listener below, which deletes that image
        // from the selection.
        adapter?.addChildClickViewIds(R.id.iv_item2)
        adapter?.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(baseAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                adapter?.removeAt(position)
                updateSelectedCount()
            }
        })
        recycler_picture.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recycler_picture.adapter = adapter
        (recycler_picture.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    /**
     * 设置监听器
     */
    @SuppressLint("SetTextI18n")
    private fun setupListeners() {
        // Each of the three radio buttons shows exactly one settings panel and hides the other
        // two; an unmatched id leaves visibility unchanged.
        rgType.setOnCheckedChangeListener { group: RadioGroup?, checkedId: Int ->
            if (checkedId == R.id.rb_type1) {
                cl_type1.visibility = View.VISIBLE
                cl_type2.visibility = View.GONE
                cl_type3.visibility = View.GONE
            } else if (checkedId == R.id.rb_type2) {
                cl_type1.visibility = View.GONE
                cl_type2.visibility = View.VISIBLE
                cl_type3.visibility = View.GONE
            } else if (checkedId == R.id.rb_type3) {
                cl_type1.visibility = View.GONE
                cl_type2.visibility = View.GONE
                cl_type3.visibility = View.VISIBLE
            }
        }
        sb_quality.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // The label adds 10 to the progress so it matches the quality used in
                // compressSelected, e.g. progress 0 shows 10 and progress 70 shows 80.
                tv_quality.text = (progress + 10).toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        sb_proportion.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // The same +10 offset applies here, as a percentage, e.g. progress 40 shows "50%",
                // which is the scale 0.5 used when compressing.
                tv_proportion.text = "" + (progress + 10) + "%"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        // Opens the image picker capped at 100 items, preselecting whatever is already in the
        // list.
        llAddPhoto.setOnClickListener(OnClickListener { v: View? ->
            pickerLauncher?.launch(
                MediaPickerParameter().image().max(100).pickerData(adapter?.data as ArrayList<MediaModel>)
            )
        })
        // The popup is built only on first use and then reused, so its adapter and listener are
        // created once.
        llFormat.setOnClickListener(OnClickListener { v: View? ->
            if (formatPopup == null) {
                createFormatPopup()
            }
            formatPopup?.show(tv_format)
        })
        tvSave.setOnClickListener(OnClickListener { v: View? ->
            if ((adapter?.itemCount ?: 0) > 0) {
                // Only width and height mode needs typed input, and both fields must be non-empty
                // before permission is requested; the other modes go straight to the same
                // permission request and compressSelected call.
                if (rb_type2.isChecked) { // 按宽高压缩
                    if (et_width.getText().toString().isEmpty()) {
                        showDelayedTip(topBar, "请输入压缩宽")
                        return@OnClickListener
                    }
                    if (et_height.getText().toString().isEmpty()) {
                        showDelayedTip(topBar, "请输入压缩高")
                        return@OnClickListener
                    }
                    PermissionHelper.requestPermissions(this, object : PermissionHelper.PermissionCallback {
                        override fun onGranted() {
                            compressSelected()
                        }
                    }, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                } else {
                    PermissionHelper.requestPermissions(this, object : PermissionHelper.PermissionCallback {
                        override fun onGranted() {
                            compressSelected()
                        }
                    }, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                }
            } else {
                // With no images selected nothing is compressed and only a tip is shown.
                showDelayedTip(topBar, "请选择图片")
            }
        })
    }

    /**
     * 压缩选中的照片
     */
    private fun compressSelected() {
        showLoadingWithMessage("正在压缩...")
        // The loading dialog is shown before the worker thread starts and is dismissed only from
        // the runOnUiThread block at the end, after every image has been processed.
        thread {
            if (rb_type2.isChecked) { // 按宽高压缩
                adapter?.data?.forEach { model ->
                    val newPath = App.getInstance().getPicturesPath() + "/" + FileNameUtils.createFileName() + "." + tv_format.getText()
                    // Width and height are re-read from the text fields for each image, so all
                    // images get the same target size.
                    val widthS = et_width.getText().toString().toFloat()
                    val heightS = et_height.getText().toString().toFloat()
                    ImageUtils.compressBySize(model.path, widthS, heightS, compressFormat, newPath)
                    // Each new file is passed to the media scanner so it shows up in gallery apps.
                    MediaScannerConnection.scanFile(this, arrayOf(newPath), null, null)
                }
            } else {
                val scale: Float
                val quality: Int
                // Quality mode keeps the original dimensions (scale 1) and uses the seek bar value
                // plus 10, e.g. progress 70 gives quality 80.
                if (rb_type1.isChecked) { // 按质量压缩
                    scale = 1f
                    quality = sb_quality.progress + 10
                } else { // 按比例压缩
                    // Proportion mode uses a fixed quality of 90 and the label's offset: progress 40 (50%) gives scale 0.5.
                    scale = (sb_proportion.progress + 10) / 100f
                    quality = 90
                }
                adapter?.data?.forEach { model ->
                    val newPath = App.getInstance().getPicturesPath() + "/" + FileNameUtils.createFileName() + "." + tv_format.getText()
                    // Every image gets a fresh file name with the extension taken from the format
                    // label, so originals are never overwritten.
                    ImageUtils.compressByScale(model.path, scale, compressFormat, quality, newPath)
                    MediaScannerConnection.scanFile(this, arrayOf(newPath), null, null)
                }
            }
            // UI work has to return to the main thread; after the toast the activity closes, so
            // the user leaves the screen once compression is complete.
            runOnUiThread {
                dismissTipDialog()
                Toast.makeText(context, "压缩完成", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    /**
     * 创建格式选择弹窗
     */
    private fun createFormatPopup() {
        // Item positions are 0 for "jpg", 1 for "jpeg" and 2 for "webp", which the position check
        // in the listener relies on.
        val formatAdapter = FormatPopupAdapter(this, arrayListOf("jpg", "jpeg", "webp"))
        formatPopup = QMUIPopups.listPopup(
            this,
            QMUIDisplayHelper.dpToPx(97),
            QMUIDisplayHelper.dpToPx(100),
            formatAdapter,
            AdapterView.OnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
                tv_format.text = formatAdapter.getItem(position)
                // If the list order above changes, this index must change with it, or the label
                // and the real format will disagree.
                compressFormat = if (position == 2) Bitmap.CompressFormat.WEBP else Bitmap.CompressFormat.JPEG
                // formatPopup is assigned only after the listPopup chain returns, so this check covers a click
                // arriving before then.
                if (formatPopup != null) {
                    formatPopup!!.dismiss()
                }
            })
            .bgColor(Color.WHITE)
            .radius(QMUIDisplayHelper.dpToPx(8))
            .shadow(true)
            .offsetYIfTop(QMUIDisplayHelper.dpToPx(15))
            .offsetYIfBottom(QMUIDisplayHelper.dpToPx(15))
            .edgeProtection(QMUIDisplayHelper.dpToPx(16))
    }

    /**
     * 更新选中数量
     */
    private fun updateSelectedCount() {
        // A count of zero clears the label instead of showing "0".
        val count = adapter?.itemCount ?: 0
        tv_picker_size.text = if (count > 0) "已选择" + count + "张图片" else ""
    }
}
