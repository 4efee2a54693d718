// Stand-in for Sentry's SentryEnvelope as IClientReportRecorder.recordLostEnvelope names it.
package io.sentry;

public final class h1_2 {
}
