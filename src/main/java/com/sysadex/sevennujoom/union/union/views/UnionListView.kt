/*
 * Drives a paged, pull-to-refresh list screen for unions inside an Activity. It finds its widgets
 * in the given root view, sends UnionListRequestEvent requests through eventSender, and
 * bindUnionData receives each reply. Page one replaces the rows and later pages append them, and
 * the shared page counter advances after every reply. Row taps open a detail screen or the create
 * screen for a result. A button tap confirms in a dialog before sending ApplyUnionEvent, and
 * updateItem later marks the applied row.
 */
package com.sysadex.sevennujoom.union.union.views

import android.app.Activity
import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.sysadex.haahi.R
import com.sysadex.sevennujoom.android.dialog.ConfirmCallback
import com.sysadex.sevennujoom.android.events.GuildTracker
import com.sysadex.sevennujoom.android.navigation.IntentLauncher
import com.sysadex.sevennujoom.android.util.DialogUtils
import com.sysadex.sevennujoom.android.views.CustomProgress
import com.sysadex.sevennujoom.android.views.FissionToolbar
import com.sysadex.sevennujoom.chat.EventSender
import com.sysadex.sevennujoom.android.views.FissionRecyclerView
import com.sysadex.sevennujoom.chat.widget.swiperefresh.FissionRecylerView2
import com.sysadex.sevennujoom.union.union.activities.CreateUnionActivity
import com.sysadex.sevennujoom.union.union.activities.UnionListActivity
import com.sysadex.sevennujoom.union.union.adapters.UnionListAdapter
import com.sysadex.sevennujoom.union.union.event.ApplyUnionEvent
import com.sysadex.sevennujoom.union.union.event.UnionListRequestEvent
import com.sysadex.sevennujoom.union.union.uibean.UnionListBean

/**
 * @desc 公会列表
 * */
class UnionListView(var context: Activity, rootView: View, var eventSender: EventSender) : UnionListAdapter.OnClickListener {

    /**
     * Shows the rows: replaceItems is used for page one and appendItems for later pages.
     */
    private lateinit var rvUnion: FissionRecylerView2<UnionListBean.UnionStateInfo>
    private lateinit var unionListAdapter: UnionListAdapter
    private lateinit var layoutEmpty: LinearLayout
    private lateinit var viewLoadFailed: LinearLayout
    private lateinit var toolBar: FissionToolbar
    private lateinit var pbUnionListLoading: ProgressBar
    private lateinit var srlRefresh: SwipeRefreshLayout

    /**
     * Mirrors the loaded rows in display order so updateItem can turn a union id into a row index.
     */
    private var list = ArrayList<UnionListBean.UnionStateInfo>()

    /**
     * Sent with every request as the page size.
     */
    private var size: Int = 20
    /**
     * Number of the next page to request; every reload resets it to 1.
     */
    private var page = 1

    /**
     * Views and listeners are wired in the constructor, so the lateinit fields are set before any
     * public method runs.
     */
    init {
        initView(rootView)
    }

    fun initView(rootView: View) {
        srlRefresh = rootView.findViewById(R.id.srl_refresh) as SwipeRefreshLayout
        layoutEmpty = rootView.findViewById<LinearLayout>(R.id.ll_union_list_empty)
        viewLoadFailed = rootView.findViewById<LinearLayout>(R.id.ll_load_failure)
        toolBar = rootView.findViewById<FissionToolbar>(R.id.toolbar)
        val iv_union_tenet: ImageView = rootView.findViewById<ImageView>(R.id.iv_union_tenet)
        pbUnionListLoading = rootView.findViewById<ProgressBar>(R.id.pb_union_list_loading)
        rvUnion = rootView.findViewById(R.id.rv_union_list) as FissionRecylerView2<UnionListBean.UnionStateInfo>

        var manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.VERTICAL
        rvUnion.setLayoutManager(manager)

        toolBar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                context.finish()
                GuildTracker.trackReturn("GuildListPage")
            }
        })
        // Tapping the empty or the failure view reloads from page one behind a progress dialog.
        layoutEmpty.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                CustomProgress.getInstance().createProgress(context)
                page = 1
                eventSender.sendEvent(UnionListRequestEvent(page, size, 3509))
            }
        })
        viewLoadFailed.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                CustomProgress.getInstance().createProgress(context)
                page = 1
                eventSender.sendEvent(UnionListRequestEvent(page, size, 3509))
            }
        })
        iv_union_tenet.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Fills the language-specific resource into the path, so a value of "_en" gives
                // "/2018H5img_en.shtml".
                val url = String.format("/2018H5img%1\$s.shtml", context.getString(R.string.help_union_language))
                IntentLauncher.openHelpPageWithColor(context.getString(R.string.union_guild_rules), url, R.drawable.bg_union_bg_gradient)
                GuildTracker.trackHelp("GuildListPage")
            }
        })
        unionListAdapter = UnionListAdapter(context)
        unionListAdapter.setOnClickListener(this)
        rvUnion.setAdapter(unionListAdapter)
        // Resetting page to 1 makes the reply replace the list instead of appending to it.
        srlRefresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                srlRefresh.isRefreshing = true
                page = 1
                eventSender.sendEvent(UnionListRequestEvent(page, size, 3509))
            }
        })
        rvUnion.setOnLoadMoreListener(object : FissionRecyclerView.OnLoadMoreListener {
            override fun onLoadMore() {
                loadMore()
            }

        })
    }

    /**
     * No increment here, because bindUnionData already moved page past the last loaded page.
     */
    private fun loadMore() {
        eventSender.sendEvent(UnionListRequestEvent(page, size, 3509))
    }

    /**
     * With page 1, an empty reply and createState 0 show the empty view; any other page-one reply
     * clears the list, passes createState to the adapter and replaces the rows. Later pages
     * append. A null reply shows the empty view. page++ runs in every case, so after page 1 is
     * bound, loadMore requests page 2.
     */
    fun bindUnionData(data: UnionListBean?) {
        if (data != null) {
            if (page == 1) {
                // The && short-circuits, so createState is read here only when the list is empty,
                // and !! throws if it or unionTotalStart is null.
                if (data.unionStataInfo.isEmpty() && data.unionTotalStart?.createState!! == 0) {
                    showEmptyView()
                } else {
                    hideEmptyView()
                    list.clear()
                    // This !! requires unionTotalStart and createState to be present on every
                    // non-empty page-one reply.
                    unionListAdapter.setIsCreateUnion(data.unionTotalStart?.createState!!)
                    rvUnion.replaceItems(data.unionStataInfo)
                }
            } else {
                rvUnion.appendItems(data.unionStataInfo)
            }
            list.addAll(data.unionStataInfo)
        } else {
            showEmptyView()
        }
        page++
    }

    /**
     * unionState 0 and 1 pick different tracking calls, and other values track nothing. The apply
     * request goes out only on confirm, and cancel does nothing.
     */
    override fun clickButton(union: UnionListBean.UnionStateInfo) {
        if (union.unionInfo.unionState == 0) {
            GuildTracker.trackRespond("GuildListPage")
        } else if (union.unionInfo.unionState == 1) {
            GuildTracker.trackApply("GuildListPage")
        }
        DialogUtils.showConfirmDialog(context, 0, "", String.format(context.getString(R.string.apply_union_confirm_desc), union.unionInfo.name), context.getString(R.string.sv_confirm),
                context.getString(R.string.sv_cancel), object : ConfirmCallback {
            override fun onConfirm() {
                CustomProgress.getInstance().createProgress(context)
                eventSender.sendEvent(ApplyUnionEvent(union.unionInfo.id))
            }

            override fun onCancel() {

            }
        })
    }

    override fun clickItem(union: UnionListBean.UnionStateInfo) {
        // The request code lets the hosting activity recognise the detail screen's result.
        IntentLauncher.openUnionDetailForResult(context, union.unionInfo.id,UnionListActivity.REQUEST_CODE_TO_DETAIL)
        GuildTracker.trackGuildIcon("GuildListPage")
    }

    override fun clickCreateUnion() {
        val intent = Intent(context, CreateUnionActivity::class.java)
        // Started for a result under REQUEST_CODE_TO_CREATE so the host activity can react when
        // creation finishes.
        context.startActivityForResult(intent, UnionListActivity.REQUEST_CODE_TO_CREATE)
        GuildTracker.trackCreateGuild("GuildListPage")
    }

    /**
     * Stops the spinner that onRefresh turned on.
     */
    fun closeRefreshing() {
        srlRefresh.isRefreshing = false
    }

    /**
     * Each of the three state methods leaves exactly one of the list, empty and failure views
     * visible.
     */
    fun showEmptyView() {
        rvUnion.visibility = View.GONE
        layoutEmpty.visibility = View.VISIBLE
        viewLoadFailed.visibility = View.GONE
    }

    fun showFailedView() {
        rvUnion.visibility = View.GONE
        layoutEmpty.visibility = View.GONE
        viewLoadFailed.visibility = View.VISIBLE
    }

    fun hideEmptyView() {
        rvUnion.visibility = View.VISIBLE
        layoutEmpty.visibility = View.GONE
        viewLoadFailed.visibility = View.GONE
    }

    /**
     * Only the first entry with a matching id is updated. An empty list gives the empty range
     * 0..-1, so nothing happens.
     */
    fun updateItem(unionId: Int) {
        //在主线程中运行
        context.runOnUiThread(object : Runnable {
            override fun run() {
                for (i in 0..(list.size - 1)) {
                    if (list.get(i).unionInfo.id == unionId) {
                        list.get(i).unionState = 1
                        // The list index is shifted by the adapter's isCreateUnion() value, so
                        // with an offset of 1, index 2 is notified as position 3.
                        unionListAdapter.notifyItemChanged(i+unionListAdapter.isCreateUnion())
                        break
                    }
                }
            }
        })
    }
}
