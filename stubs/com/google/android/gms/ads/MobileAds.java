// Stand-in for Google Play services' MobileAds (not served here): ads are not rebuilt, so
// initialize() only remembers that it was called and no ad is ever shown.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private static boolean sInitialized;

    private MobileAds() {
    }

    public static void initialize(Context context, String appId) {
        sInitialized = true;
    }
}
