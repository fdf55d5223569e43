/*
 * Builds the placeholder views shown when a page has nothing to display, inflating one of several
 * layouts picked by a type constant. createView supplies the default empty image and delegates to
 * createViewWithImage. That method builds the follow, offline and empty-page types itself and
 * passes any other type to createSimpleView. createSimpleView covers login, load failure, no data
 * and a second follow/offline variant, and returns null for any type it does not list. One
 * instance is shared through getInstance, though the methods keep no state of their own.
 */
package com.sysadex.sevennujoom.android.activities2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;

/**
 * @description 空页面状态的viewfactory类
 */

public class EmptyViewFactory {

    /**
     * Type codes for the type parameter; 2 and 3 are not defined, and such a value reaches
     * createSimpleView and yields null.
     */
    public final static int TYPE_NOT_LOGIN = 0;
    public final static int TYPE_OFFLINE = 1;
    public final static int TYPE_NO_FOLLOW = 4;
    public final static int TYPE_LOAD_FAILURE = 5;
    public final static int TYPE_LOAD_FAILURE_RANK = 6;
    public final static int TYPE_NO_DATA = 7;
    public final static int TYPE_EMPTY_PAGE = 8;

    private static EmptyViewFactory instance = null;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized EmptyViewFactory getInstance() {
        if (instance == null) {
            instance = new EmptyViewFactory();
        }
        return instance;
    }

    /**
     * @param context context
     * @param type    empty page type
     */
    public View createView(Context context, int type, View.OnClickListener clickListener,
                           int actionId) {
        // actionId is used as a string resource: it becomes the title for TYPE_NO_FOLLOW and the
        // message for TYPE_EMPTY_PAGE.
        return createViewWithImage(context, type, clickListener, actionId, R.drawable.ic_empty);
    }

    /**
     * @param context    context
     * @param type       empty page type
     * @param actionText text for action view
     */
    public View createViewWithImage(Context context, int type, View.OnClickListener clickListener, int actionText, int emptyDrawble) {
        View emptyView;
        // TYPE_OFFLINE reaches createFollowView, which ignores actionText for that type.
        switch (type) {
            case TYPE_NO_FOLLOW:
            case TYPE_OFFLINE:
                emptyView = createFollowView(context, type, clickListener, actionText);
                break;
            case TYPE_EMPTY_PAGE:
                // Inflated with no parent, so the caller must add the view to a container itself.
                emptyView = LayoutInflater.from(context).inflate(R.layout.layout_load_empty, null);
                ImageView ivBg = (ImageView) emptyView.findViewById(R.id.iv_empty_img);
                // The drawable is set as the image view's background, not its source.
                ivBg.setBackgroundResource(emptyDrawble);
                TextView tvEmpty = (TextView) emptyView.findViewById(R.id.tv_load_empty);
                // actionText goes to setText(int), so it must be a string resource id.
                tvEmpty.setText(actionText);
                if (clickListener != null) {
                    // The whole placeholder becomes clickable, unlike the follow views, where only
                    // the action text is.
                    emptyView.setOnClickListener(clickListener);
                }
                break;
            default:
                emptyView = createSimpleView(context, type, clickListener);
        }
        return emptyView;
    }

    public View createSimpleView(Context context, int type, View.OnClickListener clickListener) {
        View emptyView = null;
        switch (type) {
            case TYPE_NOT_LOGIN:
                emptyView = LayoutInflater.from(context).inflate(R.layout.layout_follow_not_login_view, null);
                Button go2Login = (Button) emptyView.findViewById(R.id.btn_user_to_login);
                // This button always opens the login screen; the caller's clickListener is not
                // used for this type.
                go2Login.setOnClickListener(new View.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        // Records the click with the GrowingIO agent before opening the login
                        // screen.
                        VdsAgent.onClick(this, v);
                        IntentLauncher.openLogin(context);
                    }
                });
                break;
            case TYPE_NO_FOLLOW:
            case TYPE_OFFLINE:
                // Unlike createFollowView, the no-follow title here is the fixed no_follow_host
                // string.
                emptyView = createFollowViewDefault(context, type, clickListener);
                break;
            case TYPE_LOAD_FAILURE:
                emptyView = LayoutInflater.from(context).inflate(R.layout.layout_load_failure, null);
                // The whole failure view takes the listener, so a tap anywhere on it can retry.
                if (clickListener != null) {
                    emptyView.setOnClickListener(clickListener);
                }
                break;
            case TYPE_LOAD_FAILURE_RANK:
                emptyView = LayoutInflater.from(context).inflate(R.layout.layout_load_failure_live_rank, null);
                if (clickListener != null) {
                    emptyView.setOnClickListener(clickListener);
                }
                break;
            case TYPE_NO_DATA:
                emptyView = createNoDataView(context, type, clickListener);
                break;
        }
        return emptyView;
    }

    private View createFollowView(Context context, int emptyPageType, View.OnClickListener clickListener, int actionId) {
        View emptyView = LayoutInflater.from(context).inflate(R.layout.layout_page_follow_no_data_view, null);
        ImageView emptyIntro = (ImageView) emptyView.findViewById(R.id.iv_follow_empty_icon);
        TextView emptyTitle = (TextView) emptyView.findViewById(R.id.tv_follow_empty_title);
        TextView emptyAction = (TextView) emptyView.findViewById(R.id.tv_follow_empty_action);
        // Only the action text gets the listener, not the whole view.
        if (clickListener != null) {
            emptyAction.setOnClickListener(clickListener);
        }
        switch (emptyPageType) {
            case TYPE_NO_FOLLOW:
                emptyIntro.setBackground(context.getResources().getDrawable(R.drawable.ic_empty));
                // The caller's id is shown as the title, e.g. a page-specific "no follows" string.
                emptyTitle.setText(actionId);
                emptyAction.setText(context.getString(R.string.no_follow_data_action));
                break;
            case EmptyViewFactory.TYPE_OFFLINE:
                emptyIntro.setBackground(context.getResources().getDrawable(R.drawable.ic_empty));
                emptyTitle.setText(context.getString(R.string.like_offline));
                // For offline, the title and the action show the same string.
                emptyAction.setText(context.getString(R.string.like_offline));
                break;
        }
        return emptyView;
    }

    private View createFollowViewDefault(Context context, int emptyPageType, View.OnClickListener clickListener) {
        View emptyView = LayoutInflater.from(context).inflate(R.layout.layout_page_follow_no_data_view, null);
        ImageView emptyIntro = (ImageView) emptyView.findViewById(R.id.iv_follow_empty_icon);
        TextView emptyTitle = (TextView) emptyView.findViewById(R.id.tv_follow_empty_title);
        TextView emptyAction = (TextView) emptyView.findViewById(R.id.tv_follow_empty_action);
        if (clickListener != null) {
            emptyAction.setOnClickListener(clickListener);
        }
        switch (emptyPageType) {
            case TYPE_NO_FOLLOW:
                emptyIntro.setBackground(context.getResources().getDrawable(R.drawable.ic_empty));
                emptyTitle.setText(context.getString(R.string.no_follow_host));
                emptyAction.setText(context.getString(R.string.no_follow_data_action));
                break;
            case TYPE_OFFLINE:
                emptyIntro.setBackground(context.getResources().getDrawable(R.drawable.ic_empty));
                emptyTitle.setText(context.getString(R.string.like_offline));
                emptyAction.setText(context.getString(R.string.like_offline));
                break;
        }
        return emptyView;
    }

    private View createNoDataView(Context context, int emptyPageType, View.OnClickListener clickListener) {
        View emptyView = LayoutInflater.from(context).inflate(R.layout.layout_page_no_data_view, null);
        LinearLayout noDataLayout = (LinearLayout) emptyView.findViewById(R.id.ll_no_data_view);
        TextView emptyAction = (TextView) emptyView.findViewById(R.id.tv_go_to_trending);
        TextView emptyTitle = (TextView) emptyView.findViewById(R.id.tv_empty_title);
        TextView followToCenterText = (TextView) emptyView.findViewById(R.id.tv_follow_to_center);

        if (clickListener != null) {
            emptyAction.setOnClickListener(clickListener);
        }
        // Only TYPE_NO_DATA reaches here from createSimpleView; it hides the follow hint and the
        // action view, leaving just the title with the nodate text.
        switch (emptyPageType) {
            case TYPE_NO_DATA:
                noDataLayout.setVisibility(View.VISIBLE);
                followToCenterText.setVisibility(View.GONE);
                emptyAction.setVisibility(View.GONE);
                emptyTitle.setText(context.getString(R.string.nodate));
                break;
        }
        return emptyView;
    }
}
