/*
 * Answers event code 3700 by requesting expression details for the event's id and publishing an
 * ExpressionDetailResultEvent through the EventSender given at construction. A parsed response
 * forwards its code and data. A null result or a failed request both produce code 1 with null
 * data.
 */
package com.sysadex.sevennujoom.shop.service

import com.sysadex.sevennujoom.android.util.Logger
import com.sysadex.sevennujoom.chat.ChatEvents
import com.sysadex.sevennujoom.chat.EventListener
import com.sysadex.sevennujoom.chat.EventSender
import com.sysadex.sevennujoom.chat.coinbag.CoinBagCommandHandler
import com.sysadex.sevennujoom.optimize.callback.ModelCallback
import com.sysadex.sevennujoom.shop.ShopApi
import com.sysadex.sevennujoom.shop.event.ExpressionDetailEvent
import com.sysadex.sevennujoom.shop.event.ExpressionDetailResultEvent
import com.sysadex.sevennujoom.shop.response.ExpressionDetailResponse

/**
 * 表情详情服务
 */
class ExpressionDetailService(private var eventSender: EventSender) : EventListener {

    private val TAG = CoinBagCommandHandler::class.java.simpleName

    override fun onEvent(event: ChatEvents.Event?) {
        // 3700: expression detail
        when (event?.getCode()) {
            // Code 3700 must arrive on an ExpressionDetailEvent, otherwise this cast throws
            // ClassCastException; other codes and null events are ignored.
            3700 -> handleExpressionDetail(event as ExpressionDetailEvent)
        }
    }

    private fun handleExpressionDetail(event: ExpressionDetailEvent) {
        ShopApi.faceInfoRequest(event.id).setParser(ExpressionDetailResponse()).execute(object : ModelCallback<ExpressionDetailResponse?>() {

            override fun onSuccess(parser: ExpressionDetailResponse?) {
                if (parser == null) {
                    // Falling through to onError makes a null parse result look the same as a
                    // network failure to listeners.
                    onError()
                } else {
                    Logger.log(TAG, "获取表情详情 请求成功 code:" + parser.code)
                    eventSender.sendEvent(ExpressionDetailResultEvent(parser.code, parser.data))
                }
            }

            override fun onError() {
                Logger.log(TAG, "获取表情详情 请求失败 failed")
                eventSender.sendEvent(ExpressionDetailResultEvent(1, null))
            }
        })
    }
}
