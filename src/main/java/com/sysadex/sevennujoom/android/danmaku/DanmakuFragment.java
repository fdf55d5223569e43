/*
 * Scrolls chat messages as bullet-comment items across three horizontal lanes. dispatch picks a
 * lane that is empty or whose last item has fully entered the screen, and otherwise queues the
 * item in pendingItems. showOnPathway builds or recycles an item view, sizes it, appends it to the
 * lane and animates its translationX at a speed tied to the screen width. Once an item has fully
 * entered, a delayed check in its animation pulls the oldest queued item onto the same lane; when
 * the animation ends, the view leaves the lane and its holder returns to itemPool. The view must
 * exist before dispatch is called, since the lanes and the inflater are set during view creation.
 */
package com.sysadex.sevennujoom.android.danmaku;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.LiveShow;
import com.sysadex.sevennujoom.android.biz.UserLevelIcons;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.android.util.TextHelper;
import com.sysadex.sevennujoom.android.views.HeadgearAvatarView;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.chat.message.NamedItemMessage;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class DanmakuFragment extends Fragment
{
    /**
     * Argument key written by newInstance and read back in onViewCreated to choose how a tap on an
     * item is handled.
     */
    public static final String KEY_IS_LIVESHOW = "key_is_liveshow";
    LinearLayout pathway0, pathway1, pathway2;
    /**
     * The three lanes in index order 0 to 2; dispatch and showOnPathway address lanes by this
     * index, and the loops in dispatch assume exactly three.
     */
    LinearLayout[] pathways;
    /**
     * Saved in onCreateView and used by showOnPathway to inflate new item views whenever itemPool
     * is empty.
     */
    LayoutInflater inflater;
    /**
     * Receives a NamedItemMessage when an item is tapped outside live-show mode, so it must be set
     * through setChatClient before such a tap.
     */
    EventSender chatClient;
    /**
     * Set in onViewCreated to screenWidth / SPEED_DIVISOR with int division, so a 1080 px screen
     * gives 216 and a 1082 px screen also gives 216.
     */
    float speed = 0;
    static final int SPEED_DIVISOR = 5;
    int screenWidth = 0;
    /**
     * Items that found no lane with room, kept in arrival order and drained one at a time from the
     * front by the delayed checks in showOnPathway.
     */
    List<DanmakuItem> pendingItems = new ArrayList<>();
    /**
     * Holders whose animations have ended, ready for reuse; showOnPathway takes from index 0 and
     * onAnimationEnd appends at the end.
     */
    List<ItemHolder> itemPool = new ArrayList<>();
    /**
     * Gap in dp placed before a new item when the lane's last item still reaches past the right
     * screen edge.
     */
    static final int MARGIN_DP = 7;
    boolean isLiveShow = false;

    /**
     * Stores the mode in the arguments bundle, which Android keeps when the fragment is
     * re-created; onViewCreated reads it back.
     */
    public static DanmakuFragment newInstance(boolean isLiveShow)
    {
        DanmakuFragment fragment = new DanmakuFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_IS_LIVESHOW, isLiveShow);
        fragment.setArguments(args);
        return fragment;
    }

    public void setChatClient(EventSender chatClient)
    {
        this.chatClient = chatClient;
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Kept so showOnPathway can inflate item views into lanes long after this call.
        this.inflater = inflater;
        return inflater.inflate(R.layout.fragment_danmaku, container, false);
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        bindViews(view);
        isLiveShow = getArguments().getBoolean(KEY_IS_LIVESHOW);
        screenWidth = ScreenUtils.getScreenWidth();
        // Pixels per second: at this speed an item covers one screen width in SPEED_DIVISOR
        // seconds.
        speed = screenWidth / SPEED_DIVISOR;
    }

    private void bindViews(View view)
    {
        pathway0 = (LinearLayout)view.findViewById(R.id.ll_pathway_0);
        pathway1 = (LinearLayout)view.findViewById(R.id.ll_pathway_1);
        pathway2 = (LinearLayout)view.findViewById(R.id.ll_pathway_2);
        pathway0.requestDisallowInterceptTouchEvent(true);
        pathway1.requestDisallowInterceptTouchEvent(true);
        pathway2.requestDisallowInterceptTouchEvent(true);
        pathways = new LinearLayout[] { pathway0, pathway1, pathway2 };
    }

    /**
     * Places one item on lane pathwayIndex (0 to 2) and starts its scroll. With no context or
     * activity it returns without showing or queueing, so an item passed in at that point is lost.
     * The method holds the fragment's monitor; the delayed pull below calls it again later.
     */
    public synchronized void showOnPathway(final DanmakuItem item, final int pathwayIndex)
    {
        if (getContext() == null)
            return;
        if (getActivity() == null)
            return;
        final LinearLayout pathway = pathways[pathwayIndex];
        ItemHolder holder;
        // Reuses a pooled holder when one exists; otherwise it inflates a new view without
        // attaching it, because addView below attaches it with its own layout params.
        if (itemPool.size() == 0)
        {
            View view = inflater.inflate(R.layout.item_danmaku, pathway, false);
            holder = new ItemHolder(view);
        }
        else
        {
            holder = itemPool.get(0);
            itemPool.remove(0);
        }
        // Set on every use because a pooled view still carries the listener that captured its
        // previous item.
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override @Instrumented public void onClick(View v)
            {
                VdsAgent.onClick(this, v);
                // In live-show mode the host activity is cast to LiveShow without a check;
                // otherwise chatClient must already be set.
                if (isLiveShow)
                {
                    ((LiveShow)getActivity()).openUserCardById(item.userId);
                }
                else
                {
                    chatClient.sendEvent(new NamedItemMessage(item.userId, 0, chatClient));
                }
            }
        });
        // headgearId 0 means no headgear, so the head frame gets a round gradient ring; otherwise
        // the background is cleared, which also removes a ring left over from the holder's
        // previous item.
        if(item.headgearId==0) {
            // headColors is a comma-separated color list, e.g. "#FF0000,#0000FF" gives a
            // left-to-right red-to-blue oval; any entry that Color.parseColor rejects becomes
            // white.
            int[] colors = new int[item.headColors.split(",").length];
            for (int i = 0; i < item.headColors.split(",").length; i++) {
                try {
                    colors[i] = Color.parseColor(item.headColors.split(",")[i]);
                } catch (IllegalArgumentException e) {
                    colors[i] = Color.WHITE;
                }
            }
            GradientDrawable headColorDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            headColorDrawable.setShape(GradientDrawable.OVAL);
            holder.headFrame.setBackground(headColorDrawable);
        }else{
            holder.headFrame.setBackground(null);
        }
        // The bubble background is parsed the same way and drawn as a rectangle with 15 dp
        // corners.
        int[] bubbleColors = new int[item.bgColor.split(",").length];
        for (int i = 0; i < item.bgColor.split(",").length; i++)
        {
            try
            {
                bubbleColors[i] = Color.parseColor(item.bgColor.split(",")[i]);
            }
            catch (IllegalArgumentException e)
            {
                bubbleColors[i] = Color.WHITE;
            }
        }
        GradientDrawable bgDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, bubbleColors);
        bgDrawable.setShape(GradientDrawable.RECTANGLE);
        bgDrawable.setCornerRadius(ScreenUtils.dipToPxTyped(15));
        holder.contentFrame.setBackground(bgDrawable);

        // userId must be a decimal integer string, since Integer.valueOf throws
        // NumberFormatException otherwise.
        holder.avatar.stillLive(item.headPicUrl,item.headgearId,Integer.valueOf(item.userId));
        holder.avatar.setVip(item.vipValue);
        holder.nameView.setText(item.nickname);
        String levelStr = String.format(getContext().getResources().getString(R.string.host_level),item.userLevel);
        holder.levelView.setText(levelStr);
        holder.levelView.setBackgroundResource(UserLevelIcons.getLevelBackgroundRes(item.userLevel));
        // The tail image uses the Arabic resource under RTL layout and the English one otherwise.
        String resourceUrl = MyApplication.isRtlLayout ? item.arResourceUrl : item.enResourceUrl;
        ImageUtils.loadUrl(holder.tailView, ApiConstants.resolveUrl(resourceUrl));
        if (!TextUtils.isEmpty(item.content))
        {
            // Newlines become spaces so the content stays on one line.
            TextHelper.setFaceTextWithSize(getContext(), holder.contentView, item.content.replaceAll("\\n", " "), 20);
        }
        else
        {
            holder.contentView.setText("");
        }
        try
        {
            // An unparseable textColor falls back to white, like the color lists above.
            holder.contentView.setTextColor(Color.parseColor(item.textColor));
        }
        catch (IllegalArgumentException e)
        {
            holder.contentView.setTextColor(Color.WHITE);
        }
        // Widths come from the text paint rather than the view, because the view is not laid out
        // until addView below.
        float nameWidth = holder.nameView.getPaint().measureText(holder.nameView.getText().toString());
        int paddingF = ScreenUtils.dipToPxWithContext(getContext(), 4);
        int paddingS = ScreenUtils.dipToPxTyped(30);
        float contentViewWidth = holder.contentView.getPaint().measureText(holder.contentView.getText().toString()) + ScreenUtils.dipToPxTyped(15);
        float levelWidth = ScreenUtils.dipToPxWithContext(getContext(), 55);
        float headLayoutWidth = ScreenUtils.dipToPxWithContext(getContext(), 36) + ScreenUtils.dipToPxWithContext(getContext(), 4);

        float nameAndPadding = 0;
        // The bubble takes the wider of the name row (4 dp + name + 30 dp) and the content text
        // (+15 dp). At density 1, with a 100 px name and 80 px of text, 134 > 95, so the content
        // view is forced to 144 px and nameAndPadding = 134 + 40 = 174.
        if (paddingF + nameWidth + paddingS > contentViewWidth)
        {
            nameAndPadding = paddingF + nameWidth + paddingS + headLayoutWidth;
            FrameLayout.LayoutParams contentLayParams = new FrameLayout.LayoutParams((int)(nameWidth + paddingF + paddingS) + ScreenUtils.dipToPxTyped(10), ViewGroup.LayoutParams.WRAP_CONTENT);
            holder.contentView.setLayoutParams(contentLayParams);
        }
        else
        {
            nameAndPadding = contentViewWidth + headLayoutWidth;
            // Layout params are set in both branches so a pooled view does not keep a fixed width
            // from an earlier item.
            FrameLayout.LayoutParams contentLayParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            holder.contentView.setLayoutParams(contentLayParams);
        }
        // Full item width; in the example above, 174 + 55 = 229 px.
        float contentWidthV = nameAndPadding + levelWidth;


        // The layout width is screenWidth + contentWidthV, the same value used below as the scroll
        // distance.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)(screenWidth + contentWidthV), ViewGroup.LayoutParams.WRAP_CONTENT);
        Log.e("danmakuWidth", contentWidthV + "");
        // On an empty lane in LTR, a start margin of screenWidth puts the item just off the right
        // edge; RTL uses screenWidth + contentWidthV.
        if (pathway.getChildCount() == 0)//当前已经没有弹幕了
        {
            if (MyApplication.isRtlLayout)
                layoutParams.setMarginStart((int)(screenWidth + contentWidthV));
            else
                layoutParams.setMarginStart(screenWidth);
        }

        else
        {
            // On a busy lane the new item is spaced after the lane's last child; under RTL no
            // start margin is set in this branch.
            View lastItemView = pathways[pathwayIndex].getChildAt(pathway.getChildCount() - 1);
            if (!MyApplication.isRtlLayout)
            {
                // If the last item's right edge is inside the screen, the margin is the gap up to
                // screenWidth, e.g. 1080 − 900 = 180 px; otherwise the fixed MARGIN_DP gap is
                // used.
                if (screenWidth > lastItemView.getX() + lastItemView.getWidth())
                {
                    int marginStart = (int)(screenWidth - (lastItemView.getX() + lastItemView.getWidth()));
                    layoutParams.setMarginStart(marginStart);
                }
                else
                {
                    layoutParams.setMarginStart(ScreenUtils.dipToPxWithContext(getContext(), MARGIN_DP));
                }
                Log.e("MarginStart", (screenWidth - (lastItemView.getX() + lastItemView.getWidth())) + "screenWidth:" + screenWidth + " x:" + (lastItemView.getX() + lastItemView.getWidth()));
            }
        }
        pathway.addView(holder.itemView, layoutParams);
        // Distance in pixels the item travels. The duration in ms is distance / speed × 1000, e.g.
        // (1080 + 229) / 216 × 1000 ≈ 6060 ms.
        final float translationDuration = screenWidth + contentWidthV;
        ObjectAnimator animator;
        if (MyApplication.isRtlLayout)
            animator = ObjectAnimator.ofFloat(holder.itemView, "translationX", new float[] { -translationDuration, 0 }).setDuration((long)(Math.abs(translationDuration) / this.speed * 1000));
        else
            animator = ObjectAnimator.ofFloat(holder.itemView, "translationX", new float[] { 0, -translationDuration }).setDuration((long)(Math.abs(translationDuration) / this.speed * 1000));
        // Linear timing keeps every item at the same constant speed, so gaps between items on a
        // lane stay fixed while they move.
        animator.setInterpolator(new LinearInterpolator());
        final ItemHolder captured = holder;
        animator.addListener(new AnimatorListenerAdapter()
        {
            @Override public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);
                // clearAll does not stop this step, so holders still return to the pool after it
                // has been cleared.
                pathway.removeView(captured.itemView);
                itemPool.add(captured);
            }
        });
        // Every frame posts a check to run one second later. Once this item has fully entered the
        // screen (right edge within it in LTR, x ≥ 0 in RTL), the first such check that finds a
        // pending item moves the oldest one onto this lane.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            // Stays true for the rest of this item's run, so each scrolling item pulls at most one
            // pending item.
            boolean pulled = false;

            @Override public void onAnimationUpdate(ValueAnimator animation)
            {
                Log.e("v_danmaku", "轨道" + (pathwayIndex + 1) + " 内容：" + captured.contentView.getText() + " 左上角x:" + captured.itemView.getX());
                captured.itemView.postDelayed(new Runnable()
                {
                    @Override public void run()
                    {
                        if (MyApplication.isRtlLayout)
                        {
                            if (captured.itemView.getX() >= 0)
                            {
                                if (!pulled && pendingItems.size() != 0)
                                {
                                    pulled = true;
                                    // showOnPathway does not touch pendingItems before it returns,
                                    // so remove(0) drops the same item it just showed; if the
                                    // fragment has detached, that item is removed without being
                                    // shown.
                                    showOnPathway(pendingItems.get(0), pathwayIndex);
                                    pendingItems.remove(0);
                                }

                            }
                        }
                        else
                        {
                            if (captured.itemView.getX() + captured.itemView.getWidth() <= screenWidth)
                            {
                                if (!pulled && pendingItems.size() != 0)
                                {
                                    pulled = true;
                                    showOnPathway(pendingItems.get(0), pathwayIndex);
                                    pendingItems.remove(0);
                                }
                            }
                        }
                    }
                }, 1000);
            }
        });
        animator.start();
    }

    // 轨道都占满时放入等待列表，轨道上有空间后再播放等待中的弹幕
    public void dispatch(DanmakuItem item)
    {
        if (item == null)
        {
            return;
        }

        // 寻找空轨道
        int firstIdle = -1;
        for (int i = 0; i < 3; i++)
        {
            if (!isPathwayOccupied(i))
            {
                firstIdle = i;
                break;
            }
        }
        if (firstIdle == -1)
        {
            // 没有找到空轨道

            // 寻找有空间的轨道
            int hasRoomPathway = -1;
            for (int i = 0; i < 3; i++)
            {
                if (hasRoomOnPathway(i))
                {
                    hasRoomPathway = i;
                    break;
                }
            }
            if (hasRoomPathway == -1)
            {
                // 没有找到有空间的轨道，放入等待列表
                pendingItems.add(item);
            }
            else
            {
                showOnPathway(item, hasRoomPathway);
            }
        }
        else
        {
            showOnPathway(item, firstIdle);
        }
    }

    /**
     * Drops queued items and pooled holders only; items already on lanes keep scrolling, and their
     * holders re-enter the pool when their animations end.
     */
    public void clearAll()
    {
        pendingItems.clear();
        itemPool.clear();
    }

    // 判断某一条轨道上是否有弹幕
    private boolean isPathwayOccupied(int pathwayIndex)
    {
        return pathways[pathwayIndex].getChildCount() != 0;
    }

    // 判断某一条轨道是否已经可以放下一条新的弹幕
    private boolean hasRoomOnPathway(int pathwayIndex)
    {
        // An empty lane returns false here, which is why dispatch checks emptiness first.
        // Otherwise there is room once the last item has fully entered: right edge at or inside
        // screenWidth in LTR, x ≥ 0 in RTL, the same test as the delayed pull in showOnPathway.
        int itemCount = pathways[pathwayIndex].getChildCount();
        if (itemCount > 0)
        {
            View lastItemView = pathways[pathwayIndex].getChildAt(itemCount - 1);
            if (MyApplication.isRtlLayout)
            {
                return lastItemView.getX() >= 0;
            }
            else
            {
                return lastItemView.getX() + lastItemView.getWidth() <= screenWidth;
            }
        }
        return false;
    }

    /**
     * This and the next three lifecycle overrides call the superclass, then pass the state change
     * to VdsAgent.
     */
    @Override public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override public void onPause()
    {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override public void onResume()
    {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Caches the child views of one item layout so a recycled item view needs no further lookups;
     * itemPool holds these holders rather than bare views.
     */
    public static class ItemHolder
    {
        View itemView;
        LinearLayout topLayout;
        FrameLayout headFrame;
        HeadgearAvatarView  avatar;
        TextView nameView;
        TextView levelView;
        SimpleDraweeView tailView;
        FrameLayout contentFrame;
        TextView contentView;

        public ItemHolder(View itemView)
        {
            this.itemView = itemView;
            headFrame = (FrameLayout)itemView.findViewById(R.id.fl_head);
            avatar = (HeadgearAvatarView)itemView.findViewById(R.id.sdv_head);
            nameView = (TextView)itemView.findViewById(R.id.tv_name);
            levelView = (TextView)itemView.findViewById(R.id.tv_level);
            tailView = (SimpleDraweeView)itemView.findViewById(R.id.sdv_tail);
            contentFrame = (FrameLayout)itemView.findViewById(R.id.fl_content);
            contentView = (TextView)itemView.findViewById(R.id.tv_content);
            topLayout = (LinearLayout)itemView.findViewById(R.id.ll_top);
        }
    }
}
