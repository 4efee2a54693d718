// Stand-in for Play Billing's BillingClientImpl as the owner of its thread factory.
package app.billing.dialog;

public final class BillingExecutorOwner {
}
