/*
 * Init builds the BillingClient from currentActivity and connects it. Purchase then looks up the
 * product and launches the billing flow with the game's order id attached. onPurchasesUpdated and
 * PayQuery both pass each purchase to notifyPurchase, which reports the consume outcome through
 * the callback. The setters should run before Init and Purchase, because notifyPurchase reads
 * packageName, gameUserId, gameServerId and publisherId as they are at the moment it runs.
 */
package syrenix.studio.sdk.google.purchase;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import syrenix.studio.game.sdk.okhttp.IHttpManager;
import syrenix.studio.game.sdk.okhttp.IRequest;
import syrenix.studio.game.sdk.okhttp.OkhttpManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Google Play purchases: each purchase goes to the game's pay notify url and is consumed once the
 * game server has answered. Results reach the game only through the IPurchaseCallback set on it.
 */
public class SyrenixGooglePurchaseHelper implements PurchasesUpdatedListener, PurchasesResponseListener {
    private static final String Tag = "SyrenixGooglePurchaseHelper";
    private static SyrenixGooglePurchaseHelper instance;

    private Activity currentActivity;
    private IPurchaseCallback mCallback;
    private String packageName;
    private String gameUserId;
    private String gameServerId;
    private String publisherId;
    /**
     * Purchase overwrites this with each order's cpCallbackUrl. The value from setPaybackURL
     * therefore only reaches purchases notified before the first Purchase call, such as those
     * found by PayQuery.
     */
    private String paybackURL;
    private BillingClient billingClient;

    /**
     * The order being paid; a purchase of another order is notified without them.
     */
    private String orderId;
    /**
     * amount, extData and channelCode belong to the order stored in orderId and go out only with a
     * purchase of that same order.
     */
    private String amount;
    private String extData;
    private String channelCode;

    private SyrenixGooglePurchaseHelper() {
    }

    public static SyrenixGooglePurchaseHelper GetInstance() {
        if (instance == null) {
            instance = new SyrenixGooglePurchaseHelper();
        }
        return instance;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public void setCallback(IPurchaseCallback callback) {
        this.mCallback = callback;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setGameUserId(String gameUserId) {
        this.gameUserId = gameUserId;
    }

    public void setGameServerId(String gameServerId) {
        this.gameServerId = gameServerId;
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public void setPaybackURL(String paybackURL) {
        this.paybackURL = paybackURL;
    }

    /**
     * Every message goes both to logcat and to the game's callback, so the game sees each billing
     * step too.
     */
    private void log(String message) {
        Log.i(Tag, message);
        if (mCallback != null) {
            mCallback.OnPurchaseLogCallback(message);
        }
    }

    private void callback(PurchaseResult result, String productId, String orderId, String purchaseToken, String signature, String message) {
        if (mCallback != null) {
            mCallback.OnPurchaseCallback(result, productId, orderId, purchaseToken, signature, message);
        }
    }

    public void Init() {
        // The helper itself receives every purchase update through onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(currentActivity).setListener(this).enablePendingPurchases().build();
        // Setup and disconnect are only logged; this class keeps no record of whether the client
        // is connected.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                log("Billing setup finished: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
            }

            @Override
            public void onBillingServiceDisconnected() {
                log("Billing service disconnected");
            }
        });
    }

    public void Purchase(final String productId, final String orderId, String cpCallbackUrl, String amount, String extData, String channelCode) {
        // The order details are kept in fields because the result arrives later in
        // onPurchasesUpdated, which carries no order data of its own. A second Purchase call
        // before the first completes replaces them.
        this.orderId = orderId;
        this.paybackURL = cpCallbackUrl;
        this.amount = amount;
        this.extData = extData;
        this.channelCode = channelCode;
        log("Purchase " + productId + " order " + orderId);

        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Arrays.asList(productId))
                .setType(BillingClient.SkuType.INAPP)
                .build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // A product id with no INAPP details comes back as an empty list. An empty list
                // with an OK code is reported as Failure, the same as an error code.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK
                        || skuDetailsList == null || skuDetailsList.isEmpty()) {
                    log("Product lookup failed: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                    callback(PurchaseResult.Failure, productId, orderId, null, null, billingResult.getDebugMessage());
                    return;
                }
                // The order id travels with the purchase as its obfuscated profile id.
                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetailsList.get(0))
                        .setObfuscatedAccountId(gameUserId)
                        .setObfuscatedProfileId(orderId)
                        .build();
                // Only a failed launch is reported here; success arrives later through
                // onPurchasesUpdated when the user finishes the flow.
                BillingResult launchResult = billingClient.launchBillingFlow(currentActivity, flowParams);
                if (launchResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    log("Launch billing flow failed: " + launchResult.getResponseCode() + " " + launchResult.getDebugMessage());
                    callback(PurchaseResult.Failure, productId, orderId, null, null, launchResult.getDebugMessage());
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int code = billingResult.getResponseCode();
        log("Purchases updated: " + code + " " + billingResult.getDebugMessage());
        // An OK code with a null list does not enter this branch; it falls through to the last
        // branch and is reported as Failure.
        if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                notifyPurchase(purchase);
            }
        } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            // productId is null because the billing result names no product. orderId is the stored
            // one, meaning the last order passed to Purchase.
            callback(PurchaseResult.Cancel, null, orderId, null, null, billingResult.getDebugMessage());
        } else {
            callback(PurchaseResult.Failure, null, orderId, null, null, billingResult.getDebugMessage());
        }
    }

    /**
     * Sends the owned, unconsumed purchases through the same notify-and-consume path.
     */
    public void PayQuery() {
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, this);
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
        log("Owned purchases: " + billingResult.getResponseCode() + " " + purchases.size());
        // A purchase whose notify is still in flight is owned too, so a PayQuery at that moment
        // sends it to the server a second time.
        for (Purchase purchase : purchases) {
            notifyPurchase(purchase);
        }
    }

    /**
     * Tells the game server of the purchase; it is consumed only once the server has answered,
     * so an unanswered one stays owned for PayQuery.
     */
    private void notifyPurchase(final Purchase purchase) {
        // The profile id set in Purchase gives back the game's order id, so a purchase found later
        // by PayQuery is still tied to its order.
        final String purchaseOrderId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
        // Only the first product is read; Purchase launches each flow with a single SkuDetails.
        final String productId = purchase.getSkus().get(0);
        // For example, with a stored orderId of "A1", a purchase of "A1" sends its amount, extData
        // and channelCode, while a purchase of "B7" found by PayQuery sends all three as empty
        // strings.
        boolean currentOrder = purchaseOrderId.equals(orderId);
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", purchaseOrderId);
        params.put("productId", productId);
        params.put("purchaseToken", purchase.getPurchaseToken());
        params.put("signature", purchase.getSignature());
        params.put("packageName", packageName);
        params.put("userId", gameUserId);
        params.put("serverId", gameServerId);
        params.put("publisherId", publisherId);
        params.put("amount", currentOrder ? amount : "");
        params.put("extData", currentOrder ? extData : "");
        params.put("channelCode", currentOrder ? channelCode : "");
        log("Notify " + paybackURL + " order " + purchaseOrderId);

        // The OkhttpManager callbacks run on OkHttp's background thread, so consumeAsync and the
        // failure callback are started from that thread.
        new OkhttpManager().asyncGet(paybackURL, params, new IHttpManager.Callback() {
            @Override
            public void onRequest(IRequest request) {
            }

            @Override
            public void onError(String error) {
                // Any error, including a non-2xx status, ends here as Failure, and the purchase is
                // not consumed.
                log("Notify failed: " + error);
                callback(PurchaseResult.Failure, productId, purchaseOrderId, purchase.getPurchaseToken(), purchase.getSignature(), error);
            }

            @Override
            public void onResponse(final String result) {
                log("Notify answered: " + result);
                // Any 2xx answer leads to consume, whatever the body says; the server's body
                // becomes the callback message.
                ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                        log("Consumed: " + billingResult.getResponseCode() + " " + purchaseToken);
                        // Success means that Google accepted the consume. A failed consume leaves
                        // the purchase owned, so PayQuery will find it again.
                        PurchaseResult outcome = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                ? PurchaseResult.Success : PurchaseResult.Failure;
                        callback(outcome, productId, purchaseOrderId, purchaseToken, purchase.getSignature(), result);
                    }
                });
            }
        });
    }
}
