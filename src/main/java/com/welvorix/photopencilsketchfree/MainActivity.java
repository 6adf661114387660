/*
 * The launcher activity sends Gallery and Camera taps down one path. It records which button was
 * chosen, then checks write-storage permission. If the permission is held, it opens the crop
 * screen at once; otherwise it asks for the permission and opens the crop screen when the grant
 * arrives.
 */
package com.welvorix.photopencilsketchfree;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.welvorix.photopencilsketchfree.crop.CropActivity;
import com.welvorix.photopencilsketchfree.effects.PermissionHelper;

/**
 * The launcher screen: Gallery or Camera opens CropActivity once storage access is granted.
 */
public class MainActivity extends Activity {
    /**
     * Set before the permission check so startCrop, which may run later from the permission
     * callback, still passes the source that was tapped.
     */
    private boolean fromCamera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    public void openGallery(View v) {
        open(false);
    }

    public void openCamera(View v) {
        open(true);
    }

    private void open(boolean camera) {
        fromCamera = camera;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            startCrop();
        } else {
            PermissionHelper.requestPermissionWithRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.storage_rationale));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 56 is the request code PermissionHelper uses.
        if (requestCode == 56 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // A denial or an empty result does nothing, so the user has to tap again.
            startCrop();
        }
    }

    private void startCrop() {
        Intent intent = new Intent(this, CropActivity.class);
        // The crop screen reads the chosen source from this boolean extra.
        intent.putExtra("from camera", fromCamera);
        startActivity(intent);
    }
}
