/*
 * Drives CropActivity through Robolectric for each way an image can arrive: a gallery pick
 * answered by MediaStoreHost, a camera shot written to the EXTRA_OUTPUT file, a shared or viewed
 * URI, and a path handed over from the editor. Each test writes a 240x160 JPEG of four coloured
 * quarters and reads the crop view's private bitmap and rectangle fields by reflection. The Done
 * and Close tests follow the result into EffectsActivity, or back to the caller, through the
 * static croppedImage and imagePath. setUp clears both so that no test sees another test's result.
 */
package com.welvorix.photopencilsketchfree.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.welvorix.photopencilsketchfree.MediaStoreHost;
import com.welvorix.photopencilsketchfree.R;
import com.welvorix.photopencilsketchfree.sketch.EffectsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/** The crop screen's jobs, each reached the way the app or the other app reaches it. */
@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {
    private static final int W = 240, H = 160;
    private File photo;

    @Before
    public void setUp() throws Exception {
        photo = writePhoto(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg"));
        // These statics outlive each activity, so a crop left over from an earlier test could
        // otherwise satisfy this test's assertions.
        CropActivity.croppedImage = null;
        CropActivity.imagePath = null;
    }

    /** A JPEG with red, green, blue and yellow quarters (top-left, top-right, bottom-left, bottom-right). */
    static File writePhoto(File f) throws Exception {
        Bitmap b = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Paint p = new Paint();
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int i = 0; i < 4; i++) {
            p.setColor(colours[i]);
            // i % 2 picks the column and i / 2 the row; for i = 3 (yellow) the rectangle is (120,
            // 80)-(240, 160), because the products are taken before the division by 2.
            c.drawRect(i % 2 * W / 2, i / 2 * H / 2, (i % 2 + 1) * W / 2, (i / 2 + 1) * H / 2, p);
        }
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // JPEG at quality 95 shifts the colours slightly, which is why assertColour allows a
            // margin.
            b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return f;
    }

    private static CropActivity open(Intent intent) {
        return Robolectric.buildActivity(CropActivity.class, intent).setup().get();
    }

    private Intent fromEditor() {
        return new Intent().putExtra("from editor", true).putExtra("image", photo.getPath());
    }

    private static float field(Object o, String name) throws Exception {
        // Reads a private float of CroppingView by name, so o must be a CroppingView.
        Field f = CroppingView.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.getFloat(o);
    }

    private static void assertColour(int expected, int actual) {
        // Shifts 0, 8 and 16 compare the blue, green and red bytes, each within 40 to absorb JPEG
        // loss; alpha is not compared.
        for (int shift = 0; shift <= 16; shift += 8) {
            assertEquals("colour " + Integer.toHexString(actual),
                    (expected >> shift) & 0xFF, (actual >> shift) & 0xFF, 40);
        }
    }

    /** The crop view holds the photo at its full size (it is smaller than the screen). */
    private static void assertShowsPhoto(Activity a) throws Exception {
        Field f = CroppingView.class.getDeclaredField("bitmap");
        f.setAccessible(true);
        Bitmap b = (Bitmap) f.get(a.findViewById(R.id.cropView));
        assertEquals(W, b.getWidth());
        assertEquals(H, b.getHeight());
        // (5, 5) lies in the red top-left quarter and (W - 5, H - 5) in the yellow bottom-right
        // one, so orientation is checked as well as size.
        assertColour(Color.RED, b.getPixel(5, 5));
        assertColour(Color.YELLOW, b.getPixel(W - 5, H - 5));
    }

    @Test
    public void galleryPickShowsPickedPhoto() throws Exception {
        // The host answers any query with this path, so the content URI returned below resolves to
        // the photo whatever its id.
        MediaStoreHost.register().pickedPath = photo.getPath();
        CropActivity a = open(new Intent());
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        // The gallery pick uses request code 9 and the camera uses 8; the result must come back
        // under the same code to be handled.
        assertEquals(9, pick.requestCode);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertShowsPhoto(a);
    }

    @Test
    public void cameraShotShowsCameraFile() throws Exception {
        CropActivity a = open(new Intent().putExtra("from camera", true));
        IntentForResult shot = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        assertEquals(8, shot.requestCode);
        // The camera app writes its picture where EXTRA_OUTPUT tells it to.
        Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePhoto(new File(out.getPath()));
        // The result carries no data, so the activity has to read the file it named in
        // EXTRA_OUTPUT.
        shadowOf(a).receiveResult(shot.intent, Activity.RESULT_OK, null);
        assertShowsPhoto(a);
    }

    @Test
    public void sharedStreamShowsImageOrEndsInDialog() throws Exception {
        assertShowsPhoto(open(new Intent(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo))));
        // A readable image raises no dialog, so the dialog checked after the second open can only
        // come from the text file.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        File text = new File(photo.getParentFile(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("no image here".getBytes());
        }
        // The text file cannot be decoded as an image, so the activity ends in the alert with this
        // message.
        open(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(text)));
        assertEquals("Unable to load this Image...Try again later",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void viewedAndEditorImagesAreShown() throws Exception {
        assertShowsPhoto(open(new Intent(Intent.ACTION_VIEW, Uri.fromFile(photo))));
        assertShowsPhoto(open(fromEditor()));
        MediaStoreHost.register().pickedPath = photo.getPath();
        // A content URI is resolved through the DATA column that the registered host returns.
        assertShowsPhoto(open(new Intent(Intent.ACTION_VIEW, Uri.parse("content://media/external/images/media/7"))));
    }

    @Test
    public void doneCropsIntoEffectsOrBackToCallerAndCloseKeepsWholeImage() throws Exception {
        // Background work of AsyncTask runs inline on the calling thread; its result is posted to
        // the main looper, which idle() then runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        CropActivity a = open(fromEditor());
        CroppingView v = a.findViewById(R.id.cropView);
        // scale maps bitmap pixels to view pixels, so dividing the rectangle's view size by it
        // gives the expected crop size in bitmap pixels, within 1 for rounding.
        float scale = field(v, "imageDisplayWidth") / W;
        float cropW = (field(v, "cropRight") - field(v, "cropLeft")) / scale;
        float cropH = (field(v, "cropBottom") - field(v, "cropTop")) / scale;
        a.findViewById(R.id.btnDone).performClick();
        // The crop is made; until its result is handed on, the crop view is on screen and may redraw.
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(cropW, CropActivity.croppedImage.getWidth(), 1);
        assertEquals(cropH, CropActivity.croppedImage.getHeight(), 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(EffectsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isCropped", false));
        // After a crop, isCropped is true and the image extra is -1; after Close, the same extra
        // read with a default of -1 must differ from -1, so there it is set to another value.
        assertEquals(-1, next.getIntExtra("image", 0));

        // With "change image", Done returns RESULT_OK to the caller and finishes without starting
        // EffectsActivity.
        CropActivity changing = open(fromEditor().putExtra("change image", true));
        changing.findViewById(R.id.btnDone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(changing).getResultCode());
        assertNull(shadowOf(changing).getNextStartedActivity());
        assertTrue(changing.isFinishing());

        CropActivity closing = open(fromEditor());
        closing.findViewById(R.id.btnClose).performClick();
        next = shadowOf(closing).getNextStartedActivity();
        assertEquals(EffectsActivity.class.getName(), next.getComponent().getClassName());
        assertNotEquals(-1, next.getIntExtra("image", -1));
        // Close passes the whole image by its path rather than a cropped bitmap.
        assertEquals(photo.getPath(), CropActivity.imagePath);
    }

    @Test
    public void doneCropsOnlyThePartOfATallRectangleThatLiesOnTheLandscapePhoto() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File wide = new File(photo.getParentFile(), "wide.jpg");
        try (FileOutputStream out = new FileOutputStream(wide)) {
            // The bitmap is blank: only its landscape 400x260 size matters here.
            Bitmap.createBitmap(400, 260, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        CropActivity a = open(new Intent().putExtra("from editor", true).putExtra("image", wide.getPath()));
        CroppingView v = a.findViewById(R.id.cropView);
        // 16:9 makes the rectangle about 1.78 times as tall as it is wide, so on this landscape
        // photo its bottom runs past the image's bottom, as the next assertion confirms.
        a.findViewById(R.id.btn16x9).performClick();
        float imageBottom = field(v, "imageTop") + field(v, "imageDisplayHeight");
        assertTrue(field(v, "cropBottom") > imageBottom);
        // The height of the rectangle part that lies on the photo, converted from view to bitmap
        // pixels with the scale imageDisplayWidth / 400.
        float onPhoto = (imageBottom - field(v, "cropTop")) / (field(v, "imageDisplayWidth") / 400);
        a.findViewById(R.id.btnDone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The crop may not exceed the on-photo height by more than 1 pixel of rounding.
        assertTrue(CropActivity.croppedImage.getHeight() <= onPhoto + 1);
        assertEquals(EffectsActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aspectButtonsRotateFlipAndThePanelSwitchDriveTheCropView() throws Exception {
        CropActivity a = open(fromEditor());
        CroppingView v = a.findViewById(R.id.cropView);
        a.findViewById(R.id.btn3x4).performClick();
        // 3x4 gives a rectangle whose height is 4/3 of its width.
        assertEquals(4f / 3, (field(v, "cropBottom") - field(v, "cropTop")) / (field(v, "cropRight") - field(v, "cropLeft")), 0.01);
        a.findViewById(R.id.btn1x1).performClick();
        assertEquals(field(v, "cropRight") - field(v, "cropLeft"), field(v, "cropBottom") - field(v, "cropTop"), 0.01);

        a.findViewById(R.id.btnRotate).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rotateItemLayout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.cropItemLayout).getVisibility());
        a.findViewById(R.id.btnRotateRight).performClick();
        // Rotation adds up in 90-degree steps: right, then left twice, leaves -90.
        assertEquals(90f, field(v, "rotation"), 0);
        a.findViewById(R.id.btnRotateLeft).performClick();
        a.findViewById(R.id.btnRotateLeft).performClick();
        assertEquals(-90f, field(v, "rotation"), 0);
        Field bitmap = CroppingView.class.getDeclaredField("bitmap");
        bitmap.setAccessible(true);
        // With the view turned to -90, the horizontal flip is expected to bring the blue quarter,
        // the photo's bottom-left, to the stored bitmap's top-left; the vertical flip then brings
        // the yellow one there.
        a.findViewById(R.id.btnFlipHorizontal).performClick();
        assertColour(Color.BLUE, ((Bitmap) bitmap.get(v)).getPixel(5, 5));
        a.findViewById(R.id.btnFlipVertical).performClick();
        assertColour(Color.YELLOW, ((Bitmap) bitmap.get(v)).getPixel(5, 5));

        // The crop button switches the panels back, the reverse of the rotate button.
        a.findViewById(R.id.btnCrop).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.cropItemLayout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rotateItemLayout).getVisibility());
    }
}
