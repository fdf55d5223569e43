/*
 * Binds a shop list screen to its layout: it finds a refresh layout, a recycler list and empty and
 * failure panels, and switches which of those three is shown. A pull to refresh, or a tap on
 * either panel, turns on the spinner and sends event 3753 through the EventSender. The caller then
 * passes results to setData, stopRefresh or showErrorView. setData moves the first worn item to
 * the front and inserts a blank placeholder item. It then hands the list to an adapter that is
 * created on the first non-empty data.
 */
package com.sysadex.sevennujoom.shop.views

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.sysadex.haahi.R
import com.sysadex.sevennujoom.android.constant.MyApplication
import com.sysadex.sevennujoom.chat.ChatEvents
import com.sysadex.sevennujoom.chat.EventSender
import com.sysadex.sevennujoom.shop.activities.CardBgReplaceActivity
import com.sysadex.sevennujoom.shop.adapter.CardBgReplaceAdapter
import com.sysadex.sevennujoom.shop.bean.CardBgReplaceListBean
import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

import java.util.ArrayList

/**
 * init binds the views, so every lateinit field is set before any other call. An override of the
 * open initView must still assign all five fields.
 */
open class CardBgReplaceView(var activity: CardBgReplaceActivity, rootView: View,
                             var eventSender: EventSender) : View.OnClickListener {
    private lateinit var refresh_view: SwipeRefreshLayout
    private lateinit var recycler_view: RecyclerView
    private lateinit var mLlLoadFailure: LinearLayout
    private lateinit var ll_union_list_empty: LinearLayout
    private lateinit var tv_empty_content: TextView

    /**
     * Stays null until a non-empty list arrives, then is created once and reused.
     */
    var adapter: CardBgReplaceAdapter? = null

    init {
        initView(rootView)
    }

    open fun initView(rootView: View) {
        refresh_view = rootView.findViewById(R.id.refresh_view) as SwipeRefreshLayout
        recycler_view = rootView.findViewById(R.id.recycler_view) as RecyclerView
        ll_union_list_empty = rootView.findViewById(R.id.ll_union_list_empty) as LinearLayout
        mLlLoadFailure = rootView.findViewById(R.id.ll_load_failure) as LinearLayout
        tv_empty_content = rootView.findViewById(R.id.tv_empty_content) as TextView

        ll_union_list_empty.setOnClickListener(this)
        mLlLoadFailure.setOnClickListener(this)
        refresh_view.setOnRefreshListener { reLoad() }
        tv_empty_content.text = MyApplication.getResourceString(R.string.no_data_card_desc)
        recycler_view.layoutManager = LinearLayoutManager(
            activity,
            RecyclerView.VERTICAL,
            false
        )
    }

    @Instrumented
    override fun onClick(v: View?) {
        // Passes the click to the analytics agent before the id is checked.
        VdsAgent.onClick(this, v)
        when (v?.id) {
            R.id.ll_load_failure, R.id.ll_union_list_empty -> reLoad()
        }
    }

    private fun reLoad() {
        startRefresh()
        // Nothing here clears the spinner; only stopRefresh does.
        eventSender.sendEvent(ChatEvents.createEvent(3753))
    }

    /**
     * Reorders and grows the caller's list in place, so passing the same list again adds another
     * blank item.
     */
    fun setData(data: ArrayList<CardBgReplaceListBean.DataInfoBean>) {
        if (data.isNotEmpty()) {
            showContainer()
            if (adapter == null) {
                adapter = CardBgReplaceAdapter(activity, eventSender)
                recycler_view.adapter = adapter
            }
            // The worn item, if any, is moved to the top; an empty placeholder item follows it
            var isHeader = false
            var headerIndex = 0
            var size = data.size
            // Only the first item with isWear == 1 counts as the header; later worn items keep
            // their places.
            for (i in 0 until size) {
                if (data[i].isWear == 1) {
                    isHeader = true
                    headerIndex = i
                    break
                }
            }
            // For example, [a, b, w] becomes [w, a, b]. A worn item already at index 0 does not
            // move.
            if (isHeader && headerIndex > 0) {
                data.add(0, data.removeAt(headerIndex))
            }
            adapter?.setShowHeader(isHeader)

            // The blank goes after the header, or first if there is none: [w, a, b] becomes [w,
            // blank, a, b], and [a, b] becomes [blank, a, b].
            data.add(if (isHeader) 1 else 0, CardBgReplaceListBean.DataInfoBean())
            adapter?.setItems(data)
        } else {
            // An empty list leaves the adapter and its earlier items as they were and only changes
            // which view is visible.
            showEmptyView()
        }
    }

    fun startRefresh() {
        refresh_view.isRefreshing = true
    }

    fun stopRefresh() {
        refresh_view.isRefreshing = false
    }

    /**
     * Each of the three show methods leaves exactly one of the list, the empty panel and the
     * failure panel visible.
     */
    fun showContainer() {
        recycler_view.visibility = View.VISIBLE
        ll_union_list_empty.visibility = View.GONE
        mLlLoadFailure.visibility = View.GONE
    }

    fun showErrorView() {
        recycler_view.visibility = View.GONE
        ll_union_list_empty.visibility = View.GONE
        mLlLoadFailure.visibility = View.VISIBLE
    }

    fun showEmptyView() {
        recycler_view.visibility = View.GONE
        ll_union_list_empty.visibility = View.VISIBLE
        mLlLoadFailure.visibility = View.GONE
    }
}
