/*
 * Drives the union-creation screen: on construction it builds a CreateUnionView over the
 * activity's decor view, prepares the shared progress indicator and sends event 3401. onEvent
 * dispatches incoming events by code: 3300 and 3301 toggle the keyboard through the view, 3402
 * fills the page, and 3404 reports the submit outcome. Both result handlers close the shared
 * CustomProgress first, then branch on the event's unionId, which they read as a status code.
 */
package com.sysadex.sevennujoom.union.union.presenters

import com.sysadex.haahi.R
import com.sysadex.sevennujoom.android.dialog.ConfirmCallback
import com.sysadex.sevennujoom.android.navigation.IntentLauncher
import com.sysadex.sevennujoom.android.util.DialogUtils
import com.sysadex.sevennujoom.android.util.ToastHelper
import com.sysadex.sevennujoom.android.views.CustomProgress
import com.sysadex.sevennujoom.chat.ChatEvents
import com.sysadex.sevennujoom.chat.EventListener
import com.sysadex.sevennujoom.chat.EventSender
import com.sysadex.sevennujoom.union.message.UnionPacket3300
import com.sysadex.sevennujoom.union.union.activities.CreateUnionActivity
import com.sysadex.sevennujoom.union.union.event.CreateUnionInitEvent
import com.sysadex.sevennujoom.union.union.event.CreateUnionEvent
import com.sysadex.sevennujoom.union.union.views.CreateUnionView

/**
 * 创建公会界面管理
 */
class CreateUnionPresenter(var activity: CreateUnionActivity, eventSender: EventSender) : EventListener {
    /**
     * Built once in init; every keyboard, page and submit update goes through it.
     */
    private val createUnionView: CreateUnionView

    init {
        createUnionView = CreateUnionView(activity, activity.window.decorView, eventSender)
        CustomProgress.getInstance().createProgress(activity)
        eventSender.sendEvent(ChatEvents.Event(3401))
    }

    override fun onEvent(event: ChatEvents.Event?) {
        // A null event gives a null code, so no branch matches and it is ignored; each cast throws
        // ClassCastException if a code arrives on an event of another type.
        when (event?.code) {
            3300 -> showKeyBoard(event as UnionPacket3300)
            3301 -> hideKeyBoard()
            3402 -> initPage(event as CreateUnionInitEvent)
            3404 -> parseSubmitResult(event as CreateUnionEvent)
        }
    }

    fun showKeyBoard(keyboardShowEvent: UnionPacket3300) {
        createUnionView.showKeyBoard(keyboardShowEvent.unionId)
    }

    fun hideKeyBoard() {
        // Hiding reuses showKeyBoard, passing 0 where showing passes the packet's unionId.
        createUnionView.showKeyBoard(0)
    }

    private fun initPage(event: CreateUnionInitEvent) {
        CustomProgress.getInstance().closeProgress()
        // 0 loads the received initBean and 1 shows the empty state; any other value leaves the
        // page unchanged, though the progress is already closed.
        when (event.unionId) {
            0 -> createUnionView.setPageData(event.initBean)
            1 -> createUnionView.setNullData()
        }
    }

    private fun parseSubmitResult(event: CreateUnionEvent) {
        CustomProgress.getInstance().closeProgress()
        when (event.unionId) {
            0 -> createUnionView.createUnionSuccess(event.bean)
            // 70002 opens a recharge dialog; confirming opens the recharge channel and cancelling
            // only dismisses it.
            70002 -> DialogUtils.showConfirmDialog(activity, 0, "", activity.getString(R.string.store_money_insufficient), activity.getString(R.string.recharge), activity.getString(R.string.sv_cancel), object : ConfirmCallback {
                override fun onConfirm() {
                    IntentLauncher.openRechargeChannel(activity)
                }

                override fun onCancel() {

                }
            })
            // Each remaining listed code maps to its own toast; any unlisted code falls through to
            // the generic failure message.
            70003 -> ToastHelper.showSingleToast(activity.getString(R.string.union_name_contain_sensitive_word))
            70004 -> ToastHelper.showSingleToast(activity.getString(R.string.union_badge_already_use))
            70005 -> ToastHelper.showSingleToast(activity.getString(R.string.union_code70005_msg))
            70006 -> ToastHelper.showSingleToast(activity.getString(R.string.union_create_union_code70006_msg))
            70015 -> ToastHelper.showSingleToast(activity.getString(R.string.union_name_no_use))
            70016 -> ToastHelper.showSingleToast(activity.getString(R.string.union_notice_contain_sensitive_word))
            else -> ToastHelper.showSingleToastResource(R.string.union_code_failed_msg)
        }
    }

}
