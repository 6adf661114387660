/*
 * Asks for one runtime permission, first showing a dialog with the given rationale when
 * ActivityCompat says one should be shown. Ok in that dialog, or the path with no rationale, makes
 * the same system request with a fixed request code.
 */
package com.welvorix.photopencilsketchfree.effects;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

/**
 * This is a helper class for permission requests
 */
public class PermissionHelper {
    public static void requestPermissionWithRationale(final Activity activity, final String permission, String rationale) {
        // Every request made here uses code 56, so the activity's permission result callback must
        // match on this value.
        final int requestCode = 56;

        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {

            AlertDialog permissionAlert = new AlertDialog.Builder(activity).create();
            permissionAlert.setMessage(rationale);
            permissionAlert.setTitle("Permissions Required");
            permissionAlert.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    ActivityCompat.requestPermissions(activity, new String[] {permission}, requestCode);
                }});

            permissionAlert.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel only closes the dialog, so no permission request is made on this
                    // path.
                    dialog.dismiss();
                }});

            permissionAlert.show();

        } else {
            ActivityCompat.requestPermissions(activity, new String[] {permission}, requestCode);
        }
    }
}
