// Stand-in for Google Play Billing's client, which needs the Play Store app: a store kept here.
// It connects, lists the products it holds with their prices, and runs the billing flow unpaid
// (USER_CANCELED) unless a test's own call sets nextFlowPaid; it consumes and acknowledges the
// purchases made through it (the next consume fails only when a test's own call sets
// nextConsumeFails) and lists them as the purchase history. Each answer comes on the main Looper,
// never inside the call. Response codes keep Play Billing's values.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ERROR = 6;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    /** The store's products, id to price; the example or a test adds them. */
    public static final Map<String, String> products = new LinkedHashMap<String, String>();
    /** Whether the next billing flow is paid; set only by a test. */
    public static boolean nextFlowPaid;
    /** Whether the next consume fails; set only by a test. */
    public static boolean nextConsumeFails;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, PurchaseHistoryRecord> purchases = new LinkedHashMap<String, PurchaseHistoryRecord>();
    private final Set<String> consumed = new HashSet<String>();
    private PurchasesUpdatedListener listener;

    /**
     * The context is ignored and the builder is the client itself; Play Billing's newBuilder
     * returns a separate BillingClient.Builder.
     */
    public static BillingClient newBuilder(Context context) {
        return new BillingClient();
    }

    public BillingClient setListener(PurchasesUpdatedListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Changes nothing here; a flow here is only ever paid or cancelled, never pending.
     */
    public BillingClient enablePendingPurchases() {
        return this;
    }

    public BillingClient build() {
        return this;
    }

    /**
     * Always answers OK and never calls onBillingServiceDisconnected, whereas Play Billing can
     * fail to connect or drop the connection.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
        final List<SkuDetails> details = new ArrayList<SkuDetails>();
        for (String sku : params.skus) {
            if (products.containsKey(sku)) {
                details.add(new SkuDetails(sku, products.get(sku)));
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                detailsListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final boolean paid = nextFlowPaid;
        nextFlowPaid = false;
        final String token = "token-" + (purchases.size() + 1);
        final String json = "{\"productId\":" + JSONObject.quote(params.skuDetails.getSku())
                + ",\"purchaseToken\":" + JSONObject.quote(token) + "}";
        if (paid) {
            purchases.put(token, new PurchaseHistoryRecord(json, "signature"));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!paid) {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
                    return;
                }
                try {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK),
                            Collections.singletonList(new Purchase(json, "signature")));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener consumeListener) {
        final String token = params.purchaseToken;
        final int code;
        if (nextConsumeFails) {
            nextConsumeFails = false;
            code = BillingResponseCode.ERROR;
        } else if (purchases.containsKey(token) && consumed.add(token)) {
            code = BillingResponseCode.OK;
        } else {
            code = BillingResponseCode.ITEM_NOT_OWNED;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                consumeListener.onConsumeResponse(new BillingResult(code), token);
            }
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener ackListener) {
        final int code = purchases.containsKey(params.purchaseToken) ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        handler.post(new Runnable() {
            @Override
            public void run() {
                ackListener.onAcknowledgePurchaseResponse(new BillingResult(code));
            }
        });
    }

    /**
     * Lists every paid purchase, consumed ones included, in purchase order; Play Billing gives
     * only the most recent purchase of each product.
     */
    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener historyListener) {
        final List<PurchaseHistoryRecord> history = new ArrayList<PurchaseHistoryRecord>(purchases.values());
        handler.post(new Runnable() {
            @Override
            public void run() {
                historyListener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK), history);
            }
        });
    }
}
