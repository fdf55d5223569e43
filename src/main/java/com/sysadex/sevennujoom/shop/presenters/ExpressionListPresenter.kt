/*
 * Drives the expression list screen. Construction builds the view over the activity's window and
 * calls initPage, which starts the refresh indicator and sends request 3702. The reply with code
 * 3703 stops the refresh and fills the list on success; a failed reply or a null payload shows the
 * error view.
 */
package com.sysadex.sevennujoom.shop.presenters

import com.sysadex.sevennujoom.chat.ChatEvents
import com.sysadex.sevennujoom.chat.EventListener
import com.sysadex.sevennujoom.chat.EventSender
import com.sysadex.sevennujoom.shop.activities.ExpressionListActivity
import com.sysadex.sevennujoom.shop.event.ExpressionListResultEvent
import com.sysadex.sevennujoom.shop.views.ExpressionListView

class ExpressionListPresenter(val activity: ExpressionListActivity, val eventSender: EventSender) : EventListener {
    private var view: ExpressionListView

    init {
        view = ExpressionListView(activity, activity.window.decorView, eventSender)
        initPage()
    }

    /**
     * Each call restarts the refresh indicator, which stays on until a 3703 reply stops it.
     */
    fun initPage() {
        view.startRefresh()
        // 3702: request the expression list
        eventSender.sendEvent(ChatEvents.createEvent(3702))
    }

    override fun onEvent(event: ChatEvents.Event?) {
        when (event?.code) {
            3703 -> handleExpressionListResult(event as ExpressionListResultEvent)
        }
    }

    private fun handleExpressionListResult(event: ExpressionListResultEvent) {
        view.stopRefresh()
        when (event.resultCode) {
            // 0 means success
            0 -> {
                val data = event.data
                // On success, null data is shown as an error, not as an empty list.
                if (data == null) {
                    view.showErrorView()
                } else {
                    view.setData(data)
                }
            }
            else -> view.showErrorView()
        }
    }
}
