// Stand-in for Sentry's DiscardReason.
package io.sentry.clientreport;

public enum d_2 {
    NETWORK_ERROR
}
