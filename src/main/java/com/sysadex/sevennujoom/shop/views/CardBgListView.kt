/*
 * Shows a pull-to-refresh list of card backgrounds and switches the screen between the list, an
 * empty panel and a load-failure panel. The constructor calls initView, which finds the views,
 * attaches the listeners and sets up the adapter. Swiping down, or tapping either panel, calls
 * reLoad. reLoad shows the spinner and sends event 3751 through eventSender. Results come back
 * through setData, and stopRefresh and showErrorView are public for the caller to use.
 */
package com.sysadex.sevennujoom.shop.views

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.sysadex.haahi.R
import com.sysadex.sevennujoom.android.activities.BaseActivity
import com.sysadex.sevennujoom.chat.ChatEvents
import com.sysadex.sevennujoom.chat.EventSender
import com.sysadex.sevennujoom.shop.activities.CardBgListActivity
import com.sysadex.sevennujoom.shop.adapter.CardBgShopAdapter
import com.sysadex.sevennujoom.shop.bean.CardBgShopListBean
import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

open class CardBgListView : View.OnClickListener{
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var loadFailureLayout: LinearLayout
    private lateinit var emptyListLayout: LinearLayout
    private lateinit var emptyContentView:TextView

     var adapter: CardBgShopAdapter? = null
    var activity: CardBgListActivity
    var eventSender: EventSender

    /**
     * initView runs here, so every lateinit view is assigned before any other method can touch it.
     * Using one earlier throws UninitializedPropertyAccessException.
     */
    constructor(activity: CardBgListActivity, rootView: View, eventSender: EventSender) {
        this.activity = activity
        this.eventSender = eventSender
        initView(rootView);

    }

     /**
      * An override must still assign all five lateinit views, because every other method reads
      * them.
      */
     open fun initView(rootView: View) {

            refreshLayout = rootView.findViewById(R.id.refresh_view) as SwipeRefreshLayout
            recyclerView = rootView.findViewById(R.id.recycler_view) as RecyclerView
         emptyContentView = rootView.findViewById(R.id.tv_empty_content) as TextView
         loadFailureLayout = rootView.findViewById(R.id.ll_load_failure) as LinearLayout
            emptyListLayout = rootView.findViewById(R.id.ll_union_list_empty) as LinearLayout
            emptyListLayout.setOnClickListener(this)
            loadFailureLayout.setOnClickListener(this)
            refreshLayout.setOnRefreshListener(object :SwipeRefreshLayout.OnRefreshListener{
                override fun onRefresh() {
                    reLoad()
                }
            })
            recyclerView.setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false))
            // The cast throws ClassCastException if the activity is not a BaseActivity.
            adapter = CardBgShopAdapter(activity as BaseActivity)
            recyclerView.setAdapter(adapter)


    }

    @Instrumented
    override
     /**
      * A null view matches no branch, so nothing reloads.
      */
     fun onClick(v: View?) {
        VdsAgent.onClick(this, v)
        when (v?.getId()) {
            R.id.ll_load_failure -> reLoad()
            R.id.ll_union_list_empty -> reLoad()
       }
    }

    /**
     * 重新加载数据
     */
    private fun reLoad() {
        // The spinner stays on after this; only stopRefresh turns it off.
        startRefresh()
        eventSender.sendEvent(ChatEvents.createEvent(3751))
    }
    /**
     * Changes the caller's basicInfo list by putting rows at its front. For example, with buyNum 2
     * and basicInfo [a, b], a null wear gives [empty, placeholder, a, b]. A non-null wear w gives
     * [w, placeholder, a, b]. With buyNum 0 the result is [placeholder, a, b].
     */
    fun setData(data: CardBgShopListBean.DataInfoBean) {
        // A null or empty list shows the empty panel and leaves the adapter unchanged.
        if (null != data.basicInfo && 0 != data.basicInfo.size) {
            showContainer()
            // adapter is a public var, so it may have been set to null from outside since
            // initView.
            if (null == adapter) {
                adapter = CardBgShopAdapter(activity as BaseActivity)
                recyclerView.setAdapter(adapter)
            }
            adapter?.setShowTitle(data.buyNum > 0)

            val carSys:CardBgShopListBean.BasicInfoBean =CardBgShopListBean.BasicInfoBean()
            //首项占位
            data.basicInfo.add(0, carSys)
            if (data.buyNum > 0) {
                if (null == data.wear) {
                    //未穿载,则显示空占位
                    data.basicInfo.add(0, CardBgShopListBean.BasicInfoBean())
                } else {
                    //显示已穿戴新加的
                    data.basicInfo.add(0, data.wear)
                }
            }
            adapter?.setItems(data.basicInfo)
        } else {
            showEmptyView()
        }
    }
    /**
     * setRefreshing only changes the spinner; it does not call the onRefresh listener.
     */
    fun startRefresh() {
        refreshLayout.setRefreshing(true)
    }

    fun stopRefresh() {
        refreshLayout.setRefreshing(false)
    }

    /**
     * Each of the three show methods leaves exactly one of the list, empty panel and failure panel
     * visible.
     */
    fun showContainer() {
        recyclerView.setVisibility(View.VISIBLE)
        emptyListLayout.setVisibility(View.GONE)
        loadFailureLayout.setVisibility(View.GONE)
    }

    fun showErrorView() {
        recyclerView.setVisibility(View.GONE)
        emptyListLayout.setVisibility(View.GONE)
        loadFailureLayout.setVisibility(View.VISIBLE)
    }

    fun showEmptyView() {
        recyclerView.setVisibility(View.GONE)
        emptyListLayout.setVisibility(View.VISIBLE)
        loadFailureLayout.setVisibility(View.GONE)
    }

}
