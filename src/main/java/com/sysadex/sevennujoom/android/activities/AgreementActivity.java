/*
 * Shows the service terms page in a WebView with JavaScript enabled. The page is loaded from
 * ApiConstants.baseHost followed by a fixed path. A progress dialog opens before loading and
 * closes in onPageFinished. SSL errors are passed to DialogUtils.showSslErrorDialog along with the
 * handler, so that dialog decides whether loading goes on.
 */
package com.sysadex.sevennujoom.android.activities;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.util.DialogUtils;
import com.sysadex.sevennujoom.android.views.CustomProgress;

/**
 * Title: AgreementActivity Description:用户协议Activity
 */
public class AgreementActivity extends BaseActivity {

    private WebView agreementView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agrement);
        tvTitle.setText(getString(R.string.agreement));
        ivBack.setVisibility(View.VISIBLE);
        // The dialog opens before the client is set and the URL is loaded, and it is closed only
        // by onPageFinished.
        CustomProgress.getInstance().createProgress(this);
        agreementView = (WebView) findViewById(R.id.agreement);

        agreementView.getSettings().setJavaScriptEnabled(true);
        agreementView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                CustomProgress.getInstance().closeProgress();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Not calling super leaves the SslErrorHandler to the dialog, which receives it so
                // it can proceed or cancel.
                DialogUtils.showSslErrorDialog(AgreementActivity.this, handler);
            }
        });
        loadAgreement();

    }

    @Override
    protected int getTitleTextResId() {
        return R.string.agreement;
    }

    private void loadAgreement() {
        agreementView.loadUrl(ApiConstants.baseHost + "/help/serviceTerms_en.jsp");

    }

}
