/*
 * Checks that MainActivity's camera and gallery buttons first ask for storage permission under
 * request code 56, and open CropActivity only after a grant arrives under that same code.
 * Robolectric records the permission prompt as a started activity with ACTION_REQUEST_PERMISSIONS,
 * so each test pops that prompt before checking what starts next.
 */
package com.welvorix.photopencilsketchfree;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.welvorix.photopencilsketchfree.crop.CropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Used both as the permission granted to the shadow application and as the permissions passed
     * back in each result.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void asksForStorageThenOpensTheChosenSourceOnceGranted() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.btnCamera).performClick();
        assertEquals(56, shadow.getLastRequestedPermission().requestCode);
        assertEquals(STORAGE[0], shadow.getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());
        // Nothing besides the prompt may start before the answer comes back.
        assertNull(shadow.getNextStartedActivity());

        // Granting in the shadow application makes later permission checks pass, so the gallery
        // click below opens the crop screen directly, with no new prompt.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(56, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent crop = shadow.getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertTrue(crop.getBooleanExtra("from camera", false));

        activity.findViewById(R.id.btnGallery).performClick();
        // The default of true comes back only when the extra is absent, so false here shows that
        // the gallery path sets "from camera" to false.
        assertFalse(shadow.getNextStartedActivity().getBooleanExtra("from camera", true));
    }

    @Test
    public void refusedOrOtherRequestOpensNothing() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btnGallery).performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        // Neither a denial under 56 nor a grant under another code may start anything.
        activity.onRequestPermissionsResult(56, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(57, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
