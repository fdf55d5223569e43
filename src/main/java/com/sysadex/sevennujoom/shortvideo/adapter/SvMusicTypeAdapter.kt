/*
 * Feeds a list of music categories, each row showing an icon and a name, or, for a row flagged
 * isMore, a down arrow with a count of hidden entries. Rows reuse a holder stored in the view's
 * tag. Tapping a normal row opens the category screen, and tapping the isMore row swaps in
 * completeData, so the caller must fill completeData first.
 */
package com.sysadex.sevennujoom.shortvideo.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.facebook.drawee.view.SimpleDraweeView
import com.sysadex.haahi.R
import com.sysadex.sevennujoom.shortvideo.activity.SvMusicTypeActivity
import com.sysadex.sevennujoom.shortvideo.base.UrlBuilder
import com.sysadex.sevennujoom.shortvideo.bean.SvMusicList
import com.sysadex.sevennujoom.shortvideo.util.image.ImageLoader
import android.widget.TextView

class SvMusicTypeAdapter(val activity: Activity, private var dataList: ArrayList<SvMusicList.DataInfoBean.TabBean>, val isSelect: Boolean) : BaseAdapter() {
    var isShow = false

    companion object {
        /**
         * Shared by every adapter instance. The isMore label counts completeData.size minus this,
         * so 20 entries give 13.
         */
        var showCount = 7
    }

    var completeData = arrayListOf<SvMusicList.DataInfoBean.TabBean>()

    var inflater: LayoutInflater = activity.layoutInflater

    override fun getItem(position: Int): Any = dataList[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getCount() = dataList.size

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        val view: View
        val holder: ViewHolder
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_music_type, parent, false)
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }
        val item = dataList[position]
        if (item.isMore) {
            holder.iv_icon.setImageResource(R.drawable.sv_ic_music_list_down)
            holder.tv_name.text = String.format(activity.resources.getString(R.string.sv_music_type_more),
                completeData.size - showCount)
        } else {
            ImageLoader.loadImage(UrlBuilder.buildUrl(item.imgUrl), holder.iv_icon,
                R.drawable.ic_music_type_placeholder,
                R.drawable.ic_music_type_placeholder)
            holder.tv_name.text = item.name
        }
        // Reset on each bind so the listener captures this position's item rather than one from
        // the recycled view.
        view.setOnClickListener {
            if (item.isMore) {
                if (completeData.size > 0) {
                    // Clearing the flag on every entry keeps the expanded list from showing
                    // another isMore row. With an empty completeData the tap does nothing.
                    completeData.forEach { item -> item.isMore = false }
                    // This clears the list passed in by the caller, so the caller's list changes
                    // too.
                    dataList.clear()
                    dataList.addAll(completeData)
                    notifyDataSetChanged()
                }
            } else {
                SvMusicTypeActivity.companion.actionStart(activity, item.id.toString(),
                    item.name, isSelect)
            }
        }
        return view
    }

    inner class ViewHolder(view: View) {
        /**
         * The !! throws if the inflated layout lacks these ids.
         */
        var iv_icon = view.findViewById<SimpleDraweeView>(com.sysadex.haahi.R.id.iv_icon)!!
        var tv_name = view.findViewById<TextView>(com.sysadex.haahi.R.id.tv_name)!!
    }

}
