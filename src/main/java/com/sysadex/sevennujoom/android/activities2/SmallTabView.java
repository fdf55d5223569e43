/*
 * Builds the strip of second-level tag buttons for one first-level category, plus an optional
 * banner area. `createView` inflates the layout and must run before `loadTags` or `showBanner`,
 * which use the containers it finds. `loadTags` counts hosts per tag on a background task and then
 * fills the inline flexbox on the UI thread. An expand icon opens a popup listing the same `tags`,
 * and a polling runnable resets `expressionOpen` once that popup closes. Wherever `activity` is
 * null, `BaseActivity.mActivity` is used instead.
 */
package com.sysadex.sevennujoom.android.activities2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.BaseActivity;
import com.sysadex.sevennujoom.android.activities.SmallTabActivity;
import com.sysadex.sevennujoom.android.bean.Level1Tag;
import com.sysadex.sevennujoom.android.bean.Level2Tag;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.models.Host;
import com.sysadex.sevennujoom.android.servicies.TagCache;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.util.ViewUtil;
import com.sysadex.sevennujoom.android.views.BannerView;
import com.sysadex.sevennujoom.shortvideo.executor.PriorityTaskManager;
import com.sysadex.sevennujoom.shortvideo.executor.Priority;
import com.google.android.flexbox.FlexboxLayout;
import com.growingio.android.sdk.agent.VdsAgent;

import java.util.ArrayList;
import java.util.List;

public class SmallTabView {
    /**
     * Set by `createView`; `loadTags` fills tabs inside it.
     */
    View rootView;
    /**
     * Current tag list, replaced only on the UI thread. Both the inline row and the popup read it.
     */
    private List<Level2Tag> tags = new ArrayList<>();
    public LinearLayout tabContainer, bannerContainer;

    private Activity activity;
    Level1Tag level1Tag;

    /**
     * Read by `showBanner` to decide between creating the banner and clearing the banner area.
     */
    public boolean bannerEnabled;
    public BannerView banner;

    public SmallTabView(Activity activity, Level1Tag level1Tag) {
        this.activity = activity;
        this.level1Tag = level1Tag;
    }

    public View createView() {
        if(activity==null) activity = BaseActivity.mActivity;
        // Inflated without a parent; the caller attaches the returned view.
        rootView = LayoutInflater.from(activity).inflate(R.layout.layout_small_tab, null);
        tabContainer = (LinearLayout) rootView.findViewById(R.id.ll_samll_tab);
        // Both areas start hidden and are shown only when there is content.
        tabContainer.setVisibility(View.GONE);

        bannerContainer = (LinearLayout) rootView.findViewById(R.id.ll_binner);
        bannerContainer.setVisibility(View.GONE);

        return rootView;
    }


    /**
     * `countHostsPerTag` runs at HIGH priority off the UI thread. The result is applied through
     * `runOnUiThread`, so `tags` and the views are only changed on the UI thread.
     */
    public void loadTags(final List<Host> hosts) {
        if(activity==null) activity = BaseActivity.mActivity;
        PriorityTaskManager.getInstance().execute(Priority.HIGH, new Runnable() {
            @Override
            public void run() {
                final List<Level2Tag> tabs = TagCache.getInstance().countHostsPerTag(level1Tag.sn, hosts);

                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Clearing first means a null or empty result leaves no tags and hides the
                        // row.
                        tags.clear();
                        try {
                            if (tabs != null && tabs.size() > 0) {
                                tags.addAll(tabs);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Logger.log("", "--------------tabInfos.size() = " + tags.size());
                        if (tags != null && tags.size() > 0) {
                            fillTabs(rootView);
                            tabContainer.setVisibility(View.VISIBLE);
                        } else {
                            tabContainer.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    /**
     * The banner is created and loaded once; later calls while enabled do nothing. When disabled,
     * the banner area is emptied and hidden.
     */
    public void showBanner(BannerView.addBannerListener listener, int type) {
        if(activity==null) activity = BaseActivity.mActivity;
        if (bannerEnabled) {
            if (banner == null) {
                banner = new BannerView(activity, listener, type);
                banner.loadData();
            }
        }
        else {
            bannerContainer.removeAllViews();
            bannerContainer.setVisibility(View.GONE);
        }
    }
    /**
     * Whether the expanded popup counts as open. Both expand icons toggle it, and the poll in
     * `showExpandedPopup` resets it.
     */
    private boolean expressionOpen;

    /**
     * Rebuilds the inline tag row from scratch on each call, so repeated loads do not stack views.
     */
    private void fillTabs(View view) {
        FlexboxLayout unExperssion = (FlexboxLayout) view.findViewById(R.id.flex_unExperssion);

        final ImageView ivExpressionTab = (ImageView) view.findViewById(R.id.iv_expression_tab);
        ivExpressionTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any open popup is closed first, and a new one opens only if the flag was false,
                // so each click toggles.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                if (!expressionOpen) {
                    showExpandedPopup();
                }
                expressionOpen = !expressionOpen;
            }
        });
        ivExpressionTab.setBackgroundResource(R.drawable.ic_small_tab_down);
        unExperssion.setVisibility(View.VISIBLE);
        unExperssion.removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            addTagView(unExperssion, tags.get(i), false);
        }

        // The tag count is compared with the flexbox's `getAlignItems` value. At or above it, the
        // expand icon shows. Below it, the icon hides and that many invisible placeholders are
        // added, e.g. 2 tags against 4 adds 4 placeholders.
        if (tags.size() >= unExperssion.getAlignItems()) {
            ivExpressionTab.setVisibility(View.VISIBLE);
        } else {
            ivExpressionTab.setVisibility(View.GONE);
            addPlaceholders(unExperssion);
        }
    }

    private PopupWindow popupWindow = null;

    /**
     * INVISIBLE, unlike GONE, keeps each placeholder's space in the flexbox layout.
     */
    private void addPlaceholders(FlexboxLayout flexbox) {
        if(activity==null) activity = BaseActivity.mActivity;
        for (int i = 0; i < flexbox.getAlignItems(); i++) {
            TextView tv = new TextView(activity);
            tv.setText(i + "添加空标签占位布局");
            flexbox.addView(tv);
            tv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Margins are set after `addView` because the child gets FlexboxLayout params only once added.
     * Popup tags (`detach`) get 12dp vertical margins, inline tags 15dp, and all get a 16dp start
     * margin.
     */
    private void addTagView(FlexboxLayout flexbox, Level2Tag tag, boolean detach) {
        if(activity==null) activity = BaseActivity.mActivity;
        TextView tab = new TextView(activity);
        tab.setClickable(true);
        tab.setTextSize(11);
        tab.setGravity(Gravity.CENTER);
        tab.setOnClickListener(new TagClickListener(tag));
        flexbox.addView(tab);
        final ViewGroup.LayoutParams lp = tab.getLayoutParams();
        if (lp instanceof FlexboxLayout.LayoutParams) {
            FlexboxLayout.LayoutParams flp = (FlexboxLayout.LayoutParams) lp;
            flp.setMarginStart(dp2px(activity, 16));

            if (detach) {
                flp.topMargin = dp2px(activity, 12);
                flp.bottomMargin = dp2px(activity, 12);
            } else {
                flp.topMargin = dp2px(activity, 15);
                flp.bottomMargin = dp2px(activity, 15);
            }
        }

        // A tag with id 0 is the "all" tag: it gets a fixed style, and clicking it only dismisses
        // the popup.
        if (isAllTag(tag)) {
            tab.setText(activity.getString(R.string.small_tab_all));
            tab.setBackgroundResource(R.drawable.bg_small_tab);
            tab.setTextColor(activity.getResources().getColor(R.color.white));
        } else {
            tab.setText(tag.getTabText());
            tab.setBackgroundResource(R.drawable.selector_samll_tab_bg);
            tab.setTextColor(activity.getResources().getColorStateList(R.color.selector_small_tab));
        }
    }

    private boolean isAllTag(Level2Tag tag) {
        return tag.id == 0;
    }

    private class TagClickListener implements View.OnClickListener {
        private Level2Tag tag;

        public TagClickListener(Level2Tag tag) {
            this.tag = tag;
        }

        @Override
        public void onClick(View v) {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            // Other tags open `SmallTabActivity` with the tag in the "small_tab" extra.
            if (!isAllTag(tag)) {
                if(activity==null) activity = BaseActivity.mActivity;
                Intent i = new Intent(activity, SmallTabActivity.class);
                i.putExtra("small_tab", tag);
                activity.startActivity(i);
            }
        }

    }

    /**
     * A new popup is built on each call. It is focusable and has a background drawable, which
     * Android's PopupWindow uses to dismiss on outside touches.
     */
    private void showExpandedPopup() {
        if(activity==null) activity = BaseActivity.mActivity;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_small_tab_ex, null);
        ViewUtil.setRtl(contentView, MyApplication.isRtlLayout);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        FlexboxLayout exFlexboxLayout = (FlexboxLayout) contentView.findViewById(R.id.flex_experssion);

        final ImageView ivExpressionTabEx = (ImageView) contentView.findViewById(R.id.iv_expression_tab_ex);
        ivExpressionTabEx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                if (!expressionOpen) {
                    showExpandedPopup();
                }
                expressionOpen = !expressionOpen;
            }
        });

        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        ivExpressionTabEx.setBackgroundResource(R.drawable.ic_small_tab_up);
        exFlexboxLayout.removeAllViews();
        for (Level2Tag tag : tags) {
            addTagView(exFlexboxLayout, tag, true);
        }

        // Anchored below the activity's `tabLayout` view rather than below this strip, and shown
        // through `VdsAgent`.
        View rootView = activity.findViewById(R.id.tabLayout);
        PopupWindow popupWindow = this.popupWindow;
        if(popupWindow instanceof PopupWindow) VdsAgent.showAsDropDown(popupWindow, rootView);
        else{ popupWindow.showAsDropDown(rootView);}
        popupWindow.update();

        // poll until the popup is closed, then reset the open flag
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (SmallTabView.this.popupWindow == null || SmallTabView.this.popupWindow.isShowing()) {
                    popupHandler.postDelayed(this, 500);
                } else {
                    popupHandler.removeCallbacks(this);
                    expressionOpen = false;
                }

            }
        };
        popupHandler.post(r);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, so
     * the poll runs there.
     */
    private Handler popupHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Rounds to the nearest pixel. For example, 15dp at density 1.5 gives 22.5 + 0.5 = 23.
     */
    public static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
