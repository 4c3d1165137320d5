/*
 * Receives purchase log text and a purchase outcome with product, order, token, signature and
 * message.
 */
package syrenix.studio.sdk.google.purchase;

public interface IPurchaseCallback {

    public void OnPurchaseLogCallback(String log);

    public void OnPurchaseCallback(PurchaseResult result, String productID, String orderId, String purchaseToken, String signature, String Msg);

}
