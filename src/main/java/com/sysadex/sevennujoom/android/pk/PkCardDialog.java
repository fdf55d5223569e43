/*
 * Shows a full-screen dialog with a card that compares two PK teams: avatars, names, support
 * totals, win icons, a status tip, a result line and a list of ranked members. The constructor
 * inflates the layout, sizes the window to the display and wires every view. Callers then pass
 * config through showPkCard or bindConfig, live data through bindPkData, and countdown updates
 * through refreshActivityState. A progress indicator opens when the dialog shows and closes on
 * dismiss or once data binding ends. The round button either slides in an HTML help page in a
 * WebView or flips the card between two containers with a shrink-and-grow animation.
 */
package com.sysadex.sevennujoom.android.pk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.PkConfigBean;
import com.sysadex.sevennujoom.android.bean.PkDataBean;
import com.sysadex.sevennujoom.android.bean.PkDataRankBean;
import com.sysadex.sevennujoom.android.bean.PkDataTrankBean;
import com.sysadex.sevennujoom.android.bean.PkTekBean;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.navigation.AnimUtil;
import com.sysadex.sevennujoom.android.util.ImageUtils;
import com.sysadex.sevennujoom.android.util.ScreenshotUtils;
import com.sysadex.sevennujoom.android.util.ShareHelper;
import com.sysadex.sevennujoom.android.util.TextHelper;
import com.sysadex.sevennujoom.android.util.ViewUtil;
import com.sysadex.sevennujoom.android.views.CustomProgress;
import com.sysadex.sevennujoom.android.views.FissionToolbar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class PkCardDialog {

    LinearLayout helpContainer;

    WebView webView;

    private View topView;

    FissionToolbar toolbar;

    private long activityId;

    View rootView;

    private Activity activity;

    private Dialog dialog;

    /**
     * 左侧队伍
     */
    private SimpleDraweeView leftAvatar;

    private ImageView leftWinIcon;

    /**
     * 右侧队伍
     */
    private SimpleDraweeView rightAvatar;

    private ImageView rightWinIcon;

    private TextView leftSupportText;

    private TextView rightSupportText;

    private TextView tipsText;

    /**
     * pk结果
     */
    private TextView resultText;

    private TextView leftTeamNameText;

    private TextView rightTeamNameText;

    private RecyclerView teamRecycler;

    PkTeamAdapter adapter;

    /**
     * Type passed to the adapter and to ShareHelper. initViews runs from the constructor, so the
     * adapter is built while this is still 0; bindPkData passes the current value again through
     * adapter.setData.
     */
    int pkType;

    /**
     * Height of one team row in pixels, read from a dimension resource in initViews and used to
     * size the list.
     */
    float viewHeight;

    /**
     * The recycler's own layout params, kept so bindPkData can change their height in place and
     * reapply them.
     */
    LinearLayout.LayoutParams teamListParams;

    /**
     * Latest data from bindPkData and null until then; sharing is skipped and setTipsState changes
     * no text or color while it is null.
     */
    PkDataBean pkData;

    private View shareButton;

    /**
     * configBean
     */
    private PkConfigBean pkConfig;

    private LinearLayout backContainer;

    private LinearLayout middleContainer;

    private ImageView backButton;

    private TextView ruleTitleText;

    private TextView ruleText;

    private LinearLayout contentLayout;

    RelativeLayout parentLayout;

    /**
     * Everything is built eagerly here, so the activity must already be able to inflate its
     * layout, and the layout must contain every id looked up later.
     */
    public PkCardDialog(Activity activity) {
        this.activity = activity;
        initDialog();
    }

    public void setPkType(int pkType) {
        this.pkType = pkType;
    }

    /**
     * Stores the state, fills the rule texts and binds the config, but does not show the dialog;
     * showDialog does that. Literal backslash-n pairs in the rule description become line breaks,
     * so "a\nb" as typed text renders as two lines.
     */
    public void showPkCard(int pkType, PkConfigBean pkConfigBean, long activityId) {
        this.pkType = pkType;
        this.pkConfig = pkConfigBean;
        this.activityId = activityId;
        ruleTitleText.setText(pkConfigBean.getRuletitle());
        ruleText.setText(pkConfigBean.getRuledec().replace("\\n", "\n"));
        bindConfig(pkConfigBean);
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Order matters: the content view must be set before the window is resized and before
     * initViews looks up children and attaches listeners to the dialog.
     */
    public void initDialog() {
        dialog = new Dialog(activity, R.style.fullScreendialog);
        rootView = activity.getLayoutInflater().inflate(R.layout.view_liveshow_pkcard, null);
        dialog.setContentView(rootView);
        adjustDialogSize();
        initViews();
    }

    /**
     * Stretches the window to the full pixel size that Display.getSize reports, for example 1080
     * by 1920, instead of the size the dialog style alone would give.
     */
    public void adjustDialogSize() {
        if (dialog != null) {
            final Display display = activity.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
            Point size = new Point();
            display.getSize(size);
            lp.width = size.x;
            lp.height = size.y; // 高度
            dialog.getWindow().setAttributes(lp);
        }

    }

    public void showDialog() {
        if (dialog != null) {
            VdsAgent.showDialog(dialog);
        }

    }

    /**
     * Shrinks and fades the view to nothing over 200 ms, then swaps which of middleContainer and
     * backContainer is visible and grows parentLayout back, giving a flip effect. The swap reads
     * middleContainer's visibility at animation end: if it is visible the back container is shown,
     * otherwise the middle one is.
     */
    public void hideWithAnimation(View v) {
        int showAnimationDuration = 200;
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", 1f, 0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", 1f, 0f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(v, "alpha", 1f, 0f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY, alpha);
        set.setDuration(showAnimationDuration);
        set.start();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (middleContainer.getVisibility() == View.VISIBLE) {
                    showBackView();
                } else {
                    showRuleView();
                }
                showWithAnimation(parentLayout);
            }
        });

    }

    /**
     * Reverse of the hide animation: scales from 0 to 1 and fades in over 200 ms, with no end
     * callback.
     */
    public void showWithAnimation(View v) {
        int showAnimationDuration = 200;
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", 0f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", 0f, 1f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(v, "alpha", 0f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY, alpha);
        set.setDuration(showAnimationDuration);
        set.start();
    }

    private TextView activityName;

    /**
     * All lookups go through rootView, so initDialog must inflate it first. The back and share
     * buttons share clickListener, which branches on view id. The show and dismiss listeners pair
     * up the progress indicator: show opens it and animates the card in, dismiss closes it.
     */
    protected void initViews() {

        Resources resources = activity.getResources();
        viewHeight = resources.getDimension(R.dimen.activity_view_height);
        parentLayout = (RelativeLayout) rootView.findViewById(R.id.rl_pkcard_parent);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.rv_pkcard_llll);
        backButton = (ImageView) rootView.findViewById(R.id.vv_pkcard_back);
        leftAvatar = (SimpleDraweeView) rootView.findViewById(R.id.iv_pk_top_left_avatar);
        leftWinIcon = (ImageView) rootView.findViewById(R.id.iv_pk_top_left_win);
        rightAvatar = (SimpleDraweeView) rootView.findViewById(R.id.iv_pk_top_right_avatar);
        rightWinIcon = (ImageView) rootView.findViewById(R.id.iv_pk_top_right_win);

        leftSupportText = (TextView) rootView.findViewById(R.id.tv_pk_top_left_support);
        rightSupportText = (TextView) rootView.findViewById(R.id.tv_pk_top_right_support);

        tipsText = (TextView) rootView.findViewById(R.id.tv_pkcard_tips);
        resultText = (TextView) rootView.findViewById(R.id.tv_pkcard_result);
        leftTeamNameText = (TextView) rootView.findViewById(R.id.tv_pkcard_leftteam_name);
        rightTeamNameText = (TextView) rootView.findViewById(R.id.tv_pkcard_rightteam_name);
        teamRecycler = (RecyclerView) rootView.findViewById(R.id.rv_pkcard_teamer);
        // The cast to LinearLayout.LayoutParams requires the recycler's parent in the layout to be
        // a LinearLayout.
        teamListParams = (LinearLayout.LayoutParams) teamRecycler.getLayoutParams();
        LinearLayoutManager manager = new LinearLayoutManager(rootView.getContext());
        teamRecycler.setLayoutManager(manager);
        shareButton = rootView.findViewById(R.id.vv_pkcard_share);
        middleContainer = (LinearLayout) rootView.findViewById(R.id.rv_pkcard_middle_con);
        backContainer = (LinearLayout) rootView.findViewById(R.id.rv_pkcard_back_con);
        ruleTitleText = (TextView) rootView.findViewById(R.id.tv_pkcard_back_rulecon_title);
        ruleText = (TextView) rootView.findViewById(R.id.tv_pkcard_back_rulecon);
        // Lets the rule text scroll inside its own view when it is longer than the space it has.
        ruleText.setMovementMethod(ScrollingMovementMethod.getInstance());
        helpContainer = (LinearLayout) rootView.findViewById(R.id.ll_pkcard_h5_help);
        backButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        adapter = new PkTeamAdapter(pkType, activity);
        teamRecycler.setAdapter(adapter);
        topView = rootView.findViewById(R.id.view_pkcard_top);
        activityName = (TextView) rootView.findViewById(R.id.tv_liveshow_pk_name);
        toolbar = (FissionToolbar) rootView.findViewById(R.id.toolbar);
        touchView = rootView.findViewById(R.id.touchEvent);
        initWebView();
        // Mirrors these views when the app uses a right-to-left layout.
        ViewUtil.applyRtlLayout(ruleTitleText, MyApplication.isRtlLayout);
        ViewUtil.applyRtlLayout(ruleText, MyApplication.isRtlLayout);
        ViewUtil.applyRtlLayout(contentLayout, MyApplication.isRtlLayout);
        ViewUtil.applyRtlLayout(toolbar, MyApplication.isRtlLayout);
        ViewUtil.applyRtlLayout(topView, MyApplication.isRtlLayout);
        toolbar.setTitle(R.string.help);
        toolbar.setNavigationIcon(R.drawable.icon_rank_outside_back);
        // Toolbar navigation closes the help page: it animates out and is set GONE only once the
        // animation ends, so the page stays laid out while it plays.
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                AnimUtil.animateOut(helpContainer, new AnimUtil.AnimEndCallback() {
                    @Override
                    public void onAnimEnd() {
                        helpContainer.setVisibility(View.GONE);
                    }
                });
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                CustomProgress.getInstance().closeProgress();
            }
        });
        // Runs each time the dialog appears, so every showing opens the progress indicator again
        // and replays the card's entry animation.
        dialog.setOnShowListener(dialog -> {
            CustomProgress.getInstance().createProgress(activity);
            AnimUtil.animateIn(parentLayout, null);
        });
        setListeners();
    }

    /**
     * JavaScript and DOM storage are on for the help page and caching is off, so each load fetches
     * fresh content; file access is allowed, but pages loaded from file URLs may not read other
     * files or other origins.
     */
    private void initWebView() {
        webView = (WebView) rootView.findViewById(R.id.web);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.setWebViewClient(webViewClient);
    }

    /**
     * Page start and finish only call the defaults; returning false from shouldOverrideUrlLoading
     * keeps every followed link inside this WebView.
     */
    protected WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    };

    /**
     * Time of the last back press that closed the help page, used to throttle repeated presses to
     * one per 500 ms.
     */
    long lastBackClickTime = 0;

    private void setListeners() {
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed only when the help page is visible and more than 500 ms have
                // passed since the last close. A second press 200 ms after one that closed the
                // page is not consumed here and falls through to the dialog's own back handling,
                // as does any back press while the page is hidden.
                if (keyCode == KeyEvent.KEYCODE_BACK && helpContainer.getVisibility() == View.VISIBLE
                        && System.currentTimeMillis() - lastBackClickTime > 500) {
                    lastBackClickTime = System.currentTimeMillis();
                    AnimUtil.animateOut(helpContainer, new AnimUtil.AnimEndCallback() {
                        @Override
                        public void onAnimEnd() {
                            helpContainer.setVisibility(View.GONE);
                        }
                    });
                    return true;
                }
                return false;
            }
        });

        // A tap on the root view, outside the card, dismisses the dialog.
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // 拦截卡片上的点击，避免关闭对话框
        parentLayout.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
            }
        });
    }

    OnClickListener clickListener = new OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            switch (v.getId()) {
            case R.id.vv_pkcard_back:// 返回按钮
                // With a help link, the help page animates in and the URL loads only after the
                // page has become visible; without one, the card flips between its two containers.
                if (pkConfig != null && !TextUtils.isEmpty(pkConfig.getHtmlLink())) { // 如果HTML链接不为空
                    AnimUtil.animateIn(helpContainer, new AnimUtil.AnimEndCallback() {
                        @Override
                        public void onAnimEnd() {
                            helpContainer.setVisibility(View.VISIBLE);
                            loadHtmlLink();
                        }
                    });
                } else {
                    hideWithAnimation(parentLayout);
                }

                break;
            case R.id.vv_pkcard_share:
                if (pkData == null) {
                    break;
                }
                // The share button is hidden only for the capture, so it does not appear in the
                // screenshot.
                shareButton.setVisibility(View.INVISIBLE);
                Bitmap bitmap = ScreenshotUtils.captureView(rootView);
                shareButton.setVisibility(View.VISIBLE);
                String name = "pk.png";
                // Sharing receives only the saved file path and not the bitmap, and the bitmap is
                // recycled right after the share call.
                String path = ImageUtils.saveBitmapToAppDir(bitmap, name);
                int ast = pkData.getAst();// pk状态，1未开始；2进行中；3结束
                String content = "";
                // Any status other than 1 or 2, unknown values included, uses the ended text.
                if (ast == 1) {
                    content = activity.getString(R.string.pk_card_share_begin);
                } else if (ast == 2) {
                    content = activity.getString(R.string.pk_card_share_ing);
                } else {
                    content = activity.getString(R.string.pk_card_share_end);
                }
                ShareHelper.shareImage(activity, content, pkType, path);
                bitmap.recycle();
                break;

            default:
                break;
            }
        }
    };

    /**
     * Formats timeDelta as a duration and passes it on with the config's activity state, not
     * pkData's; does nothing before a config is bound.
     */
    public void refreshActivityState(long timeDelta) {
        if (pkConfig != null) {
            int activityState = pkConfig.getActivityState();
            String timeInfo = TextHelper.formatDuration(timeDelta);
            setTipsState(timeInfo, activityState);
        }
    }

    /**
     * 设置提示信息
     * @param ast 活动状态
     */
    public void setTipsState(String tipsTextStr, int ast) {
        // The tip is made visible even when pkData is null, but its text and color change only
        // once data exists. The given status also overwrites the stored pkData status, which later
        // picks the share text.
        if (tipsText.getVisibility() == View.INVISIBLE) {
            tipsText.setVisibility(View.VISIBLE);
        }
        if (pkData != null) {
            if (pkData.getAst() != ast) {
                pkData.setAst(ast);
            }
            if (ast < 3) {// 3是结束状态 未开始，进行中颜色
                setTipsColor(R.color.nav_select_text);
            } else {// 结束之后颜色
                setTipsColor(R.color.common_main_text);
            }
            tipsText.setText(tipsTextStr);
        }

    }

    public void setTipsColor(int color) {
        tipsText.setTextColor(ContextCompat.getColor(activity, color));
    }

    /**
     * Returns the larger value, or a when they are equal; this gives the same result as Math.max.
     */
    int pickLarger(int a, int b) {
        if (a == b || b < a) {
            return a;
        }
        return b;
    }

    /**
     * Each path closes the progress indicator: null data, fewer than two team entries, or a full
     * bind.
     */
    public void bindPkData(PkDataBean pkData, int leftTeamId, int rightTeamId) {

        if (pkData == null) {// 请求数据出现异常
            CustomProgress.getInstance().closeProgress();

        } else {
            this.pkData = pkData;
            List<PkDataTrankBean> trank = pkData.getTrank();
            if (trank == null || trank.size() < 2) {// 没有数据
                CustomProgress.getInstance().closeProgress();
                return;
            }
            // Sizes come from the first two entries by position, whatever their team ids, and both
            // rank lists must be non-null.
            int thisSize = trank.get(0).getRanklist().size();
            int thatSize = trank.get(1).getRanklist().size();
            int maxSize = pickLarger(thisSize, thatSize);
            // Up to two rows the list fits exactly, for example 2 rows at 100 px gives 200 px and
            // 0 rows gives 0. From three rows on it stays at 3.5 rows, 350 px, so half of a fourth
            // row shows and the rest scrolls.
            if (maxSize < 3) {// 小于3条
                teamListParams.height = (int) (maxSize * viewHeight);
            } else {
                teamListParams.height = (int) (viewHeight * 3.5);
            }
            teamRecycler.setLayoutParams(teamListParams);

            int ast = pkData.getAst();
            // calcResult returns 0 until the PK has ended, so the result message appears only
            // after the end.
            int isWin = calcResult(ast, trank, leftTeamId, rightTeamId);// 计算是否赢
            if (isWin != 0) {
                resultText.setText(pkData.getMsg());
                resultText.setVisibility(View.VISIBLE);
            } else {
                resultText.setVisibility(View.GONE);
            }

            // An ended PK replaces the tip text with the end string; otherwise only the color
            // changes and the text stays as last set.
            if (pkData.getAst() == 3) {
                tipsText.setText(activity.getString(R.string.pk_end));
                setTipsColor(R.color.common_main_text);
            } else {
                setTipsColor(R.color.nav_select_text);
            }
            PkDataTrankBean leftData = null;
            PkDataTrankBean rightData = null;
            // Entries are matched by team id, not by position; an id that is missing leaves that
            // side null for the adapter.
            for (int i = 0; i < trank.size(); i++) {
                PkDataTrankBean data = trank.get(i);
                if (data.getTeamId() == leftTeamId) {
                    leftData = data;
                }
                if (data.getTeamId() == rightTeamId) {
                    rightData = data;
                }
            }
            adapter.setData(leftData, rightData, isWin, pkType);
            updateScores(pkData.getTrank(), leftTeamId, rightTeamId);

            CustomProgress.getInstance().closeProgress();
            // Cancelling by back or by touching outside is turned on here, only after a successful
            // bind.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
        }
    }

    /**
     * Teams that are absent count as 0, and when an id appears twice the later entry wins. A tie
     * shows neither win icon; left 5 against right 3 shows only the left one.
     */
    public void updateScores(List<PkDataTrankBean> trank, long leftId, long rightId) {
        int leftScore = 0;
        int rightScore = 0;
        boolean leftWin = false;
        boolean rightWin = false;
        for (PkDataTrankBean data : trank) {
            if (data.getTeamId() == leftId) {
                leftScore = data.getNum();
            }
            if (data.getTeamId() == rightId) {
                rightScore = data.getNum();
            }
        }
        leftWin = leftScore > rightScore;
        rightWin = rightScore > leftScore;

        leftWinIcon.setVisibility(leftWin ? View.VISIBLE : View.GONE);
        rightWinIcon.setVisibility(rightWin ? View.VISIBLE : View.GONE);

        leftSupportText.setText(String.valueOf(leftScore));
        rightSupportText.setText(String.valueOf(rightScore));
    }

    /**
     * 计算 pk结果
     */
    private int calcResult(int ast, List<PkDataTrankBean> trank, int leftTeamId, int rightTeamId) {
        // Returns 0 before the end, -1 for a tie, 1 when left leads and 2 when right leads. For
        // example, an ended PK at 4 to 4 gives -1 and one at 7 to 2 gives 1.
        int isWin = 0;
        int leftScore = 0;
        int rightScore = 0;
        if (ast == 3) {// 结束时候 计算结果
            for (int i = 0; i < trank.size(); i++) {
                PkDataTrankBean data = trank.get(i);
                if (data.getTeamId() == leftTeamId) {
                    leftScore = data.getNum();
                }
                if (data.getTeamId() == rightTeamId) {
                    rightScore = data.getNum();
                }
            }
            if (leftScore == rightScore) {
                isWin = -1;// 平局
            } else {
                isWin = leftScore > rightScore ? 1 : 2;// 1 左边队伍赢，2 右边队伍赢
            }
        }
        return isWin;
    }

    /**
     * Shows middleContainer and sets the question-mark icon on the round button.
     */
    private void showRuleView() {
        middleContainer.setVisibility(View.VISIBLE);
        backContainer.setVisibility(View.GONE);
        backButton.setImageResource(R.drawable.icon_circle_questionmark);
    }

    /**
     * Shows backContainer and puts the back icon on the same button, so the next press flips the
     * card back.
     */
    private void showBackView() {
        middleContainer.setVisibility(View.GONE);
        backContainer.setVisibility(View.VISIBLE);
        backButton.setImageResource(R.drawable.icon_circle_back);
    }

    public boolean isShowing() {
        if (dialog != null && dialog.isShowing()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same line-break conversion as showPkCard; rule must be non-null.
     */
    public void setRule(String title, String rule) {
        ruleTitleText.setText(title);
        ruleText.setText(rule.replace("\\n", "\n"));
    }

    View touchView; // 触摸层

    /**
     * The team list needs at least two entries: index 0 fills the left side and index 1 the right.
     * The activity name is shown only when non-empty, and a later empty name does not hide it
     * again. State 3 also sets the end tip, but its text changes only once pkData exists.
     */
    public void bindConfig(PkConfigBean pkConfigBean) {

        this.pkConfig = pkConfigBean;
        com.sysadex.sevennujoom.image.ImageUtils.loadDefaultAvatar(leftAvatar, ApiConstants.resolveUrl(pkConfigBean.getTeamlist().get(0).getTeamPic()));
        com.sysadex.sevennujoom.image.ImageUtils.loadDefaultAvatar(rightAvatar, ApiConstants.resolveUrl(pkConfigBean.getTeamlist().get(1).getTeamPic()));
        leftTeamNameText.setText(pkConfigBean.getTeamlist().get(0).getName());
        rightTeamNameText.setText(pkConfigBean.getTeamlist().get(1).getName());
        adapter.notifyDataSetChanged();
        if (pkConfigBean.getActivityState() < 3) {
            setTipsColor(R.color.nav_select_text);
        } else {
            setTipsColor(R.color.common_main_text);
        }
        if (!TextUtils.isEmpty(pkConfigBean.getActivityName())) {
            activityName.setText(pkConfigBean.getActivityName());
            activityName.setVisibility(View.VISIBLE);
        }
        if (pkConfigBean.getActivityState() == 3) {
            setTipsState(activity.getString(R.string.pk_end), 3);
        }
    }

    // 加载h5 html
    private void loadHtmlLink() {
        // Repeats the link check because this also runs from the help animation's end callback.
        if (pkConfig == null || TextUtils.isEmpty(pkConfig.getHtmlLink())) {
            return;
        }
        webView.loadUrl(pkConfig.getHtmlLink());
    }

    /**
     * Hands the callback and this dialog to the adapter, which handles clicks on ranked members.
     */
    public void setRankList(ValueCallback2<PkDataRankBean> callback) {
        if (adapter != null) {
            adapter.setClickListener(callback, dialog);
        }

    }
}
