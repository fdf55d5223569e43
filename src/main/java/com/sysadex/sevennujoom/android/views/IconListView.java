/*
 * Shows a row of small icons inside a LinearLayout, driven by a private BaseAdapter. setIconList
 * wraps an Icon list in an IconAdapter. setAdapter then registers a DataChangeObserver and fires
 * notifyDataSetChanged, whose onChanged runs initView to reuse existing children as convert views,
 * add missing ones and drop extras. The badge setters turn Badge objects into Icons, capped at
 * badgeLength, and may put a gender icon first. That icon is marked by the name "null-----123" and
 * carries its gender code as a decimal string in pic. The RTL flag, read from XML, makes children
 * fill from the end.
 */
package com.sysadex.sevennujoom.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.models.Badge;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.image.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义带有图标的横向列表View
 *
 * @see IconListView#setIconList(List iconList) ★输入图标资源路径和显示名称列表
 */
public class IconListView extends LinearLayout {
    private static final String LOGCAT = "IconListView";
    /**
     * 默认图标之间的间隔宽度(dp)
     */
    public static final float DEFAULT_DIVIDERWIDTH = 3f;

    /**
     * Current adapter. It is replaced each time a non-null list is set, and initView reads its
     * count and views.
     */
    private BaseAdapter mAdapter;
    /**
     * Set only from the XML attribute. When true, initView walks and inserts children from the end
     * of the row.
     */
    private boolean isRTL = false;
    private boolean canJump;
    /**
     * Gap between neighbouring icons in pixels. It defaults to 3dp, truncated to int, and XML may
     * override it.
     */
    private int mDividerWidth;
    /**
     * Gravity applied to the row. The value 1 equals Gravity.CENTER_HORIZONTAL.
     */
    private int CENTER = 1;
    /**
     * Maximum number of badges turned into icons. The gender icon is not counted, so up to
     * badgeLength + 1 icons can show.
     */
    private int badgeLength = 3;
    /**
     * Kept so it can be unregistered from the old adapter when a new one is set.
     */
    private DataSetObserver mDataSetObserver;

    public IconListView(Context context) {
        this(context, null);
    }

    public IconListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_DIVIDERWIDTH,
                getResources().getDisplayMetrics());
        this.isRTL = false;
        this.canJump = true;
        setGravity(CENTER);
        // typedArray.getIndex returns positions within R.styleable.iconListView. So position 0
        // must stay the divider width and position 1 the RTL flag, or the switch below reads the
        // wrong attribute.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.iconListView, 0, 0);
        final int indexCount = typedArray.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case 0:
                    // getDimension returns pixels as a float, and the cast truncates it.
                    mDividerWidth = (int) typedArray.getDimension(attr, mDividerWidth);
                    break;
                case 1:
                    isRTL = typedArray.getBoolean(attr, isRTL);
                    break;
                default:
                    break;
            }
        }
        // Recycling returns the TypedArray to the framework, so it must not be read after this
        // line.
        typedArray.recycle();
    }

    public IconListView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Delegates to the two-argument constructor, so defStyleAttr is not passed on.
        this(context, attrs);
    }

    /**
     * 设置横向 排列方式 默认居中。。Gravity.CENTER
     *
     * @param CENTER 其余 {@link android.view.Gravity}参照
     */
    public void setCENTER(int CENTER) {
        this.CENTER = CENTER;
        setGravity(CENTER);
    }

    /**
     * A null list is ignored and the current icons stay. An empty list builds a new adapter with
     * zero items, which removes every child.
     */
    public void setIconList(List<Icon> iconList) {
        if (iconList != null) {
            setAdapter(new IconAdapter(iconList));
        }
    }

    /**
     * Builds a one-icon list carrying the sentinel name. The int is stored as text and parsed back
     * in getView.
     */
    public void setSexIcon(int sexIcon) {
        List<Icon> iconList = new ArrayList<>();
        Icon iconModel = new Icon();
        iconModel.name = "null-----123";
        iconModel.pic = String.valueOf(sexIcon);
        iconList.add(0, iconModel);
        setIconList(iconList);
    }

    /**
     * Maps gender code 2 to the female drawable and every other value to the male drawable.
     */
    public int showUserGender(int memberGender) {
        return memberGender == 2 ? R.drawable.ic_gender_female :
                R.drawable.ic_gender_male;
    }

    /**
     * The gender icon is placed first and the badges follow. A null badge list is treated as
     * empty, so only the gender icon shows.
     */
    public void setBadgeList(List<Badge> iconList, int sexIcon) {
        List<Icon> list = new ArrayList<>();
        Icon iconModel = new Icon();
        iconModel.name = "null-----123";
        iconModel.pic = String.valueOf(sexIcon);
        list.add(0, iconModel);
        initBadgeData(iconList != null ? iconList : new ArrayList<Badge>(), list);
    }

    /**
     * A null list is ignored. This variant adds no gender icon.
     */
    public void setBadgeList(List<Badge> badgeList) {
        if (badgeList != null) {
            initBadgeData(badgeList, new ArrayList<>());
        }
    }

    /**
     * Caps the badge list and converts each badge into an Icon appended to icons. For example, 5
     * badges with badgeLength 3 keep the first 3.
     */
    private void initBadgeData(List<Badge> iconList, List<Icon> icons) {
        List<Badge> badgeList = iconList;
        if (iconList.size() > badgeLength) {
            badgeList = iconList.subList(0, badgeLength);
        }
        for (Badge m : badgeList) {
            Icon iconModel = new Icon();
            String url = m.getPic();
            // A pic without an http or https prefix is treated as a relative path under
            // resourceBaseUrl. m.getPic() must not be null here.
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = ApiConstants.resourceBaseUrl + url;
            }
            iconModel.pic = url;
            iconModel.name = m.getName(getContext());
            iconModel.linkUrl = m.getLink();
            icons.add(iconModel);
        }
        setIconList(icons);
    }

    public void setCanJump(boolean canJump) {
        this.canJump = canJump;
    }

    public void setBadgeLength(int badgeLength) {
        this.badgeLength = badgeLength;
    }

    /**
     * Triggers a rebuild through the observer. It does nothing until an adapter has been set.
     */
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 设置列表适配器
     *
     * @param adapter
     */
    private void setAdapter(BaseAdapter adapter) {
        Logger.debug(LOGCAT, "setAdapter");
        // Unregistering stops the old adapter from calling initView on this view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        mDataSetObserver = new DataChangeObserver();
        mAdapter.registerDataSetObserver(mDataSetObserver);
        // BaseAdapter notifies its observers synchronously, so initView builds the children before
        // setAdapter returns.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化列表数据
     */
    private void initView() {
        Logger.debug(LOGCAT, "initView");
        // Existing children are reused in item order: from index 0 in LTR, or from the last child
        // in RTL.
        int childIndex = isRTL ? getChildCount() - 1 : 0;
        final int oldCount = getChildCount();
        final int newCount = mAdapter.getCount();
        // For example, in LTR with 2 old children and 3 items, items 0 and 1 reuse children 0 and
        // 1. Item 2 gets a null convertView, so a new view is added at the end with a start
        // margin.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View convertView = null;
            if (childIndex >= 0 && childIndex < oldCount) {
                convertView = getChildAt(childIndex);
                if (isRTL) {
                    --childIndex;
                } else {
                    ++childIndex;
                }
            }
            View item = mAdapter.getView(i, convertView, this);
            Logger.debug(LOGCAT, "getView:" + item);
            // A reused child is already attached, so it keeps its params. Only new views are sized
            // and added here.
            if (item.getParent() == null) {
                // Each icon is a 16dp square.
                int itemSize = ScreenUtils.dpToPx(16.0F);
                LayoutParams params = new LayoutParams(itemSize, itemSize);
                // The margin goes only between icons, never before the first. In RTL it sits on
                // the end side, because later items are inserted at index 0.
                if (i > 0) {
                    if (isRTL) {
                        params.setMarginEnd(mDividerWidth);
                    } else {
                        params.setMarginStart(mDividerWidth);
                    }
                    Logger.debug(LOGCAT, "set margin");
                }
                item.setLayoutParams(params);
                if (isRTL) {
                    addView(item, 0);
                } else {
                    addView(item);
                }
                Logger.debug(LOGCAT, "addView");
            }
        }
        // Runs only when the list shrank. For example, 4 old children and 2 items in LTR removes
        // the last 2, which are the ones initView did not reuse.
        for (int j = 0; j < oldCount - newCount; j++) {
            if (isRTL) {
                removeViewAt(0);
            } else {
                removeViewAt(getChildCount() - 1);
            }
            Logger.debug(LOGCAT, "removeView");
        }
    }

    /**
     * 图标和名称模型
     *
     * @see @link IconListView#setIconList(List iconList)
     */
    public static class Icon {
        /**
         * Holds the "null-----123" sentinel for a gender icon, otherwise a display name.
         */
        public String name;
        /**
         * Either an image URL or, for the gender icon, the gender code as text.
         */
        public String pic;
        public String linkUrl;
    }

    class IconAdapter extends BaseAdapter {
        /**
         * Same list object the caller passed, so clearIcons also empties the caller's list.
         */
        private List<Icon> icons;

        public IconAdapter(List<Icon> icons) {
            this.icons = icons;
        }

        public void clearIcons() {
            icons.clear();
        }

        @Override
        public int getCount() {
            // A null list counts as zero items.
            return icons != null ? icons.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the Icon.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The inflated root is cast to SimpleDraweeView, so the view_no_fade layout must have
            // one as its root.
            if (convertView == null) {
                convertView = (SimpleDraweeView) LayoutInflater.from(getContext()).inflate(R.layout
                        .view_no_fade, null);
            }
            Icon i = icons.get(position);
            // The name must not be null here. A sentinel name routes pic through Integer.valueOf
            // and showUserGender to a local drawable.
            if (i.name.equals("null-----123")) {

                ImageUtils.loadResourceDirect((SimpleDraweeView) convertView, showUserGender(Integer.valueOf(i
                        .pic)));
            } else {
                ImageUtils.loadUrlOrGif((SimpleDraweeView) convertView, icons.get(position).pic,
                        true);
            }
            return convertView;
        }
    }

    /**
     * A change rebuilds the children and requests layout. Invalidation only redraws.
     */
    class DataChangeObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            initView();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            invalidate();
        }
    }
}
