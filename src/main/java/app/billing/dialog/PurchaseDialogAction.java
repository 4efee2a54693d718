/*
 * Lists seven actions a purchase dialog can request.
 */
package app.billing.dialog;

public enum PurchaseDialogAction {
    CANCEL,
    RESTORE,
    PAUSE,
    RESUME,
    FIX_PAYMENT,
    CONFIRM_PRICE_CHANGE,
    CONFIRM_PRICE_STEP_UP
}
