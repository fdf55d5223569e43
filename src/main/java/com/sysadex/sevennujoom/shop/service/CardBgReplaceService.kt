/*
 * Turns two chat event codes into shop requests and reports each outcome back through the
 * EventSender given at construction. onEvent picks a handler by code; each handler sends a request
 * with its own parser attached. On success the parsed code and data are forwarded as a result
 * event. A null result is routed into onError, so both kinds of failure emit the same result event
 * with code 1 and null data.
 */
package com.sysadex.sevennujoom.shop.service

import com.sysadex.sevennujoom.android.util.Logger
import com.sysadex.sevennujoom.chat.ChatEvents
import com.sysadex.sevennujoom.chat.EventListener
import com.sysadex.sevennujoom.chat.EventSender
import com.sysadex.sevennujoom.chat.coinbag.CoinBagCommandHandler
import com.sysadex.sevennujoom.optimize.callback.ModelCallback
import com.sysadex.sevennujoom.shop.ShopApi
import com.sysadex.sevennujoom.shop.event.CardBgReplaceEvent
import com.sysadex.sevennujoom.shop.event.CardBgReplaceListResultEvent
import com.sysadex.sevennujoom.shop.event.CardBgReplaceResultEvent
import com.sysadex.sevennujoom.shop.response.CardBgReplaceParser
import com.sysadex.sevennujoom.shop.response.OwnedCardListResponse

/**
 * 卡片替换服务
 */
class CardBgReplaceService(private var eventSender: EventSender) : EventListener {

    private val TAG = CoinBagCommandHandler::class.java.simpleName

    /**
     * A null event, or any other code, matches no branch and is ignored.
     */
    override fun onEvent(event: ChatEvents.Event?) {
        // 3753: bought card list, 3755: replace the worn card background
        when (event?.getCode()) {
            3753 -> handleBuyList()
            // Code 3755 must arrive on a CardBgReplaceEvent, otherwise this cast throws
            // ClassCastException.
            3755 -> handleReplace(event as CardBgReplaceEvent)
        }
    }

    private fun handleBuyList() {
        ShopApi.fileCardBuyListRequest().setParser(OwnedCardListResponse()).execute(object : ModelCallback<OwnedCardListResponse?>() {
            override fun onSuccess(result: OwnedCardListResponse?) {
                if (result == null) {
                    // Routing a null parse result here means listeners see it exactly as they
                    // would a failed request.
                    onError()
                } else {
                    Logger.log(TAG, "获取已购买的卡片列表 请求成功 code:" + result.code)
                    eventSender.sendEvent(CardBgReplaceListResultEvent(result.code, result.data))
                }
            }
            override fun onError() {
                Logger.log(TAG, "获取已购买的卡片列表 请求失败 failed")
                // Code 1 with null data is the only failure signal sent; on success the server's
                // code is passed through unchanged.
                eventSender.sendEvent(CardBgReplaceListResultEvent(1, null))
            }
        })
    }

    private fun handleReplace(event: CardBgReplaceEvent) {
        // Only the event's id is passed to the request; the response is parsed by a fresh
        // CardBgReplaceParser.
        ShopApi.fileCardChangeRequest(event.id).setParser(CardBgReplaceParser()).execute(object : ModelCallback<CardBgReplaceParser?>() {

            override fun onSuccess(result: CardBgReplaceParser?) {
                if (result == null){
                    onError()
                } else {
                    Logger.log(TAG, "替换佩戴的卡片背景 请求成功 code:" + result.code)
                    eventSender.sendEvent(CardBgReplaceResultEvent(result.code, result.data))
                }
            }
            override fun onError() {
                Logger.log(TAG, "替换佩戴的卡片背景 请求失败 failed")
                eventSender.sendEvent(CardBgReplaceResultEvent(1, null))
            }
        })
    }
}
