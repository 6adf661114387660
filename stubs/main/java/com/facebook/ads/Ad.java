/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not served here:
 * only the members the app calls. No ad network is reachable, so no ad ever loads.
 */
package com.facebook.ads;

public interface Ad {
    void loadAd();

    void destroy();
}
