// Stand-in for Play services' WebImage: an image URL (width and height 0 when unknown); nothing reads it back.
package com.google.android.gms.common.images;

import android.net.Uri;

public final class WebImage {
    public WebImage(Uri url, int width, int height) {
    }
}
