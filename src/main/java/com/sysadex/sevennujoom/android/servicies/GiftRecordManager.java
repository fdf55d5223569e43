/*
 * Loads a paged list of gift records for one calendar month and keeps the accumulated rows in
 * records. loadRecords stores year, month and page in the public fields, turns the month into a
 * date range and enqueues the request. The reply either replaces records (first page) or appends
 * to them, updates hasMore and is passed to the listener. loadNextPage, reloadPage and
 * loadFirstPage reuse the stored year and month, so loadMonth or loadRecords must run first to
 * pick a month other than the defaults.
 */
package com.sysadex.sevennujoom.android.servicies;

import com.sysadex.sevennujoom.android.bean.GiftRecordBean;
import com.sysadex.sevennujoom.android.bean.GiftRecordRsp;
import com.sysadex.sevennujoom.android.util.TextHelper;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.response.GiftRecordParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GiftRecordManager {
    /**
     * Pages are numbered from 1. Page 1 is the one that clears records, and its failure counts as
     * a load failure rather than just the end of loading.
     */
    static final int FIRST_PAGE = 1;
    public int page = FIRST_PAGE;
    /**
     * Defaults used by loadNextPage, reloadPage and loadFirstPage until a month is loaded.
     */
    public int month = 6;
    public int year = 2017;
    /**
     * Set false when a reply's pageCount is at or below the requested page. Only a first-page
     * reply that carries a list sets it back to true.
     */
    public boolean hasMore = true;
    public List<GiftRecordBean> records = new ArrayList<>();
    private GiftRecordListener callback;

    public interface GiftRecordListener {
        void onRecordsLoaded(GiftRecordRsp result);

        void onPageLoaded(GiftRecordRsp result);

        void onLoadFailed();

        void onLoadFinished();
    }

    public GiftRecordManager(GiftRecordListener callback) {
        this.callback = callback;
    }

    public void loadRecords(int year, int month, final int page) {
        this.page = page;
        this.month = month;
        this.year = year;
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        // Calendar months are 0-based, so the 1-based month 6 becomes June. The day is forced to 1
        // while the time of day stays the current one.
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DATE, 1);
        String startTime = TextHelper.formatDateWithPattern("yyyy-MM-dd", calendar.getTime().getTime());
        // Setting the 0-based field to the 1-based month moves to the first of the following
        // month, so month 6 gives the first of June to the first of July. Month 12 rolls over to
        // January of the next year through the lenient calendar.
        calendar.set(Calendar.MONTH, month);
        String endTime = TextHelper.formatDateWithPattern("yyyy-MM-dd", calendar.getTime().getTime());
        ApiRequests.goodsRecord(startTime, endTime, page).withParser(new GiftRecordParser()).enqueue(new ModelCallback<GiftRecordParser>() {
            @Override
            protected void onSuccess(GiftRecordParser parser) {
                GiftRecordRsp result = parser.giftRecord;
                if (result == null || !result.success()) {
                    onError();
                    return;
                }
                if (result.dataInfo == null) {
                    onError();
                    return;
                }
                // The reply is judged by the page that was requested. A page at or past pageCount
                // marks the end.
                if (result.dataInfo.pageCount <= page) {
                    // no more pages
                    hasMore = false;
                }
                if (result.dataInfo.list != null) {
                    if (page == FIRST_PAGE) {
                        records.clear();
                        records.addAll(result.dataInfo.list);
                        // On page 1 hasMore is recomputed both ways: pageCount 3 gives true and
                        // pageCount 1 gives false.
                        hasMore = result.dataInfo.pageCount > page;
                    } else {
                        // Later pages append in the order their replies arrive.
                        records.addAll(result.dataInfo.list);
                    }
                }

                if (callback != null) {
                    // First-page results and later pages go to different listener methods, so the
                    // UI can replace or extend its list.
                    if (page == FIRST_PAGE) {
                        callback.onRecordsLoaded(result);
                    } else {
                        callback.onPageLoaded(result);
                    }

                }

            }

            @Override
            protected void onError() {
                if (callback != null) {
                    // Reads the field, which is the most recently requested page, not the captured
                    // page argument. A failed first page reports onLoadFailed; any later page
                    // reports only onLoadFinished.
                    if (GiftRecordManager.this.page == FIRST_PAGE) {
                        callback.onLoadFailed();
                    } else {
                        callback.onLoadFinished();
                    }

                }

            }
        });

    }

    public void loadMonth(int year, int month) {
        loadRecords(year, month, FIRST_PAGE);
    }

    public void loadNextPage() {
        // Requests the page after the last one requested; it does not check hasMore itself.
        loadRecords(year, month, page + 1);
    }

    public void reloadPage() {
        loadRecords(year, month, page);
    }

    public void loadFirstPage() {
        loadRecords(year, month, FIRST_PAGE);
    }

}
