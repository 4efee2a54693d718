/*
 * Carries everything needed to cast one title to one route: route identity, stream URL, metadata,
 * content and stream types, and where playback should start. The same request is passed unchanged
 * through every retry, while per-attempt details live in CastLoadAttempt. Equality, hashing and
 * the text form cover all nine fields.
 */
package app.cast;

import androidx.datastore.preferences.protobuf.StringSteps;

import format.StringFormats;

import kotlin.jvm.internal.Intrinsics;

import text.StringAppends;

public final class CastRequest {

    /**
     * Start offset in milliseconds; it takes part in equality, so the same stream requested at two
     * offsets gives two unequal requests.
     */
    public final long startPositionMs;
    public final String contentType;
    public final String streamType;
    public final String streamUrl;

    /**
     * routeName, routeDescription and posterUrl may be null, which hashCode handles; routeId,
     * streamUrl, title, contentType and streamType are dereferenced or hashed directly there.
     */
    public final String routeDescription;
    public final String routeId;
    public final String routeName;

    public final String title;
    public final String posterUrl;

    /**
     * Stores its arguments with no null checks, so a null routeId is only noticed when hashCode is
     * called.
     */
    public CastRequest(String routeId, String routeName, String routeDescription, String streamUrl, String title, String posterUrl, String contentType, String streamType, long startPositionMs) {
        this.routeId = routeId;
        this.routeName = routeName;
        this.routeDescription = routeDescription;
        this.streamUrl = streamUrl;
        this.title = title;
        this.posterUrl = posterUrl;
        this.contentType = contentType;
        this.streamType = streamType;
        this.startPositionMs = startPositionMs;
    }

    /**
     * Fields are compared in declaration order of the constructor, stopping at the first
     * difference; strings use null-aware equality.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CastRequest)) {
            return false;
        }
        CastRequest castRequest = (CastRequest) obj;
        if (!Intrinsics.areEqual(this.routeId, castRequest.routeId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.routeName, castRequest.routeName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.routeDescription, castRequest.routeDescription)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.streamUrl, castRequest.streamUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, castRequest.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.posterUrl, castRequest.posterUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.contentType, castRequest.contentType)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.streamType, castRequest.streamType)) {
            return false;
        }
        return this.startPositionMs == castRequest.startPositionMs;
    }

    @Override
    public final int hashCode() {
        // routeId.hashCode() is called directly, so hashing a request with a null routeId throws
        // NullPointerException.
        int idHash = this.routeId.hashCode() * 31;
        String name = this.routeName;
        // A null routeName contributes 0, the usual convention, so null and an absent name hash
        // alike.
        int withName = (idHash + (name == null ? 0 : name.hashCode())) * 31;
        String description = this.routeDescription;
        // After the description, streamUrl and title are folded in through hashStep with
        // multiplier 31.
        int withTitle = StringSteps.hashStep(StringSteps.hashStep((withName + (description == null ? 0 : description.hashCode())) * 31, this.streamUrl, 31), this.title, 31);
        String poster = this.posterUrl;
        // posterUrl is null-guarded like the route name, then contentType and streamType follow.
        int withTypes = StringSteps.hashStep(StringSteps.hashStep((withTitle + (poster != null ? poster.hashCode() : 0)) * 31, this.contentType, 31), this.streamType, 31);
        // The start position's hash is added last without a further multiply, matching
        // CastLoadAttempt's pattern for its final field.
        return Long.hashCode(this.startPositionMs) + withTypes;
    }

    @Override
    public final String toString() {
        // The text is built in the same field order as the constructor and starts with
        // NativeCastRequest rather than the class name.
        StringBuilder builder = StringSteps.concatBuilder("NativeCastRequest(routeId=", this.routeId, ", routeName=", this.routeName, ", routeDescription=");
        StringAppends.appendFields(builder, this.routeDescription, ", streamUrl=", this.streamUrl, ", title=");
        StringAppends.appendFields(builder, this.title, ", posterUrl=", this.posterUrl, ", contentType=");
        StringAppends.appendFields(builder, this.contentType, ", streamType=", this.streamType, ", startPositionMs=");
        // appendTail writes the position and the closing parenthesis and returns the finished
        // string.
        return StringFormats.appendTail(builder, this.startPositionMs, ")");
    }
}
