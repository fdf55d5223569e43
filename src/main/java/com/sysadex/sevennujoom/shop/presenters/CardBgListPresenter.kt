/*
 * Drives a screen that lists card backgrounds. On construction it builds the view over the
 * activity's window and calls initPage, which starts the refresh indicator and sends the list
 * request. The result event then stops the indicator and shows a list, an empty view or an error
 * view, so the indicator stays on until that event arrives.
 */
package com.sysadex.sevennujoom.shop.presenters

import com.sysadex.sevennujoom.chat.ChatEvents
import com.sysadex.sevennujoom.chat.EventListener
import com.sysadex.sevennujoom.chat.EventSender
import com.sysadex.sevennujoom.shop.activities.CardBgListActivity
import com.sysadex.sevennujoom.shop.event.CardBgListResultEvent
import com.sysadex.sevennujoom.shop.views.CardBgListView

class CardBgListPresenter(val activity: CardBgListActivity, val eventSender: EventSender) : EventListener {
    /**
     * Assigned in init before initPage runs, because initPage uses it.
     */
    private var view: CardBgListView

    init {
        view = CardBgListView(activity, activity.window.decorView, eventSender)
        initPage()
    }

    fun initPage() {
        view.startRefresh()
        // 3751: request the card background list
        eventSender.sendEvent(ChatEvents.createEvent(3751))
    }

    override fun onEvent(event: ChatEvents.Event?) {
        when (event?.code) {
            // Only code 3752 is handled, and it is cast to CardBgListResultEvent; any other code,
            // or a null event, is ignored.
            3752 -> handleExpressionListResult(event as CardBgListResultEvent)
        }
    }

    private fun handleExpressionListResult(event: CardBgListResultEvent) {
        view.stopRefresh()
        when (event.resultCode) {
            // 0 means success
            0 -> {
                val data = event.data
                // A successful result with null data shows the empty view, not the error view.
                if (data == null) {
                    view.showEmptyView()
                } else {
                    view.setData(data)
                }
            }
            else -> view.showErrorView()
        }
    }
}
