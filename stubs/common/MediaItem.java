// Stand-in for Media3's MediaItem: a uri to play.
package common;

import android.net.Uri;

public final class MediaItem {
    /** Stand-in for MediaItem.LocalConfiguration. */
    public static final class LocalConfiguration {
        public final Uri uri;

        LocalConfiguration(Uri uri) {
            this.uri = uri;
        }
    }

    public final LocalConfiguration localConfiguration;

    private MediaItem(Uri uri) {
        this.localConfiguration = new LocalConfiguration(uri);
    }

    public static MediaItem fromUri(String uri) {
        return new MediaItem(Uri.parse(uri));
    }
}
