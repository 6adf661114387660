/*
 * A single-method callback that passes an image Uri to its implementer.
 */
package com.welvorix.photopencilsketchfree.effects;

import android.net.Uri;

public interface UriCallback {
    void onUriReceived(Uri imageUri);
}
