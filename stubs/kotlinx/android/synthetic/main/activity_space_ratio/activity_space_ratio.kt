// Stand-in for kotlinx.android.synthetic (the removed kotlin-android-extensions plugin):
// the views of activity_space_ratio that SpaceRatioActivity reads, looked up by id.
package kotlinx.android.synthetic.main.activity_space_ratio

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import com.melvozo.frame.qseven.R
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/**
 * Each access calls findViewById again; kotlin-android-extensions caches each found view per
 * activity.
 */
val Activity.top_bar: QMUITopBarLayout get() = findViewById(R.id.top_bar)
val Activity.fl_picture: FrameLayout get() = findViewById(R.id.fl_picture)
val Activity.iv_bg: ImageView get() = findViewById(R.id.iv_bg)
val Activity.v_mask: View get() = findViewById(R.id.v_mask)
val Activity.iv_picture: ImageView get() = findViewById(R.id.iv_picture)
val Activity.rg_ratio: RadioGroup get() = findViewById(R.id.rg_ratio)
val Activity.rb_ratio2: RadioButton get() = findViewById(R.id.rb_ratio2)
val Activity.rb_ratio3: RadioButton get() = findViewById(R.id.rb_ratio3)
val Activity.fl_container: FrameLayout get() = findViewById(R.id.fl_container)
val Activity.fl_container2: FrameLayout get() = findViewById(R.id.fl_container2)
