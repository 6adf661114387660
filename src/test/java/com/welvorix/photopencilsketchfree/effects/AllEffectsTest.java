/*
 * Renders every string resource whose name starts with effect_ through ImageEffects on a small
 * drawn photo, then checks single filters against rules about their output. photo() builds the
 * shared input. difference() reduces two bitmaps to their largest gap in any one channel, and most
 * assertions put a threshold on that number. The effect loop relies on createFilter giving back
 * exactly BaseFilter for ids it has no case for. A new effect resource without a createFilter case
 * therefore lands in the branch that requires the photo to come out unchanged.
 */
package com.welvorix.photopencilsketchfree.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.welvorix.photopencilsketchfree.R;
import com.welvorix.photopencilsketchfree.gles.filter.BaseFilter;
import com.welvorix.photopencilsketchfree.gles.filter.BlendFilter;
import com.welvorix.photopencilsketchfree.gles.filter.FilterGroup;
import com.welvorix.photopencilsketchfree.gles.filter.GrayscaleFilter;
import com.welvorix.photopencilsketchfree.gles.filter.InvertFilter;
import com.welvorix.photopencilsketchfree.gles.filter.PosterFilter;
import com.welvorix.photopencilsketchfree.gles.filter.SobelFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Every effect of ImageEffects rendered on the GPU stand-in, and the rules its filters rest on. */
@RunWith(RobolectricTestRunner.class)
public class AllEffectsTest {
    /** The effects whose strength createFilterWithStrength maps onto a filter setting. */
    private static final List<String> ADJUSTABLE = Arrays.asList(
            "effect_sketch", "effect_pencil_sketch", "effect_sketch_paper", "effect_new_sharp_sobel",
            "effect_new_lap_sketch", "effect_new_poster_sketch", "effect_new_sketch_weak", "effect_weak_pixel",
            "effect_new_toon_sketch", "effect_new_toon_sketch_two", "effect_circular_frame", "effect_sobel_blend_7",
            "effect_sobel_alpha_10", "effect_sis_12", "effect_new_5", "effect_new_6", "effect_new_9", "effect_new_10",
            "effect_new_11", "effect_new_12", "effect_new_13", "effect_new_14", "effect_new_15", "effect_new_16",
            "effect_new_18", "effect_new_19", "effect_new_20", "effect_new_21", "effect_new_22", "effect_new_23",
            "effect_new_24", "effect_new_27", "effect_new_28", "effect_new_29", "effect_new_weak_sk2",
            "effect_new_weak_sk", "effect_blue_sketch", "effect_green_sketch", "effect_red_sketch", "effect_box_blur",
            "effect_toon", "effect_laplacian", "effect_poster", "effect_neon", "effect_kuwahara", "effect_crosshatch",
            "effect_pixelate", "effect_sharpen", "effect_hue_11", "effect_sepia", "effect_oil", "effect_red",
            "effect_green", "effect_blue", "effect_yellow", "effect_magenta", "effect_charcoal");

    /**
     * The Robolectric application context, passed to every applyEffect and applyFilter call in
     * this class.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** A small colourful photo: a gradient sky, a dark disc, a red block and a yellow spot. */
    static Bitmap photo() {
        // Small enough to keep each of the many GPU passes fast, yet with both smooth and hard
        // changes of colour.
        Bitmap bitmap = Bitmap.createBitmap(48, 36, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        for (int y = 0; y < 36; y++) {
            // Row y gets red 110+3y, green 160+y and blue 230-4y, so row 0 is (110,160,230) and
            // row 35 is (215,195,90). Every channel stays inside 0..255, and the gradient gives
            // colour filters something to shift.
            paint.setColor(Color.rgb(110 + 3 * y, 160 + y, 230 - 4 * y));
            canvas.drawLine(0, y, 48, y, paint);
        }
        paint.setColor(Color.rgb(30, 60, 20));
        // The dark disc, red block and yellow spot add hard edges for edge filters and saturated
        // colours for colour filters.
        canvas.drawCircle(15, 20, 10, paint);
        paint.setColor(Color.rgb(220, 30, 40));
        canvas.drawRect(30, 6, 44, 22, paint);
        paint.setColor(Color.rgb(250, 220, 60));
        canvas.drawCircle(38, 29, 5, paint);
        return bitmap;
    }

    /** The largest difference of one channel between the two bitmaps. */
    static int difference(Bitmap a, Bitmap b) {
        // Reads b at a's coordinates, so b must be at least as large as a. Alpha is not compared.
        // For example, (10,20,30) against (15,5,30) gives 15.
        int most = 0;
        for (int y = 0; y < a.getHeight(); y++) {
            for (int x = 0; x < a.getWidth(); x++) {
                int p = a.getPixel(x, y);
                int q = b.getPixel(x, y);
                // Keeps a running maximum over all pixels of the largest of the three channel
                // gaps.
                most = Math.max(most, Math.max(Math.abs(Color.red(p) - Color.red(q)),
                        Math.max(Math.abs(Color.green(p) - Color.green(q)), Math.abs(Color.blue(p) - Color.blue(q)))));
            }
        }
        return most;
    }

    @Test
    public void everyEffectChangesThePhotoAndItsStrengthMatters() throws Exception {
        Bitmap in = photo();
        int effects = 0;
        // Reflection over R.string's public fields lists every string id. Only names starting with
        // effect_ are treated as effects, and getInt(null) reads the static id.
        for (Field field : R.string.class.getFields()) {
            if (!field.getName().startsWith("effect_")) {
                continue;
            }
            int id = field.getInt(null);
            String name = field.getName();
            // Strength 10 is the weak end and 90 the strong end. Either way, the output must keep
            // the input's size.
            Bitmap weak = ImageEffects.applyEffect(id, in, context, 10);
            assertEquals(name, in.getWidth(), weak.getWidth());
            assertEquals(name, in.getHeight(), weak.getHeight());
            // Compares the exact class, so any subclass of BaseFilter counts as a real effect.
            // Only a plain BaseFilter is held to leaving the photo identical.
            if (ImageEffects.createFilter(id, context, in).getClass() == BaseFilter.class) {
                // effect_original, and ids that createFilter has no case for
                assertEquals(name, 0, difference(in, weak));
                continue;
            }
            effects++;
            Bitmap strong = ImageEffects.applyEffect(id, in, context, 90);
            // A real effect must move some channel of some pixel by more than 8 at strength 90.
            assertTrue(name + " leaves the photo as it is", difference(in, strong) > 8);
            if (ADJUSTABLE.contains(name)) {
                // For effects in ADJUSTABLE, the strength must reach the filter, so the outputs at
                // 10 and 90 have to differ by more than 2 somewhere.
                assertTrue(name + " looks the same at 10 and 90", difference(weak, strong) > 2);
            } else {
                // Without a strength, what is saved is what the tile shows.
                assertEquals(name, 0, difference(ImageEffects.applyFilter(in, context,
                        ImageEffects.createFilter(id, context, in)), strong));
            }
        }
        // Guards the loop itself: if reflection found few ids, or createFilter fell back to
        // BaseFilter for most of them, this count would drop below 86.
        assertTrue(effects > 85);
    }

    @Test
    public void sobelFindsNoLinesOnAFlatImageAndLinesOnAnEdge() {
        // A flat colour has no gradient anywhere, so the Sobel output must be plain white at all
        // 256 pixels.
        Bitmap flat = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        flat.eraseColor(Color.rgb(90, 120, 150));
        Bitmap lines = ImageEffects.applyFilter(flat, context, new SobelFilter());
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                assertEquals(Color.WHITE, lines.getPixel(x, y));
            }
        }
        Bitmap edge = flat.copy(Bitmap.Config.ARGB_8888, true);
        // A default Paint is opaque black, so columns 0..7 turn black and the edge lies between
        // columns 7 and 8. The pixel at (8,8) sits on that edge and must come out dark.
        new Canvas(edge).drawRect(0, 0, 8, 16, new Paint());
        assertTrue(Color.red(ImageEffects.applyFilter(edge, context, new SobelFilter()).getPixel(8, 8)) < 128);
    }

    @Test
    public void posterLeavesAtMostItsLevelsPerChannel() {
        Bitmap gradient = Bitmap.createBitmap(64, 4, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 4; y++) {
                // Red runs 0..252 and green 255..3 across the 64 columns. Blue wraps at x = 32 and
                // climbs 0..248 twice.
                gradient.setPixel(x, y, Color.rgb(x * 4, 255 - x * 4, (x * 8) % 256));
            }
        }
        PosterFilter poster = new PosterFilter();
        poster.setColorLevels(3);
        Bitmap out = ImageEffects.applyFilter(gradient, context, poster);
        Set<Integer> reds = new HashSet<Integer>();
        Set<Integer> greens = new HashSet<Integer>();
        Set<Integer> blues = new HashSet<Integer>();
        for (int x = 0; x < 64; x++) {
            // All four rows are identical, so row 2 alone stands for the whole image.
            int pixel = out.getPixel(x, 2);
            reds.add(Color.red(pixel));
            greens.add(Color.green(pixel));
            blues.add(Color.blue(pixel));
        }
        // Red spans nearly the full range, so it must land on at least 2 of the 3 levels. Green
        // and blue are only held to the upper bound.
        assertTrue(reds.toString(), reds.size() <= 3 && reds.size() >= 2);
        assertTrue(greens.toString(), greens.size() <= 3);
        assertTrue(blues.toString(), blues.size() <= 3);
    }

    @Test
    public void colourRules() {
        Bitmap in = photo();
        Bitmap gray = ImageEffects.applyFilter(in, context, new GrayscaleFilter());
        for (int y = 0; y < in.getHeight(); y++) {
            for (int x = 0; x < in.getWidth(); x++) {
                int pixel = gray.getPixel(x, y);
                // Grayscale output must have equal red, green and blue at each of the 48 x 36
                // pixels.
                assertTrue(Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel));
            }
        }

        FilterGroup twice = new FilterGroup();
        twice.addFilter(new InvertFilter());
        twice.addFilter(new InvertFilter());
        // A FilterGroup runs its filters in order, so two inversions must return the photo with a
        // difference of 0.
        assertEquals(0, difference(in, ImageEffects.applyFilter(in, context, twice)));
        // A single inversion must move some channel by at least 100. For example, the dark disc
        // (30,60,20) becomes (225,195,235).
        assertFalse(difference(in, ImageEffects.applyFilter(in, context, new InvertFilter())) < 100);

        Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // Pure red must come out as exactly Color.GREEN at strength 50.
        assertEquals(Color.GREEN, ImageEffects.applyEffect(R.string.effect_peas, red, context, 50).getPixel(1, 1));
        // The second image reaches its own sampler beside the input: half red, half blue.
        BlendFilter blend = new BlendFilter();
        Bitmap blue = red.copy(Bitmap.Config.ARGB_8888, true);
        blue.eraseColor(Color.BLUE);
        blend.setBitmap(blue);
        // Half red and half blue puts about 128 in both the red and blue channels, within 2 to
        // allow for rounding.
        int purple = ImageEffects.applyFilter(red, context, blend).getPixel(0, 3);
        assertEquals(128, Color.red(purple), 2);
        assertEquals(128, Color.blue(purple), 2);

        // effect_autumn's first row makes red from twice the green.
        red.eraseColor(Color.rgb(0, 100, 0));
        // With green 100 as input, red must come out at 200, within 1.
        assertEquals(200, Color.red(ImageEffects.applyEffect(R.string.effect_autumn, red, context, 50).getPixel(2, 2)), 1);
    }
}
