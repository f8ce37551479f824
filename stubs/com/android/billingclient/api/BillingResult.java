// Stand-in for Google Play Billing's result: a response code and its debug message.
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * Made from the code here, for example "response code 6"; Play Billing's message comes from
     * the store.
     */
    public String getDebugMessage() {
        return "response code " + responseCode;
    }

    @Override
    public String toString() {
        return "BillingResult{responseCode=" + responseCode + "}";
    }
}
