/*
 * Drives an expression picker: a horizontal tab list with one entry per expression group, a
 * ViewPager of grid pages and a dot indicator, all found in the host activity's layout.
 * initExpressionView must run after that layout is set. It starts a price request, builds the
 * adapters, then calls onRefreshExpressionData to load groups from the local database into
 * pageList (one entry per group) and wrapPageList (one cloned tag per grid page). A tap either
 * inserts an expression code into the EditText, shown as its icon, or sends it to a LiveShow host,
 * after showBuyExpressionDialog has checked paid groups. Under RTL, pager positions are mirrored
 * throughout.
 */
package com.sysadex.sevennujoom.android.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.adapter.ExpressionPagerAdapter;
import com.sysadex.sevennujoom.android.adapter.ExpressionTabAdapter;
import com.sysadex.sevennujoom.android.activities.LiveShow;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.dialog.PaymentDialog;
import com.sysadex.sevennujoom.android.models.FaceModel;
import com.sysadex.sevennujoom.android.models.FaceModelTag;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.util.DensityUtil;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.util.ToastHelper;
import com.sysadex.sevennujoom.android.util.ViewUtil;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.shop.ShopApi;
import com.sysadex.sevennujoom.shop.bean.ExpressionListBean;
import com.sysadex.sevennujoom.shop.response.ExpressionListParser;
import com.growingio.android.sdk.agent.VdsAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ExpressionPage {

  public static final String EXPRESSION_DEL_BUTTON = "expression_del";//表情删除按钮

  private final static int MAX_INPUT_LENGTH = 100;

  /**
   * One reusable delete key-down event, passed to the text field when the delete cell is tapped.
   */
  private KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);

  private Activity activity;
  private EditText editText;
  public ViewPager expressionViewPager;
  public ExpressionPagerAdapter expressionPagerAdapter;
  /**
   * pageList backs the tab adapter and wrapPageList the pager; both are refilled in place, so the
   * adapters keep holding the same list objects.
   */
  public List<FaceModelTag> pageList = new ArrayList<>();
  public List<FaceModelTag> wrapPageList = new ArrayList<>();
  public RecyclerView expressionTabList;
  public LinearLayout llIndicatorContainer;
  public TextView tvExpressionPop;
  public ExpressionTabAdapter expressionTabListAdapter;
  public View expressionViewRoot;
  /**
   * Server price list, null until getExpressionPrice succeeds; showBuyExpressionDialog treats null
   * as not ready and swallows paid taps.
   */
  private List<ExpressionListBean.ListBean> expressionListData;
  /**
   * Cleared just before a tab-driven pager jump so the resulting onPageSelected leaves the tab
   * alone; onPageSelected sets it back.
   */
  private boolean needChangeTab = true;

  public Activity getActivity() {
    return activity;
  }

  public ExpressionPage(Activity activity, EditText editText) {
    this.activity = activity;
    this.editText = editText;
    // Normal and custom groups use separate grid sizes, read once here from integer resources.
    column = this.activity.getResources().getInteger(R.integer.expression_column_num_normal);
    row = activity.getResources().getInteger(R.integer.expression_row_num_normal);
    customColumn = activity.getResources().getInteger(R.integer.expression_column_num_custom);
    customRow = activity.getResources().getInteger(R.integer.expression_row_num_custom);
  }

  public void initExpressionView() {
    expressionViewPager = (ViewPager) activity.findViewById(R.id.expression_view_pager);
    expressionViewRoot = activity.findViewById(R.id.expression_root);
    ViewUtil.setRtlLayout(expressionViewRoot, MyApplication.isRtlLayout);
    expressionTabList = (RecyclerView) activity.findViewById(R.id.expression_tab);
    expressionTabList.setHasFixedSize(true);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    expressionTabList.setLayoutManager(linearLayoutManager);
    llIndicatorContainer = (LinearLayout) activity.findViewById(R.id.ll_indicator_container);
    tvExpressionPop = (TextView) activity.findViewById(R.id.tv_expression_pop);

    getExpressionPrice();

    initExpressionAdapter();
  }

  private void getExpressionPrice() {
    // Runs asynchronously; on error expressionListData stays null.
    ShopApi.faceListRequest().withParser(new ExpressionListParser()).execute(new ModelCallback<ExpressionListParser>() {
      @Override
      protected void onSuccess(ExpressionListParser result) {
        if (result.getData() != null) {
          expressionListData = result.getData().list;
        }
      }

      @Override
      protected void onError() {

      }
    });
  }

  private void initExpressionAdapter() {
    expressionTabListAdapter = new ExpressionTabAdapter(this, pageList);
    expressionTabList.setAdapter(expressionTabListAdapter);

    expressionViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        FaceModelTag faceModelTag;
        // Pages are in reverse order under RTL, so position 0 maps to the last entry of
        // wrapPageList.
        if (MyApplication.isRtlLayout) {
          faceModelTag = wrapPageList.get(wrapPageList.size() - 1 - position);
        } else {
          faceModelTag = wrapPageList.get(position);
        }
        if (needChangeTab) {
          // The group's tag value doubles as its tab position, and the tab changes only when the
          // page moved into another group.
          if (expressionTabListAdapter.selectedPosition != faceModelTag.getTag()) {
            RecyclerView.ViewHolder holder = expressionTabList.findViewHolderForLayoutPosition(faceModelTag.getTag());
            expressionTabListAdapter.selectTab(holder, faceModelTag.getTag(), false);
          }
        } else {
          needChangeTab = true;
        }
        changeIndicator(faceModelTag);
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });

    expressionPagerAdapter = new ExpressionPagerAdapter(this, wrapPageList);
    expressionViewPager.setAdapter(expressionPagerAdapter);

    // Must follow adapter creation, since the refresh notifies both adapters.
    onRefreshExpressionData();
  }

  /**
   * 刷新表情数据
   */
  public void onRefreshExpressionData() {

    List<FaceModelTag> faceModelTags = queryFaceModelTags();
    // With no groups, both lists and the pager keep their previous contents.
    if (faceModelTags != null && faceModelTags.size() >= 1) {
      pageList.clear();
      pageList.addAll(faceModelTags);

      wrapPageList.clear();
      // Pages are built from a fresh database query, not from faceModelTags.
      wrapPageList.addAll(wrapFaceModelTags());

      expressionPagerAdapter.notifyDataSetChanged();
      expressionTabListAdapter.notifyDataSetChanged();
      if (wrapPageList.size() > 0) {
        FaceModelTag faceModelTag = wrapPageList.get(0);
        changeIndicator(faceModelTag);

      }

      // Under RTL the first group's first page is the last pager item, so the pager jumps there.
      if (MyApplication.isRtlLayout) {
        if (wrapPageList.size() > 0) {
          expressionViewPager.setCurrentItem(wrapPageList.size() - 1);
        }
      }
    }
  }

  /**
   * 查出所有表情数据
   */
  private List<FaceModelTag> queryFaceModelTags() {
    FaceModelTag faceModelTag = new FaceModelTag();
    // 获取已经存在的表情
    List<FaceModelTag> pages = faceModelTag.queryAll(activity, "tag asc");
    // Groups are filtered and sorted by FaceModelTag.delObtainedFaceAndSort.
    return FaceModelTag.delObtainedFaceAndSort(pages);
  }

  private int column;
  private int row;

  private int customColumn;
  private int customRow;

  private List<FaceModelTag> wrapFaceModelTags() {
    FaceModelTag faceModelTag = new FaceModelTag();
    //查询数据库中的标签
    List<FaceModelTag> pages = faceModelTag.queryAll(activity, "tag asc");

    //过滤出有用的标签
    List<FaceModelTag> faceModelTags = FaceModelTag.delObtainedFaceAndSort(pages);

    List<FaceModelTag> list = new ArrayList<FaceModelTag>();
    for (FaceModelTag f : faceModelTags) {
      // Server type 0 uses the normal grid with a delete cell; any other type uses the custom
      // grid.
      if (f.getServerType() == 0) {
        dealwithNormalFaceTag(list, f, column, row);
      } else {
        dealwithTag(list, f, customColumn, customRow);
      }
    }
    return list;
  }

  /**
   * 真实数据与占位符结合
   */
  private void dealwithTag(List<FaceModelTag> list, FaceModelTag tag, int column, int row) {
    // Custom pages: faces are padded with null-code blanks to whole rows, then cut into pages of
    // column × row cells. With 4 columns and 2 rows, 10 faces get 2 blanks to reach 12, giving
    // pages of 8 and 4.
    List<FaceModel> faceModels = new FaceModel().queryByTag(activity, tag.getTag());
    if (faceModels == null || faceModels.size() < 1) {
      return;
    }

    if (faceModels.size() % column > 0) {
      int blankNum = column - faceModels.size() % column;
      for (int j = 0; j < blankNum; j++) {
        FaceModel faceModel = new FaceModel();
        faceModel.setCode(null);
        faceModels.add(faceModel);
      }
    }

    int size = column * row;
    int pageCount = faceModels.size() / size + (faceModels.size() % size == 0 ? 0 : 1);
    for (int i = 0; i < pageCount; i++) {
      // subList returns views onto the queried list, so each page's items are windows onto it
      // rather than copies.
      List<FaceModel> items = faceModels.subList(size * i,
          (size * i + size) > faceModels.size() ? faceModels.size()
              : (size * i + size));

      // Each page is a clone of the group tag carrying its index, the page count and its items,
      // and every face points back to that clone.
      FaceModelTag faceModelTag = tag.clone();
      faceModelTag.setRealPageCount(pageCount);
      faceModelTag.setCurrentPage(i);
      faceModelTag.setItems(items);
      for (FaceModel m : items) {
        m.setFaceModelTag(faceModelTag);
      }
      list.add(faceModelTag);
    }
  }

  private void dealwithNormalFaceTag(List<FaceModelTag> list, FaceModelTag tag, int column, int row) {
    List<FaceModel> faceModels = new FaceModel().queryByTag(activity, tag.getTag());
    if (faceModels == null || faceModels.size() < 1) {
      return;
    }

    // 每一页表情有一个位置必须留给删除按钮
    int modelSize = faceModels.size();
    int size = (column * row) - 1;//留一个位置给删除按钮
    // With 7 columns and 3 rows a page takes 20 faces, so 45 faces give 3 pages of 20, 20 and 5.
    int pageCount = modelSize / size + (modelSize % size == 0 ? 0 : 1);

    for (int i = 0; i < pageCount; i++) {
      List<FaceModel> items = faceModels.subList(size * i,
          (size * i + size) > modelSize ? modelSize
              : (size * i + size));

      // Copied out of the subList so adding the delete cell and blanks leaves the queried list
      // unchanged.
      List<FaceModel> newItems = new ArrayList<>();
      newItems.addAll(items);

      FaceModel faceModel = new FaceModel();
      faceModel.setCode(EXPRESSION_DEL_BUTTON);
      newItems.add(faceModel);

      //不足一行补偿
      int dataSize = newItems.size();
      // Pads to a whole row: a last page of 5 faces plus delete is 6 cells, so with 7 columns 1
      // blank makes 7.
      int blankNum = dataSize % column == 0 ? 0 : column - dataSize % column;
      for (int j = 0; j < blankNum; j++) {
        FaceModel blank = new FaceModel();
        blank.setCode(null);
        newItems.add(blank);
      }
      FaceModelTag faceModelTag = tag.clone();
      faceModelTag.setRealPageCount(pageCount);
      faceModelTag.setCurrentPage(i);
      faceModelTag.setItems(newItems);
      list.add(faceModelTag);
    }
  }

  /**
   * Jumps to the first page of the group with this tag, mirrored under RTL; needChangeTab is
   * cleared so the resulting onPageSelected does not reselect the tab.
   */
  public void setExpressionViewPagerCurrentItem(int tag) {
    for (FaceModelTag f : wrapPageList) {
      if (f.getTag() == tag) {
        int currentItem;
        if (MyApplication.isRtlLayout) {
          currentItem = wrapPageList.size() - 1 - wrapPageList.indexOf(f);
        } else {
          currentItem = wrapPageList.indexOf(f);
        }
        needChangeTab = false;
        expressionViewPager.setCurrentItem(currentItem);
        break;
      }
    }
  }

  private void changeIndicator(FaceModelTag faceModelTag) {
    // A new indicator replaces the old one each time, with one dot per page of the group; under
    // RTL page 0 of 3 is passed as 2.
    XCircleIndicator indicator = (XCircleIndicator) View.inflate(activity, R.layout.xcircleindicator, null);
    llIndicatorContainer.removeAllViews();
    indicator.initData(faceModelTag.getRealPageCount(), 0, false);
    int currentPage;
    if (MyApplication.isRtlLayout) {
      currentPage = faceModelTag.getRealPageCount() - 1 - faceModelTag.getCurrentPage();
    } else {
      currentPage = faceModelTag.getCurrentPage();
    }
    indicator.setCurrentPage(currentPage);
    llIndicatorContainer.addView(indicator);
  }

  public void onNormalFaceItemClick(final FaceModel bean, FaceModelTag faceModelTag,
                                    boolean isBuyExpression) {
    // A true result means the tap ended in an expiry toast, a purchase dialog or missing price
    // data.
    if (showBuyExpressionDialog(faceModelTag, isBuyExpression)) {
      return;
    }
    // Flag 0 inserts into the text field; any other value sends the face straight to the live show
    // after a login check.
    if (bean.getFaceSendFlag() == 0) {

      if (EXPRESSION_DEL_BUTTON.equals(bean.getCode())) {
        // 删除
        editText.onKeyDown(KeyEvent.KEYCODE_DEL, keyEvent);
      } else {
        // Trimmed field length plus code length must stay within 100, so 95 characters plus a
        // 6-character code, 101 in all, is dropped.
        int srcLen = VdsAgent.trackEditTextSilent(editText).toString().trim().length();
        int faceLen = bean.getCode().length();
        // 输入框输入的文字长度不得超过100
        if ((srcLen + faceLen) > MAX_INPUT_LENGTH) {
          Logger.warn("maxlen", "len " + (srcLen + faceLen));
          return;
        }

        int tvh = DensityUtil.dipToPx(24);
        // The field stores the code text; the icon only covers it as a span.
        final SpannableString spannable = new SpannableString(bean.getCode());

        //拿到网络表情给其相应转码并显示
        ImageUtils.fetchBitmap(ApiConstants.resolveUrl(bean.getCanUseIcon()),
            new ImageUtils.BitmapCallback() {

              @Override
              public void onBitmap(Bitmap bitmap) {
                // Without a bitmap the bare code is appended; either way the append is posted to
                // the root view so it runs on the UI thread.
                if (bitmap == null) {
                  expressionViewRoot.post(new Runnable() {

                    @Override
                    public void run() {
                      editText.append(spannable);
                    }
                  });
                } else {
                  BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), bitmap);
                  drawable.setBounds(0, 0, tvh, tvh);
                  VerticalImageSpan span = new VerticalImageSpan(drawable);
                  // The span covers the whole code, so it shows as a single 24dp square image.
                  spannable.setSpan(span, 0, spannable.length(),
                      Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                  expressionViewRoot.post(new Runnable() {

                    @Override
                    public void run() {
                      editText.append(spannable);
                    }
                  });
                }
              }
            });
      }
    } else {
      // Sending needs a signed-in user; otherwise the login screen opens and nothing is sent.
      if (!MyApplication.isLoggedIn()) {
        IntentLauncher.openLogin(activity);
      } else if (activity instanceof LiveShow) {
        ((LiveShow) activity).sendFace(bean);
      }
    }
  }

  //直接发送表情
  public void sendFaceDirectly(FaceModel bean, FaceModelTag faceModelTag, boolean isBuyExpression) {
    // Same purchase gate as a tap, but without the text-field path.
    if (showBuyExpressionDialog(faceModelTag, isBuyExpression)) {
      return;
    }
    if (activity instanceof LiveShow) {
      ((LiveShow) activity).sendFace(bean);
    }
  }

  /**
   * Returns true when the tap must stop. Only server tag 3 groups are gated. Off shelf shows the
   * expired toast. Not yet bought looks up the price by face id and opens a PaymentDialog, and if
   * prices have not loaded or the id is absent, the tap is swallowed silently.
   */
  private boolean showBuyExpressionDialog(FaceModelTag faceModelTag, boolean isBuyExpression) {
    if (faceModelTag.getServerTag() == 3 && faceModelTag.getIsOnShelf() == 0) {
      ToastHelper.showSingleToastResource(R.string.expression_expired_desc);
    } else if (faceModelTag.getServerTag() == 3 && !isBuyExpression) {
      //获取表情价格，目前只用来判断
      ExpressionListBean.ListBean expression = null;
      if (expressionListData != null) {
        for (ExpressionListBean.ListBean data : expressionListData) {
          if (data.gid == faceModelTag.getFaceid()) {
            expression = data;
            break;
          }
        }
      } else {
        return true;
      }
      if (expression == null) return true;
      // Result 200 refreshes both adapters so the bought group redraws; 201 shows the expired
      // toast.
      new PaymentDialog(activity, null, 2, faceModelTag.getFaceid(), expression.pricePackages, (code, payResult) -> {
        switch (code) {
          case 200:// 购买成功
            expressionPagerAdapter.notifyDataSetChanged();
            expressionTabListAdapter.notifyDataSetChanged();
            break;
          case 201:
            ToastHelper.showSingleToastResource(R.string.expression_expired_desc);
            break;
        }
      }).show();
    } else {
      return false;
    }
    return true;
  }


  /**
   * Shows the unlock hint with level filled into the format string and hides it after 2000 ms;
   * each call posts its own hide.
   */
  public void showPopupWindow(int level) {
    tvExpressionPop.setVisibility(View.VISIBLE);
    String levelMsg = activity.getResources().getString(R.string.expression_unlock_level);
    levelMsg = String.format(levelMsg, level);
    tvExpressionPop.setText(levelMsg);
    tvExpressionPop.postDelayed(new Runnable() {
      @Override
      public void run() {
        tvExpressionPop.setVisibility(View.GONE);
      }
    }, 2000);
  }
}
