/*
 * Splits a list of faces into grid-sized pages for a ViewPager, with each page shown as a GridView
 * backed by its own FaceGridAdapter; every selection is sent to the EventSender as a
 * FaceSelectMessage. bindFaces copies the input, takes column and row counts from resources by the
 * tag's server type, then runs paginate and notifyDataSetChanged in that order. In RTL layout,
 * getCount and instantiateItem read reversedPages, which only notifyDataSetChanged fills, so
 * paginate must always be followed by a notify.
 */
package com.sysadex.sevennujoom.chat.chat.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.models.FaceModel;
import com.sysadex.sevennujoom.android.models.FaceModelTag;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.chat.message.FaceSelectMessage;

import java.util.ArrayList;
import java.util.List;

public class ExpressionPagerAdapter extends PagerAdapter {


    /**
     * The adapter's own copy of the caller's list. paginate inserts delete cells into it, so the
     * caller's list is never changed.
     */
    private List<FaceModel> faces = new ArrayList<FaceModel>();
    private Context context;
    private EventSender chatListener;
    final int offset = 0;
    /**
     * Filled only in notifyDataSetChanged while isRtlLayout is set. It holds the same page lists
     * as pages, in reverse order.
     */
    private List<List<FaceModel>> reversedPages;
    /**
     * Holds subList views over faces, not copies. If faces is structurally changed without running
     * paginate again, reading these views throws ConcurrentModificationException.
     */
    private List<List<FaceModel>> pages = new ArrayList<>();
    private int expressionType;
    
    /**
     * Null until bindFaces. getCount stays 0 before then, so instantiateItem and bindPage never
     * see a null tag.
     */
    private FaceModelTag tag;


    public ExpressionPagerAdapter(Context context, EventSender chatListener) {
        this.context = context;
        this.chatListener = chatListener;
        this.reversedPages = new ArrayList<>();
    }

    public void bindFaces(List<FaceModel> faces , FaceModelTag tag, int expressionType) {
        this.expressionType = expressionType;
        this.faces.clear();
        this.faces.addAll(faces);
        this.tag = tag;
        int column, row;
        if (tag.getServerType() == 0){
            column = context.getResources().getInteger(R.integer.expression_column_num_normal);
            row = context.getResources().getInteger(R.integer.expression_row_num_normal);
        }else {
            column = context.getResources().getInteger(R.integer.expression_column_num_custom);
            row = context.getResources().getInteger(R.integer.expression_row_num_custom);
        }
        paginate(column, row);
        notifyDataSetChanged();
    }

    /**
     * For server type 0, the last cell of each full page becomes a delete cell. Example with 21
     * cells per page and 45 faces: 45 / 20 = 2, so delete cells go in at 20 and 41 and size
     * becomes 47. 47 % 21 is 5, so one more delete cell is appended, giving pages of 21, 21 and 6
     * cells.
     */
    private void paginate(int column, int row) {
        pages.clear();
        int numPerPage = column * row;
        int lastPageFuke = 0;
        if (faces.size() > 0) {
            if (tag.getServerType() == 0){
                // 每页最后一格插入删除按钮
                lastPageFuke = faces.size() / (numPerPage - 1);
                // The index is taken on the growing list, so earlier inserts have already shifted
                // later faces into place.
                for (int j = 0; j < lastPageFuke; j++) {
                    FaceModel facen = new FaceModel();
                    facen.setDelete();
                    faces.add( j * numPerPage + (numPerPage - 1), facen);
                }
                // With 40 faces and 21 cells per page, the two inserts fill two pages exactly, so
                // nothing is appended.
                if (faces.size() % numPerPage != 0){
                    FaceModel facen = new FaceModel();
                    facen.setDelete();
                    faces.add(facen);
                }
            }


            if (faces.size() % numPerPage == 0) {
                int pageNum = faces.size() / numPerPage;
                for (int i = 0; i < pageNum; i++) {
                    pages.add(faces.subList(i * numPerPage, (i + 1) * numPerPage));
                }
            } else {
                int pageNum = faces.size() / numPerPage;
                // When there are fewer cells than one page, endIndex stays 0 and the single last
                // page takes every cell.
                int endIndex = 0;
                for (int i = 0; i < pageNum; i++) {
                    endIndex = (i + 1) * numPerPage;
                    pages.add(faces.subList(i * numPerPage, endIndex));
                }
                // add the last page
                pages.add(faces.subList(endIndex, faces.size()));
            }
        }
    }

    @Override
    public int getCount() {
        int count = 0;
        // Counts whichever list instantiateItem indexes, so counts and positions agree in both
        // directions.
        if (MyApplication.isRtlLayout) {
            if (reversedPages != null) {
                count = reversedPages.size();
            }
        }else {
            if (pages != null) {
                count = pages.size();
            }

        }
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup view, int position, Object object) {
        view.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page is inflated without a parent so that addView can attach it. The returned view
        // is the key that isViewFromObject compares.
        View rootView;
        if (tag.getServerType() == 0){
            rootView = LayoutInflater.from(context).inflate(
                    R.layout.expression_normal_p, null);
        }else {
            rootView = LayoutInflater.from(context).inflate(
                    R.layout.expression_custom_p, null);
        }
        List<FaceModel> faces;
        if (MyApplication.isRtlLayout) {
            faces = reversedPages.get(position);
        } else {
            faces = pages.get(position);
        }
        bindPage(rootView, faces, position);
        if (rootView.getParent() == null) {
            container.addView(rootView);
        }
        return rootView;
    }

    private void bindPage(View view, List<FaceModel> faces, final int position) {
        GridView gridView = (GridView) view.findViewById(R.id.gridview);
        FaceGridAdapter faceGridAdapter = new FaceGridAdapter(context, faces, tag);
        faceGridAdapter.setOnFaceSelectListener((unlock, tag, faceModel) -> {
            FaceSelectMessage message
                                = new FaceSelectMessage(unlock, faceModel, tag);
                        chatListener.sendEvent(message);
        });
        gridView.setAdapter(faceGridAdapter);
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the ViewPager recreate every page on each notify, since a rebind changes page
        // contents and order.
        return POSITION_NONE;
    }

    @Override
    public void notifyDataSetChanged() {
        if (MyApplication.isRtlLayout) {
            // An empty page list also empties reversedPages, so getCount returns 0 in RTL.
            if (pages == null || pages.size() < 1) {
                reversedPages.clear();
                super.notifyDataSetChanged();
                return;
            }
            reversedPages.clear();
            // 只反转页数，并未改变页面内容
            int size = pages.size();
            for (int i = 0; i < size; i++) {
                reversedPages.add(pages.get(size - i - 1));
            }
        }
        super.notifyDataSetChanged();
    }

}
