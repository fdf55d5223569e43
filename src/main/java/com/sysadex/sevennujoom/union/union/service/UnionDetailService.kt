/*
 * Turns union detail (3405) and apply-to-union (3409) events into FamilyRequests calls, parses
 * each response and sends a result event back through eventSender. getUnionDetail is public, so it
 * can also be called directly, and eventSender may be null. When the loaded union is the current
 * user's own, it also updates HomeState counters and per-login preferences before replying. A null
 * parse result takes the same path as a failed request, so listeners get a reply with code 1
 * either way.
 */
package com.sysadex.sevennujoom.union.union.service

import android.text.TextUtils
import com.sysadex.sevennujoom.android.constant.MyApplication
import com.sysadex.sevennujoom.android.util.ConfigPrefs
import com.sysadex.sevennujoom.android.util.Logger
import com.sysadex.sevennujoom.android.util.PrefsUtil
import com.sysadex.sevennujoom.chat.ChatEvents
import com.sysadex.sevennujoom.chat.EventListener
import com.sysadex.sevennujoom.chat.EventSender
import com.sysadex.sevennujoom.chat.coinbag.CoinBagCommandHandler
import com.sysadex.sevennujoom.home.HomeState
import com.sysadex.sevennujoom.optimize.callback.ModelCallback
import com.sysadex.sevennujoom.union.ChatTextCallback
import com.sysadex.sevennujoom.union.FamilyRequests
import com.sysadex.sevennujoom.union.union.event.ApplyUnionEvent
import com.sysadex.sevennujoom.union.union.event.UnionCodeEvent
import com.sysadex.sevennujoom.union.union.event.UnionDetailEvent
import com.sysadex.sevennujoom.union.union.event.UnionDetailResultEvent
import com.sysadex.sevennujoom.union.union.request.UnionDetailParser

/**
 * 亲友会详情处理
 */
class UnionDetailService(private var eventSender: EventSender?) : EventListener {

    private val TAG: String = CoinBagCommandHandler::class.java.simpleName

    override fun onEvent(event: ChatEvents.Event?) {
        // The cast follows the event code, so an event with code 3405 or 3409 must be of the
        // matching class or the cast throws. A null event or any other code is ignored.
        when (event?.code) {
        //[亲友会详情加载]
            3405 -> handleGetUnionDetail(event as UnionDetailEvent)
        //[申请入会]
            3409 -> handlerApplyUnion(event as ApplyUnionEvent)
        }
    }

    private fun handleGetUnionDetail(event: UnionDetailEvent) {
        getUnionDetail(event.unionId)
    }

    /**
     * 加载亲友会详情数据
     */
    fun getUnionDetail(unionId: Int) {
        FamilyRequests.getFamilyDetail(unionId)
                .parser(UnionDetailParser(eventSender))
                .enqueueCommon(object : ModelCallback<UnionDetailParser>() {
                    override fun onSuccess(result: UnionDetailParser?) {
                        // Sending a null result through onError means the caller still gets a
                        // UnionDetailResultEvent with code 1 instead of no reply.
                        if (result == null) {
                            onError()
                            return
                        }
                        Logger.log(TAG, "《公会详情》请求成功 code:${result.code}")
                        val detailSelfUserInfo = MyApplication.getCurrentUser()?.familyInfo
                        val unionDetail = result.unionDetail
                        // Home state and preferences change only when the requested unionId equals
                        // the current user's familyId and the response has a detail. Other unions
                        // only produce the result event.
                        if (detailSelfUserInfo?.familyId == unionId && unionDetail != null) {
                            // replyNumber stays 0 when unionData is null, so then only moneyNumber can
                            // raise the union notice below.
                            var replyNumber = 0
                            // HomeState.unionReplyNumber changes only when unionData is present.
                            // Otherwise it keeps its previous value.
                            unionDetail.unionData?.let {
                                replyNumber = it.replyNumber
                                HomeState.unionReplyNumber = replyNumber
                                it.chatRoomData?.let { data ->
                                    val lastTime = data.lastSendTime
                                    // The key appends getLoginInfo(1), so each login keeps its own
                                    // last-seen chat time.
                                    val mySaveTime = ConfigPrefs.getUnionString(
                                            MyApplication.getInstance(),
                                            ConfigPrefs.keyUnionChatRoomLastMessageTime + MyApplication.getLoginInfo(1)
                                    )
                                    // The chat notice is raised only for a non-empty lastSendTime
                                    // that differs from the stored one. The new time is saved
                                    // first, so loading the same time again raises no notice. For
                                    // example, stored "A" and received "B" saves "B" and sets
                                    // unionChatNotice to 3.
                                    if (!TextUtils.isEmpty(lastTime)
                                            && lastTime != mySaveTime) {
                                        ConfigPrefs.putUnionString(
                                                MyApplication.getInstance(),
                                                ConfigPrefs.keyUnionChatRoomLastMessageTime + MyApplication.getLoginInfo(1),
                                                lastTime)
                                        HomeState.unionChatNotice = 3
                                    }
                                }
                            }
                            // moneyNumber is saved under the login's "blast" key on every
                            // own-union load, even when it is zero.
                            PrefsUtil.put(MyApplication.getInstance(), MyApplication.getLoginInfo(1) + "blast", unionDetail.moneyNumber)
                            // The notice is set only when there is no sender, and it is only ever
                            // raised here, never cleared. For example, replyNumber 0 and
                            // moneyNumber 2 still set unionNotice to 3.
                            if (eventSender == null) {
                                if (replyNumber > 0 || unionDetail.moneyNumber > 0) {
                                    HomeState.unionNotice = 3
                                }
                            }
                        }
                        //发送亲友会详情数据请求结果事件
                        eventSender?.sendEvent(UnionDetailResultEvent(result.code, result.unionDetail))
                    }

                    // A failure replies with code 1 and a null detail.
                    override fun onError() {
                        Logger.log(TAG, "《公会详情》请求失败 failed")
                        eventSender?.sendEvent(UnionDetailResultEvent(1, null))
                    }

                })
    }

    /**
     * [申请入会/响应公会]
     */
    private fun handlerApplyUnion(event: ApplyUnionEvent) {
        // Both outcomes send a UnionCodeEvent tagged 3410. It carries the server code on success
        // and 1 on failure or a null result.
        FamilyRequests.applyToFamily(event.unionId)
                .parser(ChatTextCallback(eventSender))
                .enqueueCommon(object : ModelCallback<ChatTextCallback>() {
                    override fun onSuccess(result: ChatTextCallback?) {
                        if (result == null) {
                            onError()
                            return
                        }
                        Logger.log(TAG, "《申请入会/响应公会》请求成功 code:${result.code}")
                        eventSender?.sendEvent(
                                UnionCodeEvent(result.code, 3410)
                        )
                    }

                    override fun onError() {
                        Logger.log(TAG, "《申请入会/响应公会》请求失败 failed")
                        eventSender?.sendEvent(
                                UnionCodeEvent(1, 3410)
                        )
                    }

                })
    }

}
