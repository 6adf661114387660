/*
 * Checks the GL filter pipeline through ImageEffects.applyFilter, and MyGLESView's renderer
 * drawing to a real EGL surface. corners() gives an asymmetric image, so a flip or rotation would
 * move a colour off its corner. assertSamePixels compares each channel within a tolerance and
 * alpha exactly. The last test must make its own pbuffer current before calling the renderer,
 * because each of its GL calls needs a current context on the calling thread.
 */
package com.welvorix.photopencilsketchfree.gles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLSurfaceView;

import com.welvorix.photopencilsketchfree.effects.ImageEffects;
import com.welvorix.photopencilsketchfree.gles.filter.BaseFilter;
import com.welvorix.photopencilsketchfree.gles.filter.DualToneFilter;
import com.welvorix.photopencilsketchfree.gles.filter.FilterGroup;
import com.welvorix.photopencilsketchfree.gles.filter.GrayLevelFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GPUImageTest {
    private final Context context = RuntimeEnvironment.getApplication();

    static Bitmap corners() {
        // Four different corner colours on gray make any mirroring or turn visible as a wrong
        // colour at a corner.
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
                // Colour channels may differ by the tolerance, but alpha must match exactly.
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
        // Tolerance 0: the plain filter must pass every pixel through unchanged.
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
        // A tolerance of 1 absorbs rounding from separate passes. The group and the two
        // applyFilter calls each go through 8-bit storage between steps.
        assertSamePixels(ImageEffects.applyFilter(first, context, new DualToneFilter(0.7f)), grouped, 1);
    }

    @Test
    public void setIntensityMovesTowardsTheBandGray() {
        // Gray 120 (luma 0.47) is in GrayLevelFilter's band above 0.4, whose gray is 170.
        Bitmap in = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        in.eraseColor(Color.rgb(120, 120, 120));
        GrayLevelFilter filter = new GrayLevelFilter(0f);
        // Intensity 0 leaves the gray at 120.
        assertEquals(120, Color.red(ImageEffects.applyFilter(in, context, filter).getPixel(1, 1)), 1);
        filter.setIntensity(0.5f);
        // Half intensity moves halfway to the band gray: 120 + 0.5 x (170 - 120) = 145.
        assertEquals(145, Color.red(ImageEffects.applyFilter(in, context, filter).getPixel(1, 1)), 1);
        filter.setIntensity(1f);
        // Green at another pixel is checked here, so the result holds across channels and pixels,
        // not just red at (1,1).
        assertEquals(170, Color.green(ImageEffects.applyFilter(in, context, filter).getPixel(0, 0)), 1);
    }

    @Test
    public void viewDrawsItsImageUprightAndLetterboxedThroughTheFilter() {
        MyGLESView view = new MyGLESView(context, null);
        Bitmap image = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        for (int x = 0; x < 4; x++) {
            image.setPixel(x, 1, Color.BLUE);
        }
        // The top row is red and the bottom row is blue, so a vertical flip would swap them on
        // screen.
        view.getGPUImage().setImage(image);
        // At intensity 0, GrayLevelFilter leaves colours as they are (as the previous test shows),
        // so the screen should show pure red and pure blue.
        view.setFilter(new GrayLevelFilter(0f));
        // The renderer is read by reflection because the view has no window surface here. Its
        // callbacks are driven by hand.
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(view, "mRenderer");

        // The view's surface: an 8 x 8 pbuffer made current on this thread.
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        // Initialises the default display. The version numbers it returns are not needed.
        EGL14.eglInitialize(display, new int[2], 0, new int[2], 1);
        EGLConfig[] config = new EGLConfig[1];
        // Asks for one configuration that supports both OpenGL ES 2 and pbuffer surfaces.
        EGL14.eglChooseConfig(display, new int[]{EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE}, 0, config, 0, 1, new int[1], 0);
        EGLContext gl = EGL14.eglCreateContext(display, config[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        EGLSurface surface = EGL14.eglCreatePbufferSurface(display, config[0],
                new int[]{EGL14.EGL_WIDTH, 8, EGL14.EGL_HEIGHT, 8, EGL14.EGL_NONE}, 0);
        // Makes the surface current before any renderer call. The callbacks then run in the order
        // GLSurfaceView uses: created, changed, draw.
        EGL14.eglMakeCurrent(display, surface, surface, gl);
        renderer.onSurfaceCreated(null, null);
        // Fitting the 4 x 2 image to an 8 x 8 surface scales it to 8 x 4, which leaves 2-row black
        // bars above and below.
        renderer.onSurfaceChanged(null, 8, 8);
        renderer.onDrawFrame(null);
        // Read back bottom row first: rows 0-1 and 6-7 are the bars, row 4-5 the image's top.
        Bitmap screen = OpenGlUtils.readBitmap(8, 8);
        // Releases and destroys the context and surface so no EGL state stays current on this
        // thread.
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(display, surface);
        EGL14.eglDestroyContext(display, gl);

        // One probe in each bar, plus red at the far left and blue at the far right. Together they
        // show the image keeps its orientation and fills the full width.
        assertEquals(Color.BLACK, screen.getPixel(3, 0));
        assertEquals(Color.BLACK, screen.getPixel(3, 7));
        assertEquals(Color.RED, screen.getPixel(0, 5));
        assertEquals(Color.BLUE, screen.getPixel(7, 2));
    }
}
