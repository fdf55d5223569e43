/*
 * Shows a short no-network notice for the current screen. In a MainActivity2 it uses that
 * activity's own text view; elsewhere it uses this dialog as a full-width, undimmed window pinned
 * to the top. getInstance keeps one dialog and rebuilds it when a different context is passed, so
 * the layout work in initView matches the screen that asked. showMessage and
 * showMessageWithTimeout hide the notice five seconds after the latest call, using clickCount and
 * dismissCount so that earlier pending hides do nothing. showFadingMessage is the LiveShow
 * variant: it shows the notice, fades it out and then makes that screen's mute icon visible.
 */
package com.sysadex.sevennujoom.android.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.LiveShow;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.util.LogUtil;
import com.sysadex.sevennujoom.home.MainActivity2;
import com.growingio.android.sdk.agent.VdsAgent;

public class NoNetworkDialog extends Dialog {
    private static final String TAG = NoNetworkDialog.class.getName();
    /**
     * Single shared dialog, replaced whenever getInstance receives another context, because its
     * window and the top margin set in initView depend on the context it was built with.
     */
    private static NoNetworkDialog instance;
    private TextView messageView;
    /**
     * Counts notices shown and is paired with dismissCount so only the hide scheduled by the
     * latest call takes effect. Example: calls at 0s and 3s make clickCount 2. The hide at 5s
     * raises dismissCount to 1 and does nothing; the hide at 8s raises it to 2 and hides.
     */
    private int clickCount;
    private int dismissCount = 0;
    private Context context;
    private NoNetworkDialog(Context context) {
        super(context, R.style.full_screen_dialog);
        this.context = context;
        initView();
    }

    public static NoNetworkDialog getInstance(Context context) {
        if (instance == null) {
            instance = new NoNetworkDialog(context);
        }else{
            // Contexts are compared by reference, so any other activity instance gets a new
            // dialog, even one of the same class.
            if(instance.context != context){
                instance = new NoNetworkDialog(context);
            }
        }
        return instance;
    }

    void initView() {
        this.setContentView(R.layout.dialog_no_network);
        messageView = (TextView) findViewById(R.id.tv_no_network);

        // On KitKat and later the message view can be pushed below the action bar, whose height is
        // taken from the theme. On earlier versions the layout stays as inflated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            TypedValue tv = new TypedValue();
            getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize,
                    tv, true);
            final int[] actionBarHeightAttr = new int[] {
                    android.R.attr.actionBarSize
            };
            TypedArray a = getContext().obtainStyledAttributes(
                    tv.resourceId, actionBarHeightAttr);
            // Falls back to -1 when the theme gives no size for the attribute.
            final int actionBarHeight = a.getDimensionPixelSize(0, -1);
            a.recycle();
            // Copies the current params so the other layout rules are kept and only the top margin
            // may change. For contexts other than MainActivity2 and LiveShow the margin stays as
            // inflated.
            RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(messageView.getLayoutParams());
            if(context instanceof MainActivity2 || context instanceof LiveShow){
                params.topMargin=actionBarHeight;
            }
            messageView.setLayoutParams(params);
        }

    }

    /**
     * Passes the no_network type, so in a MainActivity2 the notice is shown rather than skipped as
     * a timeout.
     */
    public void showMessage(String msg) {
        showMessageWithTimeout(msg,ApiConstants.RequestError.no_network.ordinal());
    }

    public void showFadingMessage(String msg) {
        // Does nothing for any context other than LiveShow.
        if(context instanceof LiveShow){
            Window window = getWindow();
            window.getAttributes();
            window.setDimAmount(0.0f);
            window.setGravity(Gravity.TOP);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            if (msg != null) {
                messageView.setText(msg);
            }
            setCanceledOnTouchOutside(false);
            setCancelable(false);

            if(context!=null&& !((Activity)context).isFinishing()){
                // Alpha is reset because a previous fade leaves the reused view fully transparent.
                messageView.setAlpha(1.0f);
                VdsAgent.showDialog(this);
            }
            // The text stays visible for 2 seconds, then fades from opaque to transparent over 1
            // second. The dialog is dismissed and the mute icon restored only when the fade ends.
            // The Handler posts to the looper of the calling thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(context!=null&& !((Activity)context).isFinishing()){
                        ObjectAnimator animator=ObjectAnimator.ofFloat(messageView,View.ALPHA,1,0);
                        animator.setDuration(1000);
                        animator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                NoNetworkDialog.this.dismiss();
                                ((LiveShow)context).setMuteIconVisible(true);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        animator.start();
                    }
                }
            },2000);
        }
    }

    /**
     * type matters only in a MainActivity2, where a timeout type shows nothing at all. In the
     * dialog branch it is ignored.
     */
    public void showMessageWithTimeout(String msg,final int type){
        if(context instanceof MainActivity2){
            // This local name shadows the field. Here the activity's own text view is used, and
            // the dialog itself is never shown.
            final TextView messageView = ((MainActivity2)context).messageView;
            if (messageView != null ) {
                if (type != ApiConstants.RequestError.timeout.ordinal()) {
                    messageView.setVisibility(View.VISIBLE);
                    if (msg != null) {
                        messageView.setText(msg);
                    }
                    clickCount++;
                    messageView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissCount++;
                            LogUtil.d(TAG,"clickCount,dismissCount:"+clickCount+","+dismissCount);
                            if(clickCount==dismissCount){
                                messageView.setVisibility(View.GONE);
                            }
                        }
                    }, 5000);
                }
            }
        }else{
            // Top padding on the decor view keeps the notice below a title bar. LiveShow gets no
            // padding.
            int titlebarHeight = context instanceof LiveShow ? 0 : context.getResources().getDimensionPixelOffset(R.dimen.titlebar_height);
            Window window = getWindow();
            window.getAttributes();
            window.setDimAmount(0.0f);
            window.setGravity(Gravity.TOP);
            window.getDecorView().setPadding(0, titlebarHeight, 0, 0);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            if (msg != null) {
                messageView.setText(msg);
            }

            clickCount++;
            // Uses the same latest-call-wins count as the activity branch. Dismissal is also
            // skipped if the activity is finishing.
            messageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissCount++;
                    LogUtil.d(TAG,"clickCount,dismissCount:"+clickCount+","+dismissCount);
                    if(clickCount==dismissCount){
                        if(context!=null&& !((Activity)context).isFinishing()){
                            NoNetworkDialog.this.dismiss();
                        }
                    }
                }
            }, 5000);
            // The dialog is shown after its hide is scheduled, and only while the activity is not
            // finishing.
            if(context!=null&& !((Activity)context).isFinishing()){
                VdsAgent.showDialog(this);
            }
        }

    }
}
