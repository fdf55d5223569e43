/*
 * Serves member-management events for a union: onEvent maps five request codes to FamilyRequests
 * calls that list members, change a member's mu value, appoint, remove and quit. Each call
 * attaches a parser listener built on eventSender and a callback that answers with a result event
 * whose code is the request code plus one, for example 3505 leads to 3506. Failures report -1 as
 * the code. Appoint and mute change the member object taken from the request event only when the
 * server returns code 0, so that object and the result event show the new values.
 */
package com.sysadex.sevennujoom.union.union.service

import com.sysadex.sevennujoom.android.util.Logger
import com.sysadex.sevennujoom.chat.ChatEvents
import com.sysadex.sevennujoom.chat.EventListener
import com.sysadex.sevennujoom.chat.EventSender
import com.sysadex.sevennujoom.optimize.callback.ModelCallback
import com.sysadex.sevennujoom.union.ChatTextCallback
import com.sysadex.sevennujoom.union.FamilyRequests
import com.sysadex.sevennujoom.union.union.event.MemberAppointRequestEvent
import com.sysadex.sevennujoom.union.union.event.MemberAppointResultEvent
import com.sysadex.sevennujoom.union.union.event.MemberListRequestEvent
import com.sysadex.sevennujoom.union.union.event.MemberListResultEvent
import com.sysadex.sevennujoom.union.union.request.MemberListParser

/**
 * eventSender is a public var: handlers read it when they build each request, and the callbacks
 * read it again when they fire.
 */
class MemberListService(var eventSender: EventSender) : EventListener {

    private val tag = MemberListService::class.java.simpleName

    override fun onEvent(event: ChatEvents.Event?) {
        // Codes 3503, 3505, 3507 and 3515 expect a MemberAppointRequestEvent and 3501 expects a
        // MemberListRequestEvent; a wrong type throws at the cast, and a null event or any other
        // code falls through.
        when (event?.code) {
            3501 -> handleGetMemberList(event as MemberListRequestEvent)
            3503 -> handleMemberMute(event as MemberAppointRequestEvent)
            3505 -> handleMemberAppoint(event as MemberAppointRequestEvent)
            3507 -> handleMemberKick(event as MemberAppointRequestEvent)
            3515 -> handleMemberQuit(event as MemberAppointRequestEvent)
        }
    }

    private fun handleGetMemberList(event: MemberListRequestEvent) {
        // Page number and page size go straight from the event to the request; the boolean in the
        // result separates a completed call from a failure, and the server code is forwarded
        // unchanged.
        FamilyRequests.getFamilyMembers(event.unionId, event.pageNo, event.pageSize)
                .listener(MemberListParser(eventSender))
                .callback(object : ModelCallback<MemberListParser>() {
                    override fun onSuccess(memberListParser: MemberListParser) {
                        Logger.log(tag, "getMemberList:${memberListParser.code}")
                        eventSender.sendEvent(MemberListResultEvent(true, memberListParser.code, memberListParser.data, 3502))
                    }

                    override fun onError() {
                        Logger.log(tag, "getMemberList failed")
                        // On failure the list result carries false, code -1 and no data, still
                        // under 3502 so the requester can match it.
                        eventSender.sendEvent(MemberListResultEvent(false, -1, null, 3502))
                    }
                })
    }

    private fun handleMemberAppoint(event: MemberAppointRequestEvent) {
        val member = event.info
        Logger.log(tag, "任命:::unionId = ${member.unionId}" + "memberId=${member.uid}" + "appointId=${event.appointId}")
        // appointId must be non-null here, otherwise the !! throws before any request is sent.
        FamilyRequests.appointMember(member.unionId, member.uid, event.appointId!!)
                .listener(ChatTextCallback(this.eventSender))
                .callback(object : ModelCallback<ChatTextCallback>() {
                    // Only a server code of 0 writes appointId into member.uif.fd, and only when
                    // uif is present; any other code leaves the member unchanged but is still
                    // reported under 3506.
                    override fun onSuccess(parser: ChatTextCallback) {
                        Logger.log(tag, "notifySuccess:${parser.code}")
                        //成功,修改内存事件数据
                        if (parser.code == 0) {
                            //当前任命
                            member.uif?.fd = event.appointId!!
                        }
                        eventSender.sendEvent(MemberAppointResultEvent(parser.code, member, 3506))
                    }

                    override fun onError() {
                        Logger.log(tag, "notifySuccess")
                        eventSender.sendEvent(MemberAppointResultEvent(-1, member, 3506))
                    }
                })
    }

    /**
     * 退出公会
     */
    private fun handleMemberQuit(event: MemberAppointRequestEvent) {
        val member = event.info

        Logger.log(tag, "退出:::unionId = ${member.unionId}")
        // Only member.unionId goes into the request; uid is not used, and the member comes back
        // unchanged in the 3516 result.
        FamilyRequests.quitFamily(member.unionId)
                .listener(ChatTextCallback(this.eventSender))
                .callback(object : ModelCallback<ChatTextCallback>() {
                    override fun onSuccess(parser: ChatTextCallback) {
                        Logger.log(tag, "notifySuccess:${parser.code}")
                        eventSender.sendEvent(MemberAppointResultEvent(parser.code, member, 3516))
                    }

                    override fun onError() {
                        Logger.log(tag, "notifySuccess")
                        eventSender.sendEvent(MemberAppointResultEvent(-1, member, 3516))
                    }
                })
    }

    /**
     * 踢出公会成员
     */
    private fun handleMemberKick(event: MemberAppointRequestEvent) {
        val member = event.info

        Logger.log(tag, "踢出:::unionId = ${member.unionId}" + "memberId=${member.uid}")
        // Both union id and member uid are sent; the member object comes back unchanged in the
        // 3508 result whatever the outcome.
        FamilyRequests.removeMember(member.unionId, member.uid)
                .listener(ChatTextCallback(this.eventSender))
                .callback(object : ModelCallback<ChatTextCallback>() {
                    override fun onSuccess(parser: ChatTextCallback) {
                        Logger.log(tag, "notifySuccess:${parser.code}")
                        eventSender.sendEvent(MemberAppointResultEvent(parser.code, member, 3508))
                    }

                    override fun onError() {
                        Logger.log(tag, "notifySuccess")
                        eventSender.sendEvent(MemberAppointResultEvent(-1, member, 3508))
                    }
                })
    }

    /**
     * 切换成员的禁言状态
     */
    private fun handleMemberMute(event: MemberAppointRequestEvent) {
        val member = event.info
        // uif and its mu must both be non-null, or the !! on the next line throws before any
        // request; the current mu value is sent as it is.
        val mu = member.uif?.mu
        FamilyRequests.muteMember(mu!!, member.unionId, member.uid)
                .listener(ChatTextCallback(this.eventSender))
                .callback(object : ModelCallback<ChatTextCallback>() {
                    // On code 0 mu flips: 1 becomes 0 and any other value becomes 1, so a member
                    // sent with mu 1 returns with mu 0 in the 3504 result.
                    override fun onSuccess(parser: ChatTextCallback) {
                        Logger.log(tag, "notifySuccess:${parser.code}")
                        //成功,修改内存事件数据
                        if (parser.code == 0) {
                            //禁言和解除禁言
                            member.uif?.mu = if (member.uif?.mu == 1) 0 else 1
                        }
                        eventSender.sendEvent(MemberAppointResultEvent(parser.code, member, 3504))
                    }

                    override fun onError() {
                        Logger.log(tag, "notifySuccess")
                        // A failed call leaves mu untouched and reports -1 under 3504.
                        eventSender.sendEvent(MemberAppointResultEvent(-1, member, 3504))
                    }
                })
    }

}
