// Stand-in for the Paymentwall SDK's payment screen (Paymentwall is not served): it takes no payment and
// at once answers "failed" (result code 2) with the reason in "sdk_error_message".
package com.paymentwall.sdk.pwlocal.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PwLocalActivity extends Activity {
    public static final int RESULT_FAILED = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_FAILED, new Intent().putExtra("sdk_error_message", "Paymentwall is not available"));
        finish();
    }
}
