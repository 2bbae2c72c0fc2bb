package com.quarelin.smartapplockpro.videopicker;

import android.net.Uri;

/**
 * One picked item, by its content Uri.
 */
public class Photo {
    private Uri uri;

    public Photo(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
