package com.welvorix.photopencilsketchfree.crop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.welvorix.photopencilsketchfree.R;
import com.welvorix.photopencilsketchfree.effects.ImageEffects;
import com.welvorix.photopencilsketchfree.sketch.EffectsActivity;

import java.io.File;

/**
 * The main cropping activity which lets the user to crop a Image
 *
 */

/**
 * The crop activity can be called from different classes.
 * Handling different activities based on the boolean values
 */

public class CropActivity extends Activity {

    /**
     * This object has the reference to the cropping ImageView
     * */
    private CroppingView cropView;

    private HorizontalScrollView cropItemLayout;
    private HorizontalScrollView rotateItemLayout;

    private Bitmap sourceBitmap;

    private DisplayMetrics displayMetrics;

    /**
     * Holds the crop result across activities. It is set on the background thread in cropImage and
     * freed by recycleCroppedImage.
     */
    public static Bitmap croppedImage;

    /**
     * This String Object has the path of the Image to be Cropped from the Gallery/Camera
     * */
    public static String imagePath;

    //indicating whether the image will be replaced or not
    private boolean changeImage = false;

    /**
     * Releasing the Bitmaps and View Objects
     * */
    public void releaseViews(){
        cropView=null;
        sourceBitmap=null;
    }

    /**
     * Method called whenever the activity is started.
     * Initializing all the Views in the Activity here
     * Chooses Image From the Camera or Gallery based on the intent extras
     * and Loading it into the CroppingView
     *
     * */

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_layout);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        initialize();
        //Associating the CroppingView Object Reference to its corresponding view in the xml layout
        cropView=(CroppingView)findViewById(R.id.cropView);

        cropItemLayout = (HorizontalScrollView) findViewById(R.id.cropItemLayout);
        rotateItemLayout = (HorizontalScrollView) findViewById(R.id.rotateItemLayout);

        //Initializing Display Metrics to Get the Phone Specifications
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        //Initializing the sourceBitmap to the Default mipmap
        sourceBitmap=BitmapFactory.decodeResource(getResources(), R.mipmap.icon);

        // Any exception while reading the intent, such as a missing stream or data Uri, ends in a
        // message dialog.
        try{
            //Checks whether the Activity is opened from another Application
            //If the Action is null choose Image either from Camera or Gallery
            //Otherwise, Handle Action Send, ACTION_VIEW
            if(getIntent().getAction()!=null){
                // A shared image arrives as an EXTRA_STREAM Uri and is resolved to a file path
                // first.
                if(getIntent().getAction().equals(Intent.ACTION_SEND)){
                    Uri uri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
                    imagePath=ImageEffects.getPathFromUri(this, uri);
                    Log.d("DEBUG", "onCreate Image path : "+imagePath);
                    loadImage(imagePath);
                }
                else if(getIntent().getAction().equals(Intent.ACTION_VIEW)){
                    Uri data = getIntent().getData();
                    // A file or content Uri is resolved to a file path as for ACTION_SEND.
                    String imagePath = ImageEffects.getPathFromUri(this, data);
                    loadImage(imagePath);
                }
            }
            else{

                // When true, finishWithResult returns a result to the caller instead of opening
                // EffectsActivity.
                changeImage = getIntent().getBooleanExtra("change image", false);

                //Checking whether the image needs to be changed or not
                if(getIntent().getBooleanExtra("from editor", false)){
                    loadImage(getIntent().getStringExtra("image"));
                }
                //Checks if the user clicked the Image from Camera
                else if(getIntent().getBooleanExtra("from camera", false)){
                   openCamera();
                }
                //Choose Image From Gallery
                else{
                    // Request codes 9 (ACTION_PICK) and 7 (chooser) must match the cases in
                    // onActivityResult.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        startActivityForResult(new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 9);
                    }
                    else {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 7);
                    }
                }
            }
        }
        catch (Exception e) {
            ImageEffects.showMessageDialog(this, "Unable to load this Image...Try again later");
        }

    }

    /**
     * Click handler for the buttons of the crop screen.
     *
     * @param v - the clicked View
     * */
    public void btnClicked(View v) {
        switch (v.getId()) {
            case R.id.btnClose:
                cancel();
                break;

            //Saving the Cropped Bitmap
            case R.id.btnDone:
                save();
                break;

            //The aspect ratios are set here to the CroppingView
            case R.id.btnFreeForm:
                // 0 is the free-form code. loadImage also sets it, so every new image starts
                // free-form.
                cropView.setAspectRatio(0);
                break;

            case R.id.btn1x1:
                cropView.setAspectRatio(1);
                break;

            case R.id.btn2x3:
                cropView.setAspectRatio(2);
                break;

            case R.id.btn3x2:
                cropView.setAspectRatio(3);
                break;

            case R.id.btn16x9:
                cropView.setAspectRatio(4);
                break;

            case R.id.btn3x4:
                cropView.setAspectRatio(5);
                break;

            //The following tasks are used for Rotating the Image
            case R.id.btnRotateLeft:
                cropView.rotateLeft();
                break;

            case R.id.btnRotateRight:
                cropView.rotateRight();
                break;

            case R.id.btnFlipHorizontal:
                cropView.flipVertical();
                break;

            case R.id.btnFlipVertical:
                cropView.flipHorizontal();
                break;

            //The following cases are used for Making the rotating and cropping layouts visible or vice versa
            case R.id.btnRotate:
                setCropPanelVisible(false);
                break;

            case R.id.btnCrop:
                setCropPanelVisible(true);
                break;
        }
    }

    private void setCropPanelVisible(boolean visible) {
        if(visible){
            rotateItemLayout.setVisibility(View.GONE);
            cropItemLayout.setVisibility(View.VISIBLE);
        }else{
            cropItemLayout.setVisibility(View.GONE);
            rotateItemLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The following method opens the camera and lets the user click the Image
     * and saves it into the sdcard
     * */

    private void openCamera(){
        Intent intentPic = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes to this fixed path. Case 8 in onActivityResult rebuilds the same path
        // to read it back.
        intentPic.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory()+ File.separator +".jpg")));
        startActivityForResult(intentPic, 8);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK closes the crop screen, including backing out of the
        // picker or camera.
        if (resultCode == RESULT_OK) {
            try {
                switch(requestCode)
                {
                    //Image Picked from Gallery Returns Image Content
                    case 7:
                        Uri selectedImage = data.getData();
                        String[] filePathColumn = { MediaStore.Images.Media.DATA };
                        // Reads the file path from the DATA column of the first row. This assumes
                        // the query returns a row.
                        Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String picturePath = cursor.getString(columnIndex);
                        cursor.close();
                        loadImage(picturePath);
                        break;

                    //This return the location where the image was stored when Capturing Using Camera
                    case 8:
                        File f = new File(Environment.getExternalStorageDirectory() + File.separator +".jpg");
                        loadImage(f.getAbsolutePath());
                        break;

                    //Image picked with Intent.ACTION_PICK
                    case 9:
                        Uri uri = data.getData();
                        String[] column = { MediaStore.Images.Media.DATA };
                        Cursor c = getContentResolver().query(uri,column, null, null, null);
                        c.moveToFirst();
                        int columnIndex2 = c.getColumnIndex(column[0]);
                        String picturePath2 = c.getString(columnIndex2);
                        c.close();
                        loadImage(picturePath2);
                        break;

                    default:
                        finish();
                        break;
                }
            } catch (Resources.NotFoundException e) {e.printStackTrace();finish();}
        } else {
            finish();
        }
    }

    //Loading Image into CroppingView
    private void loadImage(String imagePath){
        CropActivity.imagePath=imagePath;
        // Decoding is bounded by the screen size, so large photos are loaded sampled down.
        sourceBitmap= ImageEffects.decodeSampledBitmap(imagePath, displayMetrics.widthPixels, displayMetrics.heightPixels);
        cropView.setBitmap(sourceBitmap);
        // Forces the view to measure again for the new bitmap's size.
        cropView.forceLayout();
        cropView.requestLayout();
        cropView.setAspectRatio(0);
    }

    private void initialize() {

    }

    /**
     * Calling PrepareCroppedBitmap action to get the CroppedBitmap
     * This method is called when the User clicks on the Save Button
     * */

    private void save() {
        new PrepareCroppedBitmap().execute();
    }

    public void cancel() {
        finishWithResult(RESULT_CANCELED);
    }

    /**
     * Static and null-guarded, so repeated calls do nothing after the first.
     */
    public static void recycleCroppedImage() {
        if(croppedImage != null) {
            croppedImage.recycle();
            croppedImage = null;
        }
    }

    /**
     * Finishing the Activity with bitmap
     * */

    private void finishWithResult(int result) {
        Intent intent;
        // The bitmap is not put in either intent. It travels only through the static croppedImage
        // field, and the intent carries only flags.
        if(changeImage) {
            intent = new Intent();
            intent.putExtra("isCropped", true);
            intent.putExtra("image", result);
            setResult(result, intent);
        } else {
            intent = new Intent(this, EffectsActivity.class);
            intent.putExtra("isCropped", true);
            intent.putExtra("image", result);
            startActivity(intent);
        }

        // The activity finishes before the references are dropped.
        finish();
        releaseViews();
    }

    /**
     * Runs the crop off the UI thread behind a non-cancelable spinner, so the user can't act on
     * the screen mid-save.
     */
    class PrepareCroppedBitmap extends AsyncTask<Void,Void,Void> {
        private ProgressDialog progressDialog;

        @Override
        protected Void doInBackground(Void... voids) {
            return cropImage(voids);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            finishCrop(aVoid);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(CropActivity.this);
            progressDialog.setMessage("Please Wait......");
            progressDialog.setTitle("Saving Image");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected Void cropImage(Void... voids){
            // Runs on the background thread. The crop is produced as encoded bytes and decoded
            // into the static croppedImage.
            byte[] croppedBytes = cropView.getCroppedImageBytes();
            croppedImage = BitmapFactory.decodeByteArray(croppedBytes, 0, croppedBytes.length);
            return null;
        }
        protected void finishCrop(Void aVoid){
            // Runs on the UI thread. The dialog is dismissed before the activity finishes so it
            // does not outlive its window.
            progressDialog.dismiss();
            // The crop view shows the source, so it is recycled on the UI thread as the activity
            // finishes, not on the background thread while the screen can still redraw.
            sourceBitmap.recycle();
            finishWithResult(RESULT_OK);
            super.onPostExecute(aVoid);
        }
    }
}
