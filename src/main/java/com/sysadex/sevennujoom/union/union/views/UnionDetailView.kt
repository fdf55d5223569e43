/*
 * Binds one union's detail data onto a screen owned by UnionDetailActivity. The constructor looks
 * up the toolbar, badge, name, id, notice and rule views. A later setData call stores the
 * UnionDetailBean and fills those views. Other calls set the activity result or open an upgrade
 * dialog. Most members are open, and the failure and network-error hooks have empty bodies.
 */
package com.sysadex.sevennujoom.union.union.views

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Build
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.sysadex.haahi.R
import com.sysadex.sevennujoom.android.constant.ApiConstants
import com.sysadex.sevennujoom.android.constant.MyApplication
import com.sysadex.sevennujoom.android.events.GuildTracker
import com.sysadex.sevennujoom.android.navigation.IntentLauncher
import com.sysadex.sevennujoom.android.util.KeyboardUtil
import com.sysadex.sevennujoom.android.util.ScreenUtils
import com.sysadex.sevennujoom.chat.EventSender
import com.sysadex.sevennujoom.image.ImageUtils
import com.sysadex.sevennujoom.union.union.activities.UnionDetailActivity
import com.sysadex.sevennujoom.union.union.uibean.UnionDetailBean

/**
 * context serves both as the Activity that is finished or given a result and as the Context for
 * string lookups.
 */
open class UnionDetailView(var context: UnionDetailActivity, rootView: View, var eventSender: EventSender) {

    lateinit var unionToolbar: Toolbar
    lateinit var sdvBadge: SimpleDraweeView
    lateinit var tvName: TextView
    lateinit var tvId: TextView
    lateinit var tvNotice: TextView
    lateinit var tvRule: TextView
    var pageData: UnionDetailBean? = null

    /**
     * initView runs during construction, so every lateinit view is assigned before any caller can
     * reach setData.
     */
    init {
        initView(rootView)
    }

    open fun initView(rootView: View) {
        unionToolbar = rootView.findViewById(R.id.union_toolbar)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val statusHeight = ScreenUtils.getStatusBarHeightWithContext(context)
            // The cast requires the toolbar's parent to be a LinearLayout, otherwise a
            // ClassCastException is thrown.
            val layoutParams = unionToolbar.layoutParams as LinearLayout.LayoutParams
            layoutParams.topMargin = statusHeight
        }
        unionToolbar.setNavigationOnClickListener {
            context.finish()
            KeyboardUtil.hideSoftKeyboard(unionToolbar)
        }

        sdvBadge = rootView.findViewById(R.id.sdv_union_badge)
        tvName = rootView.findViewById(R.id.tv_union_detail_name)
        tvId = rootView.findViewById(R.id.tv_union_detail_id)
        tvNotice = rootView.findViewById(R.id.tv_union_detail_notice)
        tvRule = rootView.findViewById(R.id.tv_union_detail_rule)
        // Assigning flags replaces every existing paint flag with underline alone, rather than
        // adding to them.
        tvRule.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        tvRule.setOnClickListener {
            var language = context.getString(R.string.help_union_language)
            // The localized language string is spliced into the path, so a value such as "en"
            // yields "/2018H5imgen.shtml".
            var path = String.format("/2018H5img%1\$s.shtml", language)
            IntentLauncher.openHelpPageWithColor(
                    context.getString(R.string.union_guild_rules),
                    path,
                    R.drawable.bg_union_bg_gradient
            )
            GuildTracker.trackRules("GuildDataPage")
        }
    }

    open fun setData(pageData: UnionDetailBean) {
        // The field is stored before setPublicUi because that method reads pageData rather than a
        // parameter.
        this.pageData = pageData
        setPublicUi()
    }

    private fun setPublicUi() {
        ImageUtils.loadUrlWithPlaceholder(
                sdvBadge,
                ApiConstants.resolveUrl(pageData?.unionData?.unionBadge),
                R.drawable.icon_union_badge_default
        )
        tvName.text = pageData?.unionData?.unionName
        // unionId is passed as the format argument of the host_id resource, and a missing id is
        // passed as null.
        tvId.text = String.format(  context.getString(R.string.host_id, pageData?.unionData?.unionId))
        // Both a null and an empty notice fall back to the no_announcement text.
        if (!TextUtils.isEmpty(pageData?.unionData?.unionNotice))
            tvNotice.text = pageData?.unionData?.unionNotice
        else tvNotice.text = MyApplication.getResourceString(R.string.no_announcement)
    }

    open fun applyOrResponseSuccess() {
        var intent = Intent()
        intent.putExtra(UnionDetailActivity.UNION_ID, pageData?.unionData?.unionId)
        // Only the result is set here, and the activity stays open until it is finished elsewhere.
        context.setResult(Activity.RESULT_OK, intent)
    }

    open fun showUnionUpgradeDialog(level: Int) {
        UnionUpgradeDialog(context, level).show()
    }

    /**
     * The body is empty, so nothing happens on failure unless a subclass overrides it.
     */
    open fun showFailedView() {
    }

    open fun showNetErrorView() {
    }
}
