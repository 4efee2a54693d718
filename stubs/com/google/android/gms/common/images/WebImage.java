// Stand-in for Play services' WebImage: an image URL (width and height 0 when unknown).
package com.google.android.gms.common.images;

import android.net.Uri;

public final class WebImage {
    private final Uri url;

    public WebImage(Uri url, int width, int height) {
        this.url = url;
    }
}

