/*
 * Feeds a RecyclerView grid with either live-room cards or short-video cards, optionally wrapped
 * by a caller-supplied header and footer view, with one extra new-star card spliced into the list.
 * All list data sits in one untyped items list filled by setData (hosts) or setVideoData (videos),
 * and mode decides which holder is inflated and how each item is bound and opened on click.
 * Adapter positions map to items through toDataIndex, which skips the header and the new-star
 * slot, so getItemCount, getItemViewType and toDataIndex must stay consistent with each other. The
 * new-star card appears only after an asynchronous host fetch returns a non-empty list, which then
 * triggers a full refresh. Three nested item decorations supply grid spacing, mirrored for
 * right-to-left layouts.
 */
package com.sysadex.sevennujoom.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.image.FrescoUtils;
import com.sysadex.sevennujoom.android.activities.LiveShow;
import com.sysadex.sevennujoom.android.activities.NewStarsActivity;
import com.sysadex.sevennujoom.android.adapter.holder.BaseLiveViewHolder;
import com.sysadex.sevennujoom.android.adapter.holder.LiveRoomViewHolder;
import com.sysadex.sevennujoom.android.adapter.holder.LiveTabViewHolder;
import com.sysadex.sevennujoom.android.bean.Level1Tag;
import com.sysadex.sevennujoom.android.bean.Level2Tag;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.events.EntertainmentPageEvents;
import com.sysadex.sevennujoom.android.events.PageEvents;
import com.sysadex.sevennujoom.android.models.Host;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.pk.PkCallback;
import com.sysadex.sevennujoom.android.servicies.TagCache;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.android.util.TextHelper;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.sysadex.sevennujoom.android.player.ijk.api.LiveSessionBean;
import com.sysadex.sevennujoom.android.player.ijk.api.PlayerConstant;
import com.sysadex.sevennujoom.shortvideo.activity.SvIntentVideoActivity;
import com.sysadex.sevennujoom.shortvideo.bean.SvVideoInfo;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TabAdapter extends RecyclerView.Adapter {
    public static final String      TAG         = "TabAdapter";

    public static final int        TYPE_HEADER = 0;

    public static final int        TYPE_ITEM   = 1;

    public static final int        TYPE_FOOTER = 2;

    /**
     * View type of the single promotional card that opens NewStarsActivity; it occupies an adapter
     * position but has no entry in items.
     */
    public static final int        TYPE_NEWSTAR   = 3;

    public View                     headerView;
    public View                     footerView;

    /**
     * Chooses both the holder layout for TYPE_ITEM and the bind and click behaviour; it stays null
     * until setData or setVideoData runs, which is also the only way items become non-empty.
     */
    TabType mode;
    int tabIndex;

    private boolean    hasNewstarTab;
    /**
     * Holds Host objects in LIVE mode and SvVideoInfo objects in VIDEO mode; the bind code and the
     * toHostList/toVideoList casts assume every element matches the current mode.
     */
    List<Object>       items              = new ArrayList<>();
    /**
     * Indexed by adapter position modulo its length (8), so the colour repeats every eight cards.
     */
    final String[]     bgColors           = { "#00000000", "#00000000", "#00000000", "#00000000", "#00000000", "#00000000", "#00000000",
            "#00000000" };
    /**
     * Stays -1 until the new-star fetch succeeds; it is then the adapter position of the new-star
     * card.
     */
    private int        newstarPosition    = -1;
    private String     newstarBgUrl       = "";
    private String     newstarTabText     = "";

    /**
     * Users currently live, used in VIDEO mode to mark video authors who can be jumped to.
     */
    List<Host> liveHosts = new ArrayList<>();

    Activity activity;

    LayoutInflater     inflater;

    Level1Tag level1Tag;

    /**
     * When true, live cards fill the full screen width and their badges are scaled up.
     */
    boolean enlarged;

    public TabAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Only this constructor sets level1Tag, so only adapters built here can ever show the new-star
     * card; the fetch is started immediately and again on every setData.
     */
    public TabAdapter(Activity activity, Level1Tag level1Tag) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.level1Tag = level1Tag;
        loadNewstarTab();
    }

    public TabAdapter(Activity activity, boolean enlarged) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.enlarged = enlarged;
    }

    /**
     * Resets the new-star state, then looks for the level-2 tag whose id equals the configured
     * new-star id and asks TagCache for its hosts; the card is switched on later, in the callback,
     * only if that tag has at least one host.
     */
    private void loadNewstarTab(){
        if (level1Tag != null) {
            hasNewstarTab =false;
            int newstarId = 0;
            // A non-zero id from the app config wins; otherwise one of two built-in ids is chosen
            // by MyApplication.isProcessReady.
            if (MyApplication.getAppConfig(activity) != null && MyApplication.getAppConfig(activity).getNewstarId() != 0) {
                newstarId = MyApplication.getAppConfig(activity).getNewstarId();
            } else {
                newstarId = MyApplication.isProcessReady ? 152 : 155;
            }
            for (final Level2Tag level2Tag : level1Tag.sn){
                if (level2Tag.id == newstarId) {
                    // The result arrives asynchronously, so the callback notifies the adapter
                    // once the card is on.
                    TagCache.getInstance().fetchHostsByRoc(level1Tag.id,level2Tag.id, new PkCallback<List<Host>>() {
                        @Override
                        public void onSuccess(long callbackTag, int datasourceFlag, List<Host> data) {
                            // An empty or null host list leaves hasNewstarTab false, so no card is
                            // added.
                            if (data == null || data.size() <= 0) return;
                            hasNewstarTab = true;
                            newstarPosition = level2Tag.newstarIndex;
                            newstarBgUrl = level2Tag.newstarBgUrl;
                            newstarTabText = level2Tag.getTabText();
                            // A configured index of 0 is moved to position 6, so the card never
                            // takes the first slot.
                            if (hasNewstarTab && newstarPosition == 0 ) {
                                newstarPosition = 6;
                            }
                            notifyDataSetChanged();
                        }
                        @Override
                        public void onError(int errorCode) {

                        }
                    });
                }
            }


        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((BaseLiveViewHolder)holder, position);
    }

    /**
     * A full refresh is needed because adding a header shifts every following position by one.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        notifyDataSetChanged();
    }

    /**
     * After the footer is set, getItemCount() already includes it, so getItemCount() - 1 is the
     * footer's new position.
     */
    public void setFooterView(View footerView) {
        this.footerView = footerView;
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * No notify call follows, so the RecyclerView keeps showing the footer until the next refresh.
     */
    public void removeFooterView(){
        this.footerView = null;
    }

    /**
     * Header and footer checks come first so they win over the new-star slot when positions
     * coincide.
     */
    @Override
    public int getItemViewType(int position) {
        if (null != this.headerView && position == 0) {
            return TYPE_HEADER;
        }
        if (null != footerView && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }

        // the new-star card sits at newstarPosition, or last before any footer when the list is shorter than that
        if (hasNewstarTab){
            // Example with no header or footer, newstarPosition 6 and 4 items: getItemCount is 5,
            // 4 < 6, so position 4 (the last) is the new-star card; with 10 items it is exactly
            // position 6.
            if ((items.size() < newstarPosition && position == getItemCount() - (null != footerView ? 2 : 1)) || (items.size() >= newstarPosition && position == newstarPosition)){
                return TYPE_NEWSTAR;
            }
        }

        return TYPE_ITEM;
    }

    /**
     * Converts an adapter position to an index into items by removing the header offset and, past
     * the new-star slot, one more. Example: header present, newstarPosition 6, position 8 gives 8
     * - 1 - 1 = 6.
     */
    public int toDataIndex(int position) {
        // With no data it returns 0 rather than a negative index; getItem checks for empty
        // separately.
        if (items.size() == 0) {
            return 0;
        }
        int index = position;
        if (headerView != null) {
            index--;
        }
        // the new-star slot is compared with the raw adapter position
        if (hasNewstarTab && position > newstarPosition -1){
            index--;
        }
        return index;
    }


    /**
     * Returns null for an empty list; otherwise relies on toDataIndex to land inside items.
     */
    private Object getItem(int position) {
        return items.size() == 0 ? null : items.get(toDataIndex(position));
    }

    /**
     * Counts header and footer even with no data, but the new-star slot only when there is at
     * least one item, so an empty list never shows a lone new-star card.
     */
    @Override
    public int getItemCount() {
        int itemSize = 0;
        if (headerView != null) {
            itemSize++;
        }
        if (null != footerView) {
            itemSize++;
        }
        if (items.size()!= 0) {
            if (hasNewstarTab) {
                itemSize++;
            }
            itemSize += items.size();
        }
        return itemSize;
    }

    public int getDataCount(){
        return items == null ? 0 : items.size();
    }



    /**
     * Header and footer holders wrap the caller's own views rather than inflating new ones, so
     * each can appear only once in the list.
     */
    public BaseLiveViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        BaseLiveViewHolder holder = null;
        View itemView = null;
        switch (viewType) {
            case TYPE_HEADER: {
                itemView = headerView;
                holder = new BaseLiveViewHolder(itemView);
                break;
            }
            case TYPE_FOOTER: {
                itemView = footerView;
                holder = new BaseLiveViewHolder(itemView);
                break;
            }
            case TYPE_ITEM: {
                // Only LIVE and VIDEO are handled; TYPE_ITEM is only produced once items is
                // filled, by which time setData or setVideoData has set mode.
                switch (mode) {
                    case LIVE: {
                        itemView = inflater.inflate(R.layout.item_live, parent, false);
                        holder = new LiveRoomViewHolder(itemView);
                        break;
                    }
                    case VIDEO: {
                        itemView = inflater.inflate(R.layout.item_video, parent, false);
                        holder = new LiveTabViewHolder(itemView);
                        break;
                    }
                }
                break;
            }
            case TYPE_NEWSTAR: {
                itemView = inflater.inflate(R.layout.item_newstar, parent, false);
                holder = new BaseLiveViewHolder(itemView);
                break;
            }
        }

        return holder;
    }

    /**
     * Fills one card: non-item types are handled first and return early, then the mode-specific
     * branch sets badges, texts and size, and finally the shared background colour, image and
     * click-through are applied.
     */
    public void bindItemViewHolder(final BaseLiveViewHolder holder, final int position) {
        if (getItemViewType(position) != TYPE_ITEM) {
            if (getItemViewType(position) == TYPE_NEWSTAR) {
                if (!TextUtils.isEmpty(newstarBgUrl)) {
                    ImageUtils.loadUrl(holder.backgroundAvatar, ApiConstants.resolveUrl(newstarBgUrl));
                }
                TextView tvNewstar = (TextView)holder.rootFrame.findViewById(R.id.tv_newstar);
                tvNewstar.setText(newstarTabText);
                holder.rootFrame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        EntertainmentPageEvents.clickNewStars();

                        NewStarsActivity.start(activity, level1Tag);
                    }
                });
                // The new-star card is sized as a square of half the screen width, matching a
                // normal two-column live card.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth()/ 2, ScreenUtils.getScreenWidth() / 2);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                holder.rootFrame.setLayoutParams(lp);
            }
            return;
        }

        String url = "";
        // The colour is taken by adapter position rather than data index, so header and new-star
        // slots also advance the cycle.
        int color = Color.parseColor(bgColors[position % bgColors.length]);
        switch (mode) {
            case LIVE: {
                final Host entity = (Host)getItem(position);
                final LiveRoomViewHolder liveHolder = (LiveRoomViewHolder) holder;
                liveHolder.onlineAnim.setVisibility(View.VISIBLE);
                liveHolder.onlineAnim.startAnim();
                liveHolder.iconView.setVisibility(View.GONE);
                liveHolder.viewerCountText.setText("" + entity.getOnline());
                // Badge precedence: a full-activity host gets the fire style; otherwise cast type
                // 1 hosts get hot (showType "true"), new-star, or the default style in that order,
                // and all other hosts get the other default background.
                if (entity.isFullActivity) {
                    liveHolder.flameView.setVisibility(View.VISIBLE);
                    liveHolder.flameView.setBackgroundResource(R.drawable.ic_live_fire_tab);
                    liveHolder.tabLayout.setBackgroundResource(R.drawable.bg_live_fire_tab);
                } else {
                    liveHolder.flameView.setVisibility(View.GONE);

                    if (entity.isCastType == 1) {
                        if ("true".equals(entity.getShowType())) {
                            liveHolder.flameView.setVisibility(View.VISIBLE);
                            liveHolder.flameView.setBackgroundResource(R.drawable.ic_live_hot_tab);
                            liveHolder.tabLayout.setBackgroundResource(R.drawable.bg_live_hot_tab);
                        } else if (entity.isNew) {
                            liveHolder.onlineAnim.setVisibility(View.GONE);
                            liveHolder.iconView.setVisibility(View.VISIBLE);
                            liveHolder.iconView.setBackgroundResource(R.drawable.ic_live_new_star);
                            liveHolder.tabLayout.setBackgroundResource(R.drawable.bg_live_new_tab);
                        } else {
                            liveHolder.tabLayout.setBackgroundResource(R.drawable.bg_live_pgc_tab);
                        }
                    } else {
                        liveHolder.tabLayout.setBackgroundResource(R.drawable.bg_live_ugc_tab);
                    }
                }

                // Medal values 1 and 2 are checked after the badge choice, so a medal icon
                // replaces the online animation even for hot or new hosts.
                if (entity.metal == 1) {
                    liveHolder.onlineAnim.setVisibility(View.GONE);
                    liveHolder.iconView.setVisibility(View.VISIBLE);
                    liveHolder.iconView.setBackgroundResource(R.drawable.ic_live_gold);
                } else if (entity.metal == 2) {
                    liveHolder.onlineAnim.setVisibility(View.GONE);
                    liveHolder.iconView.setVisibility(View.VISIBLE);
                    liveHolder.iconView.setBackgroundResource(R.drawable.ic_live_silver);
                }

                if (entity.isVoice) {
                    liveHolder.hostTypeText.setText(R.string.attention_voice);
                } else {
                    liveHolder.hostTypeText.setText(R.string.attention_live);
                }
                // Enlarged cards scale the badges by 1.25 and push them 16dp in from the leading
                // edge, using the end margin in right-to-left layouts.
                if (enlarged) {
                    liveHolder.flameView.setScaleX(1.25f);
                    liveHolder.flameView.setScaleY(1.25f);
                    liveHolder.tabLayout.setScaleX(1.25f);
                    liveHolder.tabLayout.setScaleY(1.25f);
                    if (MyApplication.isRtlLayout) {
                        ((RelativeLayout.LayoutParams) liveHolder.flameView.getLayoutParams()).setMarginEnd(ScreenUtils.dipToPxTyped(16));
                        ((RelativeLayout.LayoutParams) liveHolder.tabLayout.getLayoutParams()).setMarginEnd(ScreenUtils.dipToPxTyped(16));
                    } else {
                        ((RelativeLayout.LayoutParams) liveHolder.flameView.getLayoutParams()).setMarginStart(ScreenUtils.dipToPxTyped(16));
                        ((RelativeLayout.LayoutParams) liveHolder.tabLayout.getLayoutParams()).setMarginStart(ScreenUtils.dipToPxTyped(16));
                    }
                    ((RelativeLayout.LayoutParams) liveHolder.flameView.getLayoutParams()).setMargins(0, ScreenUtils.dipToPxTyped(16), 0, 0);
                    ((RelativeLayout.LayoutParams) liveHolder.tabLayout.getLayoutParams()).setMargins(0, ScreenUtils.dipToPxTyped(16), 0, 0);
                }

                // countryFlagPic takes precedence over countryFlagPicUrl; with neither set the
                // flag is hidden.
                if (TextUtils.isEmpty(entity.countryFlagPic)) {
                    if (TextUtils.isEmpty(entity.countryFlagPicUrl)) {
                        liveHolder.flagIcon.setVisibility(View.GONE);
                    } else {
                        liveHolder.flagIcon.setVisibility(View.VISIBLE);
                        ImageUtils.loadUrl(liveHolder.flagIcon, ApiConstants.resolveUrl(entity.countryFlagPicUrl));
                    }
                } else {
                    liveHolder.flagIcon.setVisibility(View.VISIBLE);
                    ImageUtils.loadUrl(liveHolder.flagIcon, ApiConstants.resolveUrl(entity.countryFlagPic));
                }

                liveHolder.nicknameText.setText(entity.getNickName());
                // A PK host shows a fixed PK background plus the host's avatar, and url is set to
                // the marker "pk" so the shared image load below is skipped and does not overwrite
                // that background.
                if (entity.getPkFlag() == 1) {
                    liveHolder.pkLayout.setVisibility(View.VISIBLE);
                    liveHolder.backgroundAvatar.setImageResource(R.drawable.bg_live_pk);
                    url = "pk";
                    ImageUtils.loadDefaultAvatar(liveHolder.pkAvatar, ApiConstants.resolveUrl(entity.getHeadPic()));
                } else {
                    url = entity.getPic();
                    liveHolder.pkLayout.setVisibility(View.GONE);
                }

                if (entity.isUnionNamed) {
                    liveHolder.unionAvatar.setVisibility(View.VISIBLE);
                    ImageUtils.loadUrl(liveHolder.unionAvatar, ApiConstants.resolveUrl(entity.familyBadge));
                } else {
                    liveHolder.unionAvatar.setVisibility(View.GONE);
                }
                // Example on a 1080px-wide screen: an enlarged card is 1080x1080, a normal card
                // 540x540.
                RelativeLayout.LayoutParams lp =  enlarged ? new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth() ,
                        ScreenUtils.getScreenWidth()):
                        new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth()/ 2, ScreenUtils.getScreenWidth() / 2);
                holder.rootFrame.setLayoutParams(lp);
                break;
            }
            case VIDEO: {
                final SvVideoInfo svVideoInfo = (SvVideoInfo)getItem(position);
                final LiveTabViewHolder videoHolder = (LiveTabViewHolder)holder;

                // Marks the video as live whenever its author is in liveHosts; this writes into
                // the shared SvVideoInfo, so the mark persists across rebinds.
                for(Host liveHost : liveHosts){
                    if(liveHost.getUserId() == svVideoInfo.userId){
                            svVideoInfo.inLiveOrChat = 1;
                    }
                }
                if(svVideoInfo.inLiveOrChat == 1 || svVideoInfo.inLiveOrChat == 2){
                    videoHolder.tabLayout.setVisibility(View.VISIBLE);
                    videoHolder.onlineAnim.startAnim();
                }else{
                    videoHolder.tabLayout.setVisibility(View.GONE);
                }

                videoHolder.tabLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if(svVideoInfo.inLiveOrChat == 1){
                            IntentLauncher.openLiveShow(activity, "" + svVideoInfo.userId);
                        }else if(svVideoInfo.inLiveOrChat == 2){
                            IntentLauncher.openChatRoom(activity, "" + svVideoInfo.userId);
                        }
                    }
                });
                if(TextUtils.isEmpty(svVideoInfo.videoDes)){
                    videoHolder.titleText.setVisibility(View.GONE);
                }else{
                    videoHolder.titleText.setVisibility(View.VISIBLE);
                    videoHolder.titleText.setText(svVideoInfo.videoDes);
                }


                ImageUtils.loadDefaultAvatar(videoHolder.avatar, ApiConstants.resolveUrl(svVideoInfo.userPic));
                // lookNum is parsed with Integer.valueOf, so it must hold a decimal integer
                // string.
                videoHolder.viewerCountText.setText(TextHelper.formatNumber(Integer.valueOf(svVideoInfo.lookNum)));

                // Posted so the resize and animated image load run after the current layout pass.
                holder.backgroundAvatar.post(new Runnable() {
                    @Override
                    public void run() {
                        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ScreenUtils.getScreenWidth() / 2, ScreenUtils.getScreenWidth() / 2/3*4);
                        holder.backgroundAvatar.setLayoutParams(flp);
                        FrescoUtils.loadUriAutoPlayWithPlaceholder(videoHolder.backgroundAvatar, ApiConstants.resolveUrl(svVideoInfo.videoWebP), 0, true);
                    }
                });
                // Integer arithmetic gives a 3:4 portrait card; on a 1080px screen, 1080 / 2 =
                // 540, 540 / 3 = 180, 180 * 4 = 720, so the card is 540x720.
                RelativeLayout.LayoutParams lp =
                        new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth() / 2, ScreenUtils.getScreenWidth() / 2/3*4);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                holder.rootFrame.setLayoutParams(lp);
            }
                break;
            }

        // The colour shows behind the image until it loads, and stays alone when url is empty, as
        // it always is in VIDEO mode.
        holder.backgroundAvatar.setBackgroundColor(color);
        if (!TextUtils.isEmpty(url) && !url.equals("pk")) {
            ImageUtils.loadUrlWithPlaceholder(holder.backgroundAvatar, ApiConstants.resolveUrl(url), 0);
        }

        // position is captured at bind time; the click converts it to a data index and passes the
        // whole current list so the opened screen can page through all entries.
        holder.backgroundAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                switch (mode) {
                    case LIVE: {
                        LiveSessionBean.showTime = LiveSessionBean.getNowTimeMilliseconds();
                        Log.i("stupidlog", "click at " + LiveSessionBean.showTime);
                        Intent intent = new Intent(activity, LiveShow.class);
                        // Copies items into a new list, which must be Serializable to travel in
                        // the Intent extra.
                        intent.putExtra("host_array", (Serializable) toHostList(items));
                        intent.putExtra("host_position", toDataIndex(position));
                        // Request code 2000 identifies this launch in the activity's
                        // onActivityResult.
                        activity.startActivityForResult(intent, 2000);
                        PlayerConstant.time_click = System.currentTimeMillis();

                        EntertainmentPageEvents.clickJoinLiveRoom();
                        break;
                    }
                    case VIDEO: {
                        SvIntentVideoActivity.start(activity, toVideoList(items), toDataIndex(position));

                        PageEvents.TabVideoEvents.joinVideo();
                        break;
                    }
                }
            }
        });
    }

    /**
     * Both list helpers make a typed copy of items through an unchecked cast, so a wrongly typed
     * element fails with ClassCastException when the loop reaches it.
     */
    private List<Host> toHostList(List<Object> hosts) {
        List<Host> list = new ArrayList<>();
        for (Host host : (List<Host>)(List)hosts) {
            list.add(host);
        }
        return list;
    }

    private List<SvVideoInfo> toVideoList(List<Object> hosts) {
        List<SvVideoInfo> list = new ArrayList<>();
        for (SvVideoInfo videoInfo : (List<SvVideoInfo>)(List)hosts) {
            list.add(videoInfo);
        }
        return list;
    }

    /**
     * Re-runs the new-star lookup first; it clears the card until the new fetch succeeds.
     */
    public void setData(List<Host> list, TabType mode,int tabIndex) {
        loadNewstarTab();
        this.mode = mode;
        this.tabIndex = tabIndex;
        // A null list keeps the previous items but still applies the new mode and refreshes.
        if (list != null) {
            items.clear();
            items.addAll(list);
        }

        notifyDataSetChanged();
    }

    /**
     * Unlike setData, this does not re-run the new-star lookup, so an earlier card stays in place.
     */
    public void setVideoData(List<SvVideoInfo> list, TabType mode) {
        this.mode = mode;
        if (list != null) {
            items.clear();
            items.addAll(list);
        }

        notifyDataSetChanged();
    }

    /**
     * A full refresh lets video cards re-check their authors against the new live list.
     */
    public void setLiveHosts(List<Host> hosts){
        liveHosts.clear();
        liveHosts.addAll(hosts);
        notifyDataSetChanged();
    }

    public enum TabType {
        LIVE, VIDEO
    }

    /**
     * Gives each cell 1dp above and below, and 2dp horizontal gap on one side chosen by position
     * parity; position 0 gets no horizontal gap at all.
     */
    public static class GridEdgeDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Odd positions put the 2dp on the right, or the left in right-to-left layouts; even
            // positions other than 0 use the opposite side.
            if (0 != parent.getChildAdapterPosition(view) % 2) { // left
                if(MyApplication.isRtlLayout) {
                    outRect.set(ScreenUtils.dipToPxTyped(2), ScreenUtils.dipToPxTyped(1f), 0, ScreenUtils.dipToPxTyped(1f));
                }else {
                    outRect.set(0, ScreenUtils.dipToPxTyped(1f), ScreenUtils.dipToPxTyped(2), ScreenUtils.dipToPxTyped(1f));
                }
            } else { // right
                if (0 == parent.getChildAdapterPosition(view)) {
                    outRect.set(0, ScreenUtils.dipToPxTyped(1f), 0, ScreenUtils.dipToPxTyped(1f));
                }
                else if(MyApplication.isRtlLayout) {
                    outRect.set(0, ScreenUtils.dipToPxTyped(1f), ScreenUtils.dipToPxTyped(2), ScreenUtils.dipToPxTyped(1f));
                }else {
                    outRect.set(ScreenUtils.dipToPxTyped(2), ScreenUtils.dipToPxTyped(1f), 0, ScreenUtils.dipToPxTyped(1f));
                }
            }
        }




    }

    /**
     * Same spacing as GridEdgeDecoration but with the parity reversed and no special case for
     * position 0.
     */
    public static class AlternatingGridDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            if (0 == parent.getChildAdapterPosition(view) % 2) { // left
                if(MyApplication.isRtlLayout) {
                    outRect.set(ScreenUtils.dipToPxTyped(2), ScreenUtils.dipToPxTyped(1f), 0, ScreenUtils.dipToPxTyped(1f));
                }else {
                    outRect.set(0, ScreenUtils.dipToPxTyped(1f), ScreenUtils.dipToPxTyped(2), ScreenUtils.dipToPxTyped(1f));
                }
            } else { // right
                if(MyApplication.isRtlLayout) {
                    outRect.set(0, ScreenUtils.dipToPxTyped(1f), ScreenUtils.dipToPxTyped(2), ScreenUtils.dipToPxTyped(1f));
                }else {
                    outRect.set(ScreenUtils.dipToPxTyped(2), ScreenUtils.dipToPxTyped(1f), 0, ScreenUtils.dipToPxTyped(1f));
                }
            }
        }

    }

    /**
     * Adds only 1dp above and below each item, giving a 2dp gap between rows and none at the
     * sides.
     */
    public static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.set(0, ScreenUtils.dipToPxTyped(1f), 0, ScreenUtils.dipToPxTyped(1f));
        }

    }


}
