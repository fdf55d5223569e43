// Stand-in for the view accessors the Kotlin Android Extensions plugin generated from
// res/layout/sv_layout_send_topic.xml (the plugin is not served for this Kotlin): each id of the
// layout as a property of the view that holds it.
package kotlinx.android.synthetic.main.sv_layout_send_topic.view

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.sysadex.haahi.R

val View.rl_send_topic_title: RelativeLayout get() = findViewById<RelativeLayout>(R.id.rl_send_topic_title)!!
val View.tv_topic_limit: TextView get() = findViewById<TextView>(R.id.tv_topic_limit)!!
val View.iv_send_topic_close: ImageView get() = findViewById<ImageView>(R.id.iv_send_topic_close)!!
val View.et_send_topic_name: EditText get() = findViewById<EditText>(R.id.et_send_topic_name)!!
val View.iv_clear_send_title: ImageView get() = findViewById<ImageView>(R.id.iv_clear_send_title)!!
val View.et_send_topic: EditText get() = findViewById<EditText>(R.id.et_send_topic)!!
val View.btn_send_topic: TextView get() = findViewById<TextView>(R.id.btn_send_topic)!!
