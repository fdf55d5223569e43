/*
 * Lists the device's local videos in a three-column grid for the capture activity and lets the
 * user pick one. initView shows a progress dialog, asks LocalVideoRepository for the latest items,
 * and builds the adapter on the UI thread once they arrive. Tapping a cell moves the selection,
 * kept both in each item's isSelect flag and in lastFileItem/lastPosition. The next button hands
 * lastFileItem to the activity, and the back button closes the local list.
 */
package com.sysadex.sevennujoom.shortvideo.plugview

import android.os.Handler
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import com.sysadex.haahi.R
import com.sysadex.sevennujoom.android.views.CustomProgress
import com.sysadex.sevennujoom.shortvideo.activity.SvCaptureActivity
import com.sysadex.sevennujoom.shortvideo.adapter.BaseRecyclerAdapter
import com.sysadex.sevennujoom.shortvideo.adapter.SvLocalVideosAdapter
import com.sysadex.sevennujoom.shortvideo.api.LocalVideoRepository
import com.sysadex.sevennujoom.shortvideo.base.SvBasePlugView
import com.sysadex.sevennujoom.shortvideo.bean.SvFileItem
import kotlinx.android.synthetic.main.sv_layout_localvideos.view.*

/**
 * Description: 本地视频列表
 */
class SvLocalVideosPlugView : SvBasePlugView {

    // Receives the close and selection callbacks from this view and serves as the context for the
    // progress dialog, adapter and inflater.
    var activity: SvCaptureActivity
    var videosAdapter: SvLocalVideosAdapter? = null
    // Null until the first tap, so the next button does nothing until an item has been chosen.
    var lastFileItem: SvFileItem? = null
    // -1 means no cell has been tapped yet.
    var lastPosition = -1

    constructor(activity: SvCaptureActivity) : super() {
        this.activity = activity
    }

    override fun getLayoutId(): Int {
        return R.layout.sv_layout_localvideos
    }

    override fun initView(view: View?) {
        v_root.fl_local_back.setOnClickListener {
            activity.closeLocalVideos()
        }
        // Shown before loading starts and closed 2000 ms after the callback fires, even when
        // fileItems is null.
        CustomProgress.getInstance().createProgress(activity)
        LocalVideoRepository.getInstance().loadLatestItem(activity, object : LocalVideoRepository.LocalVideoCallback {
            override fun onFileItems(fileItems: MutableList<SvFileItem>?) {
                activity.runOnUiThread {
                    Handler().postDelayed({
                        CustomProgress.getInstance().closeProgress()
                    }, 2000)
                    if (fileItems != null) {
                        initData(fileItems)
                    }
                }
            }

            // Single-item results are ignored; only the list callback fills the grid.
            override fun onFileItem(item: SvFileItem?) {
            }
        })
        v_root.fl_local_video_next.setOnClickListener {
            // Null-safe call: with nothing selected the click is a no-op.
            lastFileItem?.let { fileItem -> activity.onLocalVideoSelected(fileItem) }
        }
    }

    // Always returns true after closing any progress dialog still showing.
    override fun onBackPressed(): Boolean {
        CustomProgress.getInstance().closeProgress()
        return true;
    }

    private fun initData(fileItems: MutableList<SvFileItem>) {
        videosAdapter = SvLocalVideosAdapter(activity)
        videosAdapter?.setData(fileItems as ArrayList<SvFileItem>?)
        // The placeholder footer sits after the last video cell.
        videosAdapter?.addFooter(LayoutInflater.from(activity).inflate(R.layout.sv_item_placeholder, null))
        videosAdapter?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener<Any> {
            override fun onItemClick(position: Int, t: Any?) {
                val item = t as SvFileItem
                // Clears the previous item's flag first, so at most one item is marked selected at
                // a time.
                if (lastFileItem != null) {
                    lastFileItem?.isSelect = false
                    if (lastPosition >= 0 && lastPosition < fileItems.size) {

                    }
                }
                item.isSelect = true
                lastPosition = position
                lastFileItem = item
                // A full refresh redraws both the old and the new cell, so each shows its updated
                // isSelect state.
                videosAdapter?.notifyDataSetChanged()
            }
        })
        // Three columns, so the first row shows items 0 to 2.
        v_root?.recycl_localvideos?.layoutManager = GridLayoutManager(activity, 3)

        v_root?.recycl_localvideos?.adapter = videosAdapter
        videosAdapter?.notifyDataSetChanged()

    }
}
