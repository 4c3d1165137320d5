/*
 * Lists the three outcomes that a purchase callback reports: success, failure or cancellation.
 */
package syrenix.studio.sdk.google.purchase;

public enum PurchaseResult {

    Success,
    Failure,
    Cancel;

}
