/*
 * Screen for composing a topic from a name and a description, then sending it through
 * TopicManager. initView pushes the title below the status bar on KitKat and later, and prefills
 * the name passed to the constructor. Two text watchers trim input in place: the description to
 * MAX_NUM characters, with a live remaining-count label, and the name to NAME_MAX_LEN. The send
 * button finishes the activity only on success, while the close button just hides the view.
 */
package com.sysadex.sevennujoom.shortvideo.plugview

import android.app.Activity
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import com.sysadex.haahi.R
import com.sysadex.sevennujoom.android.util.ScreenUtils
import com.sysadex.sevennujoom.shortvideo.api.TopicManager
import com.sysadex.sevennujoom.shortvideo.base.SvBasePlugView
import kotlinx.android.synthetic.main.sv_layout_send_topic.view.*

class SvSendTopicPlugView : SvBasePlugView {

    val activity: Activity
    // Description cap, also shown as the starting remaining count.
    var MAX_NUM = 140
    var NAME_MAX_LEN = 50
    // Prefills the name field when the view is set up.
    var topicName = ""

    constructor(activity: Activity, topicName: String) : super() {
        this.activity = activity
        this.topicName = topicName
    }

    override fun getLayoutId(): Int {
        return R.layout.sv_layout_send_topic
    }

    override fun initView(view: View) {
        var android4version = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            android4version = true
        }
        // On API 19 and later the title gets a top margin equal to the status bar height; its
        // layout params must be LinearLayout.LayoutParams for the cast to work.
        if (android4version) {
            val statusHeight = ScreenUtils.getStatusBarHeightWithContext(activity)
            val titleLl = v_root.rl_send_topic_title
            val layoutParams = titleLl.layoutParams
            (layoutParams as LinearLayout.LayoutParams).topMargin = statusHeight
        }

        v_root.tv_topic_limit.text = String.format(activity.getString(R.string.sv_add_topic_des_limit), MAX_NUM)
        v_root.iv_send_topic_close.setOnClickListener {
            closeThis()
        }
        v_root.et_send_topic_name.setText(topicName)
        v_root.iv_clear_send_title.setOnClickListener {
            v_root.et_send_topic_name.setText("")
        }
        v_root.et_send_topic.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

                // Trims in place: pasting 150 characters deletes the last 10, leaving 140, and the
                // label then shows 140 - 140 = 0. The delete fires this watcher again, which finds
                // the text within the limit.
                if (s == null) throw NullPointerException()
                if (s.length > MAX_NUM) {
                    s.delete(MAX_NUM, s.length)
                }
                v_root.tv_topic_limit.text = String.format(activity.getString(R.string.sv_add_topic_des_limit), MAX_NUM - s.length)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        v_root.btn_send_topic.setOnClickListener {
            // Sends the current text of both fields with no further checks here; the watchers
            // alone enforce the lengths.
            TopicManager.getInstance().addTopic(v_root.et_send_topic_name.text.toString(), v_root.et_send_topic.text.toString(), object : TopicManager.TopicAddCallback {
                // Failure leaves the form open with nothing shown to the user.
                override fun onAddFailed() {
                }

                override fun onAddSucceeded() {
                    // Runs finish on the UI thread, whichever thread the callback arrives on.
                    activity.runOnUiThread {
                        activity.finish()
                    }
                }

            })
        }

        v_root.et_send_topic_name.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (s == null) throw NullPointerException()
                // The name has no counter label; a 60-character name simply loses its last 10
                // characters.
                if (s.length > NAME_MAX_LEN) {
                    s.delete(NAME_MAX_LEN, s.length)
                }
            }
        })
    }

    // Only hides this view; unlike a successful send, it does not finish the activity.
    fun closeThis() {
        setVisibility(View.GONE)
    }
}
