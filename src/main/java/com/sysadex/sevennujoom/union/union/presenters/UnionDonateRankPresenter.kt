/*
 * Shows a union donation ranking. The constructor only builds and initialises the view and sends
 * no request itself. A 3635 reply of type UnionDonateRankResponse then fills the view with its
 * data or shows a failed view.
 */
package com.sysadex.sevennujoom.union.union.presenters

import com.sysadex.sevennujoom.chat.ChatEvents
import com.sysadex.sevennujoom.chat.EventListener
import com.sysadex.sevennujoom.chat.EventSender
import com.sysadex.sevennujoom.union.union.activities.UnionDonateRankActivity
import com.sysadex.sevennujoom.union.union.event.UnionDonateRankResponse
import com.sysadex.sevennujoom.union.union.views.UnionDonateRankView

class UnionDonateRankPresenter(var activity: UnionDonateRankActivity, eventSender: EventSender) : EventListener {
    private val view = UnionDonateRankView(activity, activity.window.decorView, eventSender)

    init {
        view.initView()
    }
    /**
     * Null events and other codes are ignored. The cast throws ClassCastException if a 3635 event
     * is not a UnionDonateRankResponse.
     */
    override fun onEvent(event: ChatEvents.Event?) {
        when(event?.code){
            3635 ->
                initPage(event as UnionDonateRankResponse)
        }
    }

    /**
     * 解析获取捐献排行数据结果
     */
    private fun initPage(event: UnionDonateRankResponse) {
        // Code 0 passes the response data to the view. Any other code shows the failed view.
        when(event.code){
            0 -> view.setData(event.data)
            else -> view.showFailedView()
        }
    }
}
