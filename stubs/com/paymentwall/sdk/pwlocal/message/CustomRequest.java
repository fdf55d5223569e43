// Stand-in for the Paymentwall SDK's CustomRequest (Paymentwall is not served): the payment's parameters.
package com.paymentwall.sdk.pwlocal.message;

import java.util.HashMap;

public class CustomRequest extends HashMap<String, String> {
    private String secret;
    private int signVersion;

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setSignVersion(int signVersion) {
        this.signVersion = signVersion;
    }
}
