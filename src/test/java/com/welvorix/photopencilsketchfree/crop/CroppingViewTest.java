package com.welvorix.photopencilsketchfree.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * The crop rectangle's rules. A 200x100 bitmap in a 400x600 view (mdpi: cropSize 100, touch radius
 * 25) is shown 400x200 at (0, 200) with the crop rectangle (150, 250)-(250, 400).
 */
@RunWith(RobolectricTestRunner.class)
public class CroppingViewTest {
    private static final int R = Color.RED, G = Color.GREEN, B = Color.BLUE, Y = Color.YELLOW;

    /** Red, green, blue and yellow quarters: top-left, top-right, bottom-left, bottom-right. */
    private static CroppingView view() {
        return view(200, 100);
    }

    private static CroppingView view(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Paint p = new Paint();
        int[] colours = {R, G, B, Y};
        for (int i = 0; i < 4; i++) {
            p.setColor(colours[i]);
            c.drawRect(i % 2 * w / 2, i / 2 * h / 2, (i % 2 + 1) * w / 2, (i / 2 + 1) * h / 2, p);
        }
        CroppingView v = new CroppingView(RuntimeEnvironment.getApplication(), null);
        v.setBitmap(b);
        v.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY));
        v.layout(0, 0, 400, 600);
        return v;
    }

    private static float f(CroppingView v, String name) throws Exception {
        Field field = CroppingView.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.getFloat(v);
    }

    /** {left, top, right, bottom} of the crop rectangle in view pixels. */
    private static float[] rect(CroppingView v) throws Exception {
        return new float[]{f(v, "cropLeft"), f(v, "cropTop"), f(v, "cropRight"), f(v, "cropBottom")};
    }

    private static void touch(CroppingView v, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.onTouch(v, e);
        e.recycle();
    }

    /** Touches (x, y), then moves n steps of (dx, dy) without lifting. */
    private static void drag(CroppingView v, float x, float y, float dx, float dy, int n) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= n; i++) {
            touch(v, MotionEvent.ACTION_MOVE, x + i * dx, y + i * dy);
        }
        touch(v, MotionEvent.ACTION_UP, x + n * dx, y + n * dy);
    }

    /** Decodes getCroppedImageBytes's PNG, checks its size and its corner colours (TL, TR, BL, BR). */
    private static void assertCrop(CroppingView v, int w, int h, int... corners) {
        byte[] png = v.getCroppedImageBytes();
        Bitmap crop = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(w, crop.getWidth());
        assertEquals(h, crop.getHeight());
        int[] xy = {0, 0, w - 1, 0, 0, h - 1, w - 1, h - 1};
        for (int i = 0; i < 4; i++) {
            assertEquals("corner " + i, Integer.toHexString(corners[i]),
                    Integer.toHexString(crop.getPixel(xy[2 * i], xy[2 * i + 1])));
        }
    }

    @Test
    public void aspectModesSetHeightToWidthFactorKeepingTopLeft() throws Exception {
        CroppingView v = view();
        float[] before = rect(v);
        v.setAspectRatio(0);
        assertEquals(Arrays.toString(before), Arrays.toString(rect(v)));
        float[] factors = {1f, 0.6666667f, 1.5f, 1.7777778f, 1.3333334f};
        float size = f(v, "cropSize");
        for (int mode = 1; mode <= 5; mode++) {
            v.setAspectRatio(mode);
            float[] r = rect(v);
            assertEquals(before[0], r[0], 0f);
            assertEquals(before[1], r[1], 0f);
            assertEquals(size, r[2] - r[0], 1e-3f);
            assertEquals("mode " + mode, size * factors[mode - 1], r[3] - r[1], 1e-3f);
        }
    }

    @Test
    public void bodyDragStopsAtImageEdges() throws Exception {
        CroppingView v = view();
        // Up-left by 20 px steps: left reaches 10 (-10 would cross 0), top 210 (190 would cross 200).
        drag(v, 200, 325, -20, -20, 10);
        assertEquals("[10.0, 210.0, 110.0, 360.0]", Arrays.toString(rect(v)));
        // Down-right: right stops at 390 (410 would cross 400), bottom at 400, the image bottom.
        drag(v, 60, 300, 20, 20, 20);
        assertEquals("[290.0, 250.0, 390.0, 400.0]", Arrays.toString(rect(v)));
    }

    @Test
    public void cornerDragResizesButKeepsAtLeastCropSize() throws Exception {
        CroppingView v = view();
        drag(v, 150, 250, -10, -10, 3);
        assertEquals("[120.0, 220.0, 250.0, 400.0]", Arrays.toString(rect(v)));
        drag(v, 120, 220, 10, 10, 12);
        float[] r = rect(v);
        assertEquals(f(v, "cropSize"), r[2] - r[0], 0f);
        assertEquals(f(v, "cropSize"), r[3] - r[1], 0f);
    }

    @Test
    public void aspectCornerDragsStopAtTheImageEdge() throws Exception {
        // In mode 3 the top-left corner of (150, 250)-(250, 400) moves the top 1.5 times its step:
        // a step of 20 takes it to 220, and the next, to 190, would cross the image top at 200.
        CroppingView v = view();
        v.setAspectRatio(3);
        drag(v, 150, 250, -20, -20, 2);
        assertEquals("[130.0, 220.0, 250.0, 400.0]", Arrays.toString(rect(v)));
        // Moved up to (150, 210)-(250, 360), a step of 30 would take the bottom-left corner to 405.
        v = view();
        v.setAspectRatio(3);
        drag(v, 200, 325, 0, -20, 2);
        drag(v, 150, 360, -30, 30, 1);
        assertEquals("[150.0, 210.0, 250.0, 360.0]", Arrays.toString(rect(v)));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void defaultRectangleLiesOnAWideImageAtHighDensity() throws Exception {
        // cropSize is 300 px. A 400x350 image is shown at (0, 125)-(400, 475); the 300x450
        // rectangle from (50, 150) is cut at its bottom.
        assertEquals("[50.0, 150.0, 350.0, 475.0]", Arrays.toString(rect(view(400, 350))));
        // Shown 200 px high, lower than cropSize, the 200x100 image gets the 20dp rectangle.
        CroppingView v = view();
        assertEquals(60f, f(v, "cropSize"), 0f);
        float[] r = rect(v);
        assertTrue(Arrays.toString(r), r[1] >= 200 && r[3] <= 400);
    }

    @Test
    public void cropIsTheRectangleInBitmapPixels() throws Exception {
        // (150, 250)-(250, 400) on screen at scale 2 is x 75..124, y 25..99 of the bitmap.
        CroppingView v = view();
        assertCrop(v, 50, 75, R, G, B, Y);
        // The rectangle stays where it is on screen, so cropping again takes the same region.
        assertEquals("[150.0, 250.0, 250.0, 400.0]", Arrays.toString(rect(v)));
        assertCrop(v, 50, 75, R, G, B, Y);
    }

    @Test
    public void rotationSwapsTheCropSource() throws Exception {
        CroppingView v = view();
        v.rotateRight();
        // The 100x200 rotated image fits at scale 3: 300x600 at (50, 0); the crop is x 33..65,
        // y 83..132 of it, across both its middle lines.
        assertEquals(300f, f(v, "imageDisplayWidth"), 0f);
        assertEquals(600f, f(v, "imageDisplayHeight"), 0f);
        assertCrop(v, 33, 50, B, R, Y, G);
        v = view();
        v.rotateLeft();
        assertCrop(v, 33, 50, G, Y, R, B);
    }

    @Test
    public void flipsMirrorTheCropSource() {
        CroppingView v = view();
        v.flipHorizontal();
        assertCrop(v, 50, 75, G, R, Y, B);
        v = view();
        v.flipVertical();
        assertCrop(v, 50, 75, B, Y, R, G);
    }
}
