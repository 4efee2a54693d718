// Stand-in for the Cast SDK's CastMediaOptions: media notification and controller options (defaults only).
package com.google.android.gms.cast.framework.media;

public class CastMediaOptions {
    public static class Builder {
        public CastMediaOptions build() {
            return new CastMediaOptions();
        }
    }
}
