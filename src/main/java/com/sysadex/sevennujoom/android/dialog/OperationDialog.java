/*
 * Displays a promotional popup described by an OperationDialogBean, in one of two forms: an image
 * that follows a link, or an image with subscribe and cancel buttons. getInstance reuses one
 * dialog per owner activity. setOperationData picks the layout from the bean's activity type. Each
 * layout builder loads a localized image and shows the dialog only when the image URL is non-empty
 * and a MainActivity2 that is not finishing is available. Clicks either dismiss, follow the bean's
 * link, or subscribe; a signed-out user is sent to login first and the bean is parked in
 * ActivityUtil.pendingOperation.
 */
package com.sysadex.sevennujoom.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.OperationDialogBean;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.util.ActivityUtil;
import com.sysadex.sevennujoom.android.util.CoinReporter;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.sysadex.sevennujoom.home.MainActivity2;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 运营活动通知
 */
public class OperationDialog extends Dialog implements View.OnClickListener {

    /**
     * Values of getActivityType handled by setOperationData; any other value leaves the dialog
     * untouched.
     */
    static final int TYPE_IMAGE = 1;
    static final int TYPE_BUTTON = 2;

    /**
     * Values of getLinkType acted on by handleLinkClick.
     */
    static final int LINK_TYPE_ACTIVITY = 1;
    static final int LINK_TYPE_SURFING = 2;


    private static OperationDialog instance;
    /**
     * Last bean accepted by setOperationData; read by the click handlers.
     */
    OperationDialogBean bean;
    SimpleDraweeView imageView;
    View progressView;

    /**
     * The dialog is kept until a call passes an activity other than the one it is bound to.
     */
    public static OperationDialog getInstance(Context context) {
        if (instance == null || (context instanceof Activity && instance.getOwnerActivity() != context)) {
            instance = new OperationDialog(context);
        }
        return instance;
    }


    /**
     * A non-Activity context leaves no owner, so showButtonLayout will not show the dialog.
     * getInstance also keeps this instance for later calls with non-Activity contexts.
     */
    private OperationDialog(Context context) {
        super(context, R.style.fullScreendialog);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    public void setOperationData(OperationDialogBean bean){
        // A null bean, or one without data info, is ignored and the previous content stays.
        if(bean!=null&&bean.getDataInfo()!=null){
            setCanceledOnTouchOutside(false);
            this.bean = bean;
            switch (bean.getDataInfo().getActivityType()) {
                case TYPE_IMAGE:
                    showImageLayout();
                    break;
                case TYPE_BUTTON:
                    showButtonLayout();
                    break;
            }
        }
    }

    void showImageLayout() {
        String pic = null;
        // A Turkish locale uses getPicUrl and every other language uses getPicEnUrl. An empty
        // result skips the layout and the showing entirely.
        if ("tr".equals(getContext().getResources().getConfiguration().locale.getLanguage())) {
            pic = bean.getDataInfo().getPicUrl();
        } else {
            pic = bean.getDataInfo().getPicEnUrl();
        }

        if (!TextUtils.isEmpty(pic)) {
            setContentView(R.layout.dialog_operation);
            findViewById(R.id.img_close).setOnClickListener(this);
            imageView = (SimpleDraweeView) findViewById(R.id.img_dialog_opration);
            imageView.setOnClickListener(this);
            ImageUtils.loadUrlWithPlaceholder(imageView, ApiConstants.resolveUrl(pic), R.drawable.opretion_defaut_img);

            // Shows only on top of a current MainActivity2 that is not finishing, and never a
            // second time while already visible.
            if (MyApplication.currentActivity != null && MyApplication.currentActivity instanceof MainActivity2 && !MyApplication.currentActivity.isFinishing() && !isShowing()) {
                show();
            }
        }
    }

    void showButtonLayout() {
        String pic = null;
        if ("tr".equals(getContext().getResources().getConfiguration().locale.getLanguage())) {
            pic = bean.getDataInfo().getPicUrl();
        } else {
            pic = bean.getDataInfo().getPicEnUrl();
        }

        if (!TextUtils.isEmpty(pic)) {
            setContentView(R.layout.dialog_operation_btn);
            findViewById(R.id.img_close).setOnClickListener(this);
            imageView = (SimpleDraweeView) findViewById(R.id.img_dialog_opration);
            progressView=findViewById(R.id.progress);
            progressView.setVisibility(View.GONE);

            findViewById(R.id.btn_cancel).setOnClickListener(this);
            findViewById(R.id.btn_sub).setOnClickListener(this);

            ImageUtils.loadUrlWithPlaceholder(imageView, ApiConstants.resolveUrl(pic), R.drawable.opretion_defaut_img);

            // Unlike the image layout, this checks the owner activity instead of the current one,
            // and it does not test isShowing.
            if (this.getOwnerActivity() != null && this.getOwnerActivity() instanceof MainActivity2 && !this.getOwnerActivity().isFinishing()) {
                show();
            }
        }

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.img_close:
                dismiss();
                break;
            case R.id.img_dialog_opration:
                handleLinkClick();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_sub:
                submitOperation(bean);
                break;
        }
    }


    void handleLinkClick() {
        if (bean != null) {
            // Every link type dismisses the dialog afterwards, including types with no action.
            switch (bean.getDataInfo().getLinkType()) {
                case LINK_TYPE_ACTIVITY: {
                    String linkTitle = "tr".equals(getContext().getResources().getConfiguration().locale.getLanguage()) ? bean.getDataInfo().getLinkTitle() : bean.getDataInfo().getLinkTitleEn();
                    ActivityUtil.openHelpPage(getContext(), bean.getDataInfo().getActivityUrl(), linkTitle);
                    CoinReporter.reportActivityOpen();
                }
                break;
                case LINK_TYPE_SURFING: {
                    // surfing is passed in its string form.
                    ActivityUtil.openLiveShow(getContext(), bean.getDataInfo().getSurfing() + "", bean.getDataInfo().getHostId());
                }
                break;
            }
            this.dismiss();
        }
    }

    private void submitOperation(OperationDialogBean activityBean) {
        if (!MyApplication.isLoggedIn()) {
            IntentLauncher.openLogin(getContext());
            ActivityUtil.pendingOperation = activityBean;
        } else {
            ActivityUtil.subscribeActivity(getContext(), activityBean);
        }
    }

    public void dismissDialog(){
        this.dismiss();
    }

    /**
     * progressView is assigned only in showButtonLayout, so these calls expect the button layout
     * to be in use.
     */
    public void showProgress(){
        progressView.setVisibility(View.VISIBLE);
    }

    public void hideProgress(){
        progressView.setVisibility(View.GONE);
    }
}
