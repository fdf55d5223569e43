// Stand-in for the Fortumo payment SDK's request (mp.PaymentRequest), which is not served. Billing is
// not rebuilt: the intent opens the stand-in MpActivity, which answers at once that nothing was billed.
package mp;

import android.content.Context;
import android.content.Intent;

/**
 * A builder gathers the service id, app secret, display string, product name, type and icon;
 * toIntent puts every one of them except the app secret as an extra on an intent that opens
 * MpActivity.
 */
public class PaymentRequest {
    private final String serviceId;
    private final String appSecret;
    private final String displayString;
    private final String productName;
    private final int type;
    private final int icon;

    private PaymentRequest(PaymentRequestBuilder b) {
        serviceId = b.serviceId;
        appSecret = b.appSecret;
        displayString = b.displayString;
        productName = b.productName;
        type = b.type;
        icon = b.icon;
    }

    public Intent toIntent(Context context) {
        Intent intent = new Intent(context, MpActivity.class);
        intent.putExtra("service_id", serviceId);
        intent.putExtra("display_string", displayString);
        intent.putExtra("product_name", productName);
        intent.putExtra("type", type);
        intent.putExtra("icon", icon);
        return intent;
    }

    public static class PaymentRequestBuilder {
        private String serviceId;
        private String appSecret;
        private String displayString;
        private String productName;
        private int type;
        private int icon;

        public PaymentRequestBuilder setService(String serviceId, String appSecret) {
            this.serviceId = serviceId;
            this.appSecret = appSecret;
            return this;
        }

        public PaymentRequestBuilder setDisplayString(String displayString) {
            this.displayString = displayString;
            return this;
        }

        public PaymentRequestBuilder setProductName(String productName) {
            this.productName = productName;
            return this;
        }

        public PaymentRequestBuilder setType(int type) {
            this.type = type;
            return this;
        }

        public PaymentRequestBuilder setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        public PaymentRequest build() {
            return new PaymentRequest(this);
        }
    }
}
