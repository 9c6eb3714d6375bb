// Stand-in for kotlinx.android.synthetic (the removed kotlin-android-extensions plugin): the views
// of layout activity_jigsaw_model that JigsawModelActivity reads, looked up by id.
package kotlinx.android.synthetic.main.activity_jigsaw_model

import android.app.Activity
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.melvozo.frame.qseven.R
import com.qmuiteam.qmui.widget.QMUITopBarLayout

val Activity.topBar: QMUITopBarLayout get() = findViewById(R.id.topBar)
val Activity.recycler_jigsaw: RecyclerView get() = findViewById(R.id.recycler_jigsaw)
val Activity.llRoot: LinearLayout get() = findViewById(R.id.llRoot)
val Activity.llContent: LinearLayout get() = findViewById(R.id.llContent)
