/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not served here:
 * only the members the app calls. No ad network is reachable, so no ad ever loads.
 */
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

}
