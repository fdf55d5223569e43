/*
 * Fills a grid with union badge cells, each showing the badge image, a free label or coin price,
 * and a faded sold-out state. Cells are inflated once and reused through a ViewHolder kept in the
 * view's tag. One selection is shared by the grid: clicking an available cell clears the previous
 * border, borders the clicked container, records it and its badge, then forwards the badge to the
 * callback. Because getView rebinds recycled cells, the border is redrawn by comparing each badge
 * to the recorded one by identity.
 */
package com.sysadex.sevennujoom.union.union.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.sysadex.haahi.R
import com.sysadex.sevennujoom.android.constant.ApiConstants
import com.sysadex.sevennujoom.android.constant.MyApplication
import com.sysadex.sevennujoom.image.ImageUtils
import com.sysadex.sevennujoom.union.union.uibean.UnionBadge

class BadgeGrideAdapter(
    private val dataList: List<UnionBadge>,
    var badgeItemCallback: BadgeGrideAdapter.BadgeItemCallback
) : BaseAdapter() {

    /**
     * Container currently showing the border, cleared on the next click so only one cell stays
     * bordered.
     */
    private var selectedView: View? = null

    /**
     * Badge whose container carries the selection border, kept so a recycled row can be redrawn.
     */
    private var selectedBadge: UnionBadge? = null

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val badge = dataList[position]
        var convertView = convertView
        var holder: ViewHolder

        if (convertView == null) {
            // Inflated with a null parent, so the root's layout parameters from the XML are not
            // applied by the grid.
            convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.union_badge_item, null)
            holder = ViewHolder()

            holder.ivUnionBadgeIcon = convertView.findViewById(R.id.iv_union_badge_icon)
            holder.flContainer = convertView.findViewById(R.id.fl_union_badge_item)
            holder.tvPrice = convertView.findViewById(R.id.tv_union_badge_price)
            holder.tvSoldOut = convertView.findViewById(R.id.tv_union_badge_sold_out)
            holder.vPriceCoin = convertView.findViewById(R.id.v_union_badge_price_coin)

            convertView.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }

        ImageUtils.loadUrl(holder.ivUnionBadgeIcon, ApiConstants.resolveUrl(badge.badgePic))

        // A recycled row keeps the previous badge's border, so redraw it from the selected badge.
        if (badge === selectedBadge) {
            // Re-point the recorded container at this reused cell, since the one recorded earlier
            // may now display a different badge.
            selectedView = holder.flContainer
            holder.flContainer?.setBackgroundResource(R.drawable.icon_union_badge_border)
        } else {
            holder.flContainer?.setBackground(null)
        }

        // A badgeType of 0 shows the free label with the coin icon hidden; any other type shows
        // the coin and badgeData's num, which prints "null" when either is null.
        if (badge.badgeType == 0) {
            holder.vPriceCoin?.visibility = View.GONE
            holder.tvPrice?.setText(R.string.union_badge_free)
        } else {
            holder.vPriceCoin?.visibility = View.VISIBLE
            holder.tvPrice?.text = badge.badgeData?.num.toString()
        }

        // A badgeStatus of 1 means sold out: the icon drops to 30% opacity, the sold-out label
        // shows and the cell is disabled.
        if (badge.badgeStatus == 1) {
            holder.ivUnionBadgeIcon?.alpha = 0.3f
            holder.tvSoldOut?.visibility = View.VISIBLE
            convertView!!.isEnabled = false
        } else {
            holder.ivUnionBadgeIcon?.alpha = 1f
            holder.tvSoldOut?.visibility = View.GONE
            convertView!!.isEnabled = true
            // A new listener per bind captures this holder and badge, so a reused cell reports the
            // badge it currently shows.
            convertView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Move the selection border from the previous badge to this one
                    if (selectedView != null) {
                        selectedView?.setBackground(null)
                    }

                    selectedView = holder.flContainer
                    selectedBadge = badge
                    selectedView?.setBackgroundResource(R.drawable.icon_union_badge_border)
                    badgeItemCallback.onItemClick(badge)
                }
            })
        }

        return convertView
    }

    override fun getItem(position: Int): Any {
        return dataList[position]
    }

    override fun getItemId(position: Int): Long {
        // Every item reports id 0.
        return 0
    }

    override fun getCount(): Int {
        return dataList.size
    }

    /**
     * Caches a cell's child views so reused cells skip the lookups; fields stay null until first
     * inflation fills them.
     */
    inner class ViewHolder {

        var ivUnionBadgeIcon: SimpleDraweeView? = null

        var flContainer: FrameLayout? = null

        var tvPrice: TextView? = null

        var tvSoldOut: TextView? = null

        var vPriceCoin: View? = null
    }

    /**
     * Called with the clicked badge after the border has already moved to it.
     */
    interface BadgeItemCallback {
        fun onItemClick(badge: UnionBadge)
    }
}
