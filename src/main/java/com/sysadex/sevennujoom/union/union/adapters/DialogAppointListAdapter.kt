/*
 * Shows a single-choice list of posts in a RecyclerView, each row with an icon, the post text, a
 * divider and a check mark. Items come from the LoadMoreAdapter base through replaceItems, and
 * bindItemViewHolder draws each row from its MenberPostBean. A click in ViewHolder updates the
 * items' checked flags, redraws every row and passes the clicked bean to the listener, if one is
 * set.
 */
package com.sysadex.sevennujoom.union.union.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.sysadex.haahi.R
import com.sysadex.sevennujoom.android.models.Badge
import com.sysadex.sevennujoom.chat.widget.swiperefresh.LoadMoreAdapter
import com.sysadex.sevennujoom.union.union.uibean.MenberPostBean

class DialogAppointListAdapter(context: Context) : LoadMoreAdapter<MenberPostBean>(context) {
    var listener: OnClickItemListener? = null
    val badgeQueryer: Badge

    init {
        this.badgeQueryer = Badge()
    }

    override fun createItemViewHolder(context: Context?, parent: ViewGroup): RecyclerView.ViewHolder {
        // Passing null as the parent means the row root's layout_* attributes are ignored when the
        // view is inflated.
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_dialog_appoint, null)
        return ViewHolder(itemView)
    }

    override fun bindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val data = items[position]
        val vh = holder as ViewHolder
        vh.tvPost.text = data.post
        vh.sdvMemberIcon.setImageResource(data.icon)
        // Only the last row hides its divider. With 3 items, position 2 gives 2 + 1 == 3, so the
        // line is hidden.
        if (items.size == position + 1) {
            vh.view_line.visibility = View.GONE
        } else {
            vh.view_line.visibility = View.VISIBLE
        }
        if (data.checked) {
            vh.ivChecked.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the check mark's space, so unchecked rows keep the
            // same layout.
            vh.ivChecked.visibility = View.INVISIBLE
        }
    }

    /**
     * Delegates unchanged to the base, so callers can replace the whole list through this adapter.
     */
    public override fun replaceItems(list: List<MenberPostBean>) {
        super.replaceItems(list)
    }

    interface OnClickItemListener {
        fun onClickItem(info: MenberPostBean)
    }

    fun setOnClickButtonListener(listener: OnClickItemListener) {
        this.listener = listener
    }

    inner class ViewHolder(internal var root: View) : RecyclerView.ViewHolder(root), View.OnClickListener {
        internal var ivChecked: CheckBox
        internal var view_line: View
        internal var tvPost: TextView
        internal var llItem: LinearLayout
        internal var sdvMemberIcon: ImageView

        init {
            ivChecked = root.findViewById(R.id.iv_checked)
            view_line = root.findViewById(R.id.view_line)
            tvPost = root.findViewById(R.id.tv_post)
            llItem = root.findViewById(R.id.ll_item)
            sdvMemberIcon = root.findViewById(R.id.img_user_pic)
            ivChecked.setOnClickListener(this)
            llItem.setOnClickListener(this)
        }

        // A row click makes this post the only checked one; the listener is notified for any click.
        override fun onClick(v: View?) {
            val position = adapterPosition
            // adapterPosition is NO_POSITION while the row is being removed or before layout runs,
            // so items[position] would be invalid.
            if (position == RecyclerView.NO_POSITION) return
            val info = items[position]
            if (v == llItem) {
                for (item in items) {
                    item.checked = false
                }
                // All flags were just cleared, so this toggle always sets the clicked item to
                // true.
                info.checked = !info.checked
            }
            // Several rows' flags can change at once, so every row is rebound rather than only the
            // clicked one.
            notifyDataSetChanged()
            listener?.onClickItem(info)
        }
    }
}
