/*
 * Shows union join applications in a paged RecyclerView list and passes row taps to a listener
 * supplied by the caller. Item storage and paging come from LoadMoreAdapter. bindItemViewHolder
 * reads a row's bean by position and shows either the action buttons or a status label, depending
 * on the bean's state. ViewHolder is inner, so its click handler reads the same items list and
 * listener. setOnClickListener must be called before the first tap, because the lateinit listener
 * throws if it is read while unset.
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
import com.sysadex.sevennujoom.android.util.DateUtils
import com.sysadex.sevennujoom.android.util.VipBadgeHelper
import com.sysadex.sevennujoom.android.views.HeadgearAvatarView
import com.sysadex.sevennujoom.android.views.IconListView
import com.sysadex.sevennujoom.chat.widget.swiperefresh.LoadMoreAdapter
import com.sysadex.sevennujoom.union.union.uibean.ApplyListBean

class ApplyListAdapter(context: Context) : LoadMoreAdapter<ApplyListBean.ApplyBean>(context) {
    private var inflater: LayoutInflater = LayoutInflater.from(context)

    private lateinit var listener: OnClickListener
    /**
     * One instance is shared by every bound row for the badge lookups in bindItemViewHolder.
     */
    val badgeQueryer = Badge()

    override fun createItemViewHolder(context: Context?, parent: ViewGroup): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_apply, null)
        return ViewHolder(view)
    }

    override fun bindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val bean = items[position]

        val viewHolder = holder as ViewHolder
        viewHolder.sdvPic.still(bean.icon, bean.headgearId)
        viewHolder.tvName.text = bean.nickName
        viewHolder.tvTime.text = DateUtils.formatTime(bean.applyTime)
        VipBadgeHelper.showSvipBadge(bean.svip, viewHolder.ivSvip)

        // State 0 shows the receive and ignore buttons, while 1 and 2 hide them and show a text
        // label instead. Any other value matches no branch, so a recycled holder keeps the
        // visibilities left by the bean it showed before.
        when(bean.state){
            0->{
                viewHolder.tvState.visibility = View.GONE
                viewHolder.ivReceive.visibility = View.VISIBLE
                viewHolder.ivIgnore.visibility = View.VISIBLE
            }
            1->{
                viewHolder.tvState.visibility = View.VISIBLE
                viewHolder.ivReceive.visibility = View.GONE
                viewHolder.ivIgnore.visibility = View.GONE
                viewHolder.tvState.text = context.getString(R.string.union_apply_agreed)
            }
            2->{
                viewHolder.tvState.visibility = View.VISIBLE
                viewHolder.ivReceive.visibility = View.GONE
                viewHolder.ivIgnore.visibility = View.GONE
                viewHolder.tvState.setText(context.getString(R.string.union_apply_ignored))//已忽略
            }
        }

        //将bt转换成logo
        if(bean.bt != null&&bean.bt.size>0){
            // This branch runs only when bt is non-null and has at least one entry. The resulting
            // list fills the icon row.
            val list = badgeQueryer.queryUserBadgeList(MyApplication.appContext, bean.bt);
            viewHolder.iconList.setBadgeList(list);
            viewHolder.iconList.visibility = View.VISIBLE
        }else{
            // The row is hidden explicitly because holders are recycled and could otherwise still
            // show another applicant's badges.
            viewHolder.iconList.visibility = View.GONE
        }
    }

    /**
     * This override and appendItems only delegate to LoadMoreAdapter and add no behaviour.
     */
    override fun replaceItems(list: List<ApplyListBean.ApplyBean>?) {
        super.replaceItems(list)
    }

    override fun appendItems(list: List<ApplyListBean.ApplyBean>?) {
        super.appendItems(list)
    }

    /**
     * Returns the items list that LoadMoreAdapter holds and that binding and clicks read from.
     */
    fun getData(): List<ApplyListBean.ApplyBean> {
        return items
    }

    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }

    /**
     * Each callback receives the bean at the tapped row's current adapter position.
     */
    interface OnClickListener {
        fun clickReceive(union: ApplyListBean.ApplyBean)
        fun clickIgnore(union: ApplyListBean.ApplyBean)
        fun onClickIcon(union: ApplyListBean.ApplyBean)
    }

    /**
     * Declared inner so clicks can reach the adapter's items and listener.
     */
    inner class ViewHolder(root: View) : RecyclerView.ViewHolder(root), View.OnClickListener {

        /**
         * Holds the same view as itemView, which the constructor receives as root.
         */
        internal var root: View = itemView

        internal var tvName: TextView = itemView.findViewById(R.id.tv_union_list_name) as TextView
        internal var ivReceive: ImageView = itemView.findViewById(R.id.iv_receive) as ImageView
        internal var ivIgnore: ImageView = itemView.findViewById(R.id.iv_ignore) as ImageView
        internal var ivSvip: ImageView = itemView.findViewById(R.id.iv_svip) as ImageView
        internal var tvTime: TextView = itemView.findViewById(R.id.tv_time) as TextView
        internal var tvState: TextView = itemView.findViewById(R.id.tv_state) as TextView
        internal var sdvPic: HeadgearAvatarView = itemView.findViewById(R.id.sdv_union_item) as HeadgearAvatarView
        internal var iconList: IconListView = itemView.findViewById(R.id.icon_list) as IconListView

        init {
            ivReceive.setOnClickListener(this)
            ivIgnore.setOnClickListener(this)
            sdvPic.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // adapterPosition is NO_POSITION (-1) while the holder is not bound to an item, so the
            // early return stops a read of items[-1].
            val position = adapterPosition
            if (position == RecyclerView.NO_POSITION) return
            val bean = items[position]

            // The clicked view is matched against the three registered views. A view that matches
            // none of them triggers no callback.
            when (v) {
                ivReceive -> listener.clickReceive(bean)
                ivIgnore -> listener.clickIgnore(bean)
                sdvPic -> listener.onClickIcon(bean)
            }
        }
    }

}
