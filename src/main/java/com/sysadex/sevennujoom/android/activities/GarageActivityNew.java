/*
 * Runs a garage screen with two tabs: the user's owned cars and a store of cars for sale. onCreate
 * shows a loading view, reads the local car catalog and starts two requests. The owned-cars
 * response is filtered against the catalog, and refreshViews is then posted to the UI thread; it
 * builds the layout on the first call and picks a tab. The driving button updates the in-use flags
 * locally right away, then sends a request. If that request fails, its callback restores the old
 * state from usedCar and previousCar. Both pagers copy their selected position into myCarIndex and
 * marketIndex, which the arrows and buttons then read.
 */
package com.sysadex.sevennujoom.android.activities;

import android.text.TextUtils;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.b.app.http.response.Response;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.events.ActionTracker;
import com.sysadex.sevennujoom.android.models.CarV3;
import com.sysadex.sevennujoom.android.models.MyCar;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.util.DateUtils;
import com.sysadex.sevennujoom.android.util.DensityUtil;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.views.LoadingView;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.sysadex.sevennujoom.optimize.bean.StoreGoodNew;
import com.sysadex.sevennujoom.optimize.callback.BaseCallback;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.response.LogResponseParser;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GarageActivityNew extends BaseActivity {
	public static final int TYPE_A = 1;
	public static final int TYPE_B = 2;
	public static final int TYPE_C = 3;
	public static final int TYPE_D = 4;
	private static final String TAG = "GarageActivityNew";
	/**
	 * currentTab starts at -1, a value that matches neither constant, so the first switchTab call
	 * always applies its tab.
	 */
	private static final int TAB_MY_CAR = 0;
	private static final int TAB_MARKET = 1;
	CarV3 carHelper;
	/**
	 * The full car catalog, read from local storage in loadData; the market adapter copies it to
	 * turn store items into car names.
	 */
	private List<CarV3> cars = new ArrayList<CarV3>();
	private List<MyCar> myCars = new ArrayList<MyCar>();
	/**
	 * The store response replaces this list with a new one, so showMarket passes the current list
	 * to the adapter through setGoods.
	 */
	private List<StoreGoodNew> storeGoods = new ArrayList<StoreGoodNew>();
	private TextView myCarTitle;
	private TextView marketTitle;
	private ImageView prevArrow;
	private ImageView nextArrow;
	private ViewPager myCarPager;
	private ViewPager marketPager;
	private Button drivingButton;
	private Button buyButton;
	private View myCarContent;
	private View marketContent;
	private View noCarView;
	/**
	 * usedCar is the owned car currently marked as driving, and previousCar is the car it
	 * displaced on the last toggle, kept so a failed request can mark it driving again.
	 */
	private MyCar usedCar;
	private MyCar previousCar;
	private int currentTab = -1;
	/**
	 * myCarIndex and marketIndex mirror the pagers through onPageSelected and decide which item
	 * the buttons and arrows act on.
	 */
	private int myCarIndex = 0;
	private int marketIndex = 0;
	/**
	 * Position of the in-use car in the filtered list, set by filterOwnedCars; -1 means no owned
	 * car was in use.
	 */
	private int initialCarIndex = -1;
	private MyCarPagerAdapter myCarAdapter;
	private StorePagerAdapter marketAdapter;
	/**
	 * Set once initViews has inflated the garage layout; until then the store callback must not
	 * touch the tab views, and showContent inflates the layout only when this is false.
	 */
	private boolean contentInitialized = false;
	private View reloadView; // 失败刷新按钮
	private View loadingLayout; // 正在加载View
	private LoadingView loadingView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		carHelper = new CarV3();

		loadData();
	}

	@Override
	protected int getTitleTextResId() {
		return R.string.my_garage;
	}

	/**
	 * Called only from showContent, and only the first time, because it replaces the content view
	 * and binds every view field.
	 */
	private void initViews() {
		setContentView(R.layout.activity_garage_new);

		contentInitialized = true;

		ivBack.setVisibility(View.VISIBLE);

		tvTitle.setText(getString(R.string.my_garage));

		marketContent = findViewById(R.id.rl_garage_market_pager_content);
		myCarContent = findViewById(R.id.rl_garage_mycar_pager_content);
		noCarView = findViewById(R.id.rl_no_car_view);

		drivingButton = (Button) findViewById(R.id.btn_driving_on_off);
		buyButton = (Button) findViewById(R.id.btn_car_buy);
		marketPager = (ViewPager) findViewById(R.id.market_car_pager);
		myCarPager = (ViewPager) findViewById(R.id.mycar_pager);

		ImageView goToMarketIcon = (ImageView) findViewById(R.id.iv_go_to_market);

		myCarTitle = (TextView) findViewById(R.id.tv_mycar_title);
		marketTitle = (TextView) findViewById(R.id.tv_market_title);

		// In right-to-left layouts the two arrow images swap roles, so prevArrow always points
		// backward in reading order; onClick reverses the id mapping to match.
		if (MyApplication.isRtlLayout) {
			prevArrow = (ImageView) findViewById(R.id.iv_next_img);
			nextArrow = (ImageView) findViewById(R.id.iv_front_img);
		} else {
			nextArrow = (ImageView) findViewById(R.id.iv_next_img);
			prevArrow = (ImageView) findViewById(R.id.iv_front_img);
		}

		myCarTitle.setOnClickListener(this);
		marketTitle.setOnClickListener(this);

		nextArrow.setOnClickListener(this);
		prevArrow.setOnClickListener(this);
		drivingButton.setOnClickListener(this);
		buyButton.setOnClickListener(this);
		goToMarketIcon.setOnClickListener(this);

		// The adapter starts out holding the current storeGoods list; a later response replaces
		// the field, and setGoods in showMarket brings the adapter up to date.
		marketAdapter = new StorePagerAdapter(this, storeGoods);
		marketAdapter.setCarList(cars);

		// Keeps up to two pages on each side of the current one built, so nearby cars don't need
		// to be inflated again while swiping.
		marketPager.setOffscreenPageLimit(2);
		marketPager.setAdapter(marketAdapter);
		marketPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				marketIndex = position;
				updatePageArrows(TAB_MARKET, position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		marketPager.setCurrentItem(0);
		marketPager.getAdapter().notifyDataSetChanged();

		myCarAdapter = new MyCarPagerAdapter(this, myCars);

		myCarPager.setOffscreenPageLimit(2);
		myCarPager.setAdapter(myCarAdapter);
		myCarPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				myCarIndex = position;
				updatePageArrows(TAB_MY_CAR, position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Opens on the car that is being driven if one was found, otherwise on the first car.
		myCarPager.setCurrentItem(initialCarIndex != -1 ? initialCarIndex : 0);
		myCarPager.getAdapter().notifyDataSetChanged();
	}

	/**
	 * Shows both arrows, then hides prev at the first index and next at the last. For example,
	 * with three cars at index 2, prev stays visible and next is hidden; with one car, both are
	 * hidden. The stored index drives the arrows, while position picks the driving button's label.
	 */
	private void updatePageArrows(int type, int position) {
		prevArrow.setVisibility(View.VISIBLE);
		nextArrow.setVisibility(View.VISIBLE);

		if (type == TAB_MARKET) {
			if (marketIndex == 0) {
				prevArrow.setVisibility(View.GONE);
			}
			if (marketIndex == storeGoods.size() - 1) {
				nextArrow.setVisibility(View.GONE);
			}
		} else if (type == TAB_MY_CAR) {
			if (myCarIndex == 0) {
				prevArrow.setVisibility(View.GONE);
			}
			if (myCarIndex == myCars.size() - 1) {
				nextArrow.setVisibility(View.GONE);
			}

			// The bounds check keeps a stale position from reading past a list that has just been
			// replaced.
			if (position < myCars.size()) {
				if (myCars.get(position).isUsed()) {
					drivingButton.setText(getString(R.string.garage_cancel_btn));
				} else {
					drivingButton.setText(getString(R.string.garage_driving_btn));
				}
			}
		}
	}

	@Override
	@Instrumented
	public void onClick(View view) {
		VdsAgent.onClick(this, view);
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_car_buy:
			// Buy opens the purchase flow for the store item on the current market page.
			if (marketIndex < storeGoods.size()) {
				StoreGoodNew good = storeGoods.get(marketIndex);
				IntentLauncher.openStoreUserBuy(this, good.id, good.type);
				ActionTracker.trackGaragePageBuy();
			}
			break;
		case R.id.btn_driving_on_off:
			if (myCarIndex < myCars.size()) {
				MyCar car = myCars.get(myCarIndex);
				// Stopping happens on screen right away: the flags clear and the label changes
				// before the server answers. previousCar keeps the stopped car so
				// onStopDrivingResult can restore it.
				if (car.isUsed()) {
					stopDriving();
					myCars.get(myCarIndex).setUsed(false);
					if (usedCar != null) {
						usedCar.setUsed(false);
						previousCar = usedCar;
						usedCar = null;
					}
					myCarAdapter.setMyCars(myCars);
					drivingButton.setText(getString(R.string.garage_driving_btn));
				} else {
					// Starting sends the request first, then marks this car as used and moves the
					// old in-use car into previousCar; updateUsedState later saves or undoes these
					// flags.
					purchaseCar(car.getCarId());
					if (usedCar != null) {
						usedCar.setUsed(false);
						previousCar = usedCar;
					}
					usedCar = myCars.get(myCarIndex);
					usedCar.setUsed(true);
					myCarAdapter.setMyCars(myCars);
					drivingButton.setText(getString(R.string.garage_cancel_btn));
				}
			}

			break;

		case R.id.tv_mycar_title:
			switchTab(TAB_MY_CAR);
			break;
		case R.id.tv_market_title:
			switchTab(TAB_MARKET);
			break;
		// These ids name fixed images, so in RTL the image labelled next moves backward and the
		// front image moves forward.
		case R.id.iv_next_img:
			if (MyApplication.isRtlLayout) {
				movePrevPage();
			} else {
				moveNextPage();
			}
			break;
		case R.id.iv_front_img:
			if (MyApplication.isRtlLayout) {
				moveNextPage();
			} else {
				movePrevPage();
			}
			break;

		case R.id.iv_go_to_market:
			switchTab(TAB_MARKET);
			break;
		default:
			break;
		}
	}

	/**
	 * Moves only when not already on the last page. setCurrentItem fires onPageSelected, which
	 * updates the index and arrows, so they are not set here.
	 */
	private void moveNextPage() {
		if (currentTab == TAB_MY_CAR) {
			if (myCarIndex < myCars.size() - 1) {
				myCarPager.setCurrentItem(myCarIndex + 1, true);
			}
		} else if (currentTab == TAB_MARKET) {
			if (marketIndex < storeGoods.size() - 1) {
				marketPager.setCurrentItem(marketIndex + 1, true);
			}
		}
	}

	private void movePrevPage() {
		if (currentTab == TAB_MY_CAR) {
			if (myCarIndex > 0) {
				myCarPager.setCurrentItem(myCarIndex - 1, true);
			}
		} else if (currentTab == TAB_MARKET) {
			if (marketIndex > 0) {
				marketPager.setCurrentItem(marketIndex - 1, true);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Also run by the reload view. It reads the catalog again and starts both requests, which run
	 * independently; only the owned-cars response builds the layout.
	 */
	private void loadData() {
		initLoading();

		cars = new CarV3().queryAll(this);

		loadStoreGoods();
		loadMyCars();
	}

	void loadStoreGoods() {

		// The JSON body is read from getContentType(), and the items sit under dataInfo.list. The
		// parsed list is shown at once only if the layout exists and the market tab is open;
		// otherwise showMarket applies it later.
		ApiRequests.shopListDefault().execute(new BaseCallback() {
			@Override
			public void onResponse(Response httpResponse) {
				super.onResponse(httpResponse);
				String s = httpResponse.getContentType();
				if (!TextUtils.isEmpty(s)) {
					String string = JSON.parseObject(s).getJSONObject("dataInfo")
							.getString("list");
					if (string != null && string.trim().length() > 0) {
						storeGoods = JSON.parseArray(string, StoreGoodNew.class);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (contentInitialized && currentTab == TAB_MARKET) {
									showMarket();
								}
							}
						});
					}
				}
			}
		});
	}

	void loadMyCars() {
		ApiRequests.carProperty().execute(new com.sysadex.sevennujoom.optimize.callback.BaseCallback() {
			@Override
			public void onResponse(Response httpResponse) {
				super.onResponse(httpResponse);
				String s = httpResponse.getContentType();
				if (!TextUtils.isEmpty(s)) {
					String string = JSON.parseObject(s).getJSONObject("dataInfo")
							.getString("car");
					if (string != null && string.trim().length() > 0) {
						// The raw list must be assigned before filterOwnedCars runs, because that
						// method reads the myCars field and also sets usedCar and initialCarIndex.
						myCars = JSON.parseArray(string, MyCar.class);

						myCars = filterOwnedCars();

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								refreshViews();
							}
						});

						// Update local DB.
						new MyCar().deleteAll(MyApplication.getInstance());
						for (MyCar car : myCars) {
							car.insert(MyApplication.getInstance());
						}
					}
				}
			}
		});
	}

	private void refreshViews() {
		showContent();
	}

	/**
	 * The first call stops the loading spinner and inflates the layout. A user with no owned cars
	 * lands on the market tab; otherwise the owned-cars tab opens.
	 */
	private void showContent() {
		if (!contentInitialized) {

			if (loadingView != null) {
				loadingView.stopProgress();
			}
			initViews();
		}

		if (myCars.size() == 0) {
			switchTab(TAB_MARKET);
		} else {
			switchTab(TAB_MY_CAR);
		}
	}

	/**
	 * Asks the server to make carId the car being driven. A parsed reply that reports success
	 * saves the new state; a failure reply or an error rolls the local flags back.
	 */
	private void purchaseCar(final int carId) {

		ApiRequests.userCar(carId).withParser(new LogResponseParser())
				.execute(new ModelCallback<LogResponseParser>() {
					@Override
					protected void onSuccess(LogResponseParser responseParser) {
						if (responseParser.isSuccess()) {
							updateUsedState(true);
						} else {
							updateUsedState(false);
						}
					}

					@Override
					protected void onError() {
						updateUsedState(false);
					}
				});
	}

	/**
	 * On success, the in-use flag is saved to local storage and previousCar is dropped. On
	 * failure, the new car is cleared, the displaced car is marked driving and saved again, and
	 * the pager is redrawn.
	 */
	private void updateUsedState(boolean successful) {
		if (successful) {
			usedCar.setUsed(true);
			usedCar.update(GarageActivityNew.this);
			if (previousCar != null) {
				previousCar = null;
			}
		} else {
			// Request failed, recover the used car state to original status.
			usedCar.setUsed(false);
			usedCar.update(GarageActivityNew.this);

			if (previousCar != null) {
				previousCar.setUsed(true);
				previousCar.update(GarageActivityNew.this);
			}
			myCarAdapter.setMyCars(myCars);
		}
	}

	/**
	 * Keeps a reference to the list it is given, and setMyCars swaps in a new one. getItemPosition
	 * returns POSITION_NONE so that every notifyDataSetChanged rebuilds all pages and the driving
	 * tags redraw.
	 */
	class MyCarPagerAdapter extends PagerAdapter {
		private Context context;
		private List<MyCar> myCars = new ArrayList<MyCar>();

		public MyCarPagerAdapter(Context ctx, List<MyCar> list) {
			this.context = ctx;
			this.myCars = list;
		}

		@Override
		public int getCount() {
			return myCars.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Logger.log(TAG, "instantiateItem:" + position);
			MyCar car = myCars.get(position);
			View view = LayoutInflater.from(context).inflate(R.layout.item_garage_pager, null);
			View myCarDetail = view.findViewById(R.id.ll_mycar_detail);
			ImageView drivingTag = (ImageView) view.findViewById(R.id.iv_garage_driving_tag);
			SimpleDraweeView carImage = (SimpleDraweeView) view.findViewById(R.id.sd_current_car);
			TextView carNameText = (TextView) view.findViewById(R.id.tv_garage_car_name);
			TextView dateText = (TextView) view.findViewById(R.id.tv_mycar_date);

			myCarDetail.setVisibility(View.VISIBLE);

			// getEndDate() is used as epoch milliseconds and shown in yyyy-MM-dd form.
			dateText.setText(DateUtils.formatDate(new Date(car.getEndDate()), "yyyy-MM-dd"));

			// In RTL the Arabic name is used, otherwise the English name; when that name is
			// missing, carName stays "" and getNameByLange supplies the text instead.
			if (car.getCars() != null) {
				String carName = "";
				if (MyApplication.isRtlLayout) {
					if (car.getCars().getLanguage().getAr() != null) {
						carName = car.getCars().getLanguage().getAr();
					}
				} else {
					if (car.getCars().getLanguage().getEn() != null) {
						carName = car.getCars().getLanguage().getEn();
					}
				}
				carNameText.setText("".equals(carName) ? car.getCars().getNameByLange() : carName);
				ImageUtils
						.loadUrl(carImage, ApiConstants.resolveUrl(car.getCars().getPic()));
			}

			if (car != null && car.isUsed()) {
				drivingTag.setVisibility(View.VISIBLE);
			} else {
				drivingTag.setVisibility(View.GONE);
			}

			// The page view is both added to the container and returned as the page key, which is
			// why isViewFromObject compares by identity.
			container.addView(view);
			return view;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			Logger.log("RankPagerAdapter", "destroyItem:" + position);
			container.removeView((View) object);
		}

		public void setMyCars(List<MyCar> list) {
			this.myCars = list;
			notifyDataSetChanged();
		}
	}

	/**
	 * Uses the same page layout as owned cars but hides the ownership details and the driving tag
	 * and shows a price; names come from a copy of the catalog.
	 */
	static class StorePagerAdapter extends PagerAdapter {
		private Context context;
		private List<StoreGoodNew> goods = new ArrayList<StoreGoodNew>();
		private List<CarV3> carList = new ArrayList<CarV3>();

		public StorePagerAdapter(Context ctx, List<StoreGoodNew> list) {
			this.context = ctx;
			goods = list;
		}

		/**
		 * The catalog's contents are copied, so replacing the activity's cars field later does not
		 * change the names shown here.
		 */
		public void setCarList(List<CarV3> list) {
			carList.clear();
			carList.addAll(list);
		}

		@Override
		public int getCount() {
			return goods.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Logger.log(TAG, "instantiateItem:" + position);
			StoreGoodNew good = goods.get(position);
			View view = LayoutInflater.from(context).inflate(R.layout.item_garage_pager, null);
			View myCarDetail = view.findViewById(R.id.ll_mycar_detail);
			View marketCarDetail = view.findViewById(R.id.market_car_detail);
			ImageView drivingTag = (ImageView) view.findViewById(R.id.iv_garage_driving_tag);
			SimpleDraweeView carImage = (SimpleDraweeView) view.findViewById(R.id.sd_current_car);
			TextView carNameText = (TextView) view.findViewById(R.id.tv_garage_car_name);
			TextView priceText = (TextView) view.findViewById(R.id.tv_market_car_price);

			myCarDetail.setVisibility(View.GONE);
			marketCarDetail.setVisibility(View.VISIBLE);
			drivingTag.setVisibility(View.GONE);

			carNameText.setText(getCarName(good));
			priceText.setText(String.valueOf(good.price.current));

			if (good != null) {
				ImageUtils.loadUrl(carImage, ApiConstants.resolveUrl(good.pic));
			}

			container.addView(view);
			return view;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			Logger.log("RankPagerAdapter", "destroyItem:" + position);
			container.removeView((View) object);
		}

		public void setGoods(List<StoreGoodNew> list) {
			goods = list;
			notifyDataSetChanged();
		}

		/**
		 * Scans the catalog for an entry whose carId equals the item's specialId; it returns ""
		 * when none matches, so the name text is left blank.
		 */
		String getCarName(StoreGoodNew good) {
			for (CarV3 item : carList) {
				if (item.getCarId() == good.specialId) {
					return item.getNameByLange();
				}
			}
			return "";
		}
	}

	/**
	 * Sends the stop request with no car id, and passes a parsed success, a failure reply or an
	 * error to onStopDrivingResult.
	 */
	private void stopDriving() {
		ApiRequests.deleteCar().withParser(new LogResponseParser())
				.execute(new ModelCallback<LogResponseParser>() {
					@Override
					protected void onSuccess(LogResponseParser responseParser) {
						if (responseParser.isSuccess()) {
							onStopDrivingResult(true);
						} else {
							onStopDrivingResult(false);
						}
					}

					@Override
					protected void onError() {
						onStopDrivingResult(false);
					}
				});
	}

	/**
	 * On success, the previous car's cleared flag is saved. On failure, the stopped car is restored
	 * as usedCar and re-marked.
	 */
	private void onStopDrivingResult(boolean successful) {
		if (successful) {
			if (previousCar != null) {
				previousCar.setUsed(false);
				previousCar.update(GarageActivityNew.this);
			}
		} else {
			// Request failed, recover the used car state to original status.
			if (usedCar == null) {
				// The click handler set usedCar to null and stored the stopped car in previousCar,
				// so this brings the stopped car back.
				usedCar = previousCar;
			}
			if (usedCar != null) {
				usedCar.setUsed(true);
				usedCar.update(GarageActivityNew.this);
			}
			myCarAdapter.setMyCars(myCars);
			// updatePageArrows also rewrites the driving button label, which brings it back to
			// cancel; it runs only when the owned-cars tab is showing.
			if (currentTab == TAB_MY_CAR) {
				updatePageArrows(TAB_MY_CAR, myCarIndex);
			}
		}
	}

	/**
	 * Does nothing if the tab is already selected. Otherwise it recolors both titles, records an
	 * analytics event and shows that tab's content, or the empty view when there are no owned
	 * cars.
	 */
	private void switchTab(int tabId) {
		if (currentTab != tabId) {
			currentTab = tabId;
			if (currentTab == TAB_MY_CAR) {
				ActionTracker.trackGaragePageMyGarage();
				myCarTitle.setTextColor(getResources().getColor(R.color.green_light_home_text_selected));
				marketTitle.setTextColor(getResources().getColor(R.color.garage_title_uncheck));
				if (myCars.size() == 0) {
					showNoCarView();
				} else {
					showMyCar();
				}
			} else if (currentTab == TAB_MARKET) {
				marketTitle.setTextColor(getResources().getColor(R.color.green_light_home_text_selected));
				myCarTitle.setTextColor(getResources().getColor(R.color.garage_title_uncheck));
				showMarket();
				ActionTracker.trackGaragePageStore();
			}
		}
	}

	private void showNoCarView() {
		myCarContent.setVisibility(View.GONE);
		noCarView.setVisibility(View.VISIBLE);
		marketContent.setVisibility(View.GONE);

		nextArrow.setVisibility(View.GONE);
		prevArrow.setVisibility(View.GONE);
	}

	/**
	 * Passes the newest store list to the adapter, then reads the pager's current item back into
	 * marketIndex, since the rebuilt pages may have moved it.
	 */
	private void showMarket() {
		myCarContent.setVisibility(View.GONE);
		noCarView.setVisibility(View.GONE);
		marketContent.setVisibility(View.VISIBLE);

		marketAdapter.setGoods(storeGoods);

		marketIndex = marketPager.getCurrentItem();
		updatePageArrows(TAB_MARKET, marketIndex);
	}

	private void showMyCar() {
		marketContent.setVisibility(View.GONE);
		myCarContent.setVisibility(View.VISIBLE);
		noCarView.setVisibility(View.GONE);

		myCarAdapter.setMyCars(myCars);
		// Every time this tab opens, the pager jumps back to the in-use car or to the first car.
		myCarPager.setCurrentItem(initialCarIndex != -1 ? initialCarIndex : 0);

		myCarIndex = myCarPager.getCurrentItem();
		updatePageArrows(TAB_MY_CAR, myCarIndex);
	}

	/**
	 * Runs before initViews inflates the garage layout. Tapping the reload view hides it, shows
	 * the loading view again and repeats loadData.
	 */
	private void initLoading() {
		loadingView = new LoadingView();
		loadingView.init(this);

		tvTitle.setText(getString(R.string.my_garage));

		reloadView = findViewById(R.id.view_reload);
		loadingLayout = findViewById(R.id.ll_loading_view);

		// 点击刷新
		reloadView.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				reloadView.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.VISIBLE);
				loadData();
			}
		});
		reloadView.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Keeps only the owned cars whose id is found in the catalog and attaches the catalog entry to
	 * each one. index counts only the kept cars, so initialCarIndex matches filtered positions.
	 * For example, raw [A not in catalog, B, C in use] gives [B, C] and an initialCarIndex of 1.
	 * If several cars are in use, the last one wins.
	 */
	private List<MyCar> filterOwnedCars() {
		List<MyCar> owned = new ArrayList<MyCar>();
		int index = 0;
		for (int i = 0; i < myCars.size(); i++) {
			MyCar myCar = myCars.get(i);
			CarV3 car = carHelper.queryByCarId(this, myCar.getCarId() + "");
			if (car != null) {
				if (myCar.isUsed()) {
					usedCar = myCar;
					initialCarIndex = index;
				}
				myCar.setCars(car);
				owned.add(myCar);
				index++;
			}
		}
		return owned;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result for request code 1 that returns RESULT_OK reloads the owned cars from the
		// server.
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				loadMyCars();
			}
			break;
		default:
			break;
		}
	}
}
