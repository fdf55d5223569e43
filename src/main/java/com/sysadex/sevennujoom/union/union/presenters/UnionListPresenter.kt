/*
 * Drives the union list screen. Construction builds the view, shows a progress dialog and requests
 * the first page. The 3510 reply fills the list, and the 3410 reply to a join application either
 * marks the applied union's item or shows a toast for the error code. Both handlers close the
 * progress dialog, and refreshItem lets callers mark an item directly.
 */
package com.sysadex.sevennujoom.union.union.presenters

import com.sysadex.haahi.R
import com.sysadex.sevennujoom.android.util.ToastHelper
import com.sysadex.sevennujoom.android.views.CustomProgress
import com.sysadex.sevennujoom.chat.ChatEvents
import com.sysadex.sevennujoom.chat.EventListener
import com.sysadex.sevennujoom.chat.EventSender
import com.sysadex.sevennujoom.union.union.activities.UnionListActivity
import com.sysadex.sevennujoom.union.union.event.UnionApplyResultEvent
import com.sysadex.sevennujoom.union.union.event.UnionListRequestEvent
import com.sysadex.sevennujoom.union.union.event.UnionListResultEvent
import com.sysadex.sevennujoom.union.union.views.UnionListView

class UnionListPresenter(var activity: UnionListActivity, eventSender: EventSender) : EventListener {
    /**
     * These are read only in init, so this presenter requests just page 1 with 20 items.
     */
    private var page = 1
    private var pageSize = 20
    private var unionListView: UnionListView

    init {
        unionListView = UnionListView(activity, activity.window.decorView, eventSender)
        // Shown before the request goes out, and each reply handler closes it.
        CustomProgress.getInstance().createProgress(activity)
        // Passes page, then pageSize. The reply comes back as code 3510.
        eventSender.sendEvent(UnionListRequestEvent(page, pageSize, 3509))
    }

    override fun onEvent(event: ChatEvents.Event?) {
        when (event?.code) {
            3510 -> handleUnionListResult(event as UnionListResultEvent)

            3410 -> {
                parseApplyResult(event as UnionApplyResultEvent)
            }
        }
    }

    private fun handleUnionListResult(unionListResultEvent: UnionListResultEvent) {
        // Refresh and progress are closed first, so the loading indicators end whether or not the
        // call worked.
        unionListView.closeRefreshing()
        CustomProgress.getInstance().closeProgress()
        if (unionListResultEvent.isSuccess) {
            // A successful reply with a nonzero resultCode takes neither branch, which leaves the
            // list and the failure view unchanged.
            if (unionListResultEvent.resultCode == 0) {
                unionListView.bindUnionData(unionListResultEvent.data)
            }
        } else {
            unionListView.showFailedView();
            ToastHelper.showToastResource(R.string.union_code_failed_msg)
        }
    }

    /**
     * 解析申请公会返回值
     * @param event
     */
    private fun parseApplyResult(event: UnionApplyResultEvent) {
        CustomProgress.getInstance().closeProgress()
        when (event.getResultCode()) {
            // With resultCode 0 but null data, nothing is updated and no toast is shown.
            0 -> if (event.data != null) {
                unionListView.updateItem(event.data!!.id)
            }
            // Each known error code maps to its own string. Unknown codes, for example 70010, fall
            // to the generic failure toast.
            70005 -> ToastHelper.showSingleToast(activity.getString(R.string.union_code70005_msg))

            70006 -> ToastHelper.showSingleToast(activity.getString(R.string.union_apply_code70006_msg))

            70007 -> {
                ToastHelper.showSingleToast(activity.getString(R.string.union_user_max))
            }

            70008 -> {
                ToastHelper.showSingleToast(activity.getString(R.string.union_apply_code70008_msg))
            }

            70009 -> {
                ToastHelper.showSingleToast(activity.getString(R.string.union_apply_code70009_msg))
            }

            70017 -> {
                ToastHelper.showSingleToast(activity.getString(R.string.union_apply_code70017_msg))
            }

            70024 -> {
                ToastHelper.showSingleToast(activity.getString(R.string.union_list_apply3))
            }

            else -> ToastHelper.showSingleToastResource(R.string.union_code_failed_msg)
        }
    }

    fun refreshItem(unionId: Int) {
        // Does the same item update as a successful apply, for callers outside the event flow.
        unionListView.updateItem(unionId)
    }
}
