/*
 * Shows the detail list for one bonus bag, loading it page by page. The view sets up a vertical
 * list with a header, sends page requests through the event sender, and takes each reply in
 * bindUnionData. Pages start at 1. Scrolling to the end asks for the next page, and tapping the
 * failure view starts again from page 1. A reply for page 1 replaces the list, while later pages
 * are added to the end. Which case applies is judged by the current page value when the reply is
 * bound. Callers hide the progress bar through closeProgress.
 */
package com.sysadex.sevennujoom.union.union.views

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar

import com.sysadex.haahi.R
import com.sysadex.sevennujoom.chat.EventSender
import com.sysadex.sevennujoom.android.views.FissionRecyclerView
import com.sysadex.sevennujoom.chat.widget.swiperefresh.FissionRecylerView2
import com.sysadex.sevennujoom.union.union.adapters.BonusCoinsDetailAdapter
import com.sysadex.sevennujoom.union.union.event.BonusBagDetailEvent
import com.sysadex.sevennujoom.union.union.uibean.BonusBagDetailResult

class BonusCoinsDetailView(var context: Activity, rootView: View, var eventSender: EventSender, var bagId: Int) {
    /**
     * Hard casts throw if the layout lacks these views. The two LinearLayouts use safe casts and
     * may be null, so later code checks them.
     */
    internal var recyclerview:FissionRecylerView2<BonusBagDetailResult.BonusBagDetailData> = rootView.findViewById(R.id.recyclerview) as FissionRecylerView2<BonusBagDetailResult.BonusBagDetailData>;
    internal var llEmpty:LinearLayout? = rootView.findViewById(R.id.ll_empty) as? LinearLayout;
    internal var llLoadFailure:LinearLayout? = rootView.findViewById(R.id.ll_load_failure) as? LinearLayout;
    private var toolBar: Toolbar = rootView.findViewById(R.id.coins_detail_toolbar) as Toolbar;
    private var pbLoading: ProgressBar = rootView.findViewById(R.id.pb_loading) as ProgressBar;
    internal var bonusCoinsDetailAdapter:BonusCoinsDetailAdapter;
    /**
     * Page size, sent with every request and also given to the adapter.
     */
    private var size = 20;
    private var page = 1;

    init {
        val linearLayoutManager = LinearLayoutManager(context);
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL;
        recyclerview.layoutManager = linearLayoutManager;
        recyclerview.isNestedScrollingEnabled = false;
        bonusCoinsDetailAdapter = BonusCoinsDetailAdapter(context);
        bonusCoinsDetailAdapter.setPageSize(size);
        // The header stays blank until bindUnionData passes it the bag totals.
        bonusCoinsDetailAdapter.setHeaderEnabled(true);
        recyclerview.setAdapter(bonusCoinsDetailAdapter);
       toolBar.setNavigationOnClickListener( object :View.OnClickListener {
           override fun onClick(v: View?) {
               context.finish();
           }
       });

        recyclerview.setOnLoadMoreListener(object :FissionRecyclerView.OnLoadMoreListener{
            override fun onLoadMore() {
                this@BonusCoinsDetailView.loadMore();
            }
        })


        llLoadFailure?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                llLoadFailure?.visibility=View.GONE;
                showProgress();
                // Resetting page makes the reply replace the list rather than be appended.
                page = 1;
                eventSender.sendEvent(BonusBagDetailEvent(bagId,1,size));

            }
        })
    }



    /**
     * A null reply shows the failure view. The empty check runs only on page 1, so a later page
     * with no items still goes to appendItems.
     */
    fun bindUnionData(bonusBagDetailResponse:BonusBagDetailResult?){
        if(bonusBagDetailResponse==null){
            showFailedView();
        }else{
            // A null or zero-length first page shows the empty view and hides the list.
            if(page==1&&(bonusBagDetailResponse.bonusBagDetailList==null||bonusBagDetailResponse.bonusBagDetailList!!.size==0)){
                showEmptyView();
            }else {
                recyclerview.visibility = View.VISIBLE;
                val data = bonusBagDetailResponse.bonusBagData;
                // Without bag data the header keeps the values it already had.
                if(data!=null){
                    bonusCoinsDetailAdapter.setHeaderData(data.bagTotalCoins,data.bonusBagNum);
                }
                if (page == 1) {
                    recyclerview.replaceItems(bonusBagDetailResponse.bonusBagDetailList)
                } else {
                    recyclerview.appendItems(bonusBagDetailResponse.bonusBagDetailList)
                }
            }
        }
    }



    private fun loadMore() {
        // Page advances before the request is sent. For example, page 2 becomes 3, and the reply
        // to that request is appended.
        page++
        eventSender.sendEvent(BonusBagDetailEvent(bagId,page,size));
    }

    fun showEmptyView(){
        // Only the list is hidden. The failure view is not touched.
        if (llEmpty != null) llEmpty?.visibility = View.VISIBLE
        recyclerview.visibility=View.GONE;
    }

    fun showFailedView() {
        if (llLoadFailure != null) llLoadFailure?.visibility = View.VISIBLE
        recyclerview.visibility=View.GONE;
    }

    fun closeProgress() {
        pbLoading.visibility=View.GONE;
    }

    fun showProgress(){
        pbLoading.visibility=View.VISIBLE;
    }





}
