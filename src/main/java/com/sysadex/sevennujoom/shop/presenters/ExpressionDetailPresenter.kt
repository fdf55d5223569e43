/*
 * Loads and shows the detail of one expression group, identified by the gid in the activity's
 * pageData. Construction shows a loading state, sends an ExpressionDetailEvent for that gid and at
 * once renders the page data the activity already holds. The detail list arrives later as event
 * 3701. A failed result or a null payload shows the error view.
 */
package com.sysadex.sevennujoom.shop.presenters

import com.sysadex.sevennujoom.chat.ChatEvents
import com.sysadex.sevennujoom.chat.EventListener
import com.sysadex.sevennujoom.chat.EventSender
import com.sysadex.sevennujoom.shop.activities.ExpressionDetailActivity
import com.sysadex.sevennujoom.shop.event.ExpressionDetailEvent
import com.sysadex.sevennujoom.shop.event.ExpressionDetailResultEvent
import com.sysadex.sevennujoom.shop.views.ExpressionDetailView

class ExpressionDetailPresenter(val activity: ExpressionDetailActivity, val eventSender: EventSender) : EventListener {
    private var view: ExpressionDetailView

    init {
        view = ExpressionDetailView(activity, activity.window.decorView, eventSender)
        view.startLoading()
        // pageData and its gid must be set before the presenter is built; the !! throws if either
        // is null.
        val gid = activity.pageData?.gid!!
        eventSender.sendEvent(ExpressionDetailEvent(gid))
        // Renders the activity's current pageData before the detail result arrives.
        updateUiWhenBuySuccess()
    }

    //更新界面
    fun updateUiWhenBuySuccess() {
        view.setPageData(activity.pageData)
    }


    override fun onEvent(event: ChatEvents.Event?) {
        when (event?.code) {
            3701 -> handleExpressionDetailResult(event as ExpressionDetailResultEvent)
        }
    }

    private fun handleExpressionDetailResult(event: ExpressionDetailResultEvent) {
        when (event.resultCode) {
            // 0 means success
            0 -> {
                val data = event.data
                // Unlike the card background list, null data here counts as an error, not as
                // empty.
                if (data == null) {
                    view.showErrorView()
                } else {
                    view.setDataList(data)
                }
            }
            else -> view.showErrorView()
        }
    }
}
