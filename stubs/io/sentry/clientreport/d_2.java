// Stand-in for Sentry's DiscardReason.
package io.sentry.clientreport;

public enum d_2 {
    QUEUE_OVERFLOW, NETWORK_ERROR, SAMPLE_RATE
}
