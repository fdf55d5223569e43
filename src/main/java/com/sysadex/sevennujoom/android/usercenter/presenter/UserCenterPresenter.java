/*
 * Binds the user centre's header, counters, action icons and horizontal shortcut strip from the
 * host activity and turns UserCenterBehavior data into what those views show. The constructor
 * finds every view, wires the click listeners, fills placeholders and shows the loading bar, so
 * the activity's layout must already be set when it runs. Data arrives through the contract
 * methods (showUserCenter, setProfiles, showUnreadCount) and fills the userInfo, msgCount and
 * roomLiveState fields. Clicks then read those fields or the tags set on the views to decide where
 * to navigate. Follow requests and view refreshes go to the presenter handed over in attachView,
 * which answers through onRefreshed or onRefreshFailed.
 */
package com.sysadex.sevennujoom.android.usercenter.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.ProfileActivity;
import com.sysadex.sevennujoom.android.activities.ReportActivity;
import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.biz.UserLevelIcons;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.jsonbean.UserCenterBehavior;
import com.sysadex.sevennujoom.android.jsonbean.UserCenterBehaviorUserProfile;
import com.sysadex.sevennujoom.android.jsonbean.UserCenterInfo;
import com.sysadex.sevennujoom.android.jsonbean.UserCenterInfoChat;
import com.sysadex.sevennujoom.android.jsonbean.UserCenterInfoFollow;
import com.sysadex.sevennujoom.android.jsonbean.UserMsgCount;
import com.sysadex.sevennujoom.android.models.Badge;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.events.ActionTracker;
import com.sysadex.sevennujoom.android.usercenter.BehaviorAdapter;
import com.sysadex.sevennujoom.android.usercenter.Callback;
import com.sysadex.sevennujoom.android.usercenter.OnItemClickListener;
import com.sysadex.sevennujoom.android.usercenter.UserCenterContract;
import com.sysadex.sevennujoom.android.usercenter.a.UserCenterConstants;
import com.sysadex.sevennujoom.android.util.AdStateHelper;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.android.util.ToastUtils;
import com.sysadex.sevennujoom.android.views.HeadgearAvatarView;
import com.sysadex.sevennujoom.android.views.UserCenterIconListView;
import com.sysadex.sevennujoom.android.views.guideview.GuideBuilder;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.sysadex.sevennujoom.shop.activities.ShopActivity;
import com.sysadex.sevennujoom.userfollow.activity.FollowerActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * Binds the user center views found in the activity, routes their clicks, and fills them from
 * UserCenterBehavior data. Work is passed to the presenter given through attachView.
 */
public class UserCenterPresenter implements View.OnClickListener,
		UserCenterContract.UserCenterViewApi {
	/**
	 * Null until attachView runs; the follow click checks for it, showUnreadCounts does not.
	 */
	private UserCenterContract.UserCenterPresenterApi presenter;
    private RecyclerView profileRecycler;
    /**
     * Created in initViews; the later null checks on it guard calls made before construction
     * finishes.
     */
    private BehaviorAdapter profileAdapter;

    private ImageView editIcon;
	private TextView titleText;
	private TextView nameText;
	private TextView idText;
	private TextView levelText;
	private TextView postsText;
	private TextView followingText;
	private TextView followersText;
	private HeadgearAvatarView avatarView;
    private ProgressBar loadingBar;
	private SimpleDraweeView unionBadge;
    private UserCenterIconListView badgeList;

    private LinearLayout scrollStartLayout;
    private LinearLayout scrollEndLayout;

	private LinearLayout postsLayout;
	private LinearLayout followingLayout;
	private LinearLayout followersLayout;
    private LinearLayout followLayout;
	private ImageView reportIcon;

    private ImageView chatIcon;
	private ImageView liveIcon;

	private FrameLayout noticeLayout;
	private View redDot;

	/**
	 * Turns the user's badge level strings into Badge objects in showUserCenter.
	 */
	protected Badge badge= new Badge();

	/**
	 * Fixed at construction; decides which header buttons exist and whether the avatar is
	 * clickable.
	 */
	private boolean isOwnProfile;
    private Activity activity;

	/**
	 * Set from item.msg in showUserCenter; the notice click and the message shortcut reset their
	 * unread marks only when it is non-null.
	 */
	private UserMsgCount msgCount;

    /**
     * Null until showUserCenter receives an item with info; report and follow-list clicks do
     * nothing with the user id until then.
     */
    private UserCenterInfo userInfo;

	/**
	 * Gets onDone when the user taps the live icon on their own profile.
	 */
	private Callback listener;

	public UserCenterPresenter(Activity activity, TextView titleText,
			boolean isOwnProfile) {
		this.activity = activity;
		this.titleText = titleText;
        this.isOwnProfile = isOwnProfile;

        // initViews must come first, because start uses loadingBar, which is only found there.
        initViews();
        start();
	}

	private void initViews() {
		editIcon = (ImageView) activity.findViewById(R.id.iv_profile_edit);
		reportIcon = (ImageView) activity.findViewById(R.id.iv_nav_report);
		noticeLayout = (FrameLayout) activity.findViewById(R.id.fl_nav_notice);
		redDot = activity.findViewById(R.id.v_red_note);
		avatarView = (HeadgearAvatarView) activity
				.findViewById(R.id.img_layout_usercenter_behavior_avater);
        unionBadge = (SimpleDraweeView) activity
                .findViewById(R.id.img_layout_usercenter_union);
        loadingBar = (ProgressBar) activity.findViewById(R.id.usercenter_loading);

		levelText = (TextView) activity
				.findViewById(R.id.tv_layout_usercenter_behavior_userlebel);
		chatIcon = (ImageView) activity
				.findViewById(R.id.tv_layout_usercenter_behavior_voice);
		liveIcon = (ImageView) activity
				.findViewById(R.id.tv_layout_usercenter_behavior_live);

        badgeList = (UserCenterIconListView) activity.findViewById(R.id.ilv_usercenter_badge);

        nameText = (TextView) activity
				.findViewById(R.id.tv_layout_usercenter_behavior_user);
        idText = (TextView) activity
				.findViewById(R.id.tv_layout_usercenter_behavior_userid);

        postsText = (TextView) activity
				.findViewById(R.id.tv_layout_usercenter_behavior_userpublish_posts);
		followingText = (TextView) activity
				.findViewById(R.id.tv_layout_usercenter_behavior_userpublish_following);
        followersText = (TextView) activity
				.findViewById(R.id.tv_layout_usercenter_behavior_userpublish_followers);

        scrollStartLayout = (LinearLayout) activity
				.findViewById(R.id.ll_layout_usercenter_behavior_start_userprofile);
        scrollEndLayout = (LinearLayout) activity
				.findViewById(R.id.ll_layout_usercenter_behavior_end_userprofile);
        profileRecycler = (RecyclerView) activity
				.findViewById(R.id.rv_layout_usercenter_behavior_userprofile);

        postsLayout = (LinearLayout) activity
                .findViewById(R.id.ll_layout_usercenter_behavior_posts);
		followLayout = (LinearLayout) activity
				.findViewById(R.id.ll_layout_usercenter_behavior_follow);
        followingLayout = (LinearLayout) activity
				.findViewById(R.id.ll_layout_usercenter_behavior_following);
        followersLayout = (LinearLayout) activity
				.findViewById(R.id.ll_layout_usercenter_behavior_followers);

        // Only the profile's owner can open the profile editor by tapping the avatar.
        if(isOwnProfile)
		    avatarView.setOnClickListener(this);

		reportIcon.setOnClickListener(this);
		noticeLayout.setOnClickListener(this);
		editIcon.setOnClickListener(this);
		// Edit and notice are owner-only, and report is shown only on other users' profiles, so
		// exactly one set of header buttons shows.
		editIcon.setVisibility(isOwnProfile ? View.VISIBLE : View.GONE);
		noticeLayout.setVisibility(isOwnProfile ? View.VISIBLE : View.GONE);
        reportIcon.setVisibility(isOwnProfile ? View.GONE : View.VISIBLE);
        postsLayout.setVisibility(isOwnProfile? View.VISIBLE : View.GONE);

        profileRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // A quarter of the screen width goes to the adapter; for example, a 1080 px wide screen
        // gives 270.
        int width = ScreenUtils.getScreenWidth() / 4;
        profileAdapter = new BehaviorAdapter(width);
        profileRecycler.setAdapter(profileAdapter);

        profileAdapter.setItemClickListener(new OnItemClickListener()
        {

            @Override
            public void onClick(int position)
            {
                // Each shortcut item carries an activity-name string in action, and this chain
                // maps it to a screen. A name that matches no branch is still tracked but opens
                // nothing.
                String target = profileAdapter.getItem(position).action;
                ActionTracker.trackActivityEntry(target);
                if ("MessageActivity".equals(target))
                {
                    if (msgCount != null)
                    {
                        // Clears the message badge on the shortcut before the message centre
                        // opens.
                        profileAdapter.setMessageCount(0);
                        profileRecycler.setVisibility(View.VISIBLE);
                    }
                    IntentLauncher.openMessageCenter(UserCenterPresenter.this.activity);
                } else if ("UnionDetailActivity".equals(target))
                {
                    profileAdapter.notifyDataSetChanged();
                    // Goes to the current user's union detail only when they belong to one
                    // (familyId > 0). Otherwise, and when logged out, it opens the union list.
                    if (MyApplication.getCurrentUser() != null && MyApplication.getCurrentUser().familyInfo != null && MyApplication.getCurrentUser().familyInfo.getFamilyId() > 0)
                        IntentLauncher.openUnionDetail(UserCenterPresenter.this.activity, MyApplication.getCurrentUser().familyInfo.getFamilyId());
                    else
                        IntentLauncher.openUnionList(UserCenterPresenter.this.activity);
                } else if ("RechargeChannelActivity".equals(target))
                {
                    IntentLauncher.openRechargeChannel(UserCenterPresenter.this.activity);
                } else if ("BalanceActivityNew".equals(target))
                {

                    IntentLauncher.openBalance(UserCenterPresenter.this.activity);
                } else if ("TaskActivity".equals(target))
                {
                    IntentLauncher.openTask(UserCenterPresenter.this.activity);
                } else if ("ShopActivity".equals(target))
                {
                    UserCenterPresenter.this.activity.startActivity(new Intent(UserCenterPresenter.this.activity, ShopActivity.class));
                } else if ("HelpActivity".equals(target))
                {
                    String title = UserCenterPresenter.this.activity.getString(R.string.Medal_my);
                    // The help page path takes the app's help language, and the login key is
                    // appended only for a logged-in user.
                    String url = "/userLevels.shtml?lg=" + UserCenterPresenter.this.activity.getString(R.string.help_language);
                    if (MyApplication.isLoggedIn())
                        url += "&login_key=" + MyApplication.getCurrentUser().getLoginKey();
                    IntentLauncher.openHelpWithTitle(UserCenterPresenter.this.activity, title, url);
                }
            }
        });

        profileRecycler.addOnScrollListener(scrollListener);
        scrollStartLayout.setOnClickListener(this);
        scrollEndLayout.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        postsLayout.setOnClickListener(this);
        followingLayout.setOnClickListener(this);
        followersLayout.setOnClickListener(this);
        liveIcon.setOnClickListener(this);
        chatIcon.setOnClickListener(this);

        // Fills the id, level and avatar with zero placeholders until real data arrives.
        showError();
    }

    private Handler handler = new Handler();
    /**
     * Copied from item.roomIsLive for other users; the default 0 is treated as not live by the
     * live icon click.
     */
    private int roomLiveState = 0;

    /**
     * The adapter position that a tap on the end arrow scrolls to.
     */
    int lastPosition = 6;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener()
    {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy)
        {
            super.onScrolled(recyclerView, dx, dy);
            // canScrollHorizontally(-1) false means the strip sits at its left edge. In a
            // right-to-left layout that edge is the logical end, so the arrow roles swap.
            if (!recyclerView.canScrollHorizontally(-1))
            {
                if (MyApplication.isRtlLayout)
                {
                    hideEndLayout();
                } else
                {
                    hideStartLayout();
                }
            } else if (!recyclerView.canScrollHorizontally(1))
            {
                if (MyApplication.isRtlLayout)
                {
                    hideStartLayout();
                } else
                {
                    hideEndLayout();
                }
            } else
            {
                // In the middle of the strip both arrows are shown.
                showAllLayouts();
            }

        }
    };

    /**
     * Each toggle switches only between VISIBLE and INVISIBLE. A layout set to GONE by
     * showOtherUserLoading therefore stays GONE while the strip scrolls, and INVISIBLE keeps the
     * arrow's space so the strip doesn't shift.
     */
    private void hideStartLayout()
    {
        if (scrollStartLayout.getVisibility() == View.VISIBLE)
            scrollStartLayout.setVisibility(View.INVISIBLE);
        if (scrollEndLayout.getVisibility() == View.INVISIBLE)
            scrollEndLayout.setVisibility(View.VISIBLE);
    }

    private void showAllLayouts()
    {
        if (scrollStartLayout.getVisibility() == View.INVISIBLE)
            scrollStartLayout.setVisibility(View.VISIBLE);
        if (scrollEndLayout.getVisibility() == View.INVISIBLE)
            scrollEndLayout.setVisibility(View.VISIBLE);
    }

    private void hideEndLayout()
    {
        if (scrollStartLayout.getVisibility() == View.INVISIBLE)
            scrollStartLayout.setVisibility(View.VISIBLE);
        if (scrollEndLayout.getVisibility() == View.VISIBLE)
            scrollEndLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void attachView(UserCenterContract.UserCenterPresenterApi presenter) {
        this.presenter = presenter;
    }

    @Override
    public void start() {
        // Called from the constructor, so the loading bar shows from creation until detachView
        // hides it.
        loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void detachView() {
        loadingBar.setVisibility(View.GONE);
    }

	/**
	 * The presenter may be null if attachView was never called. Removing the scroll listener
	 * stops callbacks into this object.
	 */
	public void release() {
		if (this.presenter != null) {
			this.presenter.detachView();
		}
		if (profileRecycler != null)
            profileRecycler.removeOnScrollListener(scrollListener);
	}

	/**
	 * 展示notice和message未读数
	 */
	public void showUnreadCounts() {
        // The two static unread counters are summed, so 3 notices and 2 messages show 5 on the
        // shortcut.
        int totalUnreadCount = UserCenterConstants.unreadNoticeCount + UserCenterConstants.unreadMessageCount;

		// The red dot is only turned on here; a zero total leaves it as it was. The notice click
		// hides it.
		if (totalUnreadCount > 0) {
			redDot.setVisibility(View.VISIBLE);
		}

        if (profileAdapter != null)
        {
            profileAdapter.setUnreadCount(totalUnreadCount);
            // Any count update makes the strip visible again, undoing showOtherUserLoading.
            profileRecycler.setVisibility(View.VISIBLE);
        }
        // attachView must have been called before this runs.
        presenter.refreshView();
	}

	@Override
	public void showLoading() {}

	@Override
	public void showOtherUserLoading() {
        // GONE here, unlike the INVISIBLE used by the scroll toggles, so scrolling won't bring the
        // arrows back.
        scrollStartLayout.setVisibility(View.GONE);
        scrollEndLayout.setVisibility(View.GONE);
        profileRecycler.setVisibility(View.GONE);
	}

	@Override
	public void showUserCenter(boolean isSelf, UserCenterBehavior item) {
		// A null item leaves every view as it was, placeholders included.
		if (item == null) {return;}

        // The union badge shows only when the user has family info, and only then gets a click
        // handler that reaches openFamily.
        if(item.familyInfo == null){
            unionBadge.setVisibility(View.GONE);
        }else{
            unionBadge.setVisibility(View.VISIBLE);
			ImageUtils.loadUrlWithPlaceholder(unionBadge, ApiConstants.resolveUrl(item.familyInfo.getBadgeUrl()), R.drawable.icon_union_badge_default);
            unionBadge.setOnClickListener(new FamilyClickListener(UserCenterPresenter.this, item));
        }

		userInfo = item.info;
		if (userInfo != null) {
            List<String> badgeLevels = userInfo.badgeLevels;
            if (badgeLevels != null) {
                List<Badge> badges = badge.queryUserBadgeList(activity, badgeLevels);
                // At most eight badges are shown: a list of 11 keeps its first 8 through subList.
                badges = badges.size() > 8 ? badges.subList(0, 8) : badges;
                badgeList.setBadgeList(badges);
                badgeList.setVisibility(View.VISIBLE);
            } else {
                badgeList.setVisibility(View.GONE);
            }

			titleText.setText(userInfo.nickName);
			nameText.setText(userInfo.nickName);

            Drawable drawable;
            // Only sex value 2 picks the female icon; any other value, 0 included, shows the male
            // icon.
            if(userInfo.sex == 2){
                drawable = getContext().getResources().getDrawable(R.drawable.ic_gender_female);
            }else{
                drawable = getContext().getResources().getDrawable(R.drawable.ic_gender_male);
            }
            // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
            // own size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            nameText.setCompoundDrawables(null, null, drawable, null);
			// userId and richLevel are parsed with Integer.valueOf, so a non-numeric value throws
			// NumberFormatException here and at the level background.
			avatarView.dynamicUISize(ApiConstants.resolveUrl(userInfo.headPic), userInfo.headgearId, Integer.valueOf(userInfo.userId));
			avatarView.setVip(userInfo.currentVip,20);
			idText.setText(String.format(activity.getResources()
					.getString(R.string.host_id), userInfo.userId));
			levelText.setText(String.format(activity.getResources()
					.getString(R.string.host_level), userInfo.richLevel));
			levelText.setBackgroundResource(UserLevelIcons
					.getLevelBackgroundRes(Integer.valueOf(userInfo.richLevel)));
            // The live click reads this tag to find whose room to open.
            liveIcon.setTag(userInfo.userId);
		}

		UserCenterInfoChat chatInfo = item.chatInfo;
		// On another user's profile the chat icon shows only when they have a chat room, and its
		// tag holds that room id.
		if (!isSelf) {
			chatIcon.setVisibility(chatInfo != null ? View.VISIBLE : View.GONE);
			chatIcon.setImageResource(chatInfo != null ? R.drawable.icon_usercenter_chat_on
					: R.drawable.icon_usercenter_chat_off);
			if (chatInfo != null) {
				chatIcon.setTag(chatInfo.roomId);
			}else {
                chatIcon.setTag(null);
            }

			liveIcon.setVisibility(View.VISIBLE);
            roomLiveState = item.roomIsLive;
			// The icon shows as live only when roomIsLive is 1 and isLive is non-zero.
			if (roomLiveState == 1) {
				liveIcon
						.setImageResource(item.isLive == 0 ? R.drawable.icon_usercenter_live_off
								: R.drawable.icon_usercenter_live_on);
			} else {
				liveIcon
						.setImageResource(R.drawable.icon_usercenter_live_off);
			}
		} else {
			// The owner always sees both icons in the off state. The chat tag still gets their
			// room id so the click can choose between opening and creating a room.
			liveIcon.setVisibility(View.VISIBLE);
			chatIcon.setVisibility(View.VISIBLE);
			//不需要判断是否开启直播和聊天
			liveIcon.setImageResource(R.drawable.icon_usercenter_live_off);
			chatIcon.setImageResource(R.drawable.icon_usercenter_chat_off);
            if (chatInfo != null) {
                chatIcon.setTag(chatInfo.roomId);
            }else {
                chatIcon.setTag(null);
            }
		}

		postsText.setText(String.valueOf(item.posts));
		followingText.setText(String.valueOf(item.following));
        followersText.setText(String.valueOf(item.folloers));
		msgCount = item.msg;
        final UserCenterInfoFollow followStatus = item.followStatus;
        // The follow button shows only for another user whom the viewer does not follow yet (f ==
        // 0). Otherwise it keeps its current visibility.
        if(!isSelf && followStatus != null){
            followLayout.setVisibility(followStatus.f == 0 ? View.VISIBLE : View.GONE);
        }

	}

    /**
     * Needs item.familyInfo non-null; showUserCenter attaches the family click listener only in
     * that case.
     */
    final void openFamily(UserCenterBehavior item, View view) {
        ActionTracker.trackGuild();
        IntentLauncher.openUnionDetail(activity, item.familyInfo.getFamilyId());
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    @Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// Each case matches a view id given this object as its click listener in initViews.
		switch (v.getId()) {
		case R.id.img_layout_usercenter_behavior_avater:
			activity.startActivity(new Intent(activity, ProfileActivity.class));
			ActionTracker.trackUserProfile();
			break;
        case R.id.iv_nav_report: // 举报
			// Opens the report only once showUserCenter has set userInfo.
			if (userInfo != null) {
				ReportActivity.start(activity, userInfo.userId, userInfo.userId);
			}
			ActionTracker.trackMore();
			break;
		case R.id.fl_nav_notice: // Notification
			if (msgCount != null) {
				redDot.setVisibility(View.GONE);
			}
			IntentLauncher.openMessageCenter(activity);
			ActionTracker.trackNews();
			break;
		case R.id.iv_profile_edit:
			activity.startActivity(new Intent(activity, ProfileActivity.class));
			ActionTracker.trackUserProfile();
			break;
		case R.id.ll_layout_usercenter_behavior_posts: // Posts
			// The number passed to openFollowList picks the list: 1 for posts, 2 for following and
			// 3 for followers.
			openFollowList(1);
			ActionTracker.trackFans();
			break;

		case R.id.ll_layout_usercenter_behavior_follow: // Follow
            ActionTracker.trackUserCenterFollow();
            // A logged-out user is sent to login. Otherwise the follow goes through
            // presenter.refresh, whose result comes back as onRefreshed or onRefreshFailed.
            if (MyApplication.isLoggedIn()) {
                if (presenter != null) {
                    presenter.refresh();
                }
            } else {
                IntentLauncher.openLogin(activity);
            }
			break;

        case R.id.ll_layout_usercenter_behavior_following: //Following user account list
			openFollowList(2);
			ActionTracker.trackFollowing();
			break;
        case R.id.ll_layout_usercenter_behavior_followers: // Followers user account list
            ActionTracker.trackFollowers();
			openFollowList(3);
			break;
		case R.id.tv_layout_usercenter_behavior_voice: // 进入聊天
			// The finish broadcast is sent before the tag is checked, so it goes out whether a
			// room opens or one is created.
			Intent intent = new Intent("need_finish_activity");
			activity.sendBroadcast(intent);
			ActionTracker.trackChatRoom();
			String chatRoomId = (String) v.getTag();
			// An empty or null tag, meaning no chat room, leads to room creation for a logged-in
			// user.
			if (TextUtils.isEmpty(chatRoomId)) {
				IntentLauncher.openCreateRoomIfLoggedIn(activity);
			} else {
				IntentLauncher.openChatRoomFromUserCenter(activity, chatRoomId);
			}
			break;
		case R.id.tv_layout_usercenter_behavior_live:
        	ActionTracker.trackLiveRoom();
            // An empty author id skips navigation but still reaches the finish broadcast below.
            String authorId = (String) v.getTag();
            if (!TextUtils.isEmpty(authorId)) {
                 User user = MyApplication.getCurrentUser();
                if (user != null) {
                    // The user's own id triggers the listener's onDone instead of opening a room.
                    // The broadcast below is still sent.
                    if (user.getUserId().equals(authorId)) {//自己点击自己奔直播回调完成
                        if (listener != null) {
                            listener.onDone();
                        }
                    } else if (0 == roomLiveState) {
                        ToastUtils.showMessage(R.string.user_room_is_live);
                        break;
                    } else {
                        IntentLauncher.openLiveShowFromUserCenter(activity, authorId);
                    }
                } else if (0 == roomLiveState) {
                    ToastUtils.showMessage(R.string.user_room_is_live);
                    break;
                } else {
                    IntentLauncher.openLiveShowFromUserCenter(activity, authorId);
                }
            }

            // Sent only after a room was opened, the own-profile callback ran or the id was empty.
            intent = new Intent("need_finish_activity");
            activity.sendBroadcast(intent);
			break;
		case R.id.ll_layout_usercenter_behavior_start_userprofile:
            profileRecycler.smoothScrollToPosition(0);
			break;
		case R.id.ll_layout_usercenter_behavior_end_userprofile:
            // Uses lastPosition, which nothing in this class changes, so the end arrow always
            // targets the same position.
            profileRecycler.smoothScrollToPosition(this.lastPosition);
			break;
		default:
			break;
		}
	}

	public void setListener(Callback listener) {
		this.listener = listener;
	}

	/**
	 * Needs a loaded, non-empty user id; before showUserCenter the tap does nothing.
	 */
	private void openFollowList(int page) {
        String userId = "";
        if (userInfo != null)
            userId = userInfo.userId;

		if (!TextUtils.isEmpty(userId)) {
			Intent intent = new Intent(activity, FollowerActivity.class);
			intent.putExtra(FollowerActivity.EXTRA_TYPE, page);
			intent.putExtra(FollowerActivity.EXTRA_USER_ID, userId);
			activity.startActivity(intent);
		}
	}

	@Override
	public void showGuide(final GuideBuilder.OnVisibilityChangedListener listener) {
    }

    @Override
    public void showAccountGuide() {
    }

    /**
     * 关注成功
     */
    @Override
    public void onRefreshed() {
		// The follow button is hidden even when activity is null, so it disappears after a
		// successful follow whether or not the toast showed.
		if (activity != null) {
            String message = activity.getResources().getString(R.string.followed_success_msg);
            Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
            if (toast instanceof Toast) {
                VdsAgent.showToast(toast);
            } else {
                toast.show();
            }
        }
        followLayout.setVisibility(View.GONE);
    }


    @Override
	public void showError() {
		// Both strings are formatted with "0", and the avatar is cleared with an empty url.
		idText.setText(String.format(
				activity.getResources().getString(R.string.host_id), "0"));
		levelText.setText(String.format(activity.getResources().getString(
				R.string.host_level), "0"));
		avatarView.dynamic("", 0);
	}

    /**
     * 关注失败
     */
    @Override
    public void onRefreshFailed() {
		if (activity != null) {
            ToastUtils.showError(R.string.follow_failed);

		}
    }

    @Override
    public void setProfiles(List<UserCenterBehaviorUserProfile> behaviorUserProfile)
    {
        // The strip is made visible even when the adapter is missing.
        if(null != profileAdapter)
            profileAdapter.setProfiles(behaviorUserProfile);
        profileRecycler.setVisibility(View.VISIBLE);
    }

    @Override
    public void showUnreadCount(int count)
    {
        if (null != profileAdapter)
            profileAdapter.setMessageCount(count);
        profileRecycler.setVisibility(View.VISIBLE);
    }

    /**
     * Only delegates to AdStateHelper; no view of this class changes.
     */
    public void refreshAdState()
    {
        AdStateHelper.refresh();
    }

    /**
     * Redraws the shortcut items from the adapter's current data without handing it new data.
     */
    public void refreshProfileList()
    {
        if(profileAdapter != null)
            profileAdapter.notifyDataSetChanged();
    }
}
