// Stand-in for the Fortumo payment SDK's payment screen (mp.MpActivity), which is not served. Billing is
// not rebuilt: the screen closes at once and answers billing_status 3 (failed), nothing billed, both as its
// result and as the payment status broadcast (mp.info.PAYMENT_STATUS_CHANGED) the SDK sends to the app.
package mp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class MpActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("billing_status", 3);
        result.putExtra("product_name", getIntent().getStringExtra("product_name"));
        setResult(RESULT_CANCELED, result);
        sendBroadcast(new Intent(result).setAction("mp.info.PAYMENT_STATUS_CHANGED").setPackage(getPackageName()));
        finish();
    }
}
