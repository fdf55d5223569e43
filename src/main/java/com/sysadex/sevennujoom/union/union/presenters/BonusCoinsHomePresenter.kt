/*
 * Backs the union bonus-bag home screen: it shows a progress indicator and requests the home data
 * for the activity's unionId, then handles two replies. Code 3601 fills the view and stores the
 * bonus-bag count in preferences. Code 3603 reports that a bag was opened, updates the view and
 * sends a local broadcast about it; this class never sends the request behind that reply. Both
 * handlers close the shared progress first, so whichever reply arrives dismisses the indicator.
 */
package com.sysadex.sevennujoom.union.union.presenters

import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import com.sysadex.haahi.R
import com.sysadex.sevennujoom.android.constant.MyApplication
import com.sysadex.sevennujoom.android.util.PrefsUtil
import com.sysadex.sevennujoom.android.util.ToastHelper
import com.sysadex.sevennujoom.android.views.CustomProgress
import com.sysadex.sevennujoom.chat.ChatEvents
import com.sysadex.sevennujoom.chat.EventListener
import com.sysadex.sevennujoom.chat.EventSender
import com.sysadex.sevennujoom.union.union.activities.BonusCoinsHomeActivity
import com.sysadex.sevennujoom.union.union.event.BonusCoinHomeDataEvent
import com.sysadex.sevennujoom.union.union.event.BonusCoinHomeDataResultEvent
import com.sysadex.sevennujoom.union.union.event.OpenBonusBagResultEvent
import com.sysadex.sevennujoom.union.union.views.BonusCoinsHomeView

/**
 * 红包首页
 */
class BonusCoinsHomePresenter(var activity: BonusCoinsHomeActivity, eventSender: EventSender) : EventListener {

    private val bonusCoinsHomeView: BonusCoinsHomeView = BonusCoinsHomeView(activity, activity.window.decorView, eventSender, activity.unionId)

    init {
        CustomProgress.getInstance().createProgress(activity)
        eventSender.sendEvent(BonusCoinHomeDataEvent(activity.unionId))
    }


    override fun onEvent(event: ChatEvents.Event?) {
        when (event?.code) {
            3601 -> {//首页数据
                handlehomeResult(event as BonusCoinHomeDataResultEvent)
            }
            3603 -> {//拆红包
                handleOpenBonusBagResult(event as OpenBonusBagResultEvent)
            }
        }
    }

    private fun handlehomeResult(event: BonusCoinHomeDataResultEvent) {
        CustomProgress.getInstance().closeProgress()
        if (event.isSuccess) {
            bonusCoinsHomeView.updateData(event.data)

            // 按用户保存红包个数
            PrefsUtil.put(MyApplication.getInstance(), MyApplication.getLoginInfo(1) + "blast" , event.data.bonusBagNumber)
        } else {
            bonusCoinsHomeView.showFailedView()
            ToastHelper.showToastResource(R.string.request_failed)
        }
    }

    /**
     * 开红包
     */
    private fun handleOpenBonusBagResult(event: OpenBonusBagResultEvent) {
        CustomProgress.getInstance().closeProgress()
        if (event.success) {
            bonusCoinsHomeView.openBagSuccess(event.data)
            //发送红包已打开的广播
            val intent = Intent("activity_union_blast_open")
            // LocalBroadcastManager delivers only inside this app, and receivers must register for
            // the exact action string activity_union_blast_open. No broadcast is sent on failure.
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
        } else {
            ToastHelper.showToastResource(R.string.request_failed)

        }
    }
}
