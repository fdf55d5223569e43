/*
 * Runs the union detail screen. On construction it shows a loading layout and sends a
 * UnionDetailEvent built from the login info and the activity's union id. Replies then reach
 * onEvent by code. A 3406 reply picks a layout from the union status and join time, builds the
 * matching UnionDetailView and hands it the bean. A 3410 reply reports an apply result through
 * that view or a toast. The empty view is always built first and is reused for every failure.
 * unionDetailView stays unset until a detail reply picks a layout, so changeApplyNumber and
 * refreshBlastNum check it before use.
 */
package com.sysadex.sevennujoom.union.union.presenters

import com.sysadex.haahi.R
import com.sysadex.sevennujoom.android.constant.MyApplication
import com.sysadex.sevennujoom.android.util.ConfigPrefs
import com.sysadex.sevennujoom.android.util.ToastHelper
import com.sysadex.sevennujoom.android.views.CustomProgress
import com.sysadex.sevennujoom.chat.ChatEvents
import com.sysadex.sevennujoom.chat.EventListener
import com.sysadex.sevennujoom.chat.EventSender
import com.sysadex.sevennujoom.union.union.activities.UnionDetailActivity
import com.sysadex.sevennujoom.union.union.event.UnionCodeEvent
import com.sysadex.sevennujoom.union.union.event.UnionDetailEvent
import com.sysadex.sevennujoom.union.union.event.UnionDetailResultEvent
import com.sysadex.sevennujoom.union.union.uibean.UnionDetailBean
import com.sysadex.sevennujoom.union.union.views.UnionDetailEmptyView
import com.sysadex.sevennujoom.union.union.views.UnionDetailGuestApplyView
import com.sysadex.sevennujoom.union.union.views.UnionDetailGuestResponseView
import com.sysadex.sevennujoom.union.union.views.UnionDetailMasterView
import com.sysadex.sevennujoom.union.union.views.UnionDetailView

/**
 * 公会详情页面Presenter
 */
class UnionDetailPresenter(val activity: UnionDetailActivity, val eventSender: EventSender) : EventListener {
    //用于区分展示的页面
    private lateinit var unionDetailView: UnionDetailView//有数据返回的公会详情页面
    private lateinit var unionDetailEmptyView: UnionDetailEmptyView//空白转圈的公会详情页面


    init {
        initPage()
    }

    /**
     * Null events and unlisted codes are ignored. Each cast assumes the sender pairs the code with
     * that event class; any other class throws ClassCastException.
     */
    override fun onEvent(event: ChatEvents.Event?) {
        when (event?.code) {
            3406 ->//获取公会详情
                initPage(event as UnionDetailResultEvent)
            3410 ->//申请加入公会
                parseApplyResult(event as UnionCodeEvent)
        }
    }

    /**
     * 加载公会详情页主界面
     */
    fun initPage() {
        // setContentView swaps the whole layout, so the empty view is built afterwards from the
        // decor view that now holds the loading layout.
        activity.setContentView(R.layout.activity_union_detail_empty_view)
        unionDetailEmptyView = UnionDetailEmptyView(activity, activity.window.decorView, eventSender)
        // The loading state is shown before the request goes out, so the screen is never blank
        // while waiting for the 3406 reply.
        unionDetailEmptyView.showLoading()
        //获取公会详情
        eventSender.sendEvent(UnionDetailEvent(MyApplication.getLoginInfo(1), activity.getUnionId()))
    }

    /**
     * 解析申请加入公会结果
     * @param event 事件
     */
    private fun parseApplyResult(event: UnionCodeEvent) {
        // The progress dialog is closed before any branch runs, so it does not stay up after an
        // error code.
        CustomProgress.getInstance().closeProgress()
        // A resultCode of 0 means success. Listed codes only toast and keep
        // the current page, while any other code replaces it with the no-data view.
        when (event.resultCode) {
            0 ->//申请成功
                unionDetailView.applyOrResponseSuccess()
            70005 ->//您还不是公会成员
                ToastHelper.showSingleToast(activity.getString(R.string.union_code70005_msg))
            70006 ->//没有申请权限
                ToastHelper.showSingleToast(activity.getString(R.string.union_apply_code70006_msg))
            70007 ->//人数超过上限
                ToastHelper.showSingleToast(activity.getString(R.string.union_user_max))
            70008 ->//您已有申请
                ToastHelper.showSingleToast(activity.getString(R.string.union_apply_code70008_msg))
            70009 ->//您已是该公会成员
                ToastHelper.showSingleToast(activity.getString(R.string.union_apply_code70009_msg))
            70017 ->//不合法的公会ID
                ToastHelper.showSingleToast(activity.getString(R.string.union_apply_code70017_msg))
            70019 ->//公会申请入会人数达到上限
                ToastHelper.showSingleToast(activity.getString(R.string.union_code70019_msg))
            70024 -> //拒绝申请入会
                ToastHelper.showSingleToast(activity.getString(R.string.union_list_apply3))
            else ->
                getUnionDetailFailed()
        }
    }

    /**
     * Only code 0 with a non-null detail reaches a detail layout. Code 0 with a null detail, or
     * any other code, shows the failed view.
     */
    private fun initPage(event: UnionDetailResultEvent) {
        CustomProgress.getInstance().closeProgress()
        when (event.code) {
            0 ->//成功
                if (null == event.detail) {
                    getUnionDetailFailed()
                } else {
                    selectViewByStatus(event.detail!!)
                }
            else ->
                getUnionDetailFailed()
        }
    }

    /**
     * Both reply handlers share this step. It turns the empty view into its failed state and shows
     * one generic failure toast.
     */
    private fun getUnionDetailFailed() {
        unionDetailEmptyView.showFailedView()
        ToastHelper.showSingleToastResource(R.string.union_code_failed_msg)
    }

    /**
     * 根据申请状态选择布局
     */
    private fun selectViewByStatus(bean: UnionDetailBean) {
        // Status 0 gives the guest response layout. Status 1 gives the master layout when joinTime
        // > 0 (for example, 5) and the guest apply layout when joinTime is 0. Status 2, any other
        // status, or a null unionData builds no view.
        when (bean.unionData?.unionStatus) {
            0 -> {//申请者
                activity.setContentView(R.layout.activity_union_detail_guest_response)
                unionDetailView = UnionDetailGuestResponseView(activity, activity.window.decorView, eventSender)
            }
            1 -> {//加入
                if (bean.userUnionData?.joinTime!! > 0L) {//已入会
                    activity.setContentView(R.layout.activity_union_detail_master)
                    unionDetailView = UnionDetailMasterView(activity, activity.window.decorView, eventSender)
                    //检查是否需要展示公会升级弹窗
                    if (ConfigPrefs.getGuideBooleanDirect(ConfigPrefs.keyUnionUpgrade + MyApplication.getLoginInfo(1), false)) {
                        // The flag is read with a default of false under a key suffixed with the
                        // login info, so each login has its own flag. The dialog shows only when
                        // the stored value is true.
                        unionDetailView.showUnionUpgradeDialog(bean.unionData?.unionLevel!!)
                        // Clearing the flag right after showing the dialog keeps it from showing
                        // again on the next detail load until it is set true again.
                        ConfigPrefs.putGuideBoolean(activity, ConfigPrefs.keyUnionUpgrade + MyApplication.getLoginInfo(1), false)
                    }
                } else {//未入会
                    activity.setContentView(R.layout.activity_union_detail_guest_apply)
                    unionDetailView = UnionDetailGuestApplyView(activity, activity.window.decorView, eventSender)
                }
            }
            2 -> {//被踢
                // TODO: 被踢人员表创建
            }
        }
        // If no branch set a view on this reply, setData is skipped. On a first reply the empty
        // loading view stays, while a view left from an earlier reply would receive this bean.
        if (::unionDetailView.isInitialized) {
            unionDetailView.setData(bean)
        }
    }

    /**
     * 改变申请入会人数
     */
    fun changeApplyNumber(applyNumber: Int) {
        // Only the master layout shows an applicant count. Calls made before the detail loads, or
        // while a guest layout is shown, do nothing.
        if (::unionDetailView.isInitialized && unionDetailView is UnionDetailMasterView) {
            (unionDetailView as UnionDetailMasterView).changeApplyNumber(applyNumber)
        }
    }

    /**
     * 公会升级限制刷新爆灯数量
     */
    fun refreshBlastNum(num: Int) {
        // The same guard applies here, so the blast count refreshes only when the master layout is
        // active.
        if (::unionDetailView.isInitialized && unionDetailView is UnionDetailMasterView) {
            (unionDetailView as UnionDetailMasterView).refreshBlastNum(num)
        }
    }

}
