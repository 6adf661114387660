/*
 * Checks the helpers of ImageEffects that are not GPU filters: sample size, EXIF rotation, Uri to
 * path, and sampled decoding. jpeg() writes a red and blue test image into the app's cache
 * directory. isRed() allows for the colour drift that JPEG brings.
 */
package com.welvorix.photopencilsketchfree.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;

import com.welvorix.photopencilsketchfree.MediaStoreHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The image helpers of ImageEffects that are not filters. */
@RunWith(RobolectricTestRunner.class)
public class ImageEffectsTest {

    /** A w x h JPEG, red in its top-left quarter and blue elsewhere. */
    private static File jpeg(String name, int w, int h) throws Exception {
        // The red rectangle covers [0, w/2) x [0, h/2), so its corner position after each rotation
        // can be predicted.
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        Paint p = new Paint();
        p.setColor(Color.RED);
        new Canvas(b).drawRect(0, 0, w / 2, h / 2, p);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Quality 95 keeps solid areas close enough to pure red for isRed. Only quadrant
            // borders blur, so the probes stay well inside a quadrant.
            b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return f;
    }

    private static boolean isRed(int c) {
        // Thresholds rather than equality, since a JPEG round trip shifts solid colours by a few
        // levels.
        return Color.red(c) > 215 && Color.green(c) < 40 && Color.blue(c) < 40;
    }

    @Test
    public void sampleSizeFollowsTheCommentsExample() {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.outWidth = 4000;
        o.outHeight = 3000;
        assertEquals(5, ImageEffects.calculateInSampleSize(o, 1000, 750));
    }

    @Test
    public void exifOrientationTurnsTheBitmap() throws Exception {
        // Orientation, then the expected width, height and where the red top-left quarter goes.
        int[][] cases = {{3, 200, 100, 195, 95}, {6, 100, 200, 95, 5}, {8, 100, 200, 5, 195}};
        // EXIF orientation 3 turns the image 180 degrees, so red moves to the bottom right at
        // (195,95). Orientation 6 turns it 90 degrees clockwise into 100 x 200, with red at the
        // top right (95,5). Orientation 8 turns it 90 degrees counter-clockwise, with red at the
        // bottom left (5,195).
        for (int[] c : cases) {
            File f = jpeg("exif" + c[0] + ".jpg", 200, 100);
            ExifInterface exif = new ExifInterface(f.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(c[0]));
            // Writes the tag into the file, which rotateBitmapByExif reads by path. BitmapFactory
            // ignores EXIF orientation, so the decoded bitmap is still unrotated.
            exif.saveAttributes();
            Bitmap out = ImageEffects.rotateBitmapByExif(f.getPath(), BitmapFactory.decodeFile(f.getPath()));
            assertEquals("orientation " + c[0], c[1], out.getWidth());
            assertEquals("orientation " + c[0], c[2], out.getHeight());
            assertTrue("orientation " + c[0], isRed(out.getPixel(c[3], c[4])));
            // In every case red has left the top-left corner, so (5,5) must no longer be red.
            assertTrue("orientation " + c[0], !isRed(out.getPixel(5, 5)));
        }
    }

    @Test
    public void pathFromFileContentAndEmbeddedFileUri() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The registered MediaStoreHost is given the path that the content Uri below should
        // resolve to.
        MediaStoreHost.register().pickedPath = "/storage/emulated/0/DCIM/b.jpg";
        assertEquals("/sdcard/files/a.jpg",
                ImageEffects.getPathFromUri(ctx, Uri.fromFile(new File("/sdcard/files/a.jpg"))));
        assertEquals("/storage/emulated/0/DCIM/b.jpg",
                ImageEffects.getPathFromUri(ctx, Uri.parse("content://media/external/images/media/5")));
        // A file Uri carried, encoded, as one path segment of another Uri.
        assertEquals("/sdcard/c.jpg",
                ImageEffects.getPathFromUri(ctx, Uri.parse("content://x/file%3A%2F%2F%2Fsdcard%2Fc.jpg")));
    }

    @Test
    public void largePhotoIsDecodedSampledDown() throws Exception {
        File f = jpeg("big.jpg", 2000, 1500);
        // From 2000 x 1500 down to 500 x 375. A width between 250 and 500 accepts any sample size
        // from 4 to 8.
        Bitmap b = ImageEffects.decodeSampledBitmap(f.getPath(), 500, 375);
        assertTrue("width " + b.getWidth(), b.getWidth() <= 500 && b.getWidth() >= 250);
        // The 4:3 shape must survive decoding, within 4 to allow for rounding of the sampled
        // sizes.
        assertEquals(b.getWidth() * 3, b.getHeight() * 4, 4);
        // The red top-left quarter must still be red after sampling.
        assertTrue(isRed(b.getPixel(5, 5)));
    }
}
