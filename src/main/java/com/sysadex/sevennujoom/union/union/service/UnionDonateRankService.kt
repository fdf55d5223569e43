/*
 * Handles the union donation ranking request (3634) by fetching the union's donation record,
 * parsing it with DonateRankParser and sending a UnionDonateRankResponse through the non-null
 * eventSender. A null parse result is routed to onError, so every request ends in exactly one
 * response: the server code and ranking on success, or code 1 with a null ranking on failure.
 */
package com.sysadex.sevennujoom.union.union.service

import com.sysadex.sevennujoom.android.util.Logger
import com.sysadex.sevennujoom.chat.ChatEvents
import com.sysadex.sevennujoom.chat.EventListener
import com.sysadex.sevennujoom.chat.EventSender
import com.sysadex.sevennujoom.chat.coinbag.CoinBagCommandHandler
import com.sysadex.sevennujoom.optimize.callback.ModelCallback
import com.sysadex.sevennujoom.union.FamilyRequests
import com.sysadex.sevennujoom.union.union.event.UnionDonateEvent
import com.sysadex.sevennujoom.union.union.event.UnionDonateRankResponse
import com.sysadex.sevennujoom.union.union.request.DonateRankParser

/**
 * 公会捐赠排行榜事件处理器
 */
class UnionDonateRankService(private var eventSender: EventSender) : EventListener {
    private val TAG: String = CoinBagCommandHandler::class.java.simpleName

    /**
     * Only code 3634 is handled, and the event is cast to UnionDonateEvent. A null event or other
     * codes are ignored.
     */
    override fun onEvent(event: ChatEvents.Event?) {
        when (event?.code) {
        //[公会捐赠排行榜初始化]
            3634 -> handlerPageInit(event as UnionDonateEvent)
        }
    }

    /**
     * 公会捐赠排行榜初始化
     */
    private fun handlerPageInit(event: UnionDonateEvent) {
        FamilyRequests.getDonationRecord(event.unionId)
                .parser(DonateRankParser(eventSender))
                .enqueueCommon(object : ModelCallback<DonateRankParser>() {
                    override fun onSuccess(result: DonateRankParser?) {
                        if (result == null) {
                            onError()
                            return
                        }
                        Logger.log(TAG, "公会捐赠排行榜初始化 code:${result.code}")
                        eventSender.sendEvent(
                                UnionDonateRankResponse(result.code, result.donateRank)
                        )
                    }

                    // Failure and null results both reply with code 1 and no ranking.
                    override fun onError() {
                        Logger.log(TAG, "公会捐赠排行榜初始化失败 failed")
                        eventSender.sendEvent(
                                UnionDonateRankResponse(1, null)
                        )
                    }

                })

    }
}
