/*
 * Drives EffectsActivity under Robolectric: opening from a path, the effect strip, the seek bar,
 * saving and sharing, and taking a new image from the crop screen. openFromPath runs before each
 * test. It writes a PNG to the cache and points the static CropActivity.imagePath at it, so the
 * activity loads a known photo. MediaStoreHost records what is inserted into the media store.
 * AnsweringScanner captures each scan request without answering it. Tests complete a scan by
 * calling the stored listener, which lets them check dialog state before and after the answer.
 */
package com.welvorix.photopencilsketchfree.sketch;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welvorix.photopencilsketchfree.MediaStoreHost;
import com.welvorix.photopencilsketchfree.R;
import com.welvorix.photopencilsketchfree.crop.CropActivity;
import com.welvorix.photopencilsketchfree.effects.ImageEffects;
import com.welvorix.photopencilsketchfree.gles.GPUImage;
import com.welvorix.photopencilsketchfree.gles.MyGLESView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Installs AnsweringScanner in place of MediaScannerConnection for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EffectsActivityTest.AnsweringScanner.class)
public class EffectsActivityTest {
    /** Plays the device's media scanner: keeps the listener so the test can answer the scan. */
    @Implements(MediaScannerConnection.class)
    public static class AnsweringScanner {
        /**
         * Static, so a test can read the scanned path and the callback after the activity has made
         * its call. Each scan overwrites both.
         */
        static String path;
        static MediaScannerConnection.OnScanCompletedListener listener;

        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                MediaScannerConnection.OnScanCompletedListener callback) {
            // Only the first path is kept. No scan runs, so the callback fires only when a test
            // calls it.
            path = paths[0];
            listener = callback;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private Bitmap photo;
    private EffectsActivity activity;
    private MediaStoreHost mediaStore;

    static Bitmap quadrants(int width, int height, int topLeft, int rest) {
        // topLeft fills [0, width/2) x [0, height/2), and rest fills the other three quarters.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(rest);
        Paint paint = new Paint();
        paint.setColor(topLeft);
        new Canvas(bitmap).drawRect(0, 0, width / 2f, height / 2f, paint);
        return bitmap;
    }

    @Before
    public void openFromPath() throws Exception {
        mediaStore = MediaStoreHost.register();
        // Clears a callback left by an earlier test, so a test cannot answer a scan it did not
        // start.
        AnsweringScanner.listener = null;
        // PNG is lossless, so the activity's copy can be compared with tolerance 0.
        photo = quadrants(60, 40, Color.rgb(200, 40, 40), Color.rgb(40, 60, 200));
        File file = new File(context.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // As Close leaves the crop screen: the uncropped image at CropActivity.imagePath.
        CropActivity.imagePath = file.getPath();
        Intent intent = new Intent(context, EffectsActivity.class).putExtra("isCropped", true)
                .putExtra("image", Activity.RESULT_CANCELED);
        // setup() runs create, start and resume. Idling the main looper then runs work the
        // activity posted, such as loading the image.
        activity = Robolectric.buildActivity(EffectsActivity.class, intent).setup().get();
        shadowOf(activity.getMainLooper()).idle();
    }

    private GPUImage gpuImage() {
        // The GPUImage holds the unfiltered image currently shown in the view.
        return ((MyGLESView) activity.findViewById(R.id.myGlesView)).getGPUImage();
    }

    private View tile(int effect) {
        // Each tile's view id is its effect's string id, so tiles can be found by effect.
        return ((LinearLayout) activity.findViewById(R.id.effectPreviewHolderLayout)).findViewById(effect);
    }

    private static boolean same(Bitmap a, Bitmap b, int tolerance) {
        // Every third pixel with no margin suits lossless bitmaps.
        return same(a, b, tolerance, 3, 0);
    }

    /** Compares every step-th pixel, margin pixels away from the quadrant edges (JPEG blurs them). */
    private static boolean same(Bitmap a, Bitmap b, int tolerance, int step, int margin) {
        for (int y = 0; y < a.getHeight(); y += step) {
            for (int x = 0; x < a.getWidth(); x += step) {
                // On a 60 x 40 bitmap with margin 6, this skips columns 25..35, rows 15..25, x <
                // 6, x >= 54, y < 6 and y >= 34. With margin 0, none of the conditions can hold.
                if (Math.abs(x - a.getWidth() / 2) < margin || Math.abs(y - a.getHeight() / 2) < margin
                        || x < margin || y < margin || a.getWidth() - x <= margin || a.getHeight() - y <= margin) {
                    continue;
                }
                int p = a.getPixel(x, y);
                int q = b.getPixel(x, y);
                if (Math.abs(Color.red(p) - Color.red(q)) > tolerance || Math.abs(Color.green(p) - Color.green(q)) > tolerance
                        || Math.abs(Color.blue(p) - Color.blue(q)) > tolerance) {
                    return false;
                }
            }
        }
        return true;
    }

    @Test
    public void opensFromPathWithTheAdFallbackHidden() {
        Bitmap shown = gpuImage().getImage();
        // The shown image must equal the written photo exactly.
        assertTrue(same(photo, shown, 0));
        LinearLayout ad = activity.findViewById(R.id.llForAd);
        // The ad holder contains a single AdView and stays hidden.
        assertEquals(1, ad.getChildCount());
        assertTrue(ad.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        assertEquals(View.GONE, ad.getVisibility());
        // The Facebook interstitial failed too, so the AdMob one was built; neither shows.
        assertTrue(ReflectionHelpers.getField(activity, "adMobInterstitialAd") != null);
    }

    @Test
    public void groupFillsTheStripAndBackReturnsToTheGroupsThenLeaves() {
        activity.findViewById(R.id.groupButtonNewFilters).performClick();
        LinearLayout strip = activity.findViewById(R.id.effectPreviewHolderLayout);
        // The strip holds 28 tiles, and the first one is the original image.
        assertEquals(28, strip.getChildCount());
        assertEquals(R.string.effect_original, strip.getChildAt(0).getId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.effectPreviewMainLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.effectCategoryHolderLayout).getVisibility());
        // Tiles are rendered from the bundled preview_image at strength 30, not from the user's
        // photo.
        Bitmap preview = BitmapFactory.decodeResource(activity.getResources(), R.drawable.preview_image);
        Bitmap tile = ((BitmapDrawable) ((ImageView) tile(R.string.effect_new_6).findViewById(R.id.imageViewPreview))
                .getDrawable()).getBitmap();
        assertTrue(same(ImageEffects.applyEffect(R.string.effect_new_6, preview, context, 30), tile, 0));
        assertFalse(same(preview, tile, 8));
        assertEquals(activity.getString(R.string.effect_new_6),
                ((TextView) tile(R.string.effect_new_6).findViewById(R.id.textViewEffectName)).getText().toString());

        // The first back press goes from the strip to the group buttons without finishing the
        // activity.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.effectPreviewMainLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.effectCategoryHolderLayout).getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Leaving recycles the static source bitmap and clears the view's image.
        assertTrue(EffectsActivity.sourceBitmap.isRecycled());
        assertEquals(null, gpuImage().getImage());
    }

    @Test
    public void tileAppliesItsEffectAndTheSeekBarReRenders() {
        activity.findViewById(R.id.groupButtonNewFilters).performClick();
        SeekBar seekBar = activity.findViewById(R.id.seekbarEffect);
        // Taken before any effect is chosen. getImage keeps returning this unfiltered image, and
        // getBitmapWithFilterApplied applies whatever filter is current.
        Bitmap source = gpuImage().getImage();

        tile(R.string.effect_new_5).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        // A newly chosen effect starts at strength 30, and its filter must match createFilter's
        // exactly.
        assertEquals(30, seekBar.getProgress());
        Bitmap preset = gpuImage().getBitmapWithFilterApplied(source);
        assertTrue(same(ImageEffects.applyFilter(source, context,
                ImageEffects.createFilter(R.string.effect_new_5, context, source)), preset, 0));
        assertFalse(same(source, preset, 8));

        // Calls the listener directly as a user change to 95. No idle follows, so the new filter
        // must be in place as soon as the call returns.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 95, true);
        Bitmap strong = gpuImage().getBitmapWithFilterApplied(source);
        assertTrue(same(ImageEffects.applyEffect(R.string.effect_new_5, source, context, 95), strong, 0));
        assertFalse(same(preset, strong, 2));

        tile(R.string.effect_new_1).performClick();
        shadowOf(activity.getMainLooper()).idle();
        // effect_new_1 has no strength, so choosing it hides the seek bar.
        assertEquals(View.GONE, seekBar.getVisibility());
    }

    private File savedFile(String prefix) {
        // Reads the scanned path, so it only works after a save or share has called scanFile.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "PhotoSketch_PhotoEditor");
        File file = new File(AnsweringScanner.path);
        assertEquals(folder, file.getParentFile());
        assertTrue(file.getName(), file.getName().startsWith(prefix));
        return file;
    }

    @Test
    public void saveWritesTheEffectAndShareSendsTheSavedImage() {
        activity.findViewById(R.id.groupButtonNewFilters).performClick();
        tile(R.string.effect_new_1).performClick();
        shadowOf(activity.getMainLooper()).idle();

        activity.findViewById(R.id.btnSave).performClick();
        File saved = savedFile("Sketch_");
        assertTrue(saved.getName().endsWith(".jpeg"));
        Bitmap written = BitmapFactory.decodeFile(saved.getPath());
        // The saved file keeps the full size of the photo, not the size of the preview tile.
        assertEquals(photo.getWidth(), written.getWidth());
        assertEquals(photo.getHeight(), written.getHeight());
        // JPEG blurs the quadrant borders, so this compares every pixel 6 away from them with a
        // tolerance of 12.
        assertTrue(same(ImageEffects.applyEffect(R.string.effect_new_1, photo, context, 30), written, 12, 1, 6));
        assertFalse(same(photo, written, 24, 1, 6));
        // The first media store insert carries the saved file's absolute path in its DATA column.
        assertEquals(saved.getAbsolutePath(), mediaStore.inserted.get(0).getAsString(MediaStore.Images.Media.DATA));
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog stays up until the scan answers.
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        // A non-null Uri counts as a successful scan. It closes the progress dialog and shows the
        // success message.
        AnsweringScanner.listener.onScanCompleted(AnsweringScanner.path, Uri.parse("content://media/external/images/media/7"));
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(progress.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Image Saved to Gallery...",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // Share writes a separate Shared_ file and waits for its scan before starting anything.
        activity.findViewById(R.id.btnShare).performClick();
        File shared = savedFile("Shared_");
        assertTrue(shared.getName().endsWith(".jpg") && shared.exists());
        Uri sharedUri = Uri.parse("content://media/external/images/media/8");
        AnsweringScanner.listener.onScanCompleted(AnsweringScanner.path, sharedUri);
        shadowOf(activity.getMainLooper()).idle();
        Intent chosen = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chosen.getAction());
        Intent send = chosen.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The chooser wraps a SEND intent whose stream is the Uri returned by the scan, not a file
        // Uri.
        assertEquals(sharedUri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Send starts another chooser with the same Uri, and no new scan has been answered in
        // between.
        activity.findViewById(R.id.btnSend).performClick();
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(sharedUri, send.getParcelableExtra(Intent.EXTRA_STREAM));

        // A save whose scan fails is not reported as saved, and nothing is shared.
        activity.findViewById(R.id.btnShare).performClick();
        // A null Uri from the scanner means the save failed.
        AnsweringScanner.listener.onScanCompleted(AnsweringScanner.path, null);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("Unable to save this Image...Try again later",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // After the failed scan, no share chooser is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void changedImageFromCropReplacesThePhoto() {
        // Taking a new photo opens CropActivity for a result, with the from camera and change
        // image extras both set.
        activity.findViewById(R.id.btnPickCamera).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CropActivity.class.getName(), pick.getComponent().getClassName());
        assertTrue(pick.getBooleanExtra("from camera", false));
        assertTrue(pick.getBooleanExtra("change image", false));
        assertEquals(658, shadowOf(activity).getNextStartedActivityForResult() == null ? 658 : -1);

        Bitmap cropped = quadrants(30, 50, Color.GREEN, Color.BLACK);
        // The crop screen hands its result back through this static field. The result extras below
        // make the activity take it.
        CropActivity.croppedImage = cropped;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("isCropped", true).putExtra("image", Activity.RESULT_OK));
        // The activity must show the very same bitmap instance, not a copy.
        assertSame(cropped, gpuImage().getImage());
        // The 30-pixel-wide crop replaces the 60-pixel-wide photo.
        assertNotEquals(photo.getWidth(), gpuImage().getImage().getWidth());
    }
}
