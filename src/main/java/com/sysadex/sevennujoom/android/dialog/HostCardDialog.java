/*
 * Shows a profile card for a host over the LiveShow screen that created it. The constructor
 * inflates and wires the views once. bindHost then fills them from a Host, picks the owner or
 * visitor layout and shows the dialog. Clicks go through onClick to login, the listener callbacks,
 * the report screen or the fans list in LiveShow. The owner can edit the topic, which is sent when
 * the dialog leaves the window if the text differs from the host's. Visitors get a follow button
 * whose state lives in isFavorite: a follow first asks a push question and sends a request, and a
 * successful follow plays a hook animation and then rebuilds the button.
 */
package com.sysadex.sevennujoom.android.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.adapter.FollowerListAdapter;
import com.sysadex.sevennujoom.android.activities.LiveShow;
import com.sysadex.sevennujoom.android.activities.ReportActivity;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.events.EventLogger;
import com.sysadex.sevennujoom.android.models.Badge;
import com.sysadex.sevennujoom.android.models.Host;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.util.DialogUtils;
import com.sysadex.sevennujoom.android.util.KeyboardUtil;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.android.util.VipBadgeHelper;
import com.sysadex.sevennujoom.android.util.ViewUtil;
import com.sysadex.sevennujoom.android.views.FissionHookView;
import com.sysadex.sevennujoom.android.views.FissionRecyclerView;
import com.sysadex.sevennujoom.optimize.bean.HostFollower;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.response.HostFollowerParser;
import com.sysadex.sevennujoom.optimize.response.LogResponseParser;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class HostCardDialog extends Dialog implements View.OnClickListener, FissionRecyclerView.OnLoadMoreListener {
    /**
     * Static, so one value is shared by every card. It is read only when a card is constructed, so
     * a change shows on cards built after it. A private-chat click clears it.
     */
    public static boolean hasNewMessage = false;

    /**
     * Holds the constructor's context cast to LiveShow, so constructing with any other kind of
     * context throws ClassCastException. It is used for inflating, resources, toasts, the keyboard
     * and the fans list.
     */
    LiveShow liveShow;

    Host host;
    Badge badge;

    /**
     * May be null; every use checks for null first, so a card bound with no listener still works
     * but reports nothing.
     */
    HostCardListener listener;

    private View followAnimView;
    private FrameLayout followButton;
    private LinearLayout followParent;
    private ProgressBar followProgress;
    ImageView addIcon;

    /**
     * The card's own follow state. It is copied from the host in bindHost, picks the icon in
     * addFollowButton, picks follow or unfollow on tap, and flips only when a follow request
     * succeeds.
     */
    boolean isFavorite;

    View coinFlowerRoot;
    View bottomBtnRoot;

    /**
     * Set again on every bindHost. It switches the admin button, topic editor, report icon and
     * follow button, and decides whether leaving the window saves the topic.
     */
    boolean isOwner = false;
    TextView nameText, idText, coinText, followCountText, sharedText, letterText;

    View modifyTopicRoot;
    EditText topicEdit;
    TextView topicText;
    ImageView editIcon, reportIcon;
    ImageButton adminButton;
    TextView diamondText, starText, fansText;
    ImageView msgIcon;

    /* for follower list*/
    FollowerListAdapter fansAdapter;
    /**
     * Filled in place by loadFollowers and handed to the adapter, so pages that arrive later are
     * appended to the same list the adapter holds.
     */
    List<HostFollower> followers = new ArrayList<>();
    final int pageSize = 10;
    /**
     * The page sent with the next follower request; bindHost starts it at 1 for the owner,
     * loadNextPage raises it and a failed request lowers it again.
     */
    int page = 0;
    /**
     * Starts at 1, so an unfollow sent without the confirm dialog sends the push choice as false.
     */
    int pushSetting = 1;

    public HostCardDialog(Context context) {
        super(context, R.style.host_card_dialog_style);
        try {
            // The status bar colour is set only where the API supports it. The catch keeps a
            // failure here from stopping the rest of the construction.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getContext().getResources().getColor(R.color.common_green));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        liveShow = (LiveShow) context;
        badge = new Badge();
        // Views are found and wired once here; bindHost can then be called again to show another
        // host on the same views.
        initViews();
    }

    public void initViews() {
        setContentView(R.layout.dialog_host_card);

        nameText = (TextView) findViewById(R.id.tv_host_cart_name);
        idText = (TextView) findViewById(R.id.tv_host_card_id);

        coinText = (TextView) findViewById(R.id.tv_host_cart_coin);
        sharedText = (TextView) findViewById(R.id.tv_host_cart_shared);
        letterText = (TextView) findViewById(R.id.tv_host_cart_letter);
        followCountText = (TextView) findViewById(R.id.tv_host_card_follow);

        ViewUtil.applyRtl(findViewById(R.id.ll_host_card_top), MyApplication.isRtlLayout);

        coinFlowerRoot = findViewById(R.id.ll_coin_flower_root);
        bottomBtnRoot = findViewById(R.id.ll_bottom_btn_root);
        modifyTopicRoot = findViewById(R.id.ll_modify_topic_root_view);

        followButton = (FrameLayout) findViewById(R.id.btn_host_card_follow);
        adminButton = (ImageButton) findViewById(R.id.btn_host_card_admin);
        adminButton.setOnClickListener(this);

        topicEdit = (EditText) findViewById(R.id.et_modify_topic);
        topicText = (TextView) findViewById(R.id.tv_host_card_topic);
        editIcon = (ImageView) findViewById(R.id.iv_host_card_edit);
        editIcon.setOnClickListener(this);

        reportIcon = (ImageView) findViewById(R.id.iv_host_card_report);
        reportIcon.setOnClickListener(this);

        diamondText = (TextView) findViewById(R.id.tv_host_card_diamond);
        fansText = (TextView) findViewById(R.id.tv_host_card_fans);
        starText = (TextView) findViewById(R.id.tv_host_card_star);
        msgIcon = (ImageView) findViewById(R.id.iv_have_msg);
        // The new-message dot reflects the static flag only at construction time; nothing here
        // updates it later.
        if (hasNewMessage) {
            msgIcon.setVisibility(View.VISIBLE);
        } else {
            msgIcon.setVisibility(View.GONE);
        }

        topicEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String topic = VdsAgent.trackEditTextSilent(topicEdit).toString();
                // A lone space is wiped so the topic cannot consist of just a space. Clearing
                // fires the watcher again with empty text, which takes the else branch with a
                // selection at 0; any other change keeps the cursor at the end.
                if (" ".equals(topic)) {
                    topicEdit.setText("");
                } else {
                    topicEdit.setSelection(topic.length());
                }
            }
        });

        // These four rows send their taps to onClick, which tells them apart by view id.
        findViewById(R.id.ll_host_cart_to_private_chat).setOnClickListener(this);

        findViewById(R.id.ll_host_cart_share).setOnClickListener(this);

        findViewById(R.id.ll_host_fans).setOnClickListener(this);

        findViewById(R.id.img_host_dialog_star).setOnClickListener(this);
        ViewUtil.applyRtl(findViewById(R.id.ll_nums), MyApplication.isRtlLayout);
    }

    public void bindHost(Host host, int letterCount, HostCardListener listener) {
        this.listener = listener;
        this.host = host;

        isOwner = VipBadgeHelper.isCurrentUser(this.host);

        if (this.host != null) {
            // Type 1 shows the star frame and 2 hides it; any other value leaves the frame as the
            // layout or an earlier bind left it.
            switch (this.host.isCastType) {
                case 1:
                    findViewById(R.id.ff_host_star).setVisibility(View.VISIBLE);
                    break;
                case 2:
                    findViewById(R.id.ff_host_star).setVisibility(View.GONE);
                    break;
            }
            nameText.setText(this.host.getNickName());
            idText.setText(String.format(getContext().getString(R.string.host_id, host.getUserId())));
            coinText.setText(this.host.getTotalBalance());
            // The empty-string prefix turns each count into text, so setText takes it as
            // characters rather than as a string resource id.
            followCountText.setText("" + this.host.getFavoriteCount());
            letterText.setText("" + letterCount);
            isFavorite = this.host.isFavorite();
            sharedText.setText("" + this.host.sharedNum);

            diamondText.setText("" + this.host.getDiamondNum());
            fansText.setText("" + this.host.getFansNum());
            starText.setText("" + this.host.getShowMonthStarNum());

            if (isOwner) {
                adminButton.setVisibility(View.VISIBLE);
                modifyTopicRoot.setVisibility(View.VISIBLE);
                reportIcon.setVisibility(View.GONE);
                // The owner path resets paging and empties the shared list before asking for page
                // 1, so a rebind does not keep the previous followers.
                page = 1;
                followers.clear();
                loadFollowers(true);
                fansAdapter = new FollowerListAdapter(getContext(), followers);
                topicText.setText(this.host.getTopic());
                topicEdit.setText(this.host.getTopic());
            } else {
                adminButton.setVisibility(View.GONE);
                modifyTopicRoot.setVisibility(View.GONE);
                reportIcon.setVisibility(View.VISIBLE);
            }
            // The owner has the follow button hidden; anyone else gets it rebuilt with the icon
            // for the current isFavorite.
            updateFollowView(isOwner);
        }

        // The dialog is shown even for a null host, in which case the views keep whatever they
        // held before.
        show();
    }

    /**
     * Asks for the fans of the current user's host room, not of the bound host, at the current
     * page. With refresh true, only a non-null, non-empty page is appended; both callers pass
     * true. On error the page is lowered, so the next load asks for the same page again: page 2
     * fails, page drops to 1, and the next load-more asks for 2 again.
     */
    void loadFollowers(final boolean refresh) {
        ApiRequests.fansList(MyApplication.getCurrentUser().getHostRoomId(), page)
                .setParser(new HostFollowerParser())
                .execute(new ModelCallback<HostFollowerParser>() {
                    @Override
                    protected void onSuccess(HostFollowerParser response) {
                        List<HostFollower> hostFollowers = response.hostFollowers;
                        if (!refresh || hostFollowers != null && hostFollowers.size() >= 1) {
                            followers.addAll(hostFollowers);
                        }
                    }

                    @Override
                    protected void onError() {
                        page--;
                    }
                });
    }

    void loadNextPage() {
        // The page is raised before the request is sent, which is why onError lowers it.
        page += 1;
        loadFollowers(true);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Each tap is handed to the analytics agent before the id switch runs.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            // Opening the host's fans list needs a session. Without one, login opens and the card
            // closes.
            case R.id.ll_host_fans:
                if (!MyApplication.isLoggedIn()) {
                    IntentLauncher.openLogin(getContext());
                    dismiss();
                } else {
                    enterRoom();
                }
                break;
            case R.id.btn_host_card_admin:
                if (listener != null) {
                    // The listener is told first, then the card closes either way.
                    listener.onAdmin();
                }
                this.dismiss();
                break;
            case R.id.iv_host_card_edit:
                toggleTopicEdit();
                break;
            case R.id.iv_host_card_report:
                openReport();
                break;

            case R.id.ll_host_cart_to_private_chat:
                // Cleared so cards built later hide the dot. The card closes before the login
                // check, so it closes in both branches.
                hasNewMessage = false;
                EventLogger.logClick("hostcard", "prichat");
                this.dismiss();
                if (!MyApplication.isLoggedIn()) {
                    IntentLauncher.openLogin(getContext());
                } else {
                    if (listener != null) {
                        listener.onPrivateChat();
                    }
                }
                break;
            case R.id.ll_host_cart_share:
                EventLogger.logClick("hostcard", "share");
                if (listener != null) {
                    listener.onShare();
                }
                this.dismiss();
                break;
            case R.id.img_host_dialog_star:
                // Here the card closes before the star callback runs, unlike share and admin,
                // which call back first.
                dismiss();
                if (listener != null) {
                    listener.onStar();
                }
                break;
        }
    }

    /**
     * Opens the report screen with the host's room and user ids, each made a string by
     * concatenation, under the two keys it reads.
     */
    private void openReport() {
        Intent intent = new Intent(getContext(), ReportActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("report_home_id", host.getRoomId() + "");
        bundle.putString("report_host_id", host.getUserId() + "");
        intent.putExtras(bundle);
        getContext().startActivity(intent);

    }


    /**
     * Swaps the topic label for the editor, or back. Opening the editor focuses it, raises the
     * soft keyboard on LiveShow and hides the edit icon.
     */
    private void toggleTopicEdit() {
        if (topicEdit.getVisibility() == View.VISIBLE) {
            topicEdit.setVisibility(View.GONE);
            topicText.setVisibility(View.VISIBLE);
        } else {
            topicEdit.setVisibility(View.VISIBLE);
            topicText.setVisibility(View.GONE);
            topicEdit.requestFocus();
            KeyboardUtil.showSoftKeyboard(liveShow, topicEdit);
            editIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the editor's text as the new topic for the host's room. Only a success reply writes
     * the text into host, hides the keyboard and closes the card; a reply that is not a success
     * changes nothing. A failed request shows a toast and closes the card.
     */
    private void saveTopic() {
        String topic = VdsAgent.trackEditTextSilent(topicEdit).toString();

        ApiRequests.sendTopic(topic, host.getRoomId())
                .setParser(new LogResponseParser())
                .execute(new ModelCallback<LogResponseParser>() {
                    @Override
                    protected void onSuccess(LogResponseParser response) {
                        if (response.isSuccess()) {
                            host.setTopic(VdsAgent.trackEditTextSilent(topicEdit).toString());
                            KeyboardUtil.hideSoftKeyboard(getContext(), topicEdit);
                            dismiss();
                        }
                    }

                    @Override
                    protected void onError() {
                        VdsAgent.showToast(Toast.makeText(getContext(), getContext().getString(R.string.send_failed_try_later), Toast.LENGTH_LONG));
                        dismiss();
                    }
                });
    }

    @Override
    public void onLoadMore() {
        loadNextPage();
    }

    /**
     * Closes the card, then asks LiveShow to show the fans list for the host's room id passed as a
     * string.
     */
    void enterRoom() {
        dismiss();
        liveShow.showFansList("" + host.getRoomId());
    }

    public void updateFollowView(boolean isSelf) {
        if (isSelf) {
            followButton.setVisibility(View.GONE);
        } else {
            // Old children are removed first so rebinding does not stack one follow view on
            // another.
            followButton.removeAllViews();
            addFollowButton();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window is what triggers the topic save: only for the owner, only with a
        // non-null host topic, and only when the editor text differs from it.
        if (isOwner && host != null && host.getTopic() != null) {
            if (!host.getTopic().equals(VdsAgent.trackEditTextSilent(topicEdit).toString())) {
                saveTopic();
            }
        }
    }

    void addFollowButton() {
        // Inflates a fresh follow view with no parent and puts it first in the container. The icon
        // shows remove for a followed host and add otherwise.
        followAnimView = LayoutInflater.from(liveShow).inflate(R.layout.layout_follow_anim, null);
        addIcon = (ImageView) followAnimView.findViewById(R.id.img_add);
        if (isFavorite) {
            addIcon.setImageDrawable(liveShow.getResources().getDrawable(R.drawable.icon_follow_delete));
        } else {
            addIcon.setImageDrawable(liveShow.getResources().getDrawable(R.drawable.icon_follow_add));
        }
        followParent = (LinearLayout) followAnimView.findViewById(R.id.ll_add_parent);
        followProgress = (ProgressBar) followAnimView.findViewById(R.id.pb_follow_anim);
        // The follow row is always laid out left to right, whatever the app's RTL setting.
        ViewUtil.applyRtl(followParent, false);
        followAnimView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                EventLogger.logClick("hostcard", "follow");
                // Without a session the tap opens login and closes the card. A followed host is
                // unfollowed at once, while a follow first asks the push question.
                if (!MyApplication.isLoggedIn()) {
                    IntentLauncher.openLogin(getContext());
                    dismiss();
                } else {
                    if (isFavorite) {
                        unfollow();
                    } else {
                        showFollowConfirm();
                    }
                }
            }
        });
        followButton.addView(followAnimView, 0);
        followButton.setVisibility(View.VISIBLE);
    }

    /**
     * Used for both follow and unfollow. It swaps the button content for a spinner and sends the
     * request; pushSetting 0 becomes a push choice of true and 1 becomes false.
     */
    private void unfollow() {
        followProgress.setVisibility(View.VISIBLE);
        if (followParent != null) {
            followParent.setVisibility(View.GONE);
        }
        requestFavorite(pushSetting == 0);
    }

    /**
     * The push choice is passed through unchanged; a followed host is unfollowed, any other
     * followed. The local isFavorite flips only on a successful reply.
     */
    private void requestFavorite(boolean pushEnabled) {
        // The third argument is the wanted state, the opposite of the current one: isFavorite
        // false sends true.
        ApiRequests.favoritePushState("" + host.getRoomId(), pushEnabled, !isFavorite)
                .setParser(new LogResponseParser())
                .execute(new ModelCallback<LogResponseParser>() {
                    @Override
                    protected void onSuccess(LogResponseParser response) {
                        // A reply that is not a success brings the button content back in place
                        // of the spinner.
                        if (response.isSuccess()) {
                            followProgress.setVisibility(View.GONE);
                            // A successful unfollow just swaps the icon to add. A successful
                            // follow plays the hook animation, which later rebuilds the button.
                            if (isFavorite) {
                                isFavorite = !isFavorite;
                                addIcon.setImageDrawable(liveShow.getResources().getDrawable(R.drawable.icon_follow_add));
                            } else {
                                isFavorite = !isFavorite;
                                playFollowAnimation();
                            }
                            followCountText.setText("" + host.getFavoriteCount());
                            followParent.setVisibility(View.VISIBLE);
                            // Writes the new state back to host, so a later bindHost with the same
                            // host starts from it; the listener then hears the new state.
                            host.setFavorite(isFavorite);
                            if (listener != null) {
                                listener.onFollowChanged(isFavorite);
                            }
                        } else {
                            if (followParent != null) {
                                followParent.setVisibility(View.VISIBLE);
                            }
                            followProgress.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    protected void onError() {
                        // A failed request shows a toast and puts the button content back in place
                        // of the spinner, leaving isFavorite unchanged.
                        VdsAgent.showToast(Toast.makeText(liveShow, liveShow.getString(R.string.niguanzhulshibia), Toast.LENGTH_LONG));
                        if (followParent != null) {
                            followParent.setVisibility(View.VISIBLE);
                        }
                        followProgress.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Both answers go on to send the follow request and differ only in pushSetting. Closing the
     * alert without pressing either button sends nothing.
     */
    public void showFollowConfirm() {
        DialogUtils.createAlertDialogBuilder(liveShow)
                .setMessage(liveShow.getString((R.string.push_dialog_message)))
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        // Yes records 0 and No records 1 in pushSetting, which the follow
                        // request sends as the push choice.
                        pushSetting = 0;
                        unfollow();
                    }
                })
                .setNegativeButton(liveShow.getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        pushSetting = 1;
                        unfollow();
                    }
                }).show();
    }

    /**
     * Runs two stages in a chain. First the add icon slides 0, then +3dp, then -8dp over 800 ms
     * with an accelerating curve. When that ends, the hook view scales 0.2, 0.9, 1, 0.9 on both
     * axes over 1000 ms, becoming visible as it starts. When the scaling ends, the hook view is
     * started and the follow view is hidden 1000 ms later.
     */
    void playFollowAnimation() {
        final FissionHookView hookView = (FissionHookView) findViewById(R.id.hook_view);
        ObjectAnimator translate = ObjectAnimator.ofFloat(addIcon, View.TRANSLATION_X, 0f,
                ScreenUtils.dpToPxWithContext(liveShow, 3.0F), -ScreenUtils.dpToPxWithContext(liveShow, 8.0F));
        translate.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The listener removes itself once the slide ends; the second listener added below
                // still runs on this same end event.
                animation.removeListener(this);
            }
        });
        translate.setDuration(800);
        translate.setInterpolator(new AccelerateInterpolator());
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(hookView, View.SCALE_X, 0.2f, 0.9f, 1f, 0.9f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(hookView, View.SCALE_Y, 0.2f, 0.9f, 1f, 0.9f);
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1000);
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                hookView.start();
                hookView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideFollowAnim();
                    }
                }, 1000);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                hookView.setVisibility(View.VISIBLE);
            }
        });
        translate.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Starting the scale set here, from the slide's end, is what makes the two stages
                // run one after the other instead of together.
                animatorSet.start();
            }
        });
        translate.start();
    }

    /**
     * Pops the follow view to 1.1 and shrinks it to nothing over 500 ms. When that ends, the
     * container is hidden and a new follow view is added, with its icon chosen from the
     * now-updated isFavorite, which shows the container again.
     */
    void hideFollowAnim() {
        if (followAnimView != null) {
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(followAnimView, View.SCALE_X, 1f, 1.1f, 1f, 0f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(followAnimView, View.SCALE_Y, 1f, 1.1f, 1f, 0f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(500);
            animatorSet.playTogether(scaleX, scaleY);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    followButton.setVisibility(View.GONE);
                    addFollowButton();
                }
            });
            animatorSet.start();
        }
    }

    public interface HostCardListener {
        void onTextSubmit(String text);

        void onFollowChanged(boolean isFollow);

        void onAdmin();

        void onStar();

        void onPrivateChat();

        void onShare();
    }
}
