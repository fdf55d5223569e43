/*
 * Drives the union application list screen: building it shows a progress indicator and sends the
 * first list request, and replies then reach it through onEvent. A reply with code 3512 closes the
 * progress and either fills the list view or shows a failed state. A reply with code 3514 reports
 * how one application was handled and either updates that row or toasts a message chosen by result
 * code. The presenter keeps no list data itself, since ApplyListView owns everything shown.
 */
package com.sysadex.sevennujoom.union.union.presenters

import com.sysadex.haahi.R
import com.sysadex.sevennujoom.android.util.Logger
import com.sysadex.sevennujoom.android.util.ToastHelper
import com.sysadex.sevennujoom.android.views.CustomProgress
import com.sysadex.sevennujoom.chat.ChatEvents
import com.sysadex.sevennujoom.chat.EventListener
import com.sysadex.sevennujoom.chat.EventSender
import com.sysadex.sevennujoom.union.union.activities.ApplyListActivity
import com.sysadex.sevennujoom.union.union.event.ApplyListRequestEvent
import com.sysadex.sevennujoom.union.union.event.ApplyListResultEvent
import com.sysadex.sevennujoom.union.union.event.DisposeApplyResultEvent
import com.sysadex.sevennujoom.union.union.views.ApplyListView

/**
 * @类简介：申请列表的Presenter
 */
class ApplyListPresenter constructor(var activity: ApplyListActivity, eventSender: EventSender, var unionId: Int) : EventListener {


    private val applyListView: ApplyListView = ApplyListView(activity, activity.window.decorView, eventSender, activity.unionId)

    /**
     * Page size and page number for the request; this class never changes either one after
     * construction.
     */
    private var size: Int = 20

    private var page: Int = 1

    init {
        CustomProgress.getInstance().createProgress(activity)
        // Asks for page 1 with 20 entries. The reply arrives through onEvent as code 3512.
        eventSender.sendEvent(ApplyListRequestEvent(page, size, unionId, 3511))
    }


    override fun onEvent(event: ChatEvents.Event?) {
        // A null event or an unknown code matches no branch and is ignored. Each cast assumes the
        // code always arrives with its matching event class, or a ClassCastException is thrown.
        when (event?.code) {
            3512 -> {//申请列表返回
                handleApplyListResult(event as ApplyListResultEvent)
            }
            3514 -> {//申请结果
                parseApplyResult(event as DisposeApplyResultEvent)
            }
        }
    }


    private fun handleApplyListResult(applyListResultEvent: ApplyListResultEvent) {
        // The progress is closed on both outcomes. A resultCode of 0 means success; any other
        // value shows the failed view plus a generic toast.
        CustomProgress.getInstance().closeProgress()
        if (applyListResultEvent.resultCode == 0) {
            Logger.d("ApplyListPresenter", "绑定数据")
            applyListView.closeRefreshing()
            applyListView.bindUnionData(applyListResultEvent.data)
        } else {
            applyListView.showFailedView()
            ToastHelper.showToastResource(R.string.union_code_failed_msg)
        }
    }

    /**
     * 处理回应
     */
    private fun parseApplyResult(event: DisposeApplyResultEvent) {
        CustomProgress.getInstance().closeProgress()
        when (event.resultCode) {
            // On success the row named by operationId gets the returned data. Each listed error
            // code shows its own string, and any other code falls back to the generic failure
            // message.
            0 -> applyListView.updateItem(event.data,event.operationId)
            70005 -> ToastHelper.showSingleToast(activity.getString(R.string.union_code70005_msg))
            70007 -> ToastHelper.showSingleToast(activity.getString(R.string.union_code70006_msg))
            70019 -> ToastHelper.showSingleToast(activity.getString(R.string.union_code70019_msg))
            70012 -> ToastHelper.showSingleToast(activity.getString(R.string.union_code70012_msg))
            70022 -> ToastHelper.showSingleToast(activity.getString(R.string.union_code70020_msg))
            else -> ToastHelper.showSingleToastResource(R.string.union_code_failed_msg)
        }
    }

}
