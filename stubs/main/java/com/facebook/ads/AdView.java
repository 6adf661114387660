/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not served here:
 * only the members the app calls. No ad network is reachable, so no ad ever loads.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    private final String placementId;
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        NoNetwork.fail(this, adListener);
    }

    @Override
    public void destroy() {
        adListener = null;
    }
}
