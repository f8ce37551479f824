/*
 * Connects to Google Play Billing, sends item prices to Unity, runs purchase flows and consumes
 * each bought item so it can be bought again. BillingInit must be called first: it builds the
 * client, creates the connect and price runnables, and posts the first connection. A successful
 * connection sets connectionStatus and requests prices. pay looks up the item and launches the
 * purchase. Play returns the result to purchasesUpdatedListener, which consumes the purchase,
 * acknowledges it and sends GiveProduct. A failed consume schedules a replay of the store's
 * purchase history five seconds later.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class GoogleBilling {
    private static String TAG = "GoogleBilling";
    /**
     * activity, billingClient and purchaseParam are static, so a second instance shares and
     * overwrites the same client and activity.
     */
    private static Activity activity;
    private static BillingClient billingClient;
    private static BillingFlowParams purchaseParam;
    /**
     * This equals BillingResponseCode.OK and is the only state the shown callers pass to
     * consumePuchase. So a successful consume always leads to GiveProduct.
     */
    private final int consumeImmediately = BillingClient.BillingResponseCode.OK;
    /**
     * Only the connection listener sets this flag. getPriceInfo, pay and executeServiceRequest
     * check it and post a reconnect instead of working when it is false.
     */
    private boolean connectionStatus;//内购接入状态
    /**
     * Both runnables stay null until InitThread runs, so BillingInit must come before any call
     * that posts them.
     */
    private Runnable startConnetion;
    private Runnable getPrice;
    /**
     * Reused for every price response and cleared with setLength(0) before each build.
     */
    private StringBuffer stringBuffer = new StringBuffer();
    private int responseCode;

    /**
     * Initialize the billingClient.
     * @param activity
     */
    public GoogleBilling(Activity activity) {
        this.activity = activity;
    }

    /**
     * 客户通过BillingFlowParams启动结账流程后，谷歌会异步回调此监听器返回购买结果。
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

            // Only an OK result with a non-null list is consumed. USER_CANCELED reaches Unity as
            // PayCannel, and every other code is dropped without a message.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && purchases != null) {
                for (Purchase purchase : purchases) {
                    Log.i(TAG, "购买成功，开始消费");
                    handlePurchase(purchase);
                }
            }
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                Log.i(TAG, "取消支付");
                UnityPlayer.UnitySendMessage("SDK", "PayCannel", "");//支付取消
            }
        }
    };

    /**
     * 消耗商品
     * @param purchase
     */
    private void consumePuchase(final Purchase purchase, final int state) {
        // Consuming by purchase token frees the item for purchase again. On success the purchase
        // is acknowledged and Unity receives GiveProduct.
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                Log.i(TAG, "onConsumeResponse, code=" + billingResult);
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.i(TAG, "onConsumeResponse,code=BillingResponseCode.OK");
                    acknowledgePurchase(purchase);
                    if (state == consumeImmediately) {
                        UnityPlayer.UnitySendMessage("SDK", "GiveProduct", "");//发送商品到UNity
                    }
                } else {
                    Log.i(TAG, "onConsumeResponse=getDebugMessage==" + billingResult);
                    // new Handler() binds to the calling thread's Looper. After 5000 ms the whole
                    // INAPP history is queried and replayed, so a purchase whose consume failed
                    // gets another attempt.
                    Handler handler = new Handler();//开启实时检查订单状态防止丢单
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            queryAndConsumePurchase();
                        }
                    }, 5000);
                }
            }
        });
    }
    /**
     * 确认消费
     * @param purchase
     */
    private void acknowledgePurchase(Purchase purchase) {
        // Runs after a successful consume. The result is only logged, so an acknowledge failure
        // never reaches Unity.
        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult result) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.i(TAG, "Acknowledge purchase success");
                } else {
                    Log.i(TAG, "Acknowledge purchase failed,code=" + result.getResponseCode() + ",\nerrorMsg=" + result.getDebugMessage());
                }
            }
        };
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
    }
    /**
     * 处理支付结果
     * @param purchase
     */
    private void handlePurchase(Purchase purchase) {
        consumePuchase(purchase, consumeImmediately);
    }

    /**
     * 已连接时执行请求（同步或在新线程中），未连接时重新发起连接
     */
    private void executeServiceRequest(Runnable runnable, Boolean runNow) {
        // While connected, runNow true runs the request on the calling thread, and false starts a
        // new thread. While disconnected the request is not kept: only a reconnect is posted, so
        // the caller must retry.
        if (connectionStatus) {
            if (runNow) {
                runnable.run();
            } else {
                new Thread(runnable).start();
            }
        } else {
            new Handler().post(startConnetion);
        }
    }

    /**
     * 通过“queryPurchaseHistoryAsync”获取谷歌商店缓存的购买记录，解析出来并消费掉。
     */
    private void queryAndConsumePurchase() {
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP,
                new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult result, List<PurchaseHistoryRecord> list) {
                        // A non-OK result or a null list ends the replay without scheduling
                        // another one.
                        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || null == list) {
                            return;
                        }
                        for (PurchaseHistoryRecord purchaseHistoryRecord : list) {
                            try {
                                // Each history record is rebuilt into a Purchase from its original
                                // JSON and signature and sent through the consume path. A record
                                // that fails to parse is logged, and the loop moves on to the next
                                // one.
                                Purchase purchase = new Purchase(purchaseHistoryRecord.getOriginalJson(), purchaseHistoryRecord.getSignature());
                                handlePurchase(purchase);
                                consumePuchase(purchase, consumeImmediately);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
    /***
     * 初始化内购，支付，谷歌商品ID转换，查看商品信息，查看商品ID
     * **/

    /**
     * 实现内购sdk初始化操作
     */
    public void BillingInit() {
        // The listener set here receives every purchase result that launchBillingFlow produces.
        billingClient = BillingClient.newBuilder(activity.getApplicationContext()).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
        Log.i(TAG, "billingClient=" + billingClient);
        InitThread();//初始化线程
        new Handler().post(startConnetion);
    }

    /**
     * 初始化线程方法
     */
    public void InitThread() {
        //开始连接线程
        startConnetion = new Runnable() {
            @Override
            public void run() {
                startConnection();
            }
        };
        //获取商店信息
        getPrice = new Runnable() {
            @Override
            public void run() {
                getPriceInfo();
            }
        };
    }

    /**
     * 获取商品信息
     */
    private void getPriceInfo() {

        // Without a connection, a reconnect is posted and Unity gets getPriceFailed. Prices are
        // then fetched from onBillingSetupFinished once the connection succeeds.
        if (!connectionStatus) {
            new Handler().post(startConnetion);
            UnityPlayer.UnitySendMessage("SDK", "getPriceFailed", "与Google连接中断");//提示价格获取失败
            return;
        }

        List<String> skuList = new ArrayList<String>();
        //这里放需要的商品ID
        skuList.add("000001");
        final SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                Log.i(TAG, "---------list=" + list);
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The reply is a JSON-like object string with one key per SKU and commas only
                    // between entries. Example: one SKU priced "$0.99" gives {"AdsRemove":
                    // "$0.99"}, because Skureplace maps every ID to AdsRemove. An empty list sends
                    // an empty string, and a non-OK result sends nothing.
                    if (list.size() > 0) {
                        stringBuffer.setLength(0);
                        stringBuffer.append("{");//拼接json
                        for (int i = 0; i < list.size(); i++) {
                            Log.i(TAG, "商品信息=" + list.get(i));
                            String goodsId = list.get(i).getSku();
                            String price = list.get(i).getPrice();
                            stringBuffer.append("\"" + Skureplace(goodsId) + "\": ");
                            stringBuffer.append("\"" + price + "\"");
                            if (i + 1 != list.size()) {
                                stringBuffer.append(",");
                            }
                        }
                        stringBuffer.append("}");//拼接完毕
                        UnityPlayer.UnitySendMessage("SDK", "SetPrice", stringBuffer.toString());//提示价格获取成功
                    } else {
                        UnityPlayer.UnitySendMessage("SDK", "SetPrice", "");//提示价格获取成功
                    }
                }
            }
        });
    }

    /**
     * 通过商品ID查询商品并发起购买
     */
    public void pay(final String id) {
        // Without a connection the purchase is abandoned: Unity gets NetIsError and a reconnect is
        // posted, so the game must call pay again.
        if (!connectionStatus) {
            new Handler().post(startConnetion);
            UnityPlayer.UnitySendMessage("SDK", "NetIsError", "与Google连接中断");//提示网络错误
            return;
        }//判断是否和google链接成功。如果不成功，提示失败
        List<String> skuList = new ArrayList<String>();
        //这里放需要的商品ID
        skuList.add(id);
        final SkuDetailsParams.Builder billParam = SkuDetailsParams.newBuilder();
        billParam.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(billParam.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && list.size() > 0) {
                    for (SkuDetails skuDetails : list) {
                        // purchaseParam is a shared static assigned just before the runnable that
                        // reads it. runNow true makes the launch happen at once on this thread, so
                        // each SKU launches with its own parameters. The launch's response code is
                        // kept in responseCode.
                        purchaseParam = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                        Runnable launchBillingFlow = new Runnable() {
                            @Override
                            public void run() {
                                responseCode = billingClient.launchBillingFlow(activity, purchaseParam).getResponseCode();
                            }
                        };
                        executeServiceRequest(launchBillingFlow, true);
                    }
                }
            }
        });
    }

    /**启动连接*/
    public void startConnection() {
        Log.i(TAG, "----------开始连接");
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                // 谷歌商店已断开连接
                Log.i(TAG, "连接中断");
                // No reconnect is started here. The next pay, price fetch or executeServiceRequest
                // call posts one.
                connectionStatus = false;//将内购状态改为false，主要用于控制获取商品信息和支付操作
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // 当BillingResponse 返回成功时，表示连接成功.
                    Log.i(TAG, "连接成功");
                    connectionStatus = true;//将内购状态改为true，主要用于控制获取商品信息和支付操作
                    // Every successful connection, reconnects included, fetches prices again, so
                    // Unity may receive SetPrice more than once.
                    getPriceInfo();//获取到商品信息
                }
            }
        });
    }

    //将谷歌商品ID转换为Unity识别的商品ID，目前统一为广告移除
    public static String Skureplace(String goodsId){
        // The result is AdsRemove for every goodsId.
        if (goodsId.equals("AdsRemove")){
        }
        return "AdsRemove";//广告移除
    }
}
