/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not served here:
 * only the members the app calls. No ad network is reachable, so no ad ever loads.
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** Reports the failed load on the main thread, as the SDK's network callback would. */
class NoNetwork {
    static void fail(final Ad ad, final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(ad, new AdError(1000, "Network Error"));
                }
            }
        });
    }
}
