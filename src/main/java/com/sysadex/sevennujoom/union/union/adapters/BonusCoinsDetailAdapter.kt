/*
 * Fills a RecyclerView with one row per user and the bonus coins that user got, with an optional
 * header row that shows a total amount and a count. The caller stores the header numbers through
 * setHeaderData, and the header binding then reads them. HeaderLoadMoreAdapter holds the items and
 * headerEnabled, and it calls the create and bind hooks. In each row, medal levels are turned into
 * badges through one shared Badge instance, and title and duty codes are turned into icons through
 * lookup maps from UnionAnimations.
 */
package com.sysadex.sevennujoom.union.union.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sysadex.haahi.R
import com.sysadex.sevennujoom.android.constant.MyApplication
import com.sysadex.sevennujoom.android.models.Badge
import com.sysadex.sevennujoom.android.util.NumberFormatter
import com.sysadex.sevennujoom.android.util.VipBadgeHelper
import com.sysadex.sevennujoom.android.views.HeadgearAvatarView
import com.sysadex.sevennujoom.android.views.IconListView
import com.sysadex.sevennujoom.chat.widget.swiperefresh.HeaderLoadMoreAdapter
import com.sysadex.sevennujoom.union.UnionAnimations
import com.sysadex.sevennujoom.union.union.uibean.BonusBagDetailResult.BonusBagDetailData

class BonusCoinsDetailAdapter(context: Context) : HeaderLoadMoreAdapter<BonusBagDetailData>(context) {

    var getNumber: Int = 0
    var totalAmount: Int = 0
    val badgeQueryer: Badge = Badge()

    /**
     * Only stores the two values and requests no redraw, so they appear the next time the header
     * is bound.
     */
    fun setHeaderData(totalAmount: Int, getNumber: Int) {
        this.totalAmount = totalAmount
        this.getNumber = getNumber
    }

    override fun createItemViewHolder(context: Context?, parent: ViewGroup): RecyclerView.ViewHolder {
        // The layout is inflated with a null parent, so the layout attributes on the root of
        // item_bonus_coins are not applied by the parent.
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_bonus_coins, null)
        return ViewHolder(itemView)
    }

    override fun createHeaderView(): View {
        return LayoutInflater.from(context).inflate(R.layout.item_bonus_coins_header, null)
    }

    override fun bindHeaderViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        holder as HeaderViewHolder
        val tvAllAmount = holder.itemView.findViewById(R.id.tv_total_amount) as TextView
        val tvAllDetail = holder.itemView.findViewById(R.id.tv_get_number) as TextView
        // The total is passed through NumberFormatter, while the count is shown as plain digits.
        tvAllAmount.text = NumberFormatter.format(totalAmount)
        tvAllDetail.text = getNumber.toString()
    }

    override fun bindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // The header occupies the first row when it is shown
        val index = if (headerEnabled) position - 1 else position
        // When the header is enabled, position 3 reads items[2].
        val data = items[index]
        with(holder as ViewHolder) {
            tvName.text = data.userName
            sdvPic.still(data.headPic, data.headgearId)
            VipBadgeHelper.showVip(data.vip, ivVip)
            tvValue.text = NumberFormatter.format(data.getCoinNum)
            // A null or empty medals list hides the icon list. Otherwise each medal's level is
            // collected in order and resolved into badges for the icon list.
            if (data.medals != null && data.medals.size > 0) {
                val medalLevels = mutableListOf<String>()
                data.medals.forEach { medalLevels.add(it.level) }
                val listBadges: List<Badge>? = badgeQueryer.queryUserBadgeList(MyApplication.appContext, medalLevels)
                iconList.setBadgeList(listBadges)
                iconList.visibility = View.VISIBLE
            } else {
                iconList.visibility = View.GONE
            }
            // A code that is missing from a map leaves that ImageView's current image as it is.
            UnionAnimations.titleIcons()[data.userTitle]?.let { ivLv.setImageResource(it) }
            UnionAnimations.dutyIcons()[data.userduty]?.let { ivPost.setImageResource(it) }
            // The progress text is shown only when the duty code is 10 and is hidden for every
            // other code.
            if (data.userduty == 10)
                tvProgress.visibility = View.VISIBLE
            else
                tvProgress.visibility = View.GONE
        }
    }

    /**
     * Both overrides only delegate to the base adapter.
     */
    override fun replaceItems(list: List<BonusBagDetailData>?) {
        super.replaceItems(list)
    }

    override fun appendItems(list: MutableList<BonusBagDetailData>?) {
        super.appendItems(list)
    }

    /**
     * Each view is looked up once per holder, so rebinding a row reuses the references stored
     * here.
     */
    inner class ViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        internal var root: View = root
        internal var tvName: TextView = root.findViewById(R.id.tv_name) as TextView
        internal var tvProgress: TextView = root.findViewById(R.id.tv_progress) as TextView
        internal var tvValue: TextView = root.findViewById(R.id.tv_value) as TextView
        internal var sdvPic: HeadgearAvatarView = root.findViewById(R.id.sdv_icon) as HeadgearAvatarView
        internal var iconList: IconListView = root.findViewById(R.id.icon_list) as IconListView
        internal var viewLine: View = root.findViewById<View>(R.id.view_line)
        internal var ivPost: ImageView = root.findViewById(R.id.iv_post) as ImageView
        internal var ivLv: ImageView = root.findViewById(R.id.iv_lv) as ImageView
        internal var ivVip: ImageView = root.findViewById(R.id.iv_vip) as ImageView
    }

}
