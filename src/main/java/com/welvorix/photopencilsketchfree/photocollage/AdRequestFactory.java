package com.welvorix.photopencilsketchfree.photocollage;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/**
 * Builds the AdMob request that the app's banners and interstitials load.
 */
public class AdRequestFactory {
    public static AdRequest createAdRequest(Context context) {
        return new AdRequest.Builder().build();
    }
}
