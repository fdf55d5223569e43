/*
 * Shows a paged list of pending applications for one unionId, with retry and refresh, loading more
 * pages, and accept or ignore actions. Page requests go out as ApplyListRequestEvent through
 * eventSender, and the results come back through bindUnionData. Accept and ignore taps send
 * DisposeApplyEvent, and the result is shown by calling updateItem. The page counter is shared:
 * every request reads it, and bindUnionData checks it to choose between replacing and appending
 * rows, so responses must arrive for the page last requested.
 */
package com.sysadex.sevennujoom.union.union.views

import android.app.Activity
import android.content.DialogInterface
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.sysadex.haahi.R
import com.sysadex.sevennujoom.android.navigation.IntentLauncher
import com.sysadex.sevennujoom.android.util.DialogUtils
import com.sysadex.sevennujoom.android.views.CustomProgress
import com.sysadex.sevennujoom.chat.EventSender
import com.sysadex.sevennujoom.chat.widget.swiperefresh.FissionRecylerView2
import com.sysadex.sevennujoom.union.union.adapters.ApplyListAdapter
import com.sysadex.sevennujoom.union.union.event.ApplyListRequestEvent
import com.sysadex.sevennujoom.union.union.event.DisposeApplyEvent
import com.sysadex.sevennujoom.union.union.uibean.ApplyListBean

/**
 * 功能介绍: 申请列表
 */

class ApplyListView(var context: Activity, rootView: View, var eventSender: EventSender, var unionId: Int) : ApplyListAdapter.OnClickListener{

    private lateinit var layoutEmpty: LinearLayout
    private lateinit var viewLoadFailed: LinearLayout
    private lateinit var tv_empty_content: TextView
    private lateinit var pbLoading: ProgressBar
    private lateinit var rvApply: FissionRecylerView2<ApplyListBean.ApplyBean>
    private lateinit var applyListAdapter: ApplyListAdapter
    private lateinit var srlRefresh: SwipeRefreshLayout
    private lateinit var toolBar: Toolbar
    /**
     * Mirrors the rows shown in rvApply in the same order, so updateItem can use an index here as
     * the adapter position.
     */
    private var dataList = ArrayList<ApplyListBean.ApplyBean>()
    /**
     * Page length sent with every request; page starts at 1 and is reset to 1 by retry, empty-view
     * tap and pull-to-refresh.
     */
    private var size = 20
    private var page = 1

    init {
        initView(rootView)
    }

    fun initView(rootView: View) {
        toolBar = rootView.findViewById<View>(R.id.apply_toolbar) as Toolbar
        srlRefresh = rootView.findViewById<View>(R.id.srl_refresh) as SwipeRefreshLayout
        layoutEmpty = rootView.findViewById(R.id.ll_union_list_empty)
        viewLoadFailed = rootView.findViewById(R.id.ll_load_failure)
        pbLoading = rootView.findViewById(R.id.pb_union_list_loading)
        tv_empty_content = rootView.findViewById(R.id.tv_empty_content)

        rvApply = rootView.findViewById<View>(R.id.rv_union_list) as FissionRecylerView2<ApplyListBean.ApplyBean>
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.VERTICAL
        rvApply.setLayoutManager(manager)
        tv_empty_content.text = context.getString(R.string.apply_list_no_content)
        applyListAdapter = ApplyListAdapter(context)
        applyListAdapter.setOnClickListener(this@ApplyListView)
        rvApply.setAdapter(applyListAdapter)
        // Retry restarts from the first page and opens a progress indicator before sending the
        // request.
        viewLoadFailed.setOnClickListener {
            page = 1
            CustomProgress.getInstance().createProgress(context)
            eventSender.sendEvent(ApplyListRequestEvent(page, size, unionId, 3511))
        }
        layoutEmpty.setOnClickListener {
            page = 1
            CustomProgress.getInstance().createProgress(context)
            eventSender.sendEvent(ApplyListRequestEvent(page, size, unionId, 3511))
        }
        srlRefresh.setOnRefreshListener {
            // The spinner stays on until closeRefreshing is called.
            srlRefresh.isRefreshing = true
            page = 1
            eventSender.sendEvent(ApplyListRequestEvent(page, size, unionId, 3511))
        }
        toolBar.setNavigationOnClickListener { context.finish() }
        rvApply.setOnLoadMoreListener { loadMore() }
    }

    private fun loadMore() {
        // Incrementing before sending makes bindUnionData append the result: after the first page,
        // page is 2 and the next rows go after the loaded ones.
        page++
        eventSender.sendEvent(ApplyListRequestEvent(page, size, unionId, 3511))
    }


    /**
     * 绑定申请列表数据
     * @param data
     */
    fun bindUnionData(data: ApplyListBean?) {
        if (data != null) {
            // An empty first page or a null result shows the empty view; an empty load-more page
            // leaves the loaded list shown.
            if (data.list.isEmpty() && page == 1) {
                this.showEmptyView()
            } else {
                hideEmptyView()
                // On page 1 dataList is cleared so it matches the replaced rows, e.g. refresh with
                // 20 rows gives 20, then a load-more of 5 gives 25.
                if (page == 1) {
                    dataList.clear()
                    rvApply.replaceItems(data.list)
                } else {
                    rvApply.appendItems(data.list)
                }
                dataList.addAll(data.list)
            }
        } else {
            this.showEmptyView()
        }
    }

    /**
     * Sends OPTION_AGREE (1) with the number 3513; the row changes only when updateItem is called
     * later.
     */
    override fun clickReceive(bean: ApplyListBean.ApplyBean) {
        eventSender.sendEvent(DisposeApplyEvent(bean, OPTION_AGREE, 3513))
    }

    override fun clickIgnore(bean: ApplyListBean.ApplyBean) {
        eventSender.sendEvent(DisposeApplyEvent(bean, OPTION_IGNORE, 3513))
    }

    override fun onClickIcon(info: ApplyListBean.ApplyBean) {
        IntentLauncher.openUserCenter(context, info.uid.toString())
    }

    /**
     * Stops the spinner started by pull-to-refresh.
     */
    fun closeRefreshing() {
        srlRefresh.isRefreshing = false
    }

    /**
     * 显示空VIEW
     */
    fun showEmptyView() {
        // The three show and hide methods each leave exactly one of list, empty view and failure
        // view visible.
        rvApply.visibility = View.GONE
        layoutEmpty.visibility = View.VISIBLE
        viewLoadFailed.visibility = View.GONE
    }

    /**
     * 显示错误VIEW
     */
    fun showFailedView() {
        rvApply.visibility = View.GONE
        layoutEmpty.visibility = View.GONE
        viewLoadFailed.visibility = View.VISIBLE
    }

    /**
     * 隐藏空VIEW
     */
    fun hideEmptyView() {
        rvApply.visibility = View.VISIBLE
        layoutEmpty.visibility = View.GONE
        viewLoadFailed.visibility = View.GONE
    }

    /**
     * Runs on the UI thread and updates only the first row whose uid matches bean.uid. It sets
     * that row's state to operationId and redraws the row. A null bean or a uid with no match
     * changes nothing.
     */
    fun updateItem(bean: ApplyListBean.ApplyBean?, operationId: Int) {
        context.runOnUiThread {
            // This local size is the row count and hides the page-size field.
            val size = dataList.size
            for (i in 0..size - 1) {
                val uid = dataList.get(i).uid
                if (bean != null && uid == bean.uid) {
                    dataList.get(i).state = operationId
                    applyListAdapter.notifyItemChanged(i)
                    break
                }
            }
        }
    }

    /**
     * 弹出Dialog

     * @param message
     * @param listener
     */
    fun showDialog(message: String, listener: DialogInterface.OnClickListener) {
        // The message fills the placeholder in the confirm text. Cancel only closes the dialog.
        // Confirm closes it, then passes the same dialog and button to listener.
        val builder = DialogUtils.createAlertDialogBuilder(context)
        var string = context.getString(R.string.apply_union_confirm_desc)
        val s = String.format(string, message)
        builder.setMessage(s)
        builder.setNegativeButton(context.getString(R.string.cancel)) { dialog, which -> dialog.dismiss() }
        builder.setPositiveButton(context.getString(R.string.confirm_text)) { dialog, which ->
            dialog.dismiss()
            listener.onClick(dialog, which)
        }
        builder.show()
    }

    companion object {
        /**
         * Option codes carried by DisposeApplyEvent: 1 for accept, 2 for ignore.
         */
        const val OPTION_AGREE = 1
        const val OPTION_IGNORE = 2
    }

}
