// Stand-in for kotlinx.android.synthetic (the removed kotlin-android-extensions plugin): the views
// of layout activity_fun_compress that CompressActivity reads, looked up by id.
package kotlinx.android.synthetic.main.activity_fun_compress

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melvozo.frame.qseven.R
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/**
 * Every read of these properties runs findViewById anew, whereas kotlin-android-extensions caches
 * each found view per activity.
 */
val Activity.topBar: QMUITopBarLayout get() = findViewById(R.id.topBar)
val Activity.flAd1: FrameLayout get() = findViewById(R.id.flAd1)
val Activity.flAd2: FrameLayout get() = findViewById(R.id.flAd2)
val Activity.recycler_picture: RecyclerView get() = findViewById(R.id.recycler_picture)
val Activity.rgType: RadioGroup get() = findViewById(R.id.rgType)
val Activity.rb_type1: RadioButton get() = findViewById(R.id.rb_type1)
val Activity.rb_type2: RadioButton get() = findViewById(R.id.rb_type2)
val Activity.cl_type1: View get() = findViewById(R.id.cl_type1)
val Activity.cl_type2: View get() = findViewById(R.id.cl_type2)
val Activity.cl_type3: View get() = findViewById(R.id.cl_type3)
val Activity.sb_quality: SeekBar get() = findViewById(R.id.sb_quality)
val Activity.sb_proportion: SeekBar get() = findViewById(R.id.sb_proportion)
val Activity.tv_quality: TextView get() = findViewById(R.id.tv_quality)
val Activity.tv_proportion: TextView get() = findViewById(R.id.tv_proportion)
val Activity.llAddPhoto: View get() = findViewById(R.id.llAddPhoto)
val Activity.llFormat: View get() = findViewById(R.id.llFormat)
val Activity.tvSave: View get() = findViewById(R.id.tvSave)
val Activity.tv_format: TextView get() = findViewById(R.id.tv_format)
val Activity.et_width: EditText get() = findViewById(R.id.et_width)
val Activity.et_height: EditText get() = findViewById(R.id.et_height)
val Activity.tv_picker_size: TextView get() = findViewById(R.id.tv_picker_size)
