/*
 * Drives the union member list screen: init builds a MemberListView for the activity's unionId,
 * prepares the shared progress indicator and requests the first page. onEvent routes the list
 * result (3502) and four member-operation results (3504 mute, 3506 appoint, 3508 remove, 3516
 * quit), all carried as MemberAppointResultEvent. Each handler closes CustomProgress before
 * branching on resultCode. Only on 0 does it tell the view to update the affected item with the
 * matching MemberListView operation constant, so failed operations never reach updateItem.
 */
package com.sysadex.sevennujoom.union.union.presenters

import android.app.Activity
import com.sysadex.haahi.R
import com.sysadex.sevennujoom.android.util.ToastHelper
import com.sysadex.sevennujoom.android.views.CustomProgress
import com.sysadex.sevennujoom.chat.ChatEvents
import com.sysadex.sevennujoom.chat.EventListener
import com.sysadex.sevennujoom.chat.EventSender
import com.sysadex.sevennujoom.optimize.ActionBroadcaster
import com.sysadex.sevennujoom.union.union.activities.MemberListActivity
import com.sysadex.sevennujoom.union.union.event.MemberAppointResultEvent
import com.sysadex.sevennujoom.union.union.event.MemberListRequestEvent
import com.sysadex.sevennujoom.union.union.event.MemberListResultEvent
import com.sysadex.sevennujoom.union.union.views.MemberListView

/**
 * 成员列表界面管理
 */
class MemberListPresenter(var activity: MemberListActivity, eventSender: EventSender) : EventListener {
    private val memberListView: MemberListView

    init {
        memberListView = MemberListView(activity, activity.window.decorView, eventSender, activity.unionId)
        CustomProgress.getInstance().createProgress(activity)
        eventSender.sendEvent(MemberListRequestEvent(activity.unionId, 20, 1, 3501))//请求第一页数据
    }

    override fun onEvent(event: ChatEvents.Event?) {
        when (event?.code) {
            3502 -> handleMemberListResult(event as MemberListResultEvent)
            3506 -> appointResult(event as MemberAppointResultEvent)
            3508 -> removeResult(event as MemberAppointResultEvent)
            3504 -> muteResult(event as MemberAppointResultEvent )
            3516 -> quitResult(event as MemberAppointResultEvent)
        }
    }

    private fun handleMemberListResult(event: MemberListResultEvent) {
        // Refresh and progress indicators are cleared before the outcome is checked, so they stop
        // on failure as well as on success.
        memberListView.closeRefreshing()
        CustomProgress.getInstance().closeProgress()

        // Data is bound only when the event succeeded and its resultCode is 0; either kind of
        // failure shows the same failed view.
        if (event.isSuccess) {
            if (event.resultCode == 0) {
                memberListView.bindUnionData(event.data)
            } else {
                memberListView.showFailedView()
            }
        } else {
            memberListView.showFailedView()
        }
    }

    /**
     * Forwards the new count straight to the view; no request is sent.
     */
    fun changeApplyNumber(applyNumber: Int) {
        memberListView.changeApplyNumber(applyNumber)
    }

    private fun appointResult(event: MemberAppointResultEvent) {
        CustomProgress.getInstance().closeProgress()
        when (event.resultCode) {
            0 -> {
                ToastHelper.showSingleToast(activity.getString(R.string.union_member_apply_success))
                memberListView.updateItem(event.data, MemberListView.OPERATION_APPLY)
            }
            // 70025 and 70013 get their own messages; any other non-zero code shows the generic
            // failure toast.
            70025->ToastHelper.showSingleToastResource(R.string.union_job_max)
            70013 -> ToastHelper.showSingleToastResource(R.string.no_permission)
            else -> ToastHelper.showSingleToastResource(R.string.union_code_failed_msg)
        }
    }

    private fun quitResult(event: MemberAppointResultEvent) {
        CustomProgress.getInstance().closeProgress()
        when (event.resultCode) {
            0 -> {
               // RESULT_OK is set before finish() so the launching screen receives it, and the
               // local broadcast action_user_quit_union lets other listeners react to leaving the
               // union.
               activity.setResult(Activity.RESULT_OK)
                memberListView.updateItem(event.data, MemberListView.OPERATION_QUIT)
                ActionBroadcaster.sendLocalBroadcast("action_user_quit_union")
                activity.finish()
            }

            // 70018 shows its own message and keeps the screen open.
            70018->{
                ToastHelper.showSingleToast(activity.getString(R.string.union_member_code_70018_msg))
            }
            else -> ToastHelper.showSingleToastResource(R.string.union_code_failed_msg)
        }
    }
    private fun removeResult(event: MemberAppointResultEvent) {
        CustomProgress.getInstance().closeProgress()
        when (event.resultCode) {
            0 -> {
                ToastHelper.showSingleToast(activity.getString(R.string.union_member_expelled_success))
                memberListView.updateItem(event.data, MemberListView.OPERATION_REMOVE)

            }
            70013 -> ToastHelper.showSingleToastResource(R.string.no_permission)
            else -> ToastHelper.showSingleToastResource(R.string.union_code_failed_msg)
        }
    }

    private fun muteResult(event: MemberAppointResultEvent) {
        CustomProgress.getInstance().closeProgress()
        when (event.resultCode) {
            // Unlike appoint and remove, a successful mute updates the item without a toast.
            0 -> {
                memberListView.updateItem(event.data, MemberListView.OPERATION_MUTE)
            }
            70013 -> ToastHelper.showSingleToastResource(R.string.no_permission)
            else -> ToastHelper.showSingleToastResource(R.string.union_code_failed_msg)
        }
    }
}
