/*
 * Switches the union detail screen among a loading spinner, a load-failure panel and an empty-list
 * panel, showing one and hiding the other two. Construction binds the views and wires the toolbar
 * and both panels. Tapping either panel shows the spinner again and sends a UnionDetailEvent built
 * from the login info and the activity's union id.
 */
package com.sysadex.sevennujoom.union.union.views

import android.os.Build
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar

import com.sysadex.haahi.R
import com.sysadex.sevennujoom.android.constant.MyApplication
import com.sysadex.sevennujoom.android.util.KeyboardUtil
import com.sysadex.sevennujoom.android.util.ScreenUtils
import com.sysadex.sevennujoom.chat.EventSender
import com.sysadex.sevennujoom.union.union.activities.UnionDetailActivity
import com.sysadex.sevennujoom.union.union.event.UnionDetailEvent
import com.sysadex.sevennujoom.union.union.uibean.UnionDetailBean

open class UnionDetailEmptyView(var context: UnionDetailActivity, rootView: View, var eventSender: EventSender) {
    private lateinit var noNetView: LinearLayout
    private lateinit var noDataView: LinearLayout
    private lateinit var pb_member_list_loading: ProgressBar
    private lateinit var unionToolbar: Toolbar
    var pageData: UnionDetailBean? = null

    /**
     * initView is open and runs from init, so a subclass override runs before that subclass's own
     * property initializers.
     */
    init {
        initView(rootView)
    }

    open fun initView(rootView: View) {
        noNetView = rootView.findViewById(R.id.ll_load_failure) as LinearLayout
        noDataView = rootView.findViewById(R.id.ll_union_list_empty) as LinearLayout
        pb_member_list_loading = rootView.findViewById(R.id.pb_member_list_loading) as ProgressBar
        unionToolbar=rootView.findViewById(R.id.union_toolbar) as Toolbar
        // From KitKat on, the toolbar's top margin equals the status bar height, which keeps it
        // below the status bar; the cast requires the toolbar's parent to be a LinearLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            var statusBarHeight=ScreenUtils.getStatusBarHeightWithContext(context)
            (unionToolbar.layoutParams as LinearLayout.LayoutParams).topMargin=statusBarHeight
        }
        unionToolbar.setNavigationOnClickListener {
            context.finish()
            KeyboardUtil.hideSoftKeyboard(unionToolbar)
        }
        // Both panels retry the same way.
        noNetView.setOnClickListener {
            showLoading()
            eventSender.sendEvent(UnionDetailEvent(MyApplication.getLoginInfo(1), context.getUnionId()))
        }
        noDataView.setOnClickListener {
            showLoading()
            eventSender.sendEvent(UnionDetailEvent(MyApplication.getLoginInfo(1), context.getUnionId()))
        }
    }

    open fun showNetErrorView() {
        if (noNetView != null) {
            pb_member_list_loading.visibility = View.GONE
            noNetView.visibility = View.VISIBLE
            noDataView.visibility = View.GONE
        }
    }

    /**
     * Despite the name, this shows the empty-list panel, not the load-failure panel.
     */
    open fun showFailedView() {
        if (noNetView != null) {
            pb_member_list_loading.visibility = View.GONE
            noNetView.visibility = View.GONE
            noDataView.visibility = View.VISIBLE
        }
    }

    /**
     * Called by both retry listeners before the event is sent, so the spinner replaces whichever
     * panel was tapped.
     */
    open fun showLoading() {
        if (pb_member_list_loading != null) {
            pb_member_list_loading.visibility = View.VISIBLE
            noNetView.visibility = View.GONE
            noDataView.visibility = View.GONE
        }
    }

}
