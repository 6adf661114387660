package com.welvorix.photopencilsketchfree.gles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.welvorix.photopencilsketchfree.effects.ImageEffects;
import com.welvorix.photopencilsketchfree.gles.filter.BaseFilter;
import com.welvorix.photopencilsketchfree.gles.filter.DualToneFilter;
import com.welvorix.photopencilsketchfree.gles.filter.FilterGroup;
import com.welvorix.photopencilsketchfree.gles.filter.GrayLevelFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GPUImageTest {
    private final Context context = RuntimeEnvironment.getApplication();

    static Bitmap corners() {
        Bitmap in = Bitmap.createBitmap(5, 3, Bitmap.Config.ARGB_8888);
        in.eraseColor(Color.GRAY);
        in.setPixel(0, 0, Color.RED);
        in.setPixel(4, 0, Color.GREEN);
        in.setPixel(0, 2, Color.BLUE);
        in.setPixel(4, 2, Color.YELLOW);
        return in;
    }

    static void assertSamePixels(Bitmap expected, Bitmap actual, int tolerance) {
        assertEquals(expected.getWidth(), actual.getWidth());
        assertEquals(expected.getHeight(), actual.getHeight());
        for (int y = 0; y < expected.getHeight(); y++) {
            for (int x = 0; x < expected.getWidth(); x++) {
                int e = expected.getPixel(x, y);
                int a = actual.getPixel(x, y);
                String at = "at " + x + "," + y + ": " + Integer.toHexString(e) + " vs " + Integer.toHexString(a);
                assertTrue(at, Math.abs(Color.red(e) - Color.red(a)) <= tolerance
                        && Math.abs(Color.green(e) - Color.green(a)) <= tolerance
                        && Math.abs(Color.blue(e) - Color.blue(a)) <= tolerance
                        && Color.alpha(e) == Color.alpha(a));
            }
        }
    }

    @Test
    public void baseFilterReturnsTheInputUnchanged() {
        Bitmap in = corners();
        assertSamePixels(in, ImageEffects.applyFilter(in, context, new BaseFilter()), 0);
    }

    @Test
    public void filterGroupEqualsItsFiltersOneAfterAnother() {
        Bitmap in = corners();
        FilterGroup group = new FilterGroup();
        group.addFilter(new GrayLevelFilter(0.8f));
        group.addFilter(new DualToneFilter(0.7f));
        Bitmap grouped = ImageEffects.applyFilter(in, context, group);
        Bitmap first = ImageEffects.applyFilter(in, context, new GrayLevelFilter(0.8f));
        assertSamePixels(ImageEffects.applyFilter(first, context, new DualToneFilter(0.7f)), grouped, 1);
    }

    @Test
    public void setIntensityMovesTowardsTheBandGray() {
        // Gray 120 (luma 0.47) is in GrayLevelFilter's band above 0.4, whose gray is 170.
        Bitmap in = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        in.eraseColor(Color.rgb(120, 120, 120));
        GrayLevelFilter filter = new GrayLevelFilter(0f);
        assertEquals(120, Color.red(ImageEffects.applyFilter(in, context, filter).getPixel(1, 1)), 1);
        filter.setIntensity(0.5f);
        assertEquals(145, Color.red(ImageEffects.applyFilter(in, context, filter).getPixel(1, 1)), 1);
        filter.setIntensity(1f);
        assertEquals(170, Color.green(ImageEffects.applyFilter(in, context, filter).getPixel(0, 0)), 1);
    }
}
