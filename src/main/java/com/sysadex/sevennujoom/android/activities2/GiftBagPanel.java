/*
 * Builds and drives a three-page gift picker. The pages are regular gifts merged with event gifts,
 * the user's package items, and store goods; the page order is mirrored when
 * MyApplication.isRtlLayout is set. Incoming data is written into the lists held by pageGifts, and
 * pagerAdapter.clearTabs() is then called so the pages redraw. Page changes switch which of three
 * panels is visible, log a click event and clear per-user red-dot flags kept in ConfigPrefs.
 * bindPager must run before getSelectedGift, consumePackageGift, refreshPages, clearPkGiftPics or
 * the event-config callbacks, because those use pagerAdapter without a null check.
 */
package com.sysadex.sevennujoom.android.activities2;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.PkConfigBean;
import com.sysadex.sevennujoom.android.bean.PkTekBean;
import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.dialog.PaymentDialog;
import com.sysadex.sevennujoom.android.navigation.AnimUtil;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgSendGift;
import com.sysadex.sevennujoom.android.models.GiftV3;
import com.sysadex.sevennujoom.android.servicies.GoodsStore;
import com.sysadex.sevennujoom.android.events.EventLogger;
import com.sysadex.sevennujoom.android.events.LiveRoomEvents;
import com.sysadex.sevennujoom.android.util.GiftActionListener;
import com.sysadex.sevennujoom.android.util.HeadgearEffectUtil;
import com.sysadex.sevennujoom.android.util.LogUtil;
import com.sysadex.sevennujoom.android.util.GiftManager;
import com.sysadex.sevennujoom.android.util.ResourceLoader;
import com.sysadex.sevennujoom.android.util.ViewUtil;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.android.util.ConfigPrefs;
import com.sysadex.sevennujoom.android.util.ToastHelper;
import com.sysadex.sevennujoom.android.util.DensityUtil;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.android.cache.DiskCache;
import com.sysadex.sevennujoom.android.views.PagerSlidingTabStrip;
import com.sysadex.sevennujoom.android.views.guideview.Guide;
import com.sysadex.sevennujoom.chat.b.IntParser;
import com.sysadex.sevennujoom.optimize.ActionBroadcaster;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.bean.StoreGood;
import com.sysadex.sevennujoom.optimize.bean.UserPackage;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.manager.ShopManager;
import com.sysadex.sevennujoom.optimize.response.GiftListParser;
import com.sysadex.sevennujoom.optimize.response.PkConfigResponseHandler;
import com.sysadex.sevennujoom.shop.response.ResultCodeParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GiftBagPanel implements ViewPager.OnPageChangeListener {

	private Activity activity;

	/**
	 * 礼物标签
	 */
	private List<GiftV3> bagGifts = new ArrayList<>();

	private View packagePanel;

	private View giftPanel;

	private View headgearPanel;

	/**
	 * 所有标签
	 */
	private List<GiftV3> allGifts = new ArrayList<>();

	/**
	 * View Pager适配器
	 */
	private com.sysadex.sevennujoom.android.adapter.GiftPagerAdapter pagerAdapter;

	/**
	 * 背包标签
	 */
	private List<GiftV3> packageGifts = new ArrayList<>();

	/**
	 * 空礼物
	 */
	public GiftV3 emptyGift = new GiftV3();

	private List<List<GiftV3>> pageGifts = new ArrayList<>();

	private int selectedPage = 0;

	/**
	 * Field initializers run before this body whatever their position in the class, so storeGifts
	 * and pkGifts are already non-null lists when initPages reads them. The two dot views are
	 * looked up on the activity, so its content view must already be set.
	 */
	public GiftBagPanel(Activity activity, View balanceLayout, View giftPanel, View headgearPanel, View packagePanel,
			PagerSlidingTabStrip tabGift, View giftActionStamp) {
		this.activity = activity;
		this.balanceLayout = balanceLayout;
		this.giftPanel = giftPanel;
		this.headgearPanel = headgearPanel;
		this.packagePanel = packagePanel;
		this.giftDot = (ImageView) activity.findViewById(R.id.iv_gift_dot);
		this.rechargeDot = (ImageView) activity.findViewById(R.id.iv_recharge_red_dot);
		this.tabStrip = tabGift;
		this.redDotService = new GoodsStore();
		initPages();
		refreshRechargeDot();
		tabStrip.setOnTabOnClickListener(new PagerSlidingTabStrip.OnTabOnClickListener() {
			@Override
			public void onTabClick(int seletetion) {
				// Tab indices are mirrored between layouts. In RTL, index 0 is the store tab and
				// index 2 the gift tab, matching the page order built in initPages; index 1 is
				// always the package tab.
				switch (seletetion) {
					case 0:
						if (MyApplication.isRtlLayout){
							LiveRoomEvents.clickStoreTab();
						}else {
							LiveRoomEvents.clickGiftTab();
						}
						break;
					case 1:
						LiveRoomEvents.clickPackageTab();
						break;
					case 2:
						if (MyApplication.isRtlLayout){
							LiveRoomEvents.clickGiftTab();
						}else {
							LiveRoomEvents.clickStoreTab();
						}
						break;
				}

			}

		});
	}

	/**
	 * Delegates to the adapter for whichever page onPageSelected last recorded; the result may be
	 * null, as onHeadgearClick and replaceHeadgear check.
	 */
	public GiftV3 getSelectedGift() {
		return pagerAdapter.getSelectedGift(selectedPage);
	}

	public void updateSelectedGift() {
		pagerAdapter.selectItem(selectedPage);
	}

	public void updateSelectedPage() {
		pagerAdapter.selectList(selectedPage);
	}

	/**
	 * Position 1 is the package page in both layouts.
	 */
	public boolean isPackageTabSelected() {
		return selectedPage == 1;
	}

	/**
	 * pageGifts stores references to the three list fields, not snapshots. The rest of the class
	 * therefore changes those lists in place (clear/add) and never reassigns them, so the adapter
	 * sees the new contents after clearTabs.
	 */
	private void initPages() {
		refreshBag();
		if (pageGifts.size() > 0) {
			pageGifts.clear();
		}

		if (MyApplication.isRtlLayout) {
			pageGifts.add(storeGifts);
			pageGifts.add(packageGifts);
			pageGifts.add(bagGifts);
		} else {
			pageGifts.add(bagGifts);
			pageGifts.add(packageGifts);
			pageGifts.add(storeGifts);
		}

		ViewUtil.initTabStrip(tabStrip, false);
	}

	/**
	 * Both arguments are ignored; any change only asks GiftManager to refresh its gift set.
	 */
	public void onDataChanged(int position, int count) {
		GiftManager.getInstance().refreshGifts();
	}

	/**
	 * Rebuilds bagGifts from GiftManager sorted by number, then places the visible event gifts
	 * (pkGifts) in front of them in their own sorted order.
	 */
	public void refreshBag() {
		bagGifts.clear();
		bagGifts.addAll(GiftManager.getInstance().getGifts());
		Collections.sort(bagGifts, new GiftNoComparator());
		if (pkGifts != null && pkGifts.size() > 0) {
			Collections.sort(pkGifts, new GiftNoComparator());
			int removeCount = 0;
			for (int i = 0; i < pkGifts.size(); i++) {
				GiftV3 gift = pkGifts.get(i);
				// Copies id into gid, because bag lookups such as findGift and setPkGiftPics match
				// on getGid.
				gift.setGid(gift.getId());
				if (gift.isShow() && !bagGifts.contains(gift)) {
					// i - removeCount is the count of event gifts kept so far, so kept gifts land
					// at 0, 1, 2 in order. Example: pkGifts [A shown, B hidden, C shown] puts A at
					// 0, skips B (removeCount 1), then puts C at 2-1=1. The contains check uses
					// GiftV3 equality, so a gift already in the bag is not added twice.
					bagGifts.add(i - removeCount, gift);
				} else {
					removeCount++;
				}
			}
		}
		if (pagerAdapter != null) {
			pagerAdapter.clearTabs();
		}
	}

	/**
	 * Disk cache key for the last raw package response; loadPackages compares against it before
	 * overwriting it.
	 */
	final String cacheKey = "BagData";

	/**
	 * 设置背包礼物
	 */
	public void loadPackages(List<UserPackage> packages, String result) {
		// The previous response is read and compared before the new one is written at the end, so
		// checkPackageUpdate sees old against new. The comparison is skipped when no cache exists
		// or it has no dataInfo.gift array.
		JSONObject jsonRoot = JsonUtil.parseObject(DiskCache.readString(cacheKey));
		JSONObject objDataInfo = null;
		if (jsonRoot != null) {
			objDataInfo = jsonRoot.getJSONObject("dataInfo");
			if (objDataInfo != null && objDataInfo.containsKey("gift")) {
				List<UserPackage> userPackages = JsonUtil.parseArray(objDataInfo.getString("gift"), UserPackage.class);
				checkPackageUpdate(packages, userPackages);
			}
		}
		packageGifts.clear();
		for (UserPackage pack : packages) {
			// Passing true means a bag match comes back through GiftV3.copy, so setting packageNum
			// and isPackageGift below is done on that returned object rather than on the bag list
			// entry. Packages with no known gift are dropped.
			GiftV3 gift = findGift(pack.special, true);
			if (gift != null) {
				gift.packageNum = pack.number;
				gift.isPackageGift = true;
				packageGifts.add(gift);
			}
		}
		if (pagerAdapter != null) {
			pagerAdapter.clearTabs();
		}
		DiskCache.writeString(cacheKey, result);
	}

	/**
	 * Only asks the adapter to redraw its default tab once store data exists and bindPager has
	 * run.
	 */
	void refreshStoreDot() {

		if (storeGifts != null && storeGifts.size() > 0 && pagerAdapter != null) {
			pagerAdapter.refreshDefaultTab();
		}
	}

	/**
	 * 选中的包裹礼物
	 */
	public int selectedGid;

	/**
	 * 使用数量
	 */
	public int useNum = 0;

	/**
	 * 使用礼物
	 */
	public boolean consumePackageGift() {
		if (selectedGid != 0) {
			int gid = selectedGid;
			for (GiftV3 gift : packageGifts) {
				if (gift.getGid() == gid) {
					gift.packageNum -= useNum;
					if (gift.packageNum < useNum) {
						if (gift.packageNum < 1) {
							// Removing from packageGifts inside the for-each is followed at once
							// by a return, so the loop never advances past the removal.
							packageGifts.remove(gift);
							pagerAdapter.clearTabs();
							return false;
						}
						updateSelectedGift();
						return false;
					}
					updateSelectedGift();
					return true;
				}
			}
			// A selected gid that matches no package entry also yields false.
			return false;
		} else if (MyApplication.isLoggedIn() && MyApplication.getCurrentUser().userDiamodNum > 0) {
			return true;
		} else {
			// With no package selection and no diamonds, emptyGift is taken out of the package
			// list and the pages are rebuilt.
			packageGifts.remove(emptyGift);
			pagerAdapter.clearTabs();
			return false;
		}

	}

	private ViewPager viewPager;
	private View balanceLayout;
	public TextView balanceText;
	public TextView diamondText;
	private PagerSlidingTabStrip tabStrip;
	public ImageView giftDot;
	public ImageView rechargeDot;

	/**
	 * Creates the adapter only when the pager has none, so calling again with an already bound
	 * pager does nothing. The adapter callback re-applies panel visibility whenever the adapter
	 * reports a selected gift.
	 */
	public void bindPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		if (viewPager.getAdapter() == null) {
			pagerAdapter = new com.sysadex.sevennujoom.android.adapter.GiftPagerAdapter(activity, pageGifts, (gift, position) -> {
				applyPageVisibility(gift);
			});
			viewPager.setAdapter(pagerAdapter);

			// In RTL the regular gift list is the last page, so starting on the last index opens
			// both layouts on the regular gifts.
			if (MyApplication.isRtlLayout && pageGifts.size() > 0) {
				selectedPage = pageGifts.size() - 1;
				viewPager.setCurrentItem(selectedPage);
			}
			viewPager.addOnPageChangeListener(GiftBagPanel.this);
		}
	}

	/**
	 * pageSize, columnCount and rowCount are static on GiftGridPagerAdapter, so these values apply
	 * to every grid adapter in the process, not just this panel.
	 */
	public void setPageSizes() {
		com.sysadex.sevennujoom.android.adapter.GiftGridPagerAdapter.pageSize = 10;
		com.sysadex.sevennujoom.android.adapter.GiftGridPagerAdapter.columnCount = 5;
	}

	/**
	 * @param compact
	 *            是否压缩
	 */
	public void setCompactLayout(boolean compact) {
		// Does nothing before bindPager. The static grid sizes are changed and then clearTabs
		// rebuilds the pages with them.
		if (viewPager != null && pagerAdapter != null) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
			if (compact) {
				layoutParams.height = ScreenUtils.dpToPx(160.0F);
				com.sysadex.sevennujoom.android.adapter.GiftGridPagerAdapter.pageSize = 10;
				com.sysadex.sevennujoom.android.adapter.GiftGridPagerAdapter.columnCount = 5;
				// Rows are derived as pageSize / columnCount, so the compact grid is 10 / 5 = 2
				// rows in a 160dp pager.
				com.sysadex.sevennujoom.android.adapter.GiftGridPagerAdapter.rowCount =
						com.sysadex.sevennujoom.android.adapter.GiftGridPagerAdapter.pageSize / com.sysadex.sevennujoom.android.adapter.GiftGridPagerAdapter.columnCount;
			} else {
				int columnWidthInt = ScreenUtils.getScreenWidth();
				int windowWidth = ScreenUtils.getScreenWidth();
				// Both widths are the screen width, so this is w / (w / 5) with integer division.
				// For example, a 1080px screen gives 1080 / 216 = 5, so 5 columns and 1 row in a
				// 100dp pager.
				com.sysadex.sevennujoom.android.adapter.GiftGridPagerAdapter.pageSize = windowWidth / (columnWidthInt / 5);
				com.sysadex.sevennujoom.android.adapter.GiftGridPagerAdapter.columnCount =
						com.sysadex.sevennujoom.android.adapter.GiftGridPagerAdapter.pageSize;
				com.sysadex.sevennujoom.android.adapter.GiftGridPagerAdapter.rowCount =
						com.sysadex.sevennujoom.android.adapter.GiftGridPagerAdapter.pageSize / com.sysadex.sevennujoom.android.adapter.GiftGridPagerAdapter.columnCount;
				layoutParams.height = ScreenUtils.dpToPx(100.0F);
			}
			viewPager.setLayoutParams(layoutParams);
			pagerAdapter.clearTabs();
		}
	}

	/**
	 * 未登录时隐藏余额区域，否则显示3秒的提示框
	 */
	public void showTipDialog(int resId) {
		// Signed-out users are sent to login and the balance strip is hidden; signed-in users get
		// a dialog with the given string resource that closes itself after 3000 ms.
		if (!MyApplication.isLoggedIn()) {
			DensityUtil.startLoginActivity(activity, false);
			showBalance(false);
		} else {
			final AlertDialog mTipDialog = new AlertDialog.Builder(activity).setTitle("").setMessage(resId).create();
			mTipDialog.show();
			// new Handler() binds to the calling thread's Looper, so this must run on a thread
			// that has one, normally the main thread, for the dismiss to be posted.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mTipDialog.dismiss();
				}
			}, 3000);
		}

	}

	Guide guide;

	/**
	 * 显示或隐藏余额区域
	 *
	 * @param show
	 *            显示为true
	 */
	public void showBalance(boolean show) {
		// The two text views are looked up lazily on first use and reused afterwards;
		// refreshBalance relies on this and does nothing until showBalance has run once.
		if (balanceText == null) {
			balanceText = (TextView) balanceLayout.findViewById(R.id.tv_user_banlance);
		}
		if (diamondText == null) {
			diamondText = (TextView) balanceLayout.findViewById(R.id.tv_user_diamond);
		}
		// Records the requested state even when hiding finds the layout already gone.
		isBalanceShown = show;
		if (show) {
			balanceLayout.setVisibility(View.VISIBLE);
			if (MyApplication.isLoggedIn()) {
				balanceText.setText(MyApplication.getCurrentUser().getAmount());
				diamondText.setText("" + MyApplication.getCurrentUser().userDiamodNum);
			} else {
				balanceText.setText("0");
				diamondText.setText("0");
			}
			AnimUtil.slideIn(activity, balanceLayout);
		} else {
			if (guide != null) {
				guide.dismiss();
			}
			// The slide-out animation only runs when the layout is not already GONE, so repeated
			// hide calls do not animate again.
			if (balanceLayout.getVisibility() != View.GONE) {
				AnimUtil.slideOut(activity, balanceLayout);
				balanceLayout.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Updates only the amount text, not the diamond count, and only after showBalance has created
	 * balanceText.
	 */
	public void refreshBalance() {
		if (balanceText != null) {
			if (MyApplication.isLoggedIn()) {
				balanceText.setText(MyApplication.getCurrentUser().getAmount());
			} else {
				balanceText.setText("0");
			}
		}
	}

	boolean isShowing = false;

	boolean isBalanceShown = false;

	/**
	 * 是否有商城红点
	 */
	public boolean hasCustomStoreDot() {
		return tabStrip.isHasCustomStoreDot();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {

		// For a signed-out user, selecting the package page only opens login. selectedPage is not
		// updated, so later calls still act on the previously selected page.
		if (!MyApplication.isLoggedIn() && position == 1)// 如果没登录，点击背包时提示登录
		{
			IntentLauncher.openLogin(activity);
		} else {
			if (position == 1) {
				if (MyApplication.getCurrentUser() != null) {
					// Viewing the package page clears this user's package red-dot flag and redraws
					// the tab strip.
					String key = BAG_RED_DOT_KEY + MyApplication.getCurrentUser().getUserId();
					ConfigPrefs.putGuideBooleanAlt(activity, key, false);
					refreshBagDot();
				}
			}
			selectedPage = position;
			// selectedPage must be set before this call, since both getSelectedGift and
			// applyPageVisibility read it.
			applyPageVisibility(getSelectedGift());

			if (MyApplication.isRtlLayout){
				// Index 0 is the store page in RTL, and index 2 in LTR (the else branch). Visiting
				// it clears the store red dot and moves new goods into the regular goods in
				// GoodsStore.
				if (position < 1) {
					redDotService.setStoreRedDot(false);
					refreshStoreDotState();
					if (redDotService != null) {
						redDotService.moveNewGoodsToGoods();
					}
					refreshStoreDot();
				}
			}else {
				if (position > 1) {
					redDotService.setStoreRedDot(false);
					refreshStoreDotState();
					if (redDotService != null) {
						redDotService.moveNewGoodsToGoods();
					}
					refreshStoreDot();
				}
			}

			// Page events use the same mirrored mapping as the tab-click events set up in the
			// constructor.
			switch (position) {
				case 0:
					if (MyApplication.isRtlLayout){
						EventLogger.logClick("giftBox", "store");
					}else {
						EventLogger.logClick("giftBox", "gift");
					}
					break;
				case 1:
					EventLogger.logClick("giftBox", "package");
					break;
				case 2:
					if (MyApplication.isRtlLayout){
						EventLogger.logClick("giftBox", "gift");
					}else {
						EventLogger.logClick("giftBox", "store");
					}
					break;
			}
		}

	}

	/**
	 * The store page (RTL index 0, LTR last index) chooses between giftPanel and headgearPanel
	 * based on the gift; every other page shows only packagePanel.
	 */
	private void applyPageVisibility(GiftV3 gift) {
		if (MyApplication.isRtlLayout){
			if (selectedPage == 0) {
				applyHeadgearState(gift);
			} else {
				showPackagePanel();
			}
		}else {
			if (selectedPage == viewPager.getAdapter().getCount() - 1) {
				applyHeadgearState(gift);
			} else {
				showPackagePanel();
			}
		}
	}

	/**
	 * gift must be non-null. A headgear item with headgearState 1 shows headgearPanel; any other
	 * state, or any non-headgear item, shows giftPanel. packagePanel is always hidden here.
	 */
	private void applyHeadgearState(GiftV3 gift) {
		packagePanel.setVisibility(View.GONE);
		if (gift.isHeadgearData) {
			if (gift.headgearState == 1) {
				giftPanel.setVisibility(View.GONE);
				headgearPanel.setVisibility(View.VISIBLE);
			} else {
				giftPanel.setVisibility(View.VISIBLE);
				headgearPanel.setVisibility(View.GONE);
			}
		} else {
			giftPanel.setVisibility(View.VISIBLE);
			headgearPanel.setVisibility(View.GONE);
		}
	}

	private void showPackagePanel() {
		giftPanel.setVisibility(View.GONE);
		packagePanel.setVisibility(View.VISIBLE);
		headgearPanel.setVisibility(View.GONE);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * 商城数据
	 */
	private List<GiftV3> storeGifts = new ArrayList<>();

	/**
	 * 设置商城礼物
	 * 
	 * @param gifts
	 */
	public void setStoreGoods(List<StoreGood> gifts) {
		// Appends to storeGifts without clearing it, so calling this twice with the same goods
		// adds them twice. A null or empty list is ignored.
		if (gifts == null || gifts.size() < 1)
			return;
		for (int i = 0; i < gifts.size(); i++) {
			StoreGood store = gifts.get(i);
			GiftV3 gift = new GiftV3();
			gift.setGid(store.id);
			gift.setPrice(store.price);
			// Headgear goods copy their effect, price-package and deadline fields; other goods
			// only take a picture and a store type.
			if (store.isHeadgearData) {
				gift.headgearOnlinState = store.headgearOnlionState;
				gift.headgearState = store.headgearState;
				gift.eType = store.eType;
				gift.eId = store.eId;
				gift.eUrl = store.eUrl;
				gift.headPricePackages = store.headPricePackages;
				gift.deadlineTime = store.deadlineTime;
				gift.isHeadgearData = true;
			} else {
				gift.setPic(store.pic);
				gift.stroeType = store.type;
			}
			storeGifts.add(gift);
		}
		refreshStoreDot();
	}

	public void onHeadgearClick() {
		GiftV3 gift = getSelectedGift();
		if (gift != null) {
			if (gift.isHeadgearData) {
				// The payment dialog opens only when the item has price packages and
				// HeadgearEffectUtil.checkEffectReady returns true for its effect.
				if (gift.headPricePackages != null && gift.headPricePackages.size() > 0) {
					if (HeadgearEffectUtil.checkEffectReady(activity, gift.eType, gift.eId)) {
						PaymentDialog paymentDialog = new PaymentDialog(activity, null, 1, gift.getGid(), gift.headPricePackages, (responseCode, payresponse) -> {
							switch (responseCode) {
								// On 200 the first store headgear in state 2 is moved to state 1
								// before the bought item takes state 2, so the newly bought item
								// becomes the one in state 2. The new deadline is taken from the
								// payment response.
								case 200:
									for (GiftV3 storeGift : storeGifts) {
										if (storeGift.isHeadgearData && storeGift.headgearState == 2) {
											storeGift.headgearState = 1;
											break;
										}
									}
									gift.headgearState = 2;
									gift.deadlineTime = payresponse.getAllInfo().getDeadlineTime();
									ActionBroadcaster.sendLocalBroadcast("action_headgear_replace_success");
									applyHeadgearState(gift);
									refreshBalance();
									break;
								// Response 201 only resets headgearOnlinState; any other code
								// changes no state.
								case 201:
									gift.headgearOnlinState = 0;
									break;
							}
							// Posted to the UI thread because the adapter is updated from inside
							// the payment callback.
							activity.runOnUiThread(() -> {
								updateSelectedPage();
							});
						});
						paymentDialog.show();
					}
				}
			} else {
				// Items that are not headgear open the store purchase screen instead of the
				// payment dialog.
				IntentLauncher.openStoreUserBuyFast(activity, gift.getGid(), gift.stroeType, true);
			}
		}

	}

	public void replaceHeadgear() {
		final GiftV3 gift = getSelectedGift();
		if (gift == null) {
			return;
		}
		ApiRequests.switchHead(gift.getGid()).setParser(new ResultCodeParser()).execute(new ModelCallback<ResultCodeParser>() {
			@Override
			protected void onSuccess(ResultCodeParser model) {
				// Result code 0 means success here. Any other code shows a failure toast and
				// changes no local state.
				switch (model.code) {
					case 0:
						ShopManager.getInstance().loadHeadgearOnShelf();
						// Same demote-then-promote step as after a purchase: the first entry in
						// state 2 drops to 1, then the matching gid is set to 2 both in storeGifts
						// and on the selected gift object.
						for (GiftV3 storeGift : storeGifts) {
							if (storeGift.isHeadgearData && storeGift.headgearState == 2) {
								storeGift.headgearState = 1;
								break;
							}
						}
						for (GiftV3 storeGift : storeGifts) {
							if (storeGift.isHeadgearData && storeGift.getGid() == gift.getGid()) {
								storeGift.headgearState = 2;
								gift.headgearState = 2;
								// The current user's headgear record is created if absent, then
								// set to the new gid and deadline.
								if (MyApplication.getCurrentUser() != null) {
									if (MyApplication.getCurrentUser().headGear == null) {
										MyApplication.getCurrentUser().headGear = new User.HeadgearBean();
									}
									MyApplication.getCurrentUser().headGear.setId(gift.getGid());
									MyApplication.getCurrentUser().headGear.deadlineTime = gift.deadlineTime;
								}
								break;
							}
						}
						ActionBroadcaster.sendLocalBroadcast("action_headgear_replace_success");
						applyHeadgearState(gift);
						updateSelectedPage();
						break;
					default:
						ToastHelper.showSingleToastResource(R.string.request_failed);
						break;
				}
			}

			@Override
			protected void onError() {

			}
		});
	}

	/**
	 * 背包礼物有新增或数量增加时显示红点
	 */
	private void checkPackageUpdate(List<UserPackage> packages, List<UserPackage> cachedPackages) {
		// Flags an update when the new list has more entries, or when any entry has a higher
		// number than a cached entry with the same special. Example: cached [{special 7, number
		// 2}] and new [{7, 3}] gives true.
		boolean hasUpdate;
		if (packages.size() > cachedPackages.size()) {
			hasUpdate = true;
		} else {
			hasUpdate = false;
			for (int i = 0; i < packages.size(); i++) {
				UserPackage pack = packages.get(i);
				for (int j = 0; j < cachedPackages.size(); j++) {
					UserPackage cached = cachedPackages.get(j);
					if (pack.special == cached.special && pack.number > cached.number) {
						hasUpdate = true;
					}
				}
			}
		}
		// The package dot key includes the user id, while GIFT_RED_DOT_KEY is a single key shared
		// by all users.
		if (MyApplication.getCurrentUser() != null && hasUpdate) {
			String key = BAG_RED_DOT_KEY + MyApplication.getCurrentUser().getUserId();
			ConfigPrefs.putGuideBooleanAlt(activity, key, true);
			refreshBagDot();
			ConfigPrefs.putGuideBooleanAlt(MyApplication.appContext, GIFT_RED_DOT_KEY, true);
			refreshGiftDot();
		}
	}

	/**
	 * The family id sent is 0 when there is no user or no family info.
	 */
	public void loadStoreGifts(final int roomId) {
		ApiRequests.giftPicture(roomId, "0", "0",
				(MyApplication.getCurrentUser() != null && MyApplication.getCurrentUser().familyInfo != null) ? MyApplication.getCurrentUser().familyInfo.getFamilyId() : 0)
				.setParser(new GiftListParser())
				.execute(new ModelCallback<GiftListParser>() {

					@Override
					protected void onSuccess(GiftListParser model) {
						if (model != null) {
							// pkGifts is replaced by the response list and merged into bagGifts
							// with the same index rule as refreshBag. Resource preloading and the
							// event config request only run when that list is non-empty.
							pkGifts = model.gifts;
							if (pkGifts != null && pkGifts.size() > 0) {
								Collections.sort(pkGifts, new GiftNoComparator());
								int removeCount = 0;
								for (int i = 0; i < pkGifts.size(); i++) {
									GiftV3 gift = pkGifts.get(i);
									gift.setGid(gift.getId());
									if (gift.isShow() && !bagGifts.contains(gift)) {
										LogUtil.info("Gift=======", "ExclusiveGift" + gift.getName());
										bagGifts.add(i - removeCount, gift);
									} else {
										removeCount++;
									}
								}
								preloadGiftRes();
								loadPkConfig(roomId);
							}
						}
						// The pages are rebuilt on success and on error alike, so the tabs always
						// redraw after the request finishes.
						if (pagerAdapter != null) {
							pagerAdapter.clearTabs();
						}
					}

					@Override
					protected void onError() {
						if (pagerAdapter != null) {
							pagerAdapter.clearTabs();
						}
					}
				});
	}

	/**
	 * Starts a resource load for each event gift that has a resource value. No listener is passed,
	 * so these resCache entries stay until clearExclusiveGifts.
	 */
	private void preloadGiftRes() {
		for (GiftV3 gift : pkGifts) {
			if (!TextUtils.isEmpty(gift.getRes())) {
				loadGiftRes(gift, false, null);
			}
		}
	}

	private void loadGiftRes(GiftV3 gift, boolean immediate, GiftActionListener listener) {
		// resCache, keyed by gid, blocks a second load for the same gift. An entry is only removed
		// by resListener callbacks or clearExclusiveGifts.
		if (resCache.get(gift.getGid()) == null) {
			resCache.put(gift.getGid(), gift.getRes());
			ResourceLoader.loadGiftWithListener(gift, immediate, listener);
		}
	}

	private void loadPkConfig(int roomId) {
		ApiRequests.serviceActivityType1(roomId).setParser(new PkConfigResponseHandler()).execute(new ModelCallback<PkConfigResponseHandler>() {

			@Override
			protected void onSuccess(PkConfigResponseHandler responseHandler) {
				if (responseHandler != null) {
					PkConfigBean pkConfigBean = responseHandler.pkConfig;
					if (pkConfigBean != null) {
						// Event pictures are applied only when code is 0 and the activity state is
						// below 3. Only the first team matching the current team id with a
						// non-empty id list is used.
						int code = pkConfigBean.getCode();
						int vsStatus = pkConfigBean.getActivityState();
						if (code == 0) {// 数据返回正常
							if (vsStatus < 3) {
								// 活动开启时，更换礼物图片
								int teamId = pkConfigBean.getCurrentTeamId();
								for (PkTekBean pkTekBean : pkConfigBean.getTeamlist()) {
									if (teamId == pkTekBean.getTeamId()) {
										String giftIds = pkTekBean.getGiftIds();
										if (!TextUtils.isEmpty(giftIds)) {
											String pic = pkConfigBean.getVsPic();
											setPkGiftPics(pic, giftIds);
											break;
										}
									}
								}
							}
						}
					}
				}
				// This callback and the error one call clearTabs without a null check, so they
				// rely on bindPager having run.
				pagerAdapter.clearTabs();
			}

			@Override
			protected void onError() {
				pagerAdapter.clearTabs();
			}
		});
	}

	public void setPkGiftPics(String pic, String giftId) {
		// After toHalfWidth a full-width comma is already an ASCII comma, so splitting on ","
		// covers both separators. Example: "12，15" becomes "12,15" and sets the picture on bag
		// gifts 12 and 15.
		String s_ = toHalfWidth(giftId);
		if (s_.contains(",") || s_.contains("，")) {
			String[] gids = s_.split(",");
			for (int i = 0; i < gids.length; i++) {
				int gid = IntParser.parseInt(gids[i]);
				for (GiftV3 gift : bagGifts) {
					if (gid == gift.getGid()) {
						gift.setPkGiftPic(pic);
					}
				}
			}
		} else {
			int gid = IntParser.parseInt(s_);
			for (GiftV3 gift : bagGifts) {
				if (gid == gift.getGid()) {
					gift.setPkGiftPic(pic);
				}
			}
		}
	}

	/**
	 * Maps the ideographic space U+3000 to an ASCII space, and full-width forms U+FF01 to U+FF5E
	 * to ASCII 33 to 126 by subtracting 0xFEE0. Example: '１' (65297) becomes '1' (49). Other
	 * characters are unchanged.
	 */
	public String toHalfWidth(String str) {
		char[] c = str.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) { // 全角空格
				c[i] = (char) 32;
			} else if (c[i] > 65280 && c[i] < 65375) { // 其他全角字符
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	public void refreshPages() {
		pagerAdapter.clearTabs();
	}

	/**
	 * Sets an empty picture string on every bag gift, then rebuilds the pages.
	 */
	public void clearPkGiftPics() {
		for (GiftV3 gift : bagGifts) {
			gift.setPkGiftPic("");
		}
		pagerAdapter.clearTabs();
	}

	/**
	 * Gids whose resource load has started, used by loadGiftRes to avoid starting the same load
	 * twice.
	 */
	SparseArray<String> resCache = new SparseArray<>();

	/**
	 * Both callbacks remove the gift's entry, so after either callback the next prepareSentGift
	 * for that gid can start its load again.
	 */
	GiftActionListener resListener = new GiftActionListener() {

		@Override
		public void onGiftSelected(GiftV3 gift) {
			if (resCache != null && resCache.size() > 0) {
				resCache.remove(gift.getGid());
			}
		}

		@Override
		public void onGiftDeselected(GiftV3 gift) {
			if (resCache != null && resCache.size() > 0) {
				resCache.remove(gift.getGid());
			}
		}

	};

	/**
	 * After pkGifts is emptied, refreshBag rebuilds bagGifts from GiftManager only, so the event
	 * gifts drop out of the gift page.
	 */
	public void resetExclusiveGifts() {
		clearExclusiveGifts();
		LogUtil.info("Gift=======", "clearExclusiveGift clear------");
		refreshBag();

	}

	public void clearExclusiveGifts() {
		if (pkGifts != null) {
			pkGifts.clear();
		}
		resCache.clear();
	}

	public GiftV3 cachedGift;

	List<GiftV3> pkGifts = new ArrayList<>();

	/**
	 * Placeholder gifts built from send messages whose gid was not found, keyed by gid; a later
	 * message with the same gid replaces the entry.
	 */
	SparseArray<GiftV3> pendingGifts = new SparseArray<>();

	/**
	 * A known gift is returned as the value from findGift(..., true) with sender and count set.
	 * Its resource is fetched only when the path needed by its play type is missing.
	 */
	public GiftV3 prepareSentGift(MsgSendGift msg) {
		GiftV3 gift = findGift(msg.giftId, true);
		if (gift != null) {
			gift.sender = msg.nn;
			gift.onceNum = msg.giftNum;
			int playType = gift.getPlayType();
			if (playType == GiftV3.PLAY_TYPE_HTML) {
				if (TextUtils.isEmpty(gift.getJs_path()) || TextUtils.isEmpty(gift.getAnimName())) {
					loadGiftRes(gift, false, resListener);
				}
			} else if (playType == GiftV3.PLAY_TYPE_AUDIO) {
				if (!ResourceLoader.fileExists(gift.getAudio_path())) {
					loadGiftRes(gift, false, resListener);
				}
			}else if (playType == GiftV3.PLAY_TYPE_SVGA) {
				if (TextUtils.isEmpty(gift.getSvga_path())) {
					loadGiftRes(gift, false, resListener);
				}
			}

		} else {
			// For an unknown gid, a placeholder is built from the message fields so the caller
			// always gets a non-null gift.
			gift = new GiftV3();
			gift.fansLevel = msg.fl;
			gift.sender = msg.nn;
			gift.onceNum = msg.giftNum;
			gift.setPic(msg.gpic);
			gift.roomId = msg.getRoomId();
			gift.setGid(msg.giftId);
			pendingGifts.put(gift.getGid(), gift);
		}
		return gift;
	}

	public void syncGiftInfo(GiftV3 gift) {
		// Passes false so the bag's own entry, not a copy, receives the animation fields.
		GiftV3 findGift = findGift(gift.getGid(), false);
		if (findGift != null) {
			findGift.setJs_path(gift.getJs_path());
			findGift.setGiftType(gift.getGiftType());
			findGift.setAnimName(gift.getAnimName());
		}
	}

	/**
	 * @param autoSelect
	 *            为true时返回礼物的副本
	 * @return 本地找不到时按gid查询
	 */
	public GiftV3 findGift(int gid, boolean autoSelect) {
		for (GiftV3 gift : bagGifts) {
			LogUtil.debug("GiftHelper", "checkGid:" + gid + "   Gid:" + gift.getGid() + "   js:" + gift.getJs_path());
			if (gift.getGid() == gid) {
				if (autoSelect) {
					return GiftV3.copy(gift);
				} else {
					return gift;
				}
			}
		}
		return emptyGift.queryByGid(activity, String.valueOf(gid));
	}

	/**
	 * 刷新礼物红点
	 */
	public void refreshGiftDot() {
		// The flag is global, but the dot is still hidden when no user is signed in.
		boolean isShow = ConfigPrefs.getGuideBooleanDirect(GIFT_RED_DOT_KEY, false);
		if (isShow && MyApplication.getCurrentUser() != null) {
			giftDot.setVisibility(View.VISIBLE);
		} else {
			giftDot.setVisibility(View.GONE);
		}
	}

	/**
	 * The tab-strip package dot follows the per-user flag and is cleared when there is no user;
	 * the strip is redrawn either way.
	 */
	public void refreshBagDot() {
		if (MyApplication.getCurrentUser() != null && tabStrip != null) {
			String key = BAG_RED_DOT_KEY + MyApplication.getCurrentUser().getUserId();
			if (ConfigPrefs.hasGuideKey(key) && ConfigPrefs.getGuideBooleanDirect(key, false)) {
				tabStrip.setHasCustomDot(true);
			} else {
				tabStrip.setHasCustomDot(false);
			}
			tabStrip.notifyDataSetChanged();
		} else if (tabStrip != null) {
			tabStrip.setHasCustomDot(false);
			tabStrip.notifyDataSetChanged();
		}
	}

	/**
	 * 显示商城二级红点
	 */
	public void refreshStoreDotState() {
		if (redDotService.hasStoreRedDot()) {
			tabStrip.setHasCustomStoreDot(true);
		} else {
			tabStrip.setHasCustomStoreDot(false);
		}
		tabStrip.notifyDataSetChanged();
	}

	public void refreshRechargeDot() {
		if(MyApplication.getCurrentUser() == null){
			rechargeDot.setVisibility(View.GONE);
		}else {
			String key = RECHARGE_RED_DOT_KEY + MyApplication.getCurrentUser().getUserId();
			if (ConfigPrefs.hasGuideKey(key) && ConfigPrefs.getGuideBooleanDirect(key, false)) {
				rechargeDot.setVisibility(View.VISIBLE);
			} else {
				rechargeDot.setVisibility(View.GONE);
			}
		}


	}
	public static final String BAG_RED_DOT_KEY = "key_bag_red_dot";

	public static final String STORE_RED_DOT_KEY = "key_store_red_dot";

	public static final String GIFT_RED_DOT_KEY = "key_gift_red_dot";

	public static final String RECHARGE_RED_DOT_KEY = "key_recharge_red_dot";


	private GoodsStore redDotService;

	/**
	 * Both arguments are cast to GiftV3, so sorting a list holding any other type throws
	 * ClassCastException.
	 */
	public static class GiftNoComparator<T> implements Comparator {
		@Override
		public int compare(Object left, Object right) {
			// The order is ascending by getNo. Comparing rather than subtracting cannot overflow.
			GiftV3 leftGift = (GiftV3) left;
			GiftV3 rightGift = (GiftV3) right;
			int leftNo = leftGift.getNo();
			int rightNo = rightGift.getNo();
			return leftNo < rightNo ? -1 : leftNo == rightNo ? 0 : 1;
		}
	};

	public void onGiftIds(List<Integer> resultGiftIds) {
		if (resultGiftIds != null && resultGiftIds.size() > 0) {
		}
	}

	public void onEmptyAction() {
	}

}
