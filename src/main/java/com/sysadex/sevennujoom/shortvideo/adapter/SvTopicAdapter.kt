/*
 * Binds SvVideoInfo items into fixed-size grid cells, each showing an optional coloured tag, an
 * optional rank label and a WebP preview, and opening SvIntentVideoActivity when tapped. onCreate
 * works out the cell size from the screen width and stores it in the shared width and height
 * fields, which onBind then reads. Whether rank text appears depends only on the isVisibility flag
 * given to the constructor.
 */
package com.sysadex.sevennujoom.shortvideo.adapter

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sysadex.haahi.R
import com.sysadex.sevennujoom.frescosupport.ui.WEBPImage
import com.sysadex.sevennujoom.shortvideo.activity.SvIntentVideoActivity
import com.sysadex.sevennujoom.shortvideo.bean.SvVideoInfo
import com.sysadex.sevennujoom.shortvideo.base.UrlBuilder
import com.sysadex.sevennujoom.shortvideo.util.SvScreenUtils

class SvTopicAdapter constructor(activity: Activity, isVisibility: Boolean) : BaseRecyclerAdapter<SvVideoInfo>() {
    var activity: Activity
    /**
     * Set in onCreate and read in onBind; they stay 0 until the first holder is created.
     */
    var width: Int = 0
    var height: Int = 0
    var isVisibility: Boolean = false

    init {
        this.activity = activity
        this.isVisibility = isVisibility
    }

    override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent!!.context).inflate(R.layout.sv_item_topic, null)
        // Example: on a 1080 px wide screen, width is 360 and height is (360 * 1.33).toInt() =
        // 478.
        width = SvScreenUtils.getScreenWidth() / 3
        // item height is 1.33 times its width
        height = (width * 1.33f).toInt()
        return TopicHolder(itemView)
    }

    override fun onBind(holder: RecyclerView.ViewHolder?, position: Int, info: SvVideoInfo?) {
        if (holder is TopicHolder) {
            // Holders are recycled, so the tag is hidden first and only shown again when this item
            // has tabContent.
            holder.tv_topic_tag.visibility = View.GONE
            val tabContent: String? = info?.tabContent
            if (!TextUtils.isEmpty(tabContent)) {
                holder.tv_topic_tag.visibility = View.VISIBLE
                holder.tv_topic_tag.text = tabContent
                // The cast requires the tag's background in sv_item_topic to be a
                // GradientDrawable.
                val drawable = holder.tv_topic_tag.background as GradientDrawable
                if (TextUtils.equals(tabContent, activity.getString(R.string.video_label))) {
                    drawable.setColor(-0x10000)
                } else if (!TextUtils.isEmpty(info?.labelColor)) {
                    // Color.parseColor throws IllegalArgumentException if labelColor is not a
                    // colour string it can parse.
                    drawable.setColor(Color.parseColor(info?.labelColor))
                }
            } else {
                holder.tv_topic_tag.visibility = View.GONE
            }
            // The computed size is applied again on every bind, whatever size the inflated layout
            // had.
            val params = RecyclerView.LayoutParams(width, height)
            holder.viewRoot.setPadding(3, 3, 3, 3)
            holder.viewRoot.layoutParams = params
            holder.viewRoot.setOnClickListener {
                // Passes the whole dataList together with the tapped index, so the opened screen
                // receives every item and the position of this one.
                SvIntentVideoActivity.start(activity, dataList, position)
            }
            if (position < 3) {
                holder.tv_topic_rank.visibility = View.VISIBLE
            } else {
                holder.tv_topic_rank.visibility = View.GONE
            }
            holder.iv_item_topic.setImageUrl(UrlBuilder.buildUrl(info?.videoWebP))
            if (isVisibility) {
                // Rank numbering starts at 1, so position 0 shows "NO.1".
                holder.tv_topic_rank.text = "NO." + (position + 1)
                holder.tv_topic_rank.visibility = View.VISIBLE
            } else {
                holder.tv_topic_rank.visibility = View.GONE
            }
        }
    }

    /**
     * Each findViewById result is asserted non-null, so the layout must contain all three ids.
     */
    class TopicHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        val viewRoot: View = itemView as View
        var iv_item_topic = viewRoot.findViewById<WEBPImage>(com.sysadex.haahi.R.id.iv_item_topic)!!
        var tv_topic_tag = viewRoot.findViewById<TextView>(com.sysadex.haahi.R.id.tv_topic_tag)!!
        var tv_topic_rank = viewRoot.findViewById<TextView>(com.sysadex.haahi.R.id.tv_topic_rank)!!
    }

}
