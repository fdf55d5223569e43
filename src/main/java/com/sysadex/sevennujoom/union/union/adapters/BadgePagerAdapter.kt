/*
 * Pages a list of badge groups, one grid per page, each page built when the pager asks for it and
 * removed when it is discarded.
 */
package com.sysadex.sevennujoom.union.union.adapters

import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import com.sysadex.haahi.R
import com.sysadex.sevennujoom.android.constant.MyApplication
import com.sysadex.sevennujoom.union.union.uibean.UnionBadge

class BadgePagerAdapter(
    private val pageList: List<List<UnionBadge>>,
    var badgeItemCallback: BadgeGrideAdapter.BadgeItemCallback
) : PagerAdapter() {

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // The inflated page view doubles as the key object returned from instantiateItem.
        return view == obj
    }

    override fun getCount(): Int {
        return pageList.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container?.removeView(obj as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val list = pageList[position]
        val badgeView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.gridview_badge, null)
        val gridView = badgeView.findViewById<GridView>(R.id.gv_badge)
        // Each page gets its own grid adapter, so selection is tracked per page and a click on one
        // page leaves another page's border in place.
        gridView.adapter = BadgeGrideAdapter(list, badgeItemCallback)
        if (badgeView.parent == null && container != null) {
            container.addView(badgeView)
        }
        return badgeView
    }
}
