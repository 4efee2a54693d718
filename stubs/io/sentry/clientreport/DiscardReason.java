// Stand-in for Sentry's DiscardReason.
package io.sentry.clientreport;

public enum DiscardReason {
    NETWORK_ERROR
}
