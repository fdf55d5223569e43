/*
 * Loads and submits a union donation page. At construction the view is built and initialised, then
 * a UnionDonateEvent with the activity's union id and 3630 requests the page. The 3631 reply fills
 * the page or shows a failed view. The 3633 reply to a donation either shows the result or toasts
 * an error.
 */
package com.sysadex.sevennujoom.union.union.presenters

import com.sysadex.haahi.R
import com.sysadex.sevennujoom.android.util.ToastHelper
import com.sysadex.sevennujoom.chat.ChatEvents
import com.sysadex.sevennujoom.chat.EventListener
import com.sysadex.sevennujoom.chat.EventSender
import com.sysadex.sevennujoom.union.union.activities.UnionDonateActivity
import com.sysadex.sevennujoom.union.union.event.UnionDonateEvent
import com.sysadex.sevennujoom.union.union.event.DonatePageResultEvent
import com.sysadex.sevennujoom.union.union.views.UnionDonateView

class UnionDonatePresenter(var activity: UnionDonateActivity, eventSender: EventSender) : EventListener {
    private val view = UnionDonateView(activity, activity.window.decorView, eventSender)

    /**
     * Property initialisers run before this block, so the view already exists when initView is
     * called and the request is sent.
     */
    init {
        view.initView()
        //获取公会等级捐献界面
        eventSender.sendEvent(UnionDonateEvent(activity.getUnionId(), 3630))
    }

    /**
     * Both the page load and the donate submit reply with DonatePageResultEvent.
     */
    override fun onEvent(event: ChatEvents.Event?) {
        // Null events and other codes are ignored. A reply of another class under these codes
        // throws ClassCastException.
        when (event?.code) {
            3631 ->//获取公会等级捐献界面
                initPage(event as DonatePageResultEvent)
            3633 ->//公会捐献
                parseSubmitResult(event as DonatePageResultEvent)
        }
    }

    /**
     * 解析获取捐献页面结果
     */
    private fun initPage(event: DonatePageResultEvent) {
        // A failed page load gives the failed view and no toast, unlike a failed submit.
        when (event.code) {
            0 ->//请求成功
                view.setPageData(event.donatePage)
            else -> view.showFailedView()
        }
    }

    /**
     * 解析提交结果
     */
    private fun parseSubmitResult(event: DonatePageResultEvent) {
        // Loading is hidden before the branch, so it ends whether the submit succeeded or not.
        view.hideLoading()
        when (event.code) {
            0 ->//提交成功
                view.showDonateResult(event.donatePage)
            // Code 71000 gets its own insufficient-funds toast. Any other non-zero code falls to
            // the generic request-failed toast.
            71000 ->//钻石不足
                ToastHelper.showSingleToastResource(R.string.store_money_insufficient)
            else ->//提交失败
                ToastHelper.showSingleToastResource(R.string.request_failed)
        }
    }
}
