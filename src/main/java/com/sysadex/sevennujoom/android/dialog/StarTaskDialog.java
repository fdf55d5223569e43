/*
 * Shows a host's star tasks: today's star badge, the monthly star count, and three tasks, each
 * with a progress bar and a row of earned or unearned star icons. One dialog is kept per context
 * in a static field. showTask shows it with the content frame hidden and requests the host's task
 * data; on success it reveals the frame with a bounce and binds the data. The order of the star
 * icons and the direction of the progress bars are mirrored for right-to-left layouts. The lower
 * "more" row opens a help page for anchors and expands or collapses an explanation for viewers.
 */
package com.sysadex.sevennujoom.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.LiveShow;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.jsonbean.StarTask;
import com.sysadex.sevennujoom.android.navigation.AnimUtil;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.views.CustomProgress;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.response.StarTaskParser;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class StarTaskDialog extends Dialog {
    /**
     * Shared dialog, replaced by getInstance whenever the context changes. fitWindowToScreen and
     * showTask act on this field rather than on this object.
     */
    public static StarTaskDialog instance;
    Context context;
    View dialogFrame;
    LinearLayout moreLayout;
    /**
     * Set on each showTask call. It decides between the help page and the expanding panel, and
     * hides the viewer stats for anchors.
     */
    boolean isAnchorView;
    ImageView dayStarImage;
    TextView monthStarText;
    /**
     * Star icon rows for the three tasks, holding two, three and two icons in on-screen order;
     * icon j matches entry j of that task's state list.
     */
    View[] task0Views;
    View[] task1Views;
    View[] task2Views;
    TextView[] taskTexts;
    ProgressBar[] progressBars;
    TextView userTimeText, userCoinText, userDiamondText;
    TextView detailButton;
    TextView aboutContentText;
    LinearLayout starParentLayout;
    ImageView upDownIcon;
    /**
     * The three icon rows in task order, indexed by bindTask.
     */
    List<View[]> taskViewGroups = new ArrayList<>();
    /**
     * Whether the explanation panel under the more row is open.
     */
    boolean expanded = false;
    /**
     * Natural height of the star layout, measured once while views are set up.
     */
    int parentHeight = 0;

    public StarTaskDialog(Context context) {
        super(context, R.style.fullScreendialog);
        this.context = context;
        // The content must be set before initViews looks views up.
        setContentView(R.layout.dialog_star_task);
        initViews();
        // This acts on the static instance. While getInstance is constructing a dialog, that field
        // is still null or holds the previous dialog, so getInstance repeats the call once the
        // field holds the new one.
        fitWindowToScreen();
    }

    /**
     * A new dialog is created when no instance exists yet or the context differs. Later calls
     * with the same context return the same dialog.
     */
    public static StarTaskDialog getInstance(Context context) {
        // Contexts are compared by reference.
        if (instance == null || instance.context != context) {
            instance = new StarTaskDialog(context);
            instance.fitWindowToScreen();
        }
        return instance;
    }

    void initViews() {
        dayStarImage = (ImageView) findViewById(R.id.img_star_task_day);
        monthStarText = (TextView) findViewById(R.id.text_star_task_month_num);
        // Star icons are ordered right to left for RTL layouts
        View iv00 = findViewById(R.id.img_star_task_array_0_0);
        View iv01 = findViewById(R.id.img_star_task_array_0_1);
        if (MyApplication.isRtlLayout)
            task0Views = new View[]{iv01, iv00};
        else
            task0Views = new View[]{iv00, iv01};

        View iv10 = findViewById(R.id.img_star_task_array_1_0);
        View iv11 = findViewById(R.id.img_star_task_array_1_1);
        View iv12 = findViewById(R.id.img_star_task_array_1_2);
        if (MyApplication.isRtlLayout)
            task1Views = new View[]{iv12, iv11, iv10};
        else
            task1Views = new View[]{iv10, iv11, iv12};

        View iv20 = findViewById(R.id.img_star_task_array_2_0);
        View iv21 = findViewById(R.id.img_star_task_array_2_1);
        if (MyApplication.isRtlLayout)
            task2Views = new View[]{iv21, iv20};
        else
            task2Views = new View[]{iv20, iv21};

        taskViewGroups.add(task0Views);
        taskViewGroups.add(task1Views);
        taskViewGroups.add(task2Views);

        TextView t0 = (TextView) findViewById(R.id.text_star_task_0);
        TextView t1 = (TextView) findViewById(R.id.text_star_task_1);
        TextView t2 = (TextView) findViewById(R.id.text_star_task_2);
        taskTexts = new TextView[]{t0, t1, t2};

        ProgressBar progressBar1 = (ProgressBar) findViewById(R.id.pro_star_task1);
        ProgressBar progressBar2 = (ProgressBar) findViewById(R.id.pro_star_task2);
        ProgressBar progressBar3 = (ProgressBar) findViewById(R.id.pro_star_task3);
        if (MyApplication.isRtlLayout) {
            progressBar1.setRotation(180);
            progressBar2.setRotation(180);
            progressBar3.setRotation(180);
        } else {
            progressBar1.setRotation(0);
            progressBar2.setRotation(0);
            progressBar3.setRotation(0);
        }
        progressBars = new ProgressBar[]{progressBar1, progressBar2, progressBar3};

        userTimeText = (TextView) findViewById(R.id.text_star_task_user_0);
        userCoinText = (TextView) findViewById(R.id.text_star_task_user_1);
        userDiamondText = (TextView) findViewById(R.id.text_star_task_user_2);
        detailButton = (TextView) findViewById(R.id.btn_star_task_detail);
        findViewById(R.id.fl_all).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });
        dialogFrame = findViewById(R.id.fl_dialog);
        // Hidden until the task request succeeds.
        dialogFrame.setVisibility(View.GONE);
        // An empty listener consumes taps on the content so they do not reach the full-screen
        // fl_all handler, which dismisses.
        dialogFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
            }
        });
        aboutContentText = (TextView) findViewById(R.id.tv_star_task_about_content);
        starParentLayout = (LinearLayout) findViewById(R.id.ll_star_parent);
        // UNSPECIFIED in both directions gives the layout's natural size before it is attached.
        starParentLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        parentHeight = starParentLayout.getMeasuredHeight();

        upDownIcon = (ImageView) findViewById(R.id.iv_up_down);
        moreLayout = (LinearLayout) findViewById(R.id.ll_more_parent);
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (isAnchorView) {
                    // Relative help path carrying the language code from resources, plus the
                    // user's login key when signed in.
                    String helpUrl = "/Hosts_Stars.shtml?lg=" + getContext().getString(R.string.help_language);
                    if (MyApplication.isLoggedIn() && MyApplication.getCurrentUser() != null) {
                        helpUrl += "&login_key=" + MyApplication.getCurrentUser().getLoginKey();
                    }
                    // The cast requires this dialog to have been created with a LiveShow context.
                    IntentLauncher.openHelpWithTitle((LiveShow) context, context.getString(R.string.broadcaster_star_h5_title), helpUrl);
                } else {
                    // Collapsing hides the text, restores the up/down icon and a transparent
                    // background, then animates closed; expanding does the reverse.
                    if (expanded) {
                        aboutContentText.setVisibility(View.GONE);
                        upDownIcon.setBackgroundResource(R.drawable.icon_recharge_up_down);
                        moreLayout.setBackgroundResource(R.color.transparent);
                        AnimUtil.collapse(starParentLayout, moreLayout, aboutContentText);
                        expanded = false;
                    } else {
                        upDownIcon.setBackgroundResource(R.drawable.icon_pri_user_list_down);
                        moreLayout.setBackgroundResource(R.color.nav_select_text);
                        AnimUtil.expand(getContext(), starParentLayout, moreLayout, aboutContentText);
                        expanded = true;
                    }
                }
            }
        });

        // Runs while the frame is still hidden; showTask bounces it again once data arrives.
        AnimUtil.bounce(findViewById(R.id.fl_dialog));
    }

    public void fitWindowToScreen() {
        // Does nothing until the static instance exists. Otherwise it sizes that dialog's window
        // to the full display width and height in pixels.
        if (instance != null) {
            WindowManager wm = (WindowManager) getContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams layoutParams = instance.getWindow().getAttributes();
            layoutParams.width = wm.getDefaultDisplay().getWidth();
            layoutParams.height = wm.getDefaultDisplay().getHeight();
            instance.getWindow().setAttributes(layoutParams);
        }
    }

    public void showTask(int hostId, boolean isAnchor) {
        // A progress indicator covers the wait, and both callbacks close it.
        CustomProgress.getInstance().createProgress(context);
        // Hides content from an earlier show until fresh data arrives.
        dialogFrame.setVisibility(View.GONE);

        isAnchorView = isAnchor;
        if (isAnchorView) {
            userTimeText.setVisibility(View.GONE);
            userCoinText.setVisibility(View.GONE);
            userDiamondText.setVisibility(View.GONE);
        } else {
            userTimeText.setVisibility(View.VISIBLE);
            userCoinText.setVisibility(View.VISIBLE);
            userDiamondText.setVisibility(View.VISIBLE);
        }

        // The request is asynchronous, so the show call below runs before either callback.
        ApiRequests.hostStar(hostId).withParser(new StarTaskParser()).execute(new ModelCallback<StarTaskParser>() {
            @Override
            protected void onSuccess(StarTaskParser result) {
                CustomProgress.getInstance().closeProgress();
                dialogFrame.setVisibility(View.VISIBLE);
                AnimUtil.bounce(findViewById(R.id.fl_dialog));
                // The frame is shown even when there is no task or the code is nonzero; the
                // earlier values or layout defaults then stay on screen.
                if (result.starTask != null && result.starTask.getCode() == 0) {
                    bindTask(result.starTask);
                }
            }

            @Override
            protected void onError() {
                CustomProgress.getInstance().closeProgress();
            }
        });

        // Shows the shared instance rather than this object; the two are the same when the dialog
        // was obtained through getInstance.
        instance.show();
    }

    void bindTask(StarTask starTask) {
        monthStarText.setText(starTask.getDataInfo().getMonthStar() + "");

        int dayStar = starTask.getDataInfo().getDayStar();
        // Clamps the day star count into the index range of LiveShow.BG_RESOURCES; with 6 entries,
        // 9 becomes 5 and -2 becomes 0.
        if (dayStar >= LiveShow.BG_RESOURCES.length) dayStar = LiveShow.BG_RESOURCES.length - 1;
        if (dayStar < 0) dayStar = 0;
        dayStarImage.setBackgroundResource(LiveShow.BG_RESOURCES[dayStar]);


        List<StarTask.DataInfoBean.AllBean> all = starTask.getDataInfo().getAll();

        // For logged-out users, visibility stays as showTask set it and no stats text is written.
        if (MyApplication.isLoggedIn()) {
            if (isAnchorView) {
                upDownIcon.setVisibility(View.GONE);
                detailButton.setText(context.getResources().getString(R.string.star_task_see_more));
            } else {
                upDownIcon.setVisibility(View.VISIBLE);
                detailButton.setText(context.getResources().getString(R.string.detail_btn));
                // The viewer's time comes from the first task's schedule, so all must be non-empty
                // here.
                userTimeText.setText(String.format(getContext().getString(R.string.star_task_your_time), all.get(0).getSchedule()));
                userTimeText.setVisibility(View.VISIBLE);
                userCoinText.setText(String.format(getContext().getString(R.string.star_task_your_coin), starTask.getDataInfo().getGoldNumber()));
                userCoinText.setVisibility(View.VISIBLE);
                userDiamondText.setText(String.format(getContext().getString(R.string.star_task_your_diamond), starTask.getDataInfo().getDiamondNumber()));
                userDiamondText.setVisibility(View.VISIBLE);
            }
        }

        // Each index i needs matching taskTexts, progressBars and taskViewGroups entries, so at
        // most three tasks can be bound.
        for (int i = 0; i < all.size(); i++) {
            StarTask.DataInfoBean.AllBean allBean = all.get(i);
            String content = "";
            // Task 0 is time, 1 is gold coins and 2 is diamonds; for example, schedule 30 and goal
            // 60 gives "30/60 " followed by the unit string.
            switch (i) {
                case 0:
                    content = allBean.getSchedule() + "/" + allBean.getGoal() + " " + context.getString(R.string.after_min);
                    break;
                case 1:
                    content = allBean.getSchedule() + "/" + allBean.getGoal() + " " + context.getString(R.string.gold_coin);
                    break;
                case 2:
                    content = allBean.getSchedule() + "/" + allBean.getGoal() + " " + context.getString(R.string.diamond);
                    break;
            }
            taskTexts[i].setText(content);

            int schedule = allBean.getSchedule();
            int goal = allBean.getGoal();
            // Integer division: schedule 1 and goal 500 give 100 / 500 = 0, which the branch below
            // raises to 1; schedule 30 and goal 60 give 50.
            int percent = schedule * 100 / goal;
            // Any started task shows at least 1% progress
            if (schedule * 100 == 0) {
                progressBars[i].setProgress(0);
            } else {
                if (percent < 1) {
                    progressBars[i].setProgress(1);
                } else {
                    progressBars[i].setProgress(percent);
                }
            }

            View[] views = taskViewGroups.get(i);
            List<Integer> state = allBean.getState();
            // The state list needs at least as many entries as the row has icons. A state of 1
            // shows the done star, and 0 or any other value shows the normal icon.
            for (int j = 0; j < views.length; j++) {
                int resId = R.drawable.icon_star_task_normal;
                switch (state.get(j)) {
                    case 0:
                        resId = R.drawable.icon_star_task_normal;
                        break;
                    case 1:
                        resId = R.drawable.icon_star_task_done;
                        break;
                }
                views[j].setBackgroundResource(resId);
            }
        }
    }
}
