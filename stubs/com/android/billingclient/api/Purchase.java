// Stand-in for Google Play Billing's purchase, read from its JSON: the purchase token.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    /**
     * Keeps only the token; Play Billing's Purchase also returns its JSON, signature and products.
     */
    private final String purchaseToken;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.purchaseToken = new JSONObject(originalJson).getString("purchaseToken");
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
