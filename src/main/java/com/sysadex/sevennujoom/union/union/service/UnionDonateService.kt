/*
 * Serves the union donation page: 3630 loads the donation info and 3632 submits a donation. Both
 * requests are parsed with DonatePageParser and answered with a DonatePageResultEvent through
 * eventSender. The reply code tells the two apart, 3631 for the page load and 3633 for the submit.
 * A null parse result falls through to onError, so each request sends exactly one reply, with code
 * 1 and a null page on failure.
 */
package com.sysadex.sevennujoom.union.union.service

import com.sysadex.sevennujoom.android.util.Logger
import com.sysadex.sevennujoom.chat.ChatEvents
import com.sysadex.sevennujoom.chat.EventListener
import com.sysadex.sevennujoom.chat.EventSender
import com.sysadex.sevennujoom.chat.coinbag.CoinBagCommandHandler
import com.sysadex.sevennujoom.optimize.callback.ModelCallback
import com.sysadex.sevennujoom.union.FamilyRequests
import com.sysadex.sevennujoom.union.union.event.DonatePageResultEvent
import com.sysadex.sevennujoom.union.union.event.UnionDonateEvent
import com.sysadex.sevennujoom.union.union.event.UnionDonateSubmitEvent
import com.sysadex.sevennujoom.union.union.request.DonatePageParser

/**
 * 公会捐赠事件处理器
 */
class UnionDonateService(private var eventSender: EventSender) : EventListener {
    private val TAG: String = CoinBagCommandHandler::class.java.simpleName

    override fun onEvent(event: ChatEvents.Event?) {
        // The codes are checked in order, and each branch casts to its own event class. A null
        // event matches no branch.
        when {
        //[公会捐赠页初始化]
            event?.code == 3630 -> handlerPageInit(event as UnionDonateEvent)
        //[公会捐赠提交]
            event?.code == 3632 -> handlerDonateSubmit(event as UnionDonateSubmitEvent)
        }
    }

    /**
     * 公会捐赠页初始化
     */
    private fun handlerPageInit(event: UnionDonateEvent) {
        // The load and the submit share DonatePageParser, so both replies carry the same
        // donatePage shape.
        FamilyRequests.getDonationInfo(event.unionId)
                .parser(DonatePageParser(eventSender))
                .enqueueCommon(object : ModelCallback<DonatePageParser>() {
                    override fun onSuccess(result: DonatePageParser?) {
                        if (result == null) {
                            onError()
                            return
                        }
                        Logger.log(TAG, "公会捐赠页初始化 code:${result.code}")
                        // 3631 marks this as the page-load reply, not the submit reply.
                        eventSender.sendEvent(DonatePageResultEvent(result.code, result.donatePage, 3631)
                        )
                    }

                    override fun onError() {
                        Logger.log(TAG, "公会捐赠页初始化失败 failed")
                        eventSender.sendEvent(DonatePageResultEvent(1, null, 3631)
                        )
                    }

                })

    }

    /**
     * 提交捐赠请求
     */
    private fun handlerDonateSubmit(event: UnionDonateSubmitEvent) {
        // The donatePrice is passed as is. The page returned by the server after the donation
        // becomes the reply payload.
        FamilyRequests.donate(event.unionId, event.donatePrice)
                .parser(DonatePageParser(eventSender))
                .enqueueCommon(object : ModelCallback<DonatePageParser>() {
                    override fun onSuccess(result: DonatePageParser?) {
                        if (result == null) {
                            onError()
                            return
                        }
                        Logger.log(TAG, "公会捐赠提交结果 code:${result.code}")
                        eventSender.sendEvent(DonatePageResultEvent(result.code, result.donatePage, 3633)
                        )

                    }

                    // A failed submit still answers with 3633, so the caller can match it to its
                    // request.
                    override fun onError() {
                        Logger.log(TAG, "公会捐赠提交失败 failed")
                        eventSender.sendEvent(DonatePageResultEvent(1, null, 3633)
                        )
                    }

                })


    }

}
