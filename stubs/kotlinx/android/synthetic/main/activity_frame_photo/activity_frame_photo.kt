// Stand-in for kotlinx.android.synthetic (the removed kotlin-android-extensions plugin):
// the views of activity_frame_photo that FramePhotoActivity reads, looked up by id.
package kotlinx.android.synthetic.main.activity_frame_photo

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melvozo.frame.qseven.R
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/**
 * Each access calls findViewById again, unlike kotlin-android-extensions, which caches the view it
 * finds for each activity.
 */
val Activity.topBar: QMUITopBarLayout get() = findViewById(R.id.topBar)
val Activity.fl_picture: FrameLayout get() = findViewById(R.id.fl_picture)
val Activity.image: ImageView get() = findViewById(R.id.image)
val Activity.frame: ImageView get() = findViewById(R.id.frame)
val Activity.iv_bg: ImageView get() = findViewById(R.id.iv_bg)
val Activity.v_mask: View get() = findViewById(R.id.v_mask)
val Activity.sb_position: SeekBar get() = findViewById(R.id.sb_position)
val Activity.tv_position: TextView get() = findViewById(R.id.tv_position)
val Activity.recycler_frame_photo: RecyclerView get() = findViewById(R.id.recycler_frame_photo)
val Activity.llRoot: LinearLayout get() = findViewById(R.id.llRoot)
val Activity.llContent: LinearLayout get() = findViewById(R.id.llContent)
