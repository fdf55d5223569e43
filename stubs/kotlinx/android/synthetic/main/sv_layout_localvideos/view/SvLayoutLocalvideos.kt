// Stand-in for the view accessors the Kotlin Android Extensions plugin generated from
// res/layout/sv_layout_localvideos.xml (the plugin is not served for this Kotlin): each id of the
// layout as a property of the view that holds it.
package kotlinx.android.synthetic.main.sv_layout_localvideos.view

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import com.sysadex.haahi.R

val View.fl_local_back: FrameLayout get() = findViewById<FrameLayout>(R.id.fl_local_back)!!
val View.fl_local_video_next: FrameLayout get() = findViewById<FrameLayout>(R.id.fl_local_video_next)!!
val View.recycl_localvideos: RecyclerView get() = findViewById<RecyclerView>(R.id.recycl_localvideos)!!
