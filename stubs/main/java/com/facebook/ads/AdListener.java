/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not served here:
 * only the members the app calls. No ad network is reachable, so no ad ever loads.
 */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
