/*
 * Fills in a detail screen for one purchasable item and handles its buy and retry taps. The
 * constructor binds every child view through initView, so the other methods can be called right
 * after construction. setPageData fills the header from an ExpressionListBean.ListBean. The header
 * shows either a price with a Buy button or an expiry date with a renew button. setDataList,
 * startLoading and showErrorView switch the lower area between spinner, grid and failure panel,
 * showing one at a time. Clicks read the activity's pageData to start PaymentActivity, or send an
 * ExpressionDetailEvent to reload.
 */
package com.sysadex.sevennujoom.shop.views

import android.graphics.Paint
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.sysadex.haahi.R
import com.sysadex.sevennujoom.android.activities.PaymentActivity
import com.sysadex.sevennujoom.android.bean.PaymentBean
import com.sysadex.sevennujoom.android.constant.ApiConstants
import com.sysadex.sevennujoom.android.constant.MyApplication
import com.sysadex.sevennujoom.android.events.DetailsPageEvents
import com.sysadex.sevennujoom.android.util.DateUtils
import com.sysadex.sevennujoom.android.util.JsonUtil
import com.sysadex.sevennujoom.android.util.NumberFormatter
import com.sysadex.sevennujoom.chat.EventSender
import com.sysadex.sevennujoom.image.ImageUtils
import com.sysadex.sevennujoom.shop.activities.ExpressionDetailActivity
import com.sysadex.sevennujoom.shop.adapter.GifDetailAdapter
import com.sysadex.sevennujoom.shop.bean.ExpressionDetailBean
import com.sysadex.sevennujoom.shop.bean.ExpressionListBean
import com.sysadex.sevennujoom.shop.event.ExpressionDetailEvent
import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

import java.util.Date

open class ExpressionDetailView(var context: ExpressionDetailActivity, rootView: View, var eventSender: EventSender) : View.OnClickListener {


    private lateinit var gifBannerView: ImageView
    private lateinit var gifTitleView: TextView
    private lateinit var dateView: TextView
    private lateinit var gifPriceView: TextView
    private lateinit var oldPriceView: TextView
    private lateinit var authorView: TextView
    private lateinit var dateTitleView: TextView
    private lateinit var gifPriceLayout: LinearLayout
    private lateinit var timeLayout: LinearLayout
    private lateinit var buyButton: Button
    private lateinit var recyclerView: RecyclerView
    private lateinit var loadFailureView: TextView
    private lateinit var loadFailureLayout: LinearLayout
    private lateinit var loadingView: ProgressBar
    private lateinit var adapter: GifDetailAdapter

    /**
     * Runs during construction, so every lateinit view is assigned before any other method touches
     * it.
     */
    init {
        initView(rootView)
    }

    open fun initView(rootView: View) {
        gifBannerView = rootView.findViewById(R.id.iv_gif_banner) as ImageView
        gifTitleView = rootView.findViewById(R.id.tv_gif_title) as TextView
        dateView = rootView.findViewById(R.id.tv_date) as TextView
        timeLayout = rootView.findViewById(R.id.ll_time) as LinearLayout
        oldPriceView = rootView.findViewById(R.id.tv_gif_price_old) as TextView
        authorView = rootView.findViewById(R.id.tv_author) as TextView
        gifPriceView = rootView.findViewById(R.id.tv_gif_price) as TextView
        gifPriceLayout = rootView.findViewById(R.id.ll_gif_price) as LinearLayout
        buyButton = rootView.findViewById(R.id.bt_buy) as Button
        recyclerView = rootView.findViewById(R.id.recycler_view) as RecyclerView
        loadFailureView = rootView.findViewById(R.id.tv_load_failure) as TextView
        dateTitleView = rootView.findViewById(R.id.tv_date_title) as TextView
        loadFailureLayout = rootView.findViewById(R.id.ll_load_failure) as LinearLayout
        loadingView = rootView.findViewById(R.id.pb_member_list_loading) as ProgressBar
        // The same listener serves both the buy button and the failure panel; onClick tells them
        // apart by view id.
        buyButton.setOnClickListener(this)
        loadFailureLayout.setOnClickListener(this)
    }

    open fun setPageData(bean: ExpressionListBean.ListBean?) {
        //设置标题
        gifTitleView.text = bean?.goodBaseInfo?.name
        //设置作者
        if (!TextUtils.isEmpty(bean?.goodBaseInfo?.config)) {
            // The config string is parsed as JSON, and the author comes from it. If parsing
            // returns null or the author is empty, the app name is shown instead, just as when no
            // config string exists.
            val config = JsonUtil.fromJson(bean?.goodBaseInfo?.config, ExpressionListBean.Config::class.java)
            if (config == null || TextUtils.isEmpty(config.author)) {
                authorView.text = MyApplication.getResourceString(R.string.app_name)
            } else {
                authorView.text = config.author
            }
        } else {
            authorView.text = MyApplication.getResourceString(R.string.app_name)
        }
        //设置banner
        ImageUtils.loadUrlToImageView(gifBannerView, ApiConstants.resolveUrl(bean?.goodBaseInfo?.pic))
        //设置右边是按钮还是时间
        if (bean?.inUse==null||bean.inUse!= 1) {
            gifPriceLayout.visibility = View.VISIBLE
            timeLayout.visibility = View.GONE
            if (bean?.pricePackages != null) {
                // Only the first price package is shown. The current price goes in gifPriceView
                // and the original price is drawn struck through. With an empty list the price
                // views keep their earlier text.
                if (bean.pricePackages?.size!! > 0) {
                    gifPriceView.text = NumberFormatter.format(bean.pricePackages?.get(0)?.currentBalance!!)
                    oldPriceView.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                    oldPriceView.text = NumberFormatter.format(bean.pricePackages?.get(0)?.originalBalance!!)

                }
            }
            buyButton.text = MyApplication.getResourceString(R.string.Buy)
        } else {
            gifPriceLayout.visibility = View.GONE
            timeLayout.visibility = View.VISIBLE
            // Integer division of the remaining milliseconds by 3,600,000 gives whole hours. For
            // example, 24.9 hours left becomes 24 and turns the text red, while 30 hours stays the
            // normal color. A past expiry gives a negative value, which also turns red.
            if ((bean.expiredTime - System.currentTimeMillis()) / (1000 * 60 * 60) <= 24) {
                dateTitleView.setTextColor(context.resources.getColor(R.color.c_ff4242))
                dateView.setTextColor(context.resources.getColor(R.color.c_ff4242))
            } else {
                dateTitleView.setTextColor(context.resources.getColor(R.color.sv_drafts_des))
                dateView.setTextColor(context.resources.getColor(R.color.sv_drafts_des))
            }
            dateView.text = DateUtils.format(Date(bean.expiredTime))
            buyButton.text = MyApplication.getResourceString(R.string.renew)
        }

    }

    @Instrumented
    override fun onClick(view: View?) {
        // Reports the click to the GrowingIO analytics agent before the click is handled.
        VdsAgent.onClick(this, view);
        when (view?.id) {
            R.id.bt_buy -> {
                // With no pageData in the activity there is nothing to buy, so the tap closes the
                // screen.
                if (context.pageData == null) {
                    context.finish()
                } else {
                    DetailsPageEvents.clickGoBuy()
                    // Each value marked with !! (gid, autoPay, etype, eid, pricePackages) throws a
                    // NullPointerException if it is missing. Name and gifPic may be null.
                    PaymentActivity.start(context, PaymentBean(context.pageData?.gid!!, context.pageData?.goodBaseInfo?.name, context.pageData?.goodBaseInfo?.gifPic, context.pageData?.autoPay!!, context.pageData?.etype!!, context.pageData?.eid!!, context.pageData?.pricePackages!!))
                }
            }
            R.id.ll_load_failure -> {
                // The spinner is shown before the request is sent, and stays until setDataList or
                // showErrorView replaces it. The request is keyed by pageData's gid, and a null
                // pageData throws here.
                startLoading()
                eventSender.sendEvent(ExpressionDetailEvent(context.pageData?.gid!!))
            }
        }
    }

    fun setDataList(data: List<ExpressionDetailBean.DataInfoBean>) {
        loadingView.visibility = View.GONE
        recyclerView.visibility = View.VISIBLE
        loadFailureLayout.visibility = View.GONE
        // Builds a new four-column grid manager and a new adapter on every call instead of
        // updating the existing ones.
        recyclerView.layoutManager = GridLayoutManager(context, 4)
        adapter = GifDetailAdapter(context, data)
        recyclerView.adapter = adapter

    }

    fun startLoading() {
        loadingView.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
        loadFailureLayout.visibility = View.GONE
    }

    fun showErrorView() {
        loadingView.visibility = View.GONE
        recyclerView.visibility = View.GONE
        loadFailureLayout.visibility = View.VISIBLE
    }
}
