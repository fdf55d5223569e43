/*
 * Drives the union member list screen: it wires the views found in the activity's root view, sends
 * member-list requests through eventSender and renders each returned page in bindUnionData. Paging
 * state lives in page and size. A swipe refresh or a tap on the empty or failure panel resets page
 * to 1, load-more increments it, and bindUnionData reads page to choose between replacing and
 * appending rows. dataList mirrors every loaded row, so updateItem can patch or drop a member
 * after an operation result and hand the whole list back to the adapter. Row buttons reported by
 * the adapter open dialogs or send MemberAppointRequestEvent with the code the user picked.
 */
package com.sysadex.sevennujoom.union.union.views

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.sysadex.haahi.R
import com.sysadex.sevennujoom.android.constant.MyApplication
import com.sysadex.sevennujoom.android.navigation.IntentLauncher
import com.sysadex.sevennujoom.android.util.ToastHelper
import com.sysadex.sevennujoom.android.views.CustomProgress
import com.sysadex.sevennujoom.chat.EventSender
import com.sysadex.sevennujoom.android.views.FissionRecyclerView
import com.sysadex.sevennujoom.chat.widget.swiperefresh.FissionRecylerView2
import com.sysadex.sevennujoom.shortvideo.executor.Priority
import com.sysadex.sevennujoom.shortvideo.executor.PriorityTaskManager
import com.sysadex.sevennujoom.union.UnionCommonDialog
import com.sysadex.sevennujoom.union.union.UnionDialog
import com.sysadex.sevennujoom.union.union.activities.MemberListActivity
import com.sysadex.sevennujoom.union.union.adapters.MemberListAdapter
import com.sysadex.sevennujoom.union.union.event.MemberAppointRequestEvent
import com.sysadex.sevennujoom.union.union.event.MemberListRequestEvent
import com.sysadex.sevennujoom.union.union.uibean.MemberListBean
import com.sysadex.sevennujoom.union.union.uibean.MenberPostBean
import java.util.Collections

/**
 * The activity is also the context for views, strings, dialogs and UI-thread posts; unionId is
 * used by refresh, load-more and the apply-list button, while the retry panels read the id from
 * the activity.
 */
class MemberListView(
        var context: MemberListActivity,
        rootView: View,
        var eventSender: EventSender,
        var unionId: Int
) : SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        MemberListAdapter.OnClickButtonListener {
    private lateinit var rvMember: FissionRecylerView2<MemberListBean.MemberBean>  //列表
    private lateinit var llEmpty: LinearLayout  //空白布局
    private lateinit var pbLoading: ProgressBar //加载动画
    private lateinit var memberListAdapter: MemberListAdapter  //adapter
    private lateinit var srlRefresh: SwipeRefreshLayout
    private var appointDialog: UnionCommonDialog? = null
    private lateinit var toolBar: Toolbar
    /**
     * Taken from each bound page; it stays 0 until the first page arrives, and onClick ignores the
     * apply-list button while it is 0.
     */
    private var postId = 0 //成员基本职位
    private lateinit var ivGoMemberApply: ImageView //前往申请列表
    private lateinit var  llMemberListEmpty:LinearLayout
    private  lateinit var llLoadFailure: LinearLayout
    private lateinit var tvApplyCount: TextView
    /**
     * Filled once by constructionJobData and handed to the appoint dialog as its choices.
     */
    private val jobList = ArrayList<MenberPostBean>()
    /**
     * Cleared on page 1 and extended with every page, so it holds all loaded rows in load order;
     * scrollBottom uses its size and updateItem re-sends it to the adapter.
     */
    private val dataList = ArrayList<MemberListBean.MemberBean>()
    private val size = 20
    /**
     * Page of the latest request, starting at 1; it is changed before the request is sent, so
     * bindUnionData sees the page the response belongs to.
     */
    private var page = 1
    companion object {
        /**
         * These are the optionId values handled by updateItem; any other value matches no branch
         * but still re-sends dataList to the adapter.
         */
        val OPERATION_APPLY = 0  //更新申请通过、任命职位
        //禁麦解禁
        val OPERATION_MUTE = 1
        val OPERATION_QUIT = 2
        val OPERATION_REMOVE = 3
    }

    /**
     * initView assigns every lateinit view here, so the other methods can rely on them after
     * construction.
     */
    init {
        initView(rootView)
    }

    private fun initView(view: View) {
        toolBar = view.findViewById<View>(R.id.member_toolbar) as Toolbar
        rvMember = view.findViewById<View>(R.id.rv_union_member_list) as FissionRecylerView2<MemberListBean.MemberBean>
        llEmpty = view.findViewById<View>(R.id.ll_member_list_empty) as LinearLayout
        pbLoading = view.findViewById<View>(R.id.pb_member_list_loading) as ProgressBar
        srlRefresh = view.findViewById<View>(R.id.srl_refresh) as SwipeRefreshLayout
        ivGoMemberApply = view.findViewById<View>(R.id.iv_go_member_apply) as ImageView
        // This uses the same id as llEmpty, so both fields refer to one view.
        llMemberListEmpty=view.findViewById<View>(R.id.ll_member_list_empty) as LinearLayout
        llLoadFailure=view.findViewById<View>(R.id.ll_load_failure) as LinearLayout
        tvApplyCount=view.findViewById<View>(R.id.tv_apply_count) as TextView
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rvMember.layoutManager = linearLayoutManager
        memberListAdapter = MemberListAdapter(context)
        // Registering this object routes row taps to onClickAppoint, onClickKick, onClickIcon,
        // onClickOut, onClickProhibit and scrollBottom.
        memberListAdapter.setOnClickButtonListener(this)
        rvMember.adapter = memberListAdapter
        ivGoMemberApply!!.setOnClickListener(this)
        srlRefresh.setOnRefreshListener(this)
        rvMember.setOnLoadMoreListener(object : FissionRecyclerView.OnLoadMoreListener{
            override fun onLoadMore() {
                loadMore()
            }


        })
        toolBar.setNavigationOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                context.finish()
            }

        })
        // A tap on the empty panel retries from the first page and shows a progress dialog while
        // waiting.
        llMemberListEmpty.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                page = 1
                CustomProgress.getInstance().createProgress(context)
                eventSender.sendEvent(MemberListRequestEvent(context.getUnionId(), size, 1, 3501))
            }

        })
        llLoadFailure.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                page = 1
                CustomProgress.getInstance().createProgress(context)
                eventSender.sendEvent(MemberListRequestEvent(context.getUnionId(), size, 1, 3501))
            }

        })
        // Runs last because it needs context for its strings, not any view.
        constructionJobData()
    }

    /**
     * 数据绑定
     *
     * @param data
     */
    fun bindUnionData(data: MemberListBean?) {
        // Null data gets the same empty panel as an empty first page.
        if (data!=null) {
            postId = data.postId
            //这些职位可进入申请列表
            if (postId == 4 || postId == 8 || postId == 10) {
                ivGoMemberApply!!.visibility = View.VISIBLE
                // The badge shows only a positive count: applyCount 3 shows "3", while 0 hides it.
                if (data.applyCount > 0) {
                    tvApplyCount!!.visibility = View.VISIBLE
                    tvApplyCount!!.setText(data.applyCount.toString())
                }else{
                    tvApplyCount!!.visibility = View.GONE
                }
            } else {
                ivGoMemberApply!!.visibility = View.GONE
                tvApplyCount!!.visibility = View.GONE
            }
            memberListAdapter!!.setPostId(data.postId)
            // An empty list on a later page still enters this branch, so when load-more runs out
            // of rows, say page 3 returns nothing, the rows already shown stay visible instead of
            // the empty panel.
            if (!data.list.isEmpty() || page > 1) {
                hideEmptyView()
                // Page 1 replaces both the recycler contents and dataList; any later page appends
                // to both.
                if (page==1){
                    dataList.clear()
                   rvMember.setData(data.list)
                } else{
                    rvMember.addData(data.list)
                }
                dataList.addAll(data.list)
            } else {
                //empty
                showEmptyView()
            }
        }else{
            showEmptyView()
        }
    }

    /**
     * bindUnionData never clears this spinner; closeRefreshing does.
     */
    override fun onRefresh() {
        srlRefresh!!.isRefreshing = true
        page = 1
        eventSender!!.sendEvent(MemberListRequestEvent(unionId, size, page, 3501))
    }

    /**
     * Incrementing first means the answer is bound with page above 1 and appended; after the first
     * page, load-more asks for page 2.
     */
    private fun loadMore() {
        page++
        eventSender!!.sendEvent(MemberListRequestEvent(unionId, size, page, 3501))
    }

    override fun onClick(v: View?) {
        if (v === ivGoMemberApply) {
            if (postId != 0)
                IntentLauncher.openApplyList(context, unionId)
        }
    }


    /**
     * The dialog gets jobList and the member's current uif.fd. If the confirmed code equals that
     * fd, only a success toast appears and no request is sent; otherwise the event carries the
     * member and the chosen code.
     */
    override fun onClickAppoint(bean: MemberListBean.MemberBean) {
        //任命
        appointDialog = UnionDialog.showAppointDialog(context, jobList, bean.uif?.fd, object: UnionDialog.ConfirmListener{
            override fun onConfirm(code: Int?) {
                if (bean!!.uif?.fd == code) {
                    ToastHelper.showSingleToast(context.getString(R.string.union_member_apply_success))
                } else {
                    eventSender!!.sendEvent(MemberAppointRequestEvent(bean, code, 3505))
                }
            }

        })

    }

    /**
     * Fills the expel text with the member's nickName, then sends the code passed back by the
     * confirm dialog.
     */
    override fun onClickKick(bean: MemberListBean.MemberBean) {
        val format = context.getString(R.string.union_dialog_expel)
        val s = String.format(format, bean.nickName)
        UnionDialog.showConfirmDialog(context, s, object : UnionDialog.ConfirmListener {
            override fun onConfirm(code: Int?) {
                eventSender!!.sendEvent(MemberAppointRequestEvent(bean, code, 3507))
            }

        })
    }

    /**
     * Shows a progress dialog, then sends the request with code 0.
     */
    override fun onClickIcon(info: MemberListBean.MemberBean) {
        CustomProgress.getInstance().createProgress(context)
        eventSender!!.sendEvent(MemberAppointRequestEvent(info, 0, 3503))
    }

    /**
     * A member whose uif.fd is 10 gets a toast and no dialog; any other member is asked to confirm
     * before the quit request goes out.
     */
    override fun onClickOut(bean: MemberListBean.MemberBean) {
        //该职位不能退出公会
        if (bean!=null&&bean!!.uif!=null&&bean!!.uif?.fd == 10) {
            ToastHelper.showSingleToast(context.getString(R.string.union_cannot_quit))

        } else {
            val format = context.getString(R.string.union_quit_confirm)
            UnionDialog.showConfirmDialog(context, format, object : UnionDialog.ConfirmListener {
                override fun onConfirm(code: Int?) {
                    eventSender!!.sendEvent(MemberAppointRequestEvent(bean, code, 3515))
                }

            })
        }
    }

    override fun scrollBottom() {
        // This targets the position just past the last loaded row: with 20 rows loaded it scrolls
        // to position 20.
        rvMember!!.smoothScrollToPosition(dataList.size)
    }

    override fun onClickProhibit(info: MemberListBean.MemberBean) {
        // The uid is passed to the user center as a string.
        IntentLauncher.openUserCenter(context, info.uid.toString() + "")
    }

    /**
     * jobList ends up ordered with codes 8, 4 and 0, each built with false as its third argument;
     * codes 8 and 4 are also two of the posts that reveal the apply-list button.
     */
    private fun constructionJobData() {
        val vicePresidentPost = MenberPostBean(R.drawable.icon_union_vice_president, context.getString(R.string.union_member_job1), false, 8)
        val elderPost = MenberPostBean(R.drawable.icon_union_old_head, context.getString(R.string.union_member_job2), false, 4)
        val memberPost = MenberPostBean(R.drawable.icon_union_member, context.getString(R.string.union_member_job3), false, 0)
        jobList.add(vicePresidentPost)
        jobList.add(elderPost)
        jobList.add(memberPost)
    }

    fun closeRefreshing() {
        srlRefresh!!.isRefreshing = false
    }
    /**
     * showEmptyView, showFailedView and hideEmptyView each leave exactly one of the list, the
     * empty panel and the failure panel visible.
     */
    fun showEmptyView(){
        rvMember!!.setVisibility(View.GONE)
        llMemberListEmpty!!.setVisibility(View.VISIBLE)
        llLoadFailure!!.setVisibility(View.GONE)
    }
    fun showFailedView(){
        rvMember!!.setVisibility(View.GONE)
        llMemberListEmpty!!.setVisibility(View.GONE)
        llLoadFailure!!.setVisibility(View.VISIBLE)
    }

   private fun hideEmptyView(){
        rvMember.setVisibility(View.VISIBLE)
        llMemberListEmpty.setVisibility(View.GONE)
        llLoadFailure!!.setVisibility(View.GONE)
    }

    /**
     * Patches the loaded rows in dataList to match info, then pushes the whole list to the
     * adapter.
     */
    fun updateItem(info: MemberListBean.MemberBean?, optionId: Int) {
       when(optionId){
           //申请通过、更改职位时
          OPERATION_APPLY->{
              // Rows match by uid; a null info matches nothing, so the update is skipped.
              val findFirst=  dataList.firstOrNull{info!=null&&it.uid==info.uid }
              if (findFirst!=null)
                  // Copies the new uif.fd onto the loaded row.
                  findFirst.uif?.fd=info!!.uif?.fd?:throw  NullPointerException()
          }
            OPERATION_MUTE->{
                //禁麦与解禁
                if ((info!!.uif?.mu?:throw NullPointerException()) ==0) ToastHelper.showSingleToast(context.getString(R.string.unBan_success)) else if (info.uif?.mu==1) ToastHelper.showSingleToast(context.getString(R.string.ban_success))
                val findFirst=dataList.firstOrNull{it.uid==info.uid}
                if (findFirst!=null)
                    findFirst.uif?.mu=info.uif?.mu?:throw NullPointerException()
            }


            // Removal goes through the list's equality check against the given object; afterwards
            // the adapter's callback is set to null.
            OPERATION_QUIT->{
                //退出
                info?.let { dataList.remove(it) }
                //自己退出时
                memberListAdapter!!.setCallback(null)
            }

            // The row is removed as in the quit case, and the current user's familyInfo is cleared
            // when a current user exists.
            OPERATION_REMOVE->{
                info?.let{dataList.remove(it)}
                if (MyApplication.getCurrentUser()!=null)
                    MyApplication.getCurrentUser().familyInfo = null
            }

       }
        //通知更新
        memberListAdapter!!.setData(dataList)
    }

    fun changeApplyNumber(applyNumber: Int) {
        // The badge changes only while the apply-list button is visible, that is after a bound
        // page carried post 4, 8 or 10. The change is posted to the UI thread, so callers may use
        // any thread.
        if (ivGoMemberApply!!.visibility==View.VISIBLE){
            context.runOnUiThread{
                if (applyNumber > 0) {
                    tvApplyCount!!.visibility=View.VISIBLE
                    tvApplyCount!!.text = applyNumber.toString()
                } else {
                    tvApplyCount!!.visibility=View.GONE
                }

            }


        }

    }


    //异步检索信息并更改排序
    fun findBean(dataList: ArrayList<MemberListBean.MemberBean>, info: MemberListBean.MemberBean) {

          // The loop runs on PriorityTaskManager at high priority over a synchronized view of the
          // passed list. The first member with a matching uid gets info's uif.fd and the task
          // returns at once; only when no uid matches is the passed list sorted with
          // ComparatoMember.
          val  list= Collections.synchronizedList(dataList)
        PriorityTaskManager.getInstance().execute(Priority.HIGH,Runnable {
            for (bean in list) {
                if (bean.uid != info.uid)
                    continue
                synchronized(list) {
                    bean.uif?.fd=info.uif?.fd?:throw NullPointerException()
                }

                context.runOnUiThread(object : Runnable {
                    override fun run() {
                        TODO("not implemented")
                    }
                })
                return@Runnable
            }
            //没找到对应成员，则重新排序
            Collections.sort(dataList,ComparatoMember())
        })
    }

    /**
     * Orders members by uif.fd ascending and breaks ties with uif.value. For example, fd 0 sorts
     * before fd 4, and two members with fd 4 and values 10 and 20 keep 10 first. A null member,
     * uif, fd or value throws NullPointerException.
     */
    class ComparatoMember() : Comparator<MemberListBean.MemberBean>{
        override fun compare(o1: MemberListBean.MemberBean, o2: MemberListBean.MemberBean): Int {
            return compareMembers(o1, o2)
        }
         fun compareMembers(o1: MemberListBean.MemberBean?, o2: MemberListBean.MemberBean?): Int {
            val fd1 = o1?.uif?.fd?:throw NullPointerException()
            val fd2 = o2?.uif?.fd?:throw NullPointerException()
            //先比较职位，职位相同时比较value
            return if (fd1 == fd2) {
                o1.uif?.value?.compareTo(o2.uif?.value?:throw NullPointerException())?:throw NullPointerException()
            } else {
                fd1.compareTo(fd2)
            }
        }
    }
}
