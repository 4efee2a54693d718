/*
 * Holds one way of handing a stream to a Cast receiver: the URL, its content and stream types, and
 * whether the attempt uses the proxy. Instances are values compared field by field, so two
 * attempts with equal fields are interchangeable in sets and maps.
 */
package app.cast;

import kotlin.jvm.internal.Intrinsics;

public final class CastLoadAttempt {
    public final String contentType;

    public final String streamType;

    /**
     * When false, a started playback stops HlsProxy in PlaybackStartListener; when true the proxy
     * is left running.
     */
    public final boolean usesProxy;

    /**
     * Compared with the receiver's reported content ID to decide whether a status update belongs
     * to this attempt.
     */
    public final String url;

    public CastLoadAttempt(String url, String contentType, String streamType, boolean usesProxy) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(contentType, "contentType");
        Intrinsics.checkNotNullParameter(streamType, "streamType");
        this.url = url;
        this.contentType = contentType;
        this.streamType = streamType;
        this.usesProxy = usesProxy;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CastLoadAttempt)) {
            return false;
        }
        CastLoadAttempt other = (CastLoadAttempt) obj;
        if (!Intrinsics.areEqual(this.url, other.url)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.contentType, other.contentType)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.streamType, other.streamType)) {
            return false;
        }
        return this.usesProxy == other.usesProxy;
    }

    @Override
    public final int hashCode() {
        // Chains url, contentType and streamType through hashStep with multiplier 31, then adds
        // the boolean's hash last without another multiply.
        int partial = androidx.datastore.preferences.protobuf.StringSteps.hashStep(androidx.datastore.preferences.protobuf.StringSteps.hashStep(this.url.hashCode() * 31, this.contentType, 31), this.streamType, 31);
        return Boolean.hashCode(this.usesProxy) + partial;
    }

    @Override
    public final String toString() {
        // The text starts with NativeCastLoadAttempt rather than the class name.
        return androidx.datastore.preferences.protobuf.StringSteps.concatBuilder("NativeCastLoadAttempt(url=", this.url, ", contentType=", this.contentType,
                ", streamType=").append(this.streamType).append(", usesProxy=").append(this.usesProxy).append(")").toString();
    }
}
