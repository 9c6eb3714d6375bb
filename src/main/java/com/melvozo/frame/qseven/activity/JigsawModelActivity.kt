/*
 * Lets the user choose a puzzle template from a three-column grid. It then asks the media picker
 * for exactly as many pictures as the template has areas and hands them to JigsawActivity. The
 * click handler fills layoutKind, areaCount and theme before it launches the picker. The result
 * callback reads those captured locals, so they must be set before launch.
 */
package com.melvozo.frame.qseven.activity

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.contract.MediaPickerContract
import com.melvozo.frame.qseven.R
import com.melvozo.frame.qseven.adapter.JigsawAdapter
import com.melvozo.frame.qseven.core.BaseAdActivity
import com.xiaopo.flying.puzzle.layout.slant.NumberSlantLayout
import com.xiaopo.flying.puzzle.layout.straight.NumberStraightLayout
import com.xiaopo.flying.puzzle.slant.SlantPuzzleLayout
import kotlinx.android.synthetic.main.activity_jigsaw_model.*

class JigsawModelActivity : BaseAdActivity() {

    override fun getLayoutId() = R.layout.activity_jigsaw_model

    private lateinit var mAdapter: JigsawAdapter

    override fun init() {
        topBar.setTitle("拼图")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        var layoutKind = -1
        var areaCount = -1
        var theme = -1
        // Activity result launchers must be registered before the activity is started. When
        // nothing was picked, this screen stays open.
        val mediaPickerLauncher = registerForActivityResult(MediaPickerContract()) { result ->
            // proceed only when pictures were picked
            if (result.isPicker) {
                JigsawActivity.LAUNCHER.start(this, layoutKind, areaCount, theme, result.data)
                finish()
            }
        }
        val jump = topBar.addRightTextButton("下一步", R.id.top_bar_right_text)
        jump.setOnClickListener {
            val layout = mAdapter.getCheckedLayout()
            if (layout == null) {
                showDelayedTip(topBar, "请先选择模板")
                return@setOnClickListener
            }
            // Only numbered layouts carry a theme. Any other layout leaves theme at its current
            // value, which is -1 unless an earlier tap set it.
            when (layout) {
                is NumberSlantLayout -> {
                    theme = layout.theme
                }

                is NumberStraightLayout -> {
                    theme = layout.theme
                }
            }
            // 0 for slant layouts, 1 for straight ones
            layoutKind = if (layout is SlantPuzzleLayout) 0 else 1
            areaCount = layout.areaCount
            // Equal min and max make the picker require exactly one picture per template area.
            mediaPickerLauncher.launch(
                MediaPickerParameter()
                    .min(areaCount)
                    .max(areaCount)
            )
        }

        // The adapter is created only after the RecyclerView's first layout pass, so mAdapter
        // stays uninitialised until this runnable runs.
        recycler_jigsaw.post {
            mAdapter = JigsawAdapter()
            mAdapter.setOnItemClickListener { _, _, position ->
                mAdapter.updateCheck(position)
            }
            recycler_jigsaw.layoutManager = GridLayoutManager(this, 3)
            (recycler_jigsaw.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            recycler_jigsaw.adapter = mAdapter
        }
        initContainers(llRoot, llContent)
    }
}
