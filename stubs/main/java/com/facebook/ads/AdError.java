/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not served here:
 * only the members the app calls. No ad network is reachable, so no ad ever loads.
 */
package com.facebook.ads;

public class AdError {
    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

}
