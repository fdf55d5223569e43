/*
 * Drives a shop list screen that shows either a list of goods or a load-failure panel, both found
 * in the given root view. A pull-to-refresh or a tap on the failure panel calls reLoad, which
 * turns on the spinner and sends event 3702 through the EventSender. Results come back from
 * outside through setData, showErrorView and stopRefresh. setData keeps only on-shelf goods,
 * builds the adapter on the first non-empty result, and reuses that adapter afterwards.
 */
package com.sysadex.sevennujoom.shop.views

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.sysadex.haahi.R
import com.sysadex.sevennujoom.chat.ChatEvents
import com.sysadex.sevennujoom.chat.EventSender
import com.sysadex.sevennujoom.chat.widget.swiperefresh.FissionRecylerView2
import com.sysadex.sevennujoom.shop.activities.ExpressionListActivity
import com.sysadex.sevennujoom.shop.adapter.ExpressionListAdapter
import com.sysadex.sevennujoom.shop.bean.ExpressionListBean

open class ExpressionListView(var activity: ExpressionListActivity, rootView: View, var eventSender: EventSender) : View.OnClickListener {
    var adapter: ExpressionListAdapter? = null
    private lateinit var refresh_view: SwipeRefreshLayout
    private lateinit var recycler_view: FissionRecylerView2<ExpressionListBean.ListBean>
    private lateinit var mTvLoadFailure: TextView
    private lateinit var mLlLoadFailure: LinearLayout

    /**
     * initView runs during construction, so every lateinit view is assigned before any other
     * method can use it.
     */
    init {
        initView(rootView)
    }

    open fun initView(rootView: View) {
        refresh_view = rootView.findViewById(R.id.refresh_view) as SwipeRefreshLayout
        recycler_view = rootView.findViewById(R.id.recycler_view) as FissionRecylerView2<ExpressionListBean.ListBean>
        mTvLoadFailure = rootView.findViewById(R.id.tv_load_failure) as TextView
        mLlLoadFailure = rootView.findViewById(R.id.ll_load_failure) as LinearLayout

        mLlLoadFailure.setOnClickListener(this)
        refresh_view.setOnRefreshListener {
            reLoad()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_load_failure -> {
                reLoad()
            }
            else -> {

            }
        }
    }

    /**
     * Only starts the spinner; nothing here stops it, so the receiver of the event must call
     * stopRefresh once data or an error arrives.
     */
    private fun reLoad() {
        startRefresh()
        eventSender.sendEvent(ChatEvents.obtain(3702))
    }

    /**
     * A null or empty list, or a list with no on-shelf goods, shows the failure panel instead of
     * the list. For example, goods with isOnShelf values 1, 0 and 1 give the adapter two items.
     */
    fun setData(data: ExpressionListBean.DataInfoBean) {

        if (data.list != null && data.list.size > 0) {
            var items: MutableList<ExpressionListBean.ListBean> = mutableListOf()

            // only goods that are on the shelf are shown
            for (i in 0 until data.list.size) {
                if (data.list[i].goodBaseInfo.isOnShelf == 1) {
                    items.add(data.list[i])
                }
            }
            if (items.size == 0) {
                recycler_view.visibility = View.GONE
                mLlLoadFailure.visibility = View.VISIBLE
            } else {
                recycler_view.visibility = View.VISIBLE
                mLlLoadFailure.visibility = View.GONE

                // The first non-empty result attaches a vertical layout manager and a new adapter.
                // Later results swap that adapter's items in place and redraw them, so the list
                // keeps a single adapter.
                if (adapter == null) {
                    adapter = ExpressionListAdapter(true, activity, items)
                    val linearLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                    recycler_view.layoutManager = linearLayoutManager
                    recycler_view.adapter = adapter
                } else {
                    adapter?.setItems(items)
                    adapter?.notifyDataSetChanged()
                }
            }
        } else {
            recycler_view.visibility = View.GONE
            mLlLoadFailure.visibility = View.VISIBLE
        }

    }

    fun startRefresh() {
        refresh_view.isRefreshing = true
    }

    fun stopRefresh() {
        refresh_view.isRefreshing = false
    }

    /**
     * Hides the list without touching the spinner, so a refresh still in progress keeps spinning
     * until stopRefresh is called.
     */
    fun showErrorView() {
        recycler_view.visibility = View.GONE
        mLlLoadFailure.visibility = View.VISIBLE
    }


}
