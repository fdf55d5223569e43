/*
 * Adapts a list of union entries for a RecyclerView, optionally putting a create-union entry at
 * position 0 ahead of the data rows, with a loading row after them when load-more is on. The
 * createUnion value moves view types, item count and data indexes together, so all three must stay
 * in step whenever it changes. Binding sets the apply button's text and enabled state from two
 * values: the union's own state and the entry's unionState. The button is then disabled for the
 * union's creator. Clicks go to the OnClickListener given to setOnClickListener, which has to be
 * set before any click arrives.
 */
package com.sysadex.sevennujoom.union.union.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.sysadex.haahi.R
import com.sysadex.sevennujoom.android.constant.ApiConstants
import com.sysadex.sevennujoom.android.constant.MyApplication
import com.sysadex.sevennujoom.chat.widget.swiperefresh.LoadMoreAdapter
import com.sysadex.sevennujoom.image.ImageUtils
import com.sysadex.sevennujoom.union.union.uibean.UnionListBean.UnionStateInfo

class UnionListAdapter(context: Context) : LoadMoreAdapter<UnionStateInfo>(context) {

    /**
     * Added to the item count and subtracted from data positions; only the value 1 makes position
     * 0 the create-union entry.
     */
    private var createUnion: Int = 0

    private val TYPE_CREATE_UNION = 1001

    fun setCreateUnion(createUnion: Int) {
        this.createUnion = createUnion
    }

    fun isCreateUnion(): Int {
        return createUnion
    }

    /**
     * Declared lateinit, so a click before setOnClickListener throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listener: OnClickListener
    private val inflater: LayoutInflater = LayoutInflater.from(context)


    override fun createItemViewHolder(context: Context?, parent: ViewGroup): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_union, null)
        return ViewHolder(view)
    }


    /**
     * The create-union type gets its own holder here; every other view type is built by the base
     * class.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == TYPE_CREATE_UNION) {
            val view = inflater.inflate(R.layout.item_create_union, null)
            holder = CreateUnionHolder(view)

        } else {
            holder = super.onCreateViewHolder(parent, viewType)
        }
        return holder
    }

    /**
     * Only the create-union entry is wired here. Every position, that entry included, is then
     * still passed on to the base class binding.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any?>) {
        if (getItemViewType(position) == TYPE_CREATE_UNION) {
            val createUnionHolder = holder as CreateUnionHolder
            createUnionHolder.ll_union_list_create.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    listener.clickCreateUnion()
                }
            })

        }
        super.onBindViewHolder(holder, position, payloads)
    }


    /**
     * Worked example: with createUnion 1, adapter position 3 reads items[2]; with createUnion 0,
     * it reads items[3].
     */
    override fun bindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // Data positions are shifted by one when the create-union entry is shown
        val union = items[position - createUnion]
        val viewHolder = holder as ViewHolder
        viewHolder.tvName.text = union.unionInfo.name
        viewHolder.tvDesc.text = union.unionInfo.desc
        viewHolder.tvUserCount.text = union.unionInfo.peopleNumber.toString()
        ImageUtils.loadUrl(viewHolder.sdvPic, ApiConstants.resolveUrl(union.unionInfo.bp))

        // A unionInfo state of 0 shows the clock and hides the level badge, and 1 does the
        // reverse. With any other value neither branch runs, so a recycled holder keeps the text,
        // visibility and enabled state from its last bind.
        if (union.unionInfo.unionState == 0) {
            viewHolder.vClock.visibility = View.VISIBLE
            viewHolder.tvLevel.visibility = View.GONE
            // Only an entry state of 0 leaves the button enabled. States 1, 2 and 3 and any other
            // value disable it, each with its own label.
            when (union.unionState) {
                0 -> {
                    viewHolder.tvApply.text = context.getString(R.string.union_list_apply2)
                    viewHolder.tvApply.isEnabled = true
                }
                1 -> {
                    viewHolder.tvApply.text = context.getString(R.string.union_list_apply1)
                    viewHolder.tvApply.isEnabled = false
                }
                2 -> {
                    viewHolder.tvApply.text = context.getString(R.string.my_guild)
                    viewHolder.tvApply.isEnabled = false
                }
                3 -> {
                    viewHolder.tvApply.text = context.getString(R.string.union_list_apply4)
                    viewHolder.tvApply.isEnabled = false
                }
                else -> {
                    viewHolder.tvApply.text = context.getString(R.string.union_list_apply2)
                    viewHolder.tvApply.isEnabled = false
                }
            }
        } else if (union.unionInfo.unionState == 1) {
            viewHolder.vClock.visibility = View.GONE
            viewHolder.tvLevel.visibility = View.VISIBLE
            // The threshold is inclusive: grade 9 gets the blue background and grade 10 the yellow
            // one.
            if (union.unionInfo.grade >= 10) {
                viewHolder.tvLevel.setBackgroundResource(R.drawable.bg_union_level_yellow)
            } else {
                viewHolder.tvLevel.setBackgroundResource(R.drawable.bg_union_level_blue)
            }
            viewHolder.tvLevel.text = String.format(context.getString(R.string.lv_space), union.unionInfo.grade)
            when (union.unionState) {
                0 -> {
                    viewHolder.tvApply.text = context.getString(R.string.apply)
                    viewHolder.tvApply.isEnabled = true
                }
                1 -> {
                    viewHolder.tvApply.text = context.getString(R.string.union_list_apply3)
                    viewHolder.tvApply.isEnabled = false

                }
                2 -> {
                    viewHolder.tvApply.text = context.getString(R.string.my_guild)
                    viewHolder.tvApply.isEnabled = false
                }
                3 -> {
                    viewHolder.tvApply.text = context.getString(R.string.union_list_apply4)
                    viewHolder.tvApply.isEnabled = false
                }
                else -> {
                    viewHolder.tvApply.text = context.getString(R.string.apply)
                    viewHolder.tvApply.isEnabled = false
                }
            }
        }
        val creatorId = union.unionInfo.creatorId
        val user = MyApplication.getCurrentUser()
        val userId = user.userId
        // Runs after the when blocks, so for the union's creator it overrides whatever enabled
        // state they set. A null userId skips the check.
        if (null != userId && creatorId == userId.toInt()) {
            viewHolder.tvApply.isEnabled = false
        }
        // Both listeners are replaced on every bind, so a recycled holder always reports the union
        // now bound to it.
        viewHolder.root.setOnClickListener {
            listener.clickItem(union)
        }
        // clickButton fires when the union's own state is 0, whatever the entry state. Otherwise
        // it fires only when the entry state is 0.
        viewHolder.tvApply.setOnClickListener {
            if (union.unionInfo.unionState == 0) {
                listener.clickButton(union)
            } else if (union.unionState == 0) {
                listener.clickButton(union)
            }
        }
    }


    /**
     * Example with createUnion 1, five items and load-more on: position 0 is the create-union
     * entry, positions 1 to 5 are items, and position 6 (5 + 1) is the loading row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (createUnion == 1 && position == 0)
            TYPE_CREATE_UNION
        else if (loadMoreEnabled && items.size + createUnion == position)
            TYPE_LOADING
        else TYPE_ITEM
    }

    /**
     * Adds the create-union slot to whatever the base class counts.
     */
    override fun getItemCount(): Int {
        return super.getItemCount() + createUnion
    }


    /**
     * Has the same effect as setCreateUnion. Neither setter calls a notify method, so the caller
     * must refresh the list after changing the value.
     */
    fun setIsCreateUnion(createUnion: Int) {
        this.createUnion = createUnion
    }

    /**
     * Overridden only to make the base method public. It delegates unchanged.
     */
    public override fun replaceItems(list: List<UnionStateInfo>?) {
        super.replaceItems(list)
    }

    public override fun appendItems(list: List<UnionStateInfo>?) {
        super.appendItems(list)
    }

    /**
     * Returns the data list alone, without the create-union or loading rows, so its indexes are
     * offset from adapter positions by createUnion.
     */
    fun getData(): List<UnionStateInfo> = items

    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }

    /**
     * Looks up each row view once per inflated item_union layout, so binding does no further
     * findViewById calls.
     */
    inner class ViewHolder(internal var root: View) : RecyclerView.ViewHolder(root) {
        internal var tvApply: TextView = root.findViewById<View>(R.id.tv_union_list_apply) as TextView
        internal var tvName: TextView = root.findViewById<View>(R.id.tv_union_list_name) as TextView
        internal var tvDesc: TextView = root.findViewById<View>(R.id.tv_union_list_desc) as TextView
        internal var tvLevel: TextView = root.findViewById<View>(R.id.tv_union_list_level) as TextView
        internal var tvUserCount: TextView = root.findViewById<View>(R.id.tv_union_list_user_count) as TextView
        internal var sdvPic: SimpleDraweeView = root.findViewById<View>(R.id.sdv_union_item) as SimpleDraweeView
        internal var vClock: View = root.findViewById<View>(R.id.v_union_list_clock)
    }

    inner class CreateUnionHolder(internal var root: View) : RecyclerView.ViewHolder(root) {
        internal var ll_union_list_create: LinearLayout =
            root.findViewById<View>(com.sysadex.haahi.R.id.ll_union_list_create) as LinearLayout
    }

    /**
     * Implemented by the screen that hosts the list. The two union callbacks receive the entry
     * bound at the time of the click.
     */
    interface OnClickListener {
        fun clickCreateUnion()
        fun clickButton(union: UnionStateInfo)
        fun clickItem(union: UnionStateInfo)
    }
}
