/*
 * Turns an effect id, which is one of the app's string resource ids, into a GPU filter or filter
 * chain and renders it over a bitmap through one shared GPUImage. createFilter builds each effect
 * with fixed default settings, and createFilterWithStrength rebuilds the same effect and then
 * overwrites its tunable values from a 0..100 slider step. The two switches must agree on the
 * concrete type and member order of every filter. Some effects render a helper bitmap with
 * applyFilter while they are still being built, so building a filter already uses the shared
 * renderer. The remaining helpers work with image files: they resolve a path from a Uri, decode a
 * downsampled bitmap and turn it by its EXIF orientation, and save a JPEG into the public Pictures
 * folder and register it with the media store.
 */
package com.welvorix.photopencilsketchfree.effects;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;

import com.welvorix.photopencilsketchfree.R;
import com.welvorix.photopencilsketchfree.gles.GPUImage;
import com.welvorix.photopencilsketchfree.gles.filter.BaseFilter;
import com.welvorix.photopencilsketchfree.gles.filter.BlendFilter;
import com.welvorix.photopencilsketchfree.gles.filter.BoxBlurFilter;
import com.welvorix.photopencilsketchfree.gles.filter.CgaColorspaceFilter;
import com.welvorix.photopencilsketchfree.gles.filter.ColorMatrixFilter;
import com.welvorix.photopencilsketchfree.gles.filter.CrayonFilter;
import com.welvorix.photopencilsketchfree.gles.filter.CrosshatchFilter;
import com.welvorix.photopencilsketchfree.gles.filter.DivideFilter;
import com.welvorix.photopencilsketchfree.gles.filter.DollFilter;
import com.welvorix.photopencilsketchfree.gles.filter.FilterGroup;
import com.welvorix.photopencilsketchfree.gles.filter.GrayscaleFilter;
import com.welvorix.photopencilsketchfree.gles.filter.HueFilter;
import com.welvorix.photopencilsketchfree.gles.filter.ImageOverlayFilter;
import com.welvorix.photopencilsketchfree.gles.filter.InvertFilter;
import com.welvorix.photopencilsketchfree.gles.filter.KuwaharaFilter;
import com.welvorix.photopencilsketchfree.gles.filter.LaplacianFilter;
import com.welvorix.photopencilsketchfree.gles.filter.MixBlendFilter;
import com.welvorix.photopencilsketchfree.gles.filter.NeonFilter;
import com.welvorix.photopencilsketchfree.gles.filter.OilPaintFilter;
import com.welvorix.photopencilsketchfree.gles.filter.PencilSketchFilter;
import com.welvorix.photopencilsketchfree.gles.filter.PixelateFilter;
import com.welvorix.photopencilsketchfree.gles.filter.PosterFilter;
import com.welvorix.photopencilsketchfree.gles.filter.RingFrameFilter;
import com.welvorix.photopencilsketchfree.gles.filter.SepiaFilter;
import com.welvorix.photopencilsketchfree.gles.filter.SharpenFilter;
import com.welvorix.photopencilsketchfree.gles.filter.SketchFilter;
import com.welvorix.photopencilsketchfree.gles.filter.SmoothToonFilter;
import com.welvorix.photopencilsketchfree.gles.filter.SobelFilter;
import com.welvorix.photopencilsketchfree.gles.filter.StrongPixelFilter;
import com.welvorix.photopencilsketchfree.gles.filter.ToonFilter;
import com.welvorix.photopencilsketchfree.gles.filter.ToonSketchFilter;
import com.welvorix.photopencilsketchfree.gles.filter.WeakPixelFilter;
import com.welvorix.photopencilsketchfree.gles.tone.ColorShiftFilter;
import com.welvorix.photopencilsketchfree.gles.filter.FragmentFilter;
import com.welvorix.photopencilsketchfree.gles.filter.ShadowFilter;
import com.welvorix.photopencilsketchfree.gles.filter.LightFilter;
import com.welvorix.photopencilsketchfree.gles.filter.WarmFilter;
import com.welvorix.photopencilsketchfree.gles.filter.DualToneFilter;
import com.welvorix.photopencilsketchfree.gles.filter.GreenBlackToneFilter;
import com.welvorix.photopencilsketchfree.gles.filter.PinkYellowToneFilter;
import com.welvorix.photopencilsketchfree.gles.filter.YellowRedToneFilter;
import com.welvorix.photopencilsketchfree.gles.filter.NineLevelPaletteFilter;
import com.welvorix.photopencilsketchfree.gles.filter.GrayLevelFilter;
import com.welvorix.photopencilsketchfree.gles.filter.GradientMapFilter;
import com.welvorix.photopencilsketchfree.gles.filter.HeatPaletteFilter;
import com.welvorix.photopencilsketchfree.gles.filter.SunsetPaletteFilter;
import com.welvorix.photopencilsketchfree.gles.filter.VibranceFilter;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Has no instance state: every member is static, and the one field is the lazily built renderer
 * that all filter calls share.
 */
public class ImageEffects {

    /**
     * Set on the first call to getGpuImage and never cleared in this class, so every later
     * applyFilter call reuses the same renderer and the Context it was built with.
     */
    private static GPUImage gpuImage;

    /**
     * Builds the renderer only when the field is still null, so only the Context passed on that
     * first call is ever used, and later Contexts are ignored.
     */
    private static GPUImage getGpuImage(Context context) {
        if (gpuImage == null)
            gpuImage = new GPUImage(context);

        return gpuImage;
    }

    // Maps a step of 0..100 linearly onto the range min..max.
    protected static float interpolate(int step, float min, float max) {
        // Steps outside 0..100 are not clamped and extrapolate past the ends. For example, step 40
        // with range -0.2..0.2 gives -0.2 + 0.4 * 40 / 100 = -0.04, and step 120 with range 0..5
        // gives 6.
        return min + (max - min) * step / 100f;
    }

    /**
     * The tuned filter is built completely before rendering starts, so any helper bitmaps that
     * creation renders through the shared renderer are finished before applyFilter replaces that
     * renderer's image and filter.
     */
    public static Bitmap applyEffect(int effectId, Bitmap inBitmap, Context context, int level) {
        BaseFilter baseFilter = createFilterWithStrength(effectId, context, inBitmap, level);
        return applyFilter(inBitmap, context, baseFilter);
    }

    /**
     * Stores the image and the filter on the shared renderer and then asks it for the filtered
     * result. Each call overwrites what the previous call left there, so nested calls during
     * filter creation must finish before the outer render, which the order in applyEffect ensures.
     */
    public static Bitmap applyFilter(Bitmap inBitmap, Context context, BaseFilter baseFilter) {
        GPUImage gpuImage = getGpuImage(context);
        gpuImage.setImage(inBitmap);
        gpuImage.setFilter(baseFilter);
        return gpuImage.getBitmapWithFilterApplied(inBitmap);
    }

    /**
     * Returns a new filter for the effect id with its default settings, and ids that no case lists
     * get a plain BaseFilter. createFilterWithStrength reaches FilterGroup members by the position
     * in which they are added here, so reordering or inserting a member means updating the
     * matching get(n) index there.
     */
    public static BaseFilter createFilter(int effectId, Context context, Bitmap inBitmap) {
        BaseFilter filter;
        switch (effectId) {
            case R.string.effect_sketch:
                // This constructor receives the Context and the source bitmap together with the
                // extra flag and number. The slider case later sets the strength over 0..5.
                filter = new SketchFilter(context, inBitmap, false, 1.5f);
                break;

            case R.string.effect_pencil_sketch:
                // interpolate(45, 0, 5) gives 2.25, which is the default strength when the effect
                // is built without a slider step; with a slider the same range is recomputed from
                // the real step.
                filter = new PencilSketchFilter();
                ((PencilSketchFilter) filter).setStrength(interpolate(45, 0f, 5f));
                break;

            case R.string.effect_sketch_paper:
                filter = new SobelFilter();
                break;

            case R.string.effect_new_sharp_sobel:
                // Runs a sharpen and then a Sobel edge pass. The slider later replaces the
                // sharpness at index 0 and the threshold at index 1, so the 0.1 sharpness here
                // holds only for createFilter alone.
                filter = new FilterGroup();
                ((FilterGroup) filter).addFilter(new SharpenFilter(0.1f));
                ((FilterGroup) filter).addFilter(new SobelFilter());
                break;

            case R.string.effect_strong_pixel:
                // There is no slider mapping for this pair, so these two members keep the same
                // settings at every level.
                filter = new FilterGroup();
                ((FilterGroup) filter).addFilter(new StrongPixelFilter());
                ((FilterGroup) filter).addFilter(new InvertFilter());
                break;

            case R.string.effect_new_lap_sketch:
                // Only the Laplacian at index 0 responds to the slider, over 2.5..7. The strength
                // 4 here is its value when createFilter is called directly, and the Invert and
                // WeakPixel members keep their settings.
                filter = new FilterGroup();
                ((FilterGroup) filter).addFilter(new LaplacianFilter(4f));
                ((FilterGroup) filter).addFilter(new InvertFilter());
                ((FilterGroup) filter).addFilter(new WeakPixelFilter());
                break;

            case R.string.effect_new_poster_sketch:
                // The slider sets the Laplacian strength at index 0 over 1.5..7, replacing 3 here.
                // The Invert and Poster members that follow keep these settings.
                filter = new FilterGroup();
                ((FilterGroup) filter).addFilter(new LaplacianFilter(3f));
                ((FilterGroup) filter).addFilter(new InvertFilter());
                ((FilterGroup) filter).addFilter(new PosterFilter(1f));
                break;

            case R.string.effect_new_sketch_weak:
                // The PencilSketchFilter at index 0 gets its strength from the slider over 1.5..4,
                // and the WeakPixelFilter keeps its constructor defaults.
                filter = new FilterGroup();
                ((FilterGroup) filter).addFilter(new PencilSketchFilter());
                ((FilterGroup) filter).addFilter(new WeakPixelFilter());
                break;

            case R.string.effect_weak_pixel:
                // As a single filter its strength is later set over 0..50, so step 10 gives 5.
                filter = new WeakPixelFilter();
                break;

            case R.string.effect_new_toon_sketch:
                // The true or false third argument is the only difference between the two toon
                // sketch effects, and both get the same threshold and level mapping from the
                // slider.
                filter = new ToonSketchFilter(context, inBitmap, true);
                break;

            case R.string.effect_new_toon_sketch_two:
                filter = new ToonSketchFilter(context, inBitmap, false);
                break;

            case R.string.effect_crayon:
                // Crayon has no case in createFilterWithStrength, so the slider level has no
                // effect on it.
                filter = new CrayonFilter(context, inBitmap, true);
                break;

            case R.string.effect_circular_frame:
                // The hue at index 0 is later set over 0..360 by the slider, so step 50 gives 180.
                // The ring frame keeps its defaults.
                filter = new FilterGroup();
                ((FilterGroup) filter).addFilter(new HueFilter());
                ((FilterGroup) filter).addFilter(new RingFrameFilter());
                break;

            case R.string.effect_sobel_blend_7:
                filter = new FilterGroup();
                ((FilterGroup) filter).addFilter(new NeonFilter(3f));
                // The blend member is given the unfiltered source bitmap, so the neon edge pass at
                // index 0 is paired with the original picture. Only the neon strength follows the
                // slider.
                BlendFilter originalBlendFilter = new BlendFilter();
                originalBlendFilter.setBitmap(inBitmap);
                ((FilterGroup) filter).addFilter(originalBlendFilter);
                break;

            case R.string.effect_sobel_alpha_10:
                filter = new FilterGroup();
                ((FilterGroup) filter).addFilter(new SobelFilter());
                // The overlay member gets the unfiltered source. The slider sets only the Sobel
                // line size at index 0, over 0.2..1.5.
                ImageOverlayFilter overlayFilter = new ImageOverlayFilter();
                overlayFilter.setBitmap(inBitmap);
                ((FilterGroup) filter).addFilter(overlayFilter);
                break;

            case R.string.effect_mix_blend_5:
                filter = new FilterGroup();
                ((FilterGroup) filter).addFilter(new InvertFilter());
                ((FilterGroup) filter).addFilter(new GrayscaleFilter());
                ((FilterGroup) filter).addFilter(new BoxBlurFilter(2f));
                // After the invert, grayscale and blur passes, the chain ends with a
                // MixBlendFilter that holds the unfiltered source. This effect has no slider
                // mapping.
                MixBlendFilter mixBlendFilter = new MixBlendFilter();
                mixBlendFilter.setBitmap(inBitmap);
                ((FilterGroup) filter).addFilter(mixBlendFilter);
                break;

            case R.string.effect_blue_divide_3:
                // Renders a blurred copy immediately through the shared renderer during creation,
                // which overwrites the renderer's image and filter before the caller renders. The
                // blurred bitmap becomes the DivideFilter's bitmap, and no slider mapping follows.
                Bitmap blurMask = applyFilter(inBitmap, context, new BoxBlurFilter(4f));
                filter = new DivideFilter();
                ((DivideFilter) filter).setBitmap(blurMask);
                break;

            case R.string.effect_sis_12:
                filter = new FilterGroup();
                ((FilterGroup) filter).addFilter(new SobelFilter(0.9f));
                BlendFilter invertedBlendFilter = new BlendFilter();
                // The inverted copy is rendered now, before the group is returned, and is handed
                // to the blend member at index 1. Only the Sobel line size at index 0 responds to
                // the slider, over 0.2..2.
                Bitmap invertedBitmap = applyFilter(inBitmap, context, new InvertFilter());
                invertedBlendFilter.setBitmap(invertedBitmap);
                ((FilterGroup) filter).addFilter(invertedBlendFilter);
                break;

            case R.string.effect_new_1:
                // These are single tone filters with one fixed intensity each. Among effect_new_1
                // to effect_new_7, only 5 and 6 are retuned later, through the shared
                // FragmentFilter case; the others ignore the slider.
                filter = new DualToneFilter(0.7f);
                break;
            case R.string.effect_new_2:
                filter = new WarmFilter(0.85f);
                break;
            case R.string.effect_new_3:
                filter = new LightFilter(0.85f);
                break;
            case R.string.effect_new_4:
                filter = new YellowRedToneFilter(0.4f);
                break;
            case R.string.effect_new_5:
                filter = new NineLevelPaletteFilter(0.8f);
                break;
            case R.string.effect_new_6:
                filter = new GrayLevelFilter(0.8f);
                break;
            case R.string.effect_new_7:
                filter = new GradientMapFilter(0.8f);
                break;

            case R.string.effect_new_8:
                // effect_new_8 has no slider case, so blur 1.0 and tone 1.0 are its final values.
                filter = new FilterGroup();
                ((FilterGroup) filter).addFilter(new BoxBlurFilter(1.0f));
                ((FilterGroup) filter).addFilter(new YellowRedToneFilter(1.0f));
                break;

            case R.string.effect_new_9:
                // The blur, sharpen and shadow members sit at indices 0, 1 and 2. Each gets a
                // narrow slider band, and step 50 gives blur 0.4, sharpness 2.75 and shadow 0.4,
                // the same values set here.
                filter = new FilterGroup();
                ((FilterGroup) filter).addFilter(new BoxBlurFilter(0.4f));
                ((FilterGroup) filter).addFilter(new SharpenFilter(2.75f));
                ((FilterGroup) filter).addFilter(new ShadowFilter(0.4f));
                break;

            case R.string.effect_new_10:
                // The strength mapping reaches these three members as indices 0 to 2. At step 50
                // the blur and the tone both come out as 0.75, as here, while the sharpness
                // becomes 3.5 + 2.5 * 0.5 = 4.75.
                filter = new FilterGroup();
                ((FilterGroup) filter).addFilter(new BoxBlurFilter(0.75f));
                ((FilterGroup) filter).addFilter(new SharpenFilter(3.75f));
                ((FilterGroup) filter).addFilter(new YellowRedToneFilter(0.75f));

                break;
            case R.string.effect_new_11:
                // At step 50 the slider gives sharpness 1.75 and shadow 0.275.
                filter = new FilterGroup();
                ((FilterGroup) filter).addFilter(new SharpenFilter(1.74f));
                ((FilterGroup) filter).addFilter(new ShadowFilter(0.275f));

                break;

            case R.string.effect_new_12:
                // Both members are retuned over 0.2..1 together, so step 0 gives 0.2 for each and
                // step 100 gives 1.
                filter = new FilterGroup();
                ((FilterGroup) filter).addFilter(new BoxBlurFilter(0.5f));
                ((FilterGroup) filter).addFilter(new GreenBlackToneFilter(0.5f));
                break;
            case R.string.effect_new_13:
                // The slider bands are 2.8..3.85 for sharpness and 0.6..0.95 for tone, and step 50
                // gives 3.325 and 0.775, matching these values.
                filter = new FilterGroup();
                ((FilterGroup) filter).addFilter(new SharpenFilter(3.325f));
                ((FilterGroup) filter).addFilter(new GreenBlackToneFilter(0.775f));

                break;
            case R.string.effect_new_14:
                // Blur and tone share the 0.35..0.65 band under the slider, so step 50 reproduces
                // 0.5 for both.
                filter = new FilterGroup();
                ((FilterGroup) filter).addFilter(new BoxBlurFilter(0.5f));
                ((FilterGroup) filter).addFilter(new YellowRedToneFilter(0.5f));
                break;

            case R.string.effect_new_15:
                // At step 50 the slider gives sharpness 3.25 and tone 0.75.
                filter = new FilterGroup();
                ((FilterGroup) filter).addFilter(new SharpenFilter(3.75f));
                ((FilterGroup) filter).addFilter(new YellowRedToneFilter(0.75f));
                break;
            case R.string.effect_new_16:
                filter = new FilterGroup();
                ((FilterGroup) filter).addFilter(new SharpenFilter(3.4f));
                ((FilterGroup) filter).addFilter(new NineLevelPaletteFilter(0.8f));
                break;
            case R.string.effect_new_17:
                // effect_new_17 has no slider case, so sharpness 4 and full shadow are final.
                filter = new FilterGroup();
                ((FilterGroup) filter).addFilter(new SharpenFilter(4f));
                ((FilterGroup) filter).addFilter(new ShadowFilter(1f));
                break;
            case R.string.effect_new_18:
                filter = new FilterGroup();
                ((FilterGroup) filter).addFilter(new SharpenFilter(3.4f));
                ((FilterGroup) filter).addFilter(new GradientMapFilter(0.8f));
                break;
            case R.string.effect_new_19:
                filter = new FilterGroup();
                ((FilterGroup) filter).addFilter(new SharpenFilter(3.25f));
                ((FilterGroup) filter).addFilter(new HeatPaletteFilter(0.75f));
                break;
            case R.string.effect_new_20:
                filter = new FilterGroup();
                ((FilterGroup) filter).addFilter(new SharpenFilter(3.5f));
                ((FilterGroup) filter).addFilter(new SunsetPaletteFilter(0.8f));
                break;
            case R.string.effect_new_21:
                filter = new FilterGroup();
                ((FilterGroup) filter).addFilter(new SharpenFilter(4.15f));
                ((FilterGroup) filter).addFilter(new LightFilter(0.85f));
                break;
            case R.string.effect_new_22:
                filter = new FilterGroup();
                ((FilterGroup) filter).addFilter(new SharpenFilter(3.25f));
                ((FilterGroup) filter).addFilter(new WarmFilter(0.8f));
                break;
            case R.string.effect_new_23:
                // The slider maps sharpness over 0..2 and vibrance amount over 0..0.1, so step 0
                // turns both members to zero.
                filter = new FilterGroup();
                ((FilterGroup) filter).addFilter(new SharpenFilter(0.6f));
                ((FilterGroup) filter).addFilter(new VibranceFilter(0.06f));
                break;
            case R.string.effect_new_24:
                filter = new FilterGroup();
                ((FilterGroup) filter).addFilter(new SharpenFilter(3.1f));
                ((FilterGroup) filter).addFilter(new DualToneFilter(0.79f));
                break;

            case R.string.effect_new_27:
                // The slider maps pixel size over 1.8..3.4 and tone over 0.52..0.76. Step 50 gives
                // 2.6 and 0.64, the values used here.
                filter = new FilterGroup();
                ((FilterGroup) filter).addFilter(new PixelateFilter(2.6f));
                ((FilterGroup) filter).addFilter(new PinkYellowToneFilter(0.64f));
                break;
            case R.string.effect_new_28:
                // Blur and colour shift share the 0.3..0.8 band under the slider, so step 50 gives
                // 0.55 each, not the 0.6 set here.
                filter = new FilterGroup();
                ((FilterGroup) filter).addFilter(new BoxBlurFilter(0.6f));
                ((FilterGroup) filter).addFilter(new ColorShiftFilter(0.6f));
                break;
            case R.string.effect_new_29:
                filter = new FilterGroup();
                ((FilterGroup) filter).addFilter(new SharpenFilter(3.55f));
                ((FilterGroup) filter).addFilter(new ColorShiftFilter(0.85f));
                break;


            case R.string.effect_toon:
                // The default threshold is 2.25, from step 45 over 0..5. The slider path uses
                // 0.5..5 instead, so step 50 there gives 2.75.
                filter = new ToonFilter();
                ((ToonFilter) filter).setThreshold(interpolate(45, 0f, 5f));
                break;

            case R.string.effect_crisp:
                // The diagonal matrix only scales each of the three colour channels by 1.25 and
                // keeps the fourth at 1, and the second array adds nothing to any channel. No
                // slider case exists for this effect.
                filter = new ColorMatrixFilter(1, new float[]{
                        1.25f, 0, 0, 0,
                        0, 1.25f, 0, 0,
                        0, 0, 1.25f, 0,
                        0, 0, 0, 1f
                }, new float[]{0f, 0f, 0f, 0f});
                break;

            case R.string.effect_box_blur:
                // Step 40 over 0..5 gives a default blur size of 2. The slider uses the same
                // range, so step 40 reproduces it.
                filter = new BoxBlurFilter();
                ((BoxBlurFilter) filter).setBlurSize(interpolate(40, 0f, 5f));
                break;

            case R.string.effect_smooth_toon:
                filter = new SmoothToonFilter();
                break;

            case R.string.effect_cga_colorspace:
                filter = new CgaColorspaceFilter();
                break;
            case R.string.effect_eve:
                // Because the matrix is diagonal, each channel is only scaled, by 1, 0.8, 0.5 and
                // 0.5 in turn. The offset array adds 0.25 to the first channel only.
                filter = new ColorMatrixFilter(1, new float[]{
                        1, 0, 0, 0,
                        0, 0.8f, 0, 0,
                        0, 0, 0.5f, 0,
                        0, 0, 0, 0.5f
                }, new float[]{0.25f, 0f, 0f, 0f});
                break;


            case R.string.effect_laplacian:
                // Step 40 gives offset -0.04 and strength 2 + 4 * 0.4 = 3.6.
                // createFilterWithStrength recomputes both over the same ranges from the real
                // step.
                filter = new LaplacianFilter();
                ((LaplacianFilter) filter).setOffset(interpolate(40, -0.2f, 0.2f));
                ((LaplacianFilter) filter).setStrength(interpolate(40, 2f, 6f));
                break;
            case R.string.effect_poster:
                // interpolate(35, 1, 15) is 1 + 14 * 0.35 = 5.9, and the int cast truncates it to
                // 5 colour levels.
                filter = new PosterFilter();
                ((PosterFilter) filter).setColorLevels((int) (interpolate(35, 1, 15)));
                break;
            case R.string.effect_kuwahara:
                // 55 percent of 0..10 is 5.5, which truncates to radius 5. The slider path uses
                // 1..10 instead, so its smallest radius is 1, not 0.
                filter = new KuwaharaFilter();
                ((KuwaharaFilter) filter).setRadius((int) (interpolate(55, 0, 10)));
                break;
            case R.string.effect_crosshatch:
                // Step 35 gives spacing 0.0175 and line width 0.0021. The slider path raises the
                // lower bounds to 0.01 and 0.002.
                filter = new CrosshatchFilter();
                ((CrosshatchFilter) filter).setSpacing(interpolate(35, 0f, 0.05f));
                ((CrosshatchFilter) filter).setLineWidth(interpolate(35, 0f, 0.006f));
                break;
            case R.string.effect_neon:
                // The default strength is 0.5 + 7.5 * 0.2 = 2.0, and the slider uses the same
                // 0.5..8 range.
                filter = new NeonFilter();
                ((NeonFilter) filter).setStrength(interpolate(20, 0.5f, 8.0f));
                break;
            case R.string.effect_invert:
                filter = new InvertFilter();
                break;
            case R.string.effect_pixelate:
                // Step 40 over 0..30 gives a pixel size of 12, and slider step 0 gives 0.
                filter = new PixelateFilter();
                ((PixelateFilter) filter).setPixelSize(interpolate(40, 0, 30f));
                break;
            case R.string.effect_sharpen:
                // The default sharpness is 10 * 0.7 = 7. The slider path instead spans 3..15,
                // where step 50 gives 9.
                filter = new SharpenFilter();
                ((SharpenFilter) filter).setSharpness(interpolate(70, 0, 10f));
                break;

            case R.string.effect_doll_9:
                // A pencil-sketch copy is rendered immediately through the shared renderer and
                // attached to the DollFilter. This effect has no slider mapping.
                filter = new DollFilter();
                Bitmap sketchBitmap = applyFilter(inBitmap, context, new PencilSketchFilter(3.0f));
                ((DollFilter) filter).setBitmap(sketchBitmap);
                break;

            case R.string.effect_hue_11:
                filter = new HueFilter();
                break;

            case R.string.effect_mustard:
                filter = new ColorMatrixFilter(1, new float[]{
                        1, 0, 0, 0.15f,
                        0, 1, 0, 0,
                        200f, 229f, 59f, -221f,
                        0, 0, 0, 1
                }, new float[]{0f, 0f, 0f, 0f});
                break;
            case R.string.effect_sunlight:
                filter = new ColorMatrixFilter(1, new float[]{
                        1.4f, 0, 0, 0,
                        0, 1, 0, 0,
                        0, 0, 1f, 0,
                        0, 0, 0, 1f
                }, new float[]{0f, 0f, 0f, 0f});
                break;
            case R.string.effect_flash:
                filter = new ColorMatrixFilter(1, new float[]{
                        1, 0, 0, 0.6f,
                        0, 1, 0, 0.2f,
                        0, 0, 1f, 0.25f,
                        0, 0, 0, 1f
                }, new float[]{0.25f, 0.2f, 0.3f, 0f});
                break;

            case R.string.effect_sepia:
                // Step 15 over 0..6 gives intensity 0.9, and the slider uses the same range.
                filter = new SepiaFilter();
                ((SepiaFilter) filter).setIntensity(interpolate(15, 0, 6));
                break;
            case R.string.effect_grayscale:
                filter = new GrayscaleFilter();
                break;
            case R.string.effect_oil:
                // The kernel here is the 3x3 horizontal Sobel weights, and it applies only when
                // createFilter is called alone, because the slider path replaces the whole kernel.
                filter = new OilPaintFilter();
                ((OilPaintFilter) filter).setKernel(new float[]{-1.0f, 0.0f, 1.0f, -2.0f, 0.0f, 2.0f, -1.0f, 0.0f, 1.0f});
                ((OilPaintFilter) filter).setStrength(interpolate(20, 1f, 8f));
                break;

            case R.string.effect_sunflower:
                filter = new ColorMatrixFilter(1, new float[]{
                        1, 0, 0, 0.6f,
                        0, 1, 0, 0.2f,
                        0, 0, 1f, -1f,
                        0, 0, 0, 1f
                }, new float[]{0.2f, 0.25f, 1f, 0f});
                break;


            case R.string.effect_new_weak_sk2:
                // The sharpness is 7 here, but the slider maps it over 4..15, so step 50 gives
                // 9.5.
                filter = new FilterGroup();
                ((FilterGroup) filter).addFilter(new SharpenFilter(7f));
                ((FilterGroup) filter).addFilter(new WeakPixelFilter());
                break;

            case R.string.effect_new_weak_sk:
                // The Kuwahara member at index 0 keeps its defaults, and the slider reaches the
                // sharpen member at index 1, so inserting a member ahead of it would shift that
                // index.
                filter = new FilterGroup();
                ((FilterGroup) filter).addFilter(new KuwaharaFilter());
                ((FilterGroup) filter).addFilter(new SharpenFilter(7f));
                ((FilterGroup) filter).addFilter(new WeakPixelFilter());
                break;

            case R.string.effect_black_white:
                // The colour block is symmetric with every entry 1.5, so all three colour outputs
                // get the same weighted sum and the same -1.5 offset, which gives a gray result.
                filter = new ColorMatrixFilter(1, new float[]{
                        1.5f, 1.5f, 1.5f, 0f,
                        1.5f, 1.5f, 1.5f, 0f,
                        1.5f, 1.5f, 1.5f, 0f,
                        0f, 0f, 0f, 1f
                }, new float[]{-1.5f, -1.5f, -1.5f, 0f});
                break;

            case R.string.effect_lemon:
                filter = new ColorMatrixFilter(1, new float[]{
                        1, 1, 0, 0,
                        0.5f, 1, 0, 0,
                        0, 0, 1f, 0,
                        0, 0, 0, 1f
                }, new float[]{0f, 0f, 0f, 0f});
                break;
            case R.string.effect_red:
                // The all-2 colour block gives all three outputs the same sum, so they differ only
                // by offset, and the first offset is the least negative. The slider moves only
                // that offset, from -2.5 at step 0 to 1.5 at step 100, and step 50 gives the -0.5
                // set here.
                filter = new ColorMatrixFilter(1, new float[]{
                        2, 2, 2, 0f,
                        2, 2, 2, 0f,
                        2, 2, 2, 0f,
                        0f, 0f, 0f, 1f
                }, new float[]{-0.5f, -2.45f, -2.5f, 0f});
                break;

            case R.string.effect_green:
                // This uses the same all-2 block as the red effect, with the second offset the
                // least negative. The slider moves only that offset, over -2.5..1.8.
                filter = new ColorMatrixFilter(1, new float[]{
                        2, 2, 2, 0f,
                        2, 2, 2, 0f,
                        2, 2, 2, 0f,
                        0f, 0f, 0f, 1f
                }, new float[]{-2.45f, -0.55f, -2.65f, 0f});
                break;

            case R.string.effect_blue:
                // This uses the same all-2 block, with the third offset the least negative, and
                // the slider moves only that third offset.
                filter = new ColorMatrixFilter(1, new float[]{
                        2, 2, 2, 0f,
                        2, 2, 2, 0f,
                        2, 2, 2, 0f,
                        0f, 0f, 0f, 1f
                }, new float[]{-2.45f, -2.45f, -0.7f, 0f});
                break;

            case R.string.effect_yellow:
                // The first two offsets are equal, and the slider moves them together over
                // -2.5..1.5. Step 50 gives -0.5 for both, as set here.
                filter = new ColorMatrixFilter(1, new float[]{
                        2, 2, 2, 0f,
                        2, 2, 2, 0f,
                        2, 2, 2, 0f,
                        0f, 0f, 0f, 1f
                }, new float[]{-0.5f, -0.5f, -2.5f, 0f});
                break;
            case R.string.effect_blue_sky:
                filter = new ColorMatrixFilter(1, new float[]{
                        1.5f, 1.5f, 1.5f, 0f,
                        1.5f, 1.5f, 1.5f, 0f,
                        1.5f, 1.5f, 1.5f, 0f,
                        0f, 0f, 0f, 1f
                }, new float[]{-2f, 0f, 0f, 0f});
                break;
            case R.string.effect_magenta:
                // The first and third offsets match, and the slider moves both together over
                // -2.5..1.8, leaving the second at -2.45.
                filter = new ColorMatrixFilter(1, new float[]{
                        2, 2, 2, 0f,
                        2, 2, 2, 0f,
                        2, 2, 2, 0f,
                        0f, 0f, 0f, 1f
                }, new float[]{-0.7f, -2.45f, -0.7f, 0f});
                break;

            case R.string.effect_peas:
                // Each colour row holds a single 1, so every output copies exactly one input
                // channel; this only permutes the channels, with no scaling or offset.
                filter = new ColorMatrixFilter(1, new float[]{
                        0, 0, 1, 0f,
                        1, 0, 0, 0f,
                        0, 1, 0, 0f,
                        0f, 0f, 0f, 1f
                }, new float[]{0f, 0f, 0f, 0f});
                break;

            case R.string.effect_plum:
                // Like peas, this is a pure channel permutation, but each row picks a different
                // input than in peas.
                filter = new ColorMatrixFilter(1, new float[]{
                        0, 1, 0, 0f,
                        0, 0, 1, 0f,
                        1, 0, 0, 0f,
                        0f, 0f, 0f, 1f
                }, new float[]{0f, 0f, 0f, 0f});
                break;

            case R.string.effect_autumn:
                // The first row reads only the second input, doubled, while the other two rows
                // pass their own channel through.
                filter = new ColorMatrixFilter(1, new float[]{
                        0, 2, 0, 0f,
                        0, 1, 0, 0f,
                        0, 0, 1, 0f,
                        0f, 0f, 0f, 1f
                }, new float[]{0f, 0f, 0f, 0f});
                break;
            case R.string.effect_lavendar:
                filter = new ColorMatrixFilter(1, new float[]{
                        1.5f, 1.5f, 1.5f, 0f,
                        1.5f, 1.5f, 1.5f, 0f,
                        1.5f, 1.5f, 1.5f, 0f,
                        0f, 0f, 0f, 1f
                }, new float[]{0, -1.25f, 0f, 0f});
                break;


            case R.string.effect_charcoal:
                // The same all-2 block with offsets 0.1 apart keeps the output close to gray. The
                // slider shifts all three offsets by the same 3.3-wide range, so the 0.1 gaps
                // between them stay fixed.
                filter = new ColorMatrixFilter(1, new float[]{
                        2, 2, 2, 0f,
                        2, 2, 2, 0f,
                        2, 2, 2, 0f,
                        0f, 0f, 0f, 1f
                }, new float[]{-2.05f, -2.15f, -2.25f, 0f});
                break;

            case R.string.effect_ice_cool:
                // The diagonal scales the channels by 1, 2.75 and 5, and the offsets then shift
                // them by 0.3, -1.05 and 0.65. There is no slider case.
                filter = new ColorMatrixFilter(1, new float[]{
                        1, 0, 0, 0f,
                        0, 2.75f, 0, 0f,
                        0, 0, 5f, 0f,
                        0f, 0f, 0f, 1f
                }, new float[]{0.3f, -1.05f, 0.65f, 0f});
                break;

            case R.string.effect_blaze:
                filter = new ColorMatrixFilter(1, new float[]{
                        2, 2, 2, 0f,
                        2, 2, 2, 0f,
                        2, 2, 2, 0f,
                        0f, 0f, 0f, 1f
                }, new float[]{1.25f, -1.85f, -2.8f, 0f});
                break;

            case R.string.effect_lush:
                // Two off-diagonal -0.3 entries subtract a share of one channel from another, and
                // all offsets are zero.
                filter = new ColorMatrixFilter(1, new float[]{
                        1, 0, 0, 0f,
                        0, 1, -0.3f, 0f,
                        -0.3f, 0, 1, 0f,
                        0f, 0f, 0f, 1f
                }, new float[]{0f, 0f, 0f, 0f});
                break;


            case R.string.effect_blue_sketch:
                // The sketch pass at index 0 feeds a colour matrix at index 1. The slider rebuilds
                // that matrix with the step fraction in place of each 0.3, so step 30 reproduces
                // these numbers.
                filter = new FilterGroup();
                ((FilterGroup) filter).addFilter(new SketchFilter(context, inBitmap));
                ((FilterGroup) filter).addFilter(new ColorMatrixFilter(1, new float[]{
                        1, 0, 0, 0f,
                        0, 1, 0, 0f,
                        0.3f, 0.3f, 1, 0.3f,
                        0f, 0f, 0f, 1f
                }));
                break;

            case R.string.effect_green_sketch:
                // This is the same two-member layout as the blue sketch, with the 0.3 cells in the
                // second row. The slider replaces them with the step fraction.
                filter = new FilterGroup();
                ((FilterGroup) filter).addFilter(new SketchFilter(context, inBitmap));
                ((FilterGroup) filter).addFilter(new ColorMatrixFilter(1, new float[]{
                        1, 0, 0, 0f,
                        0.3f, 1, 0.3f, 0.3f,
                        0, 0, 1, 0,
                        0f, 0f, 0f, 1f
                }));
                break;

            case R.string.effect_red_sketch:
                // This is the same two-member layout, with the three 0.3 cells in the first row;
                // step 30 on the slider gives the same matrix.
                filter = new FilterGroup();
                ((FilterGroup) filter).addFilter(new SketchFilter(context, inBitmap));
                ((FilterGroup) filter).addFilter(new ColorMatrixFilter(1, new float[]{
                        1, 0.3f, 0.3f, 0.3f,
                        0, 1, 0, 0,
                        0, 0, 1, 0,
                        0f, 0f, 0f, 1f
                }));
                break;


            default:
                // Ids that no case lists get a BaseFilter with no settings, and the default case
                // of the strength method leaves it unchanged too.
                filter = new BaseFilter();
                break;
        }
        return filter;
    }

    /**
     * Builds the effect through createFilter and then overwrites its tunable values from
     * stepLevel, using a range chosen per effect. Each cast and get(n) assumes the type and member
     * order that createFilter produced for the same id, so a mismatch throws ClassCastException or
     * IndexOutOfBoundsException. Effects that have no case here keep createFilter's values at
     * every level.
     */
    public static BaseFilter createFilterWithStrength(int effectId, Context context, Bitmap inBitmap, int stepLevel) {
        BaseFilter filter = createFilter(effectId, context, inBitmap);
        FilterGroup filterGroup;
        ColorMatrixFilter colorMatrixFilter;
        switch (effectId) {
            // The strength spans 0..5, so step 60 gives 3.
            case R.string.effect_sketch:
                ((SketchFilter) filter) .setStrength(interpolate(stepLevel, 0f, 5f));
                break;

            // This uses the same 0..5 range as the default in createFilter, so step 45 reproduces
            // its 2.25.
            case R.string.effect_pencil_sketch:
                ((PencilSketchFilter) filter).setStrength(interpolate(stepLevel, 0f, 5f));
                break;

            // The line size grows over 0.1..3 while the threshold falls from 0.9 to 0.7. Step 50
            // gives line size 1.55 and threshold 1 - 0.2 = 0.8.
            case R.string.effect_sketch_paper:
                ((SobelFilter) filter).setLineSize(interpolate(stepLevel, 0.1f, 3f));
                ((SobelFilter) filter).setThreshold(1f - interpolate(stepLevel, 0.1f, 0.3f));
                break;

            case R.string.effect_new_sharp_sobel:
                // Step 100 gives sharpness 1.5 and threshold 1 - 0.4 = 0.6, and step 0 gives 0.5
                // and 0.9.
                filterGroup = (FilterGroup) filter;
                ((SharpenFilter) filterGroup.getFilters().get(0)).setSharpness(interpolate(stepLevel, 0.5f, 1.5f));
                ((SobelFilter) filterGroup.getFilters().get(1)).setThreshold(1f - (interpolate(stepLevel, 0.1f, 0.4f)));
                break;

            case R.string.effect_strong_pixel:
                // No strength to set: createFilter's group already holds the StrongPixel and
                // Invert pair, and adding them again would run the effect twice.
                break;

            case R.string.effect_new_lap_sketch:
                // Only index 0 is retuned, and step 0 gives a strength of 2.5.
                filterGroup = (FilterGroup) filter;
                ((LaplacianFilter) filterGroup.getFilters().get(0)).setStrength(interpolate(stepLevel, 2.5f, 7f));
                break;

            case R.string.effect_new_poster_sketch:
                // Step 0 gives 1.5 and step 100 gives 7, and the Invert and Poster members are
                // left untouched.
                filterGroup = (FilterGroup) filter;
                ((LaplacianFilter) filterGroup.getFilters().get(0)).setStrength(interpolate(stepLevel, 1.5f, 7f));
                break;

            case R.string.effect_new_sketch_weak:
                // The strength runs over 1.5..4, so step 40 gives 2.5.
                filterGroup = (FilterGroup) filter;
                ((PencilSketchFilter) filterGroup.getFilters().get(0)).setStrength(interpolate(stepLevel, 1.5f, 4f));
                break;

            // Step 10 gives 0.5 * 10 = 5.
            case R.string.effect_weak_pixel:
                ((WeakPixelFilter) filter).setStrength(interpolate(stepLevel, 0.0f, 50f));
                break;

            // The threshold and the levels use the same 0..5 mapping, so they always move
            // together, and step 0 sets both to 0.
            case R.string.effect_new_toon_sketch:
                ((ToonSketchFilter) filter).setThreshold(interpolate(stepLevel, 0f, 5f));
                ((ToonSketchFilter) filter).setLevels(interpolate(stepLevel, 0f, 5f));
                break;

            // This mapping is identical to the other toon sketch effect, which differs only in its
            // constructor flag.
            case R.string.effect_new_toon_sketch_two:
                ((ToonSketchFilter) filter).setThreshold(interpolate(stepLevel, 0f, 5f));
                ((ToonSketchFilter) filter).setLevels(interpolate(stepLevel, 0f, 5f));
                break;

            case R.string.effect_circular_frame:
                // The hue is set in degrees over 0..360, so step 25 gives 90.
                filterGroup = (FilterGroup) filter;
                ((HueFilter) filterGroup.getFilters().get(0)).setHue(interpolate(stepLevel, 0f, 360f));
                break;

            case R.string.effect_sobel_blend_7:
                // The strength runs over 1..10, so step 50 gives 5.5.
                filterGroup = (FilterGroup) filter;
                ((NeonFilter) filterGroup.getFilters().get(0)).setStrength(interpolate(stepLevel, 1f, 10f));
                break;

            case R.string.effect_sobel_alpha_10:
                // The line size runs over 0.2..1.5, so step 50 gives 0.85.
                filterGroup = (FilterGroup) filter;
                ((SobelFilter) filterGroup.getFilters().get(0)).setLineSize(interpolate(stepLevel, 0.2f, 1.5f));
                break;

            case R.string.effect_sis_12:
                // The line size runs over 0.2..2; the inverted bitmap from createFilter is already
                // rendered and does not change with the step.
                filterGroup = (FilterGroup) filter;
                ((SobelFilter) filterGroup.getFilters().get(0)).setLineSize(interpolate(stepLevel, 0.2f, 2f));
                break;

            case R.string.effect_new_5:
            case R.string.effect_new_6:
                // effect_new_5 and effect_new_6 are both built as a single tone filter, so casting
                // to their common FragmentFilter type lets one setIntensity call serve both.
                FragmentFilter toneFilter = (FragmentFilter) filter;
                // The intensity runs over 0.7..0.95, so step 40 gives 0.7 + 0.25 * 0.4 = 0.8, the
                // default from createFilter.
                toneFilter.setIntensity(interpolate(stepLevel, 0.7f, 0.95f));
                break;

            case R.string.effect_new_9:
                // The indices 0, 1 and 2 match the blur, sharpen and shadow order built in
                // createFilter.
                filterGroup = (FilterGroup) filter;
                ((BoxBlurFilter) filterGroup.getFilters().get(0)).setBlurSize(interpolate(stepLevel, 0.3f, 0.5f));
                ((SharpenFilter) filterGroup.getFilters().get(1)).setSharpness(interpolate(stepLevel, 2.5f, 3f));
                ((ShadowFilter) filterGroup.getFilters().get(2)).setIntensity(interpolate(stepLevel, 0.3f, 0.5f));

                break;
            case R.string.effect_new_10:
                // The blur and the tone both span a width of 0.5, so they move in step, while the
                // sharpness climbs 2.5 over the full slider.
                filterGroup = (FilterGroup) filter;
                ((BoxBlurFilter) filterGroup.getFilters().get(0)).setBlurSize(interpolate(stepLevel, 0.5f, 1f));
                ((SharpenFilter) filterGroup.getFilters().get(1)).setSharpness(interpolate(stepLevel, 3.5f, 6f));
                ((YellowRedToneFilter) filterGroup.getFilters().get(2)).setIntensity(interpolate(stepLevel, 0.5f, 1f));
                break;
            case R.string.effect_new_11:
                // These are narrow bands: the sharpness moves only by 0.3 and the shadow by 0.15
                // across the whole slider.
                filterGroup = (FilterGroup) filter;
                ((SharpenFilter) filterGroup.getFilters().get(0)).setSharpness(interpolate(stepLevel, 1.6f, 1.9f));
                ((ShadowFilter) filterGroup.getFilters().get(1)).setIntensity(interpolate(stepLevel, 0.2f, 0.35f));
                break;
            case R.string.effect_new_12:
                // The blur and the tone share the 0.2..1 range, so they always hold the same
                // value.
                filterGroup = (FilterGroup) filter;

                ((BoxBlurFilter) filterGroup.getFilters().get(0)).setBlurSize(interpolate(stepLevel, 0.2f, 1f));
                ((GreenBlackToneFilter) filterGroup.getFilters().get(1)).setIntensity(interpolate(stepLevel, 0.2f, 1f));
                break;

            case R.string.effect_new_13:
                // Step 0 gives sharpness 2.8 and tone 0.6, and step 100 gives 3.85 and 0.95.
                filterGroup = (FilterGroup) filter;
                ((SharpenFilter) filterGroup.getFilters().get(0)).setSharpness(interpolate(stepLevel, 2.8f, 3.85f));
                ((GreenBlackToneFilter) filterGroup.getFilters().get(1)).setIntensity(interpolate(stepLevel, 0.6f, 0.95f));
                break;
            case R.string.effect_new_14:
                // Both members share 0.35..0.65, and step 50 reproduces the 0.5 defaults.
                filterGroup = (FilterGroup) filter;

                ((BoxBlurFilter) filterGroup.getFilters().get(0)).setBlurSize(interpolate(stepLevel, 0.35f, 0.65f));
                ((YellowRedToneFilter) filterGroup.getFilters().get(1)).setIntensity(interpolate(stepLevel, 0.35f, 0.65f));
                break;

            case R.string.effect_new_15:
                // The sharpness spans 2.5..4 and the tone 0.5..1, so step 50 gives 3.25 and 0.75.
                filterGroup = (FilterGroup) filter;

                ((SharpenFilter) filterGroup.getFilters().get(0)).setSharpness(interpolate(stepLevel, 2.5f, 4f));
                ((YellowRedToneFilter) filterGroup.getFilters().get(1)).setIntensity(interpolate(stepLevel, 0.50f, 1f));
                break;
            case R.string.effect_new_16:
                // The tone is cast to NineLevelPaletteFilter, which matches the second member that
                // createFilter adds for this id.
                filterGroup = (FilterGroup) filter;
                ((SharpenFilter) filterGroup.getFilters().get(0)).setSharpness(interpolate(stepLevel, 2.8f, 4f));
                ((NineLevelPaletteFilter) filterGroup.getFilters().get(1)).setIntensity(interpolate(stepLevel, 0.6f, 1f));
                break;

            case R.string.effect_new_18:
                // This uses the same bands as effect_new_16, with a GradientMapFilter as the
                // second member.
                filterGroup = (FilterGroup) filter;
                ((SharpenFilter) filterGroup.getFilters().get(0)).setSharpness(interpolate(stepLevel, 2.8f, 4f));
                ((GradientMapFilter) filterGroup.getFilters().get(1)).setIntensity(interpolate(stepLevel, 0.6f, 1f));
                break;
            case R.string.effect_new_19:
                // Step 50 gives sharpness 3.25 and palette intensity 0.75, the createFilter
                // defaults.
                filterGroup = (FilterGroup) filter;
                ((SharpenFilter) filterGroup.getFilters().get(0)).setSharpness(interpolate(stepLevel, 2.5f, 4f));
                ((HeatPaletteFilter) filterGroup.getFilters().get(1)).setIntensity(interpolate(stepLevel, 0.5f, 1f));
                break;

            case R.string.effect_new_20:
                // Step 100 gives 4 and 1, and step 0 gives 2.95 and 0.65.
                filterGroup = (FilterGroup) filter;
                ((SharpenFilter) filterGroup.getFilters().get(0)).setSharpness(interpolate(stepLevel, 2.95f, 4f));
                ((SunsetPaletteFilter) filterGroup.getFilters().get(1)).setIntensity(interpolate(stepLevel, 0.65f, 1f));
                break;

            case R.string.effect_new_21:
                // The sharpness moves over 3.25..4 and the light intensity over 0.7..1.
                filterGroup = (FilterGroup) filter;
                ((SharpenFilter) filterGroup.getFilters().get(0)).setSharpness(interpolate(stepLevel, 3.25f, 4f));
                ((LightFilter) filterGroup.getFilters().get(1)).setIntensity(interpolate(stepLevel, 0.7f, 1f));
                break;

            case R.string.effect_new_22:
                // Step 50 gives sharpness 3.25 and warmth 0.8, the createFilter defaults.
                filterGroup = (FilterGroup) filter;
                ((SharpenFilter) filterGroup.getFilters().get(0)).setSharpness(interpolate(stepLevel, 2.5f, 4f));
                ((WarmFilter) filterGroup.getFilters().get(1)).setIntensity(interpolate(stepLevel, 0.6f, 1f));
                break;

            case R.string.effect_new_23:
                // VibranceFilter is set through setAmount, not setIntensity, and step 0 makes both
                // members zero.
                filterGroup = (FilterGroup) filter;
                ((SharpenFilter) filterGroup.getFilters().get(0)).setSharpness(interpolate(stepLevel, 0f, 2f));
                ((VibranceFilter) filterGroup.getFilters().get(1)).setAmount(interpolate(stepLevel, 0f, 0.1f));
                break;

            case R.string.effect_new_24:
                // Step 100 gives sharpness 4 and tone 1, and step 0 gives 2.2 and 0.58.
                filterGroup = (FilterGroup) filter;
                ((SharpenFilter) filterGroup.getFilters().get(0)).setSharpness(interpolate(stepLevel, 2.2f, 4f));
                ((DualToneFilter) filterGroup.getFilters().get(1)).setIntensity(interpolate(stepLevel, 0.58f, 1f));
                break;

            case R.string.effect_new_27:
                // The pixel size at index 0 and the tone at index 1 move over 1.8..3.4 and
                // 0.52..0.76.
                filterGroup = (FilterGroup) filter;
                ((PixelateFilter) filterGroup.getFilters().get(0)).setPixelSize(interpolate(stepLevel, 1.8f, 3.4f));
                ((PinkYellowToneFilter) filterGroup.getFilters().get(1)).setIntensity(interpolate(stepLevel, 0.52f, 0.76f));
                break;

            case R.string.effect_new_28:
                // Both members share the 0.3..0.8 band, so they always carry the same value.
                filterGroup = (FilterGroup) filter;
                ((BoxBlurFilter) filterGroup.getFilters().get(0)).setBlurSize(interpolate(stepLevel, 0.3f, 0.8f));
                ((ColorShiftFilter) filterGroup.getFilters().get(1)).setIntensity(interpolate(stepLevel, 0.3f, 0.8f));
                break;

            case R.string.effect_new_29:
                // Step 50 gives sharpness 3.4 and colour shift 0.8.
                filterGroup = (FilterGroup) filter;
                ((SharpenFilter) filterGroup.getFilters().get(0)).setSharpness(interpolate(stepLevel, 2.8f, 4f));
                ((ColorShiftFilter) filterGroup.getFilters().get(1)).setIntensity(interpolate(stepLevel, 0.6f, 1f));
                break;

            case R.string.effect_new_weak_sk2:
                // Only the sharpen member at index 0 changes, over 4..15, and the WeakPixelFilter
                // keeps its defaults.
                filterGroup = (FilterGroup) filter;
                ((SharpenFilter) filterGroup.getFilters().get(0)).setSharpness(interpolate(stepLevel, 4f, 15f));
                break;

            case R.string.effect_new_weak_sk:
                // Index 1 is used because index 0 in this group is the Kuwahara filter.
                filterGroup = (FilterGroup) filter;
                ((SharpenFilter) filterGroup.getFilters().get(1)).setSharpness(interpolate(stepLevel, 2f, 12f));
                break;


            case R.string.effect_blue_sketch:
                // A new matrix replaces the one built in createFilter. The step fraction fills
                // three cells of the third row, so step 50 puts 0.5 in each and step 0 leaves a
                // plain identity matrix.
                filterGroup = (FilterGroup) filter;
                ((ColorMatrixFilter) filterGroup.getFilters().get(1)).setColorMatrix(new float[]{
                        1, 0, 0, 0f,
                        0, 1, 0, 0f,
                        interpolate(stepLevel, 0.0f, 1.0f), interpolate(stepLevel, 0.0f, 1.0f), 1, interpolate(stepLevel, 0.0f, 1.0f),
                        0f, 0f, 0f, 1f});
                break;

            case R.string.effect_green_sketch:
                // Here the step fraction fills three cells of the second row, and step 0 again
                // gives identity.
                filterGroup = (FilterGroup) filter;
                ((ColorMatrixFilter) filterGroup.getFilters().get(1)).setColorMatrix(new float[]{
                        1, 0, 0, 0f,
                        interpolate(stepLevel, 0.0f, 1.0f), 1, interpolate(stepLevel, 0.0f, 1.0f), interpolate(stepLevel, 0.0f, 1.0f),
                        0, 0, 1, 0,
                        0f, 0f, 0f, 1f});
                break;

            case R.string.effect_red_sketch:
                // Here the step fraction fills the three non-diagonal cells of the first row.
                filterGroup = (FilterGroup) filter;
                ((ColorMatrixFilter) filterGroup.getFilters().get(1)).setColorMatrix(new float[]{
                        1, interpolate(stepLevel, 0.0f, 1.0f), interpolate(stepLevel, 0.0f, 1.0f), interpolate(stepLevel, 0.0f, 1.0f),
                        0, 1, 0, 0,
                        0, 0, 1, 0,
                        0f, 0f, 0f, 1f});
                break;

            // Step 0 gives blur size 0 and step 100 gives 5.
            case R.string.effect_box_blur:
                ((BoxBlurFilter) filter).setBlurSize(interpolate(stepLevel, 0f, 5f));
                break;

            // The lower bound is 0.5 here, not the 0 used for the default, so step 50 gives 2.75.
            case R.string.effect_toon:
                ((ToonFilter) filter).setThreshold(interpolate(stepLevel, 0.5f, 5f));
                break;

            case R.string.effect_laplacian:
                LaplacianFilter laplacianFilter = (LaplacianFilter) filter;
                // The offset crosses zero at step 50, where it is -0.2 + 0.4 * 0.5 = 0.
                laplacianFilter.setOffset(interpolate(stepLevel, -0.2f, 0.2f));
                laplacianFilter.setStrength(interpolate(stepLevel, 2f, 6f));
                break;

            case R.string.effect_poster:
                PosterFilter posterFilter = (PosterFilter) filter;
                // The int cast truncates the result: step 0 gives 1 level, step 50 gives 8 and
                // step 100 gives 15.
                posterFilter.setColorLevels((int) (interpolate(stepLevel, 1, 15)));
                break;

            case R.string.effect_neon:
                NeonFilter neonFilter = (NeonFilter) filter;
                // Step 0 gives 0.5 and step 100 gives 8.
                neonFilter.setStrength(interpolate(stepLevel, 0.5f, 8.0f));
                break;

            case R.string.effect_kuwahara:
                KuwaharaFilter kuwaharaFilter = (KuwaharaFilter) filter;
                // Step 50 gives 5.5, which truncates to radius 5.
                kuwaharaFilter.setRadius((int) (interpolate(stepLevel, 1, 10)));
                break;

            case R.string.effect_crosshatch:
                CrosshatchFilter crosshatchFilter = (CrosshatchFilter) filter;
                // Step 50 gives spacing 0.03 and line width 0.004.
                crosshatchFilter.setSpacing(interpolate(stepLevel, 0.01f, 0.05f));
                crosshatchFilter.setLineWidth(interpolate(stepLevel, 0.002f, 0.006f));
                break;

            case R.string.effect_pixelate:
                PixelateFilter pixelateFilter = (PixelateFilter) filter;
                // Step 0 gives a pixel size of 0, the low end of the range.
                pixelateFilter.setPixelSize(interpolate(stepLevel, 0, 30f));
                break;

            case R.string.effect_sharpen:
                SharpenFilter sharpenFilter = (SharpenFilter) filter;
                // The range 3..15 starts above the 0..10 used for the default, so step 50 gives 9.
                sharpenFilter.setSharpness(interpolate(stepLevel, 3, 15f));
                break;

            case R.string.effect_hue_11:
                HueFilter hueFilter = (HueFilter) filter;
                // Step 50 gives a hue of 180.
                hueFilter.setHue(interpolate(stepLevel, 0f, 360f));
                break;

            case R.string.effect_sepia:
                SepiaFilter sepiaFilter = (SepiaFilter) filter;
                // Step 50 gives intensity 3.
                sepiaFilter.setIntensity(interpolate(stepLevel, 0, 6));
                break;

            case R.string.effect_oil:
                OilPaintFilter oilPaintFilter = ((OilPaintFilter) filter);
                // rowWeight runs from 0 to 1 and fills the whole first kernel row, so step 0 makes
                // that row all zeros. This kernel replaces the one set in createFilter. Strength
                // at step 20 is 1 + 7 * 0.2 = 2.4.
                float rowWeight = interpolate(stepLevel, 0f, 1f);
                oilPaintFilter.setKernel(new float[]{
                        rowWeight, rowWeight, rowWeight,
                        0f, 0f, 1f,
                        0f, 0f, 1f});
                // The strength uses the same 1..8 range as createFilter's default.
                oilPaintFilter.setStrength(interpolate(stepLevel, 1f, 8f));
                break;

            case R.string.effect_red:
                colorMatrixFilter = ((ColorMatrixFilter) filter);
                // Only the first offset moves, and step 50 gives -0.5, the value createFilter
                // uses.
                colorMatrixFilter.setColorOffset(new float[]{interpolate(stepLevel, -2.5f, 1.5f), -2.45f, -2.5f, 0f});
                break;
            case R.string.effect_green:
                colorMatrixFilter = ((ColorMatrixFilter) filter);
                // Only the second offset moves, over -2.5..1.8, so step 50 gives -0.35.
                colorMatrixFilter.setColorOffset(new float[]{-2.45f, interpolate(stepLevel, -2.5f, 1.8f), -2.65f, 0f});
                break;
            case R.string.effect_blue:
                colorMatrixFilter = ((ColorMatrixFilter) filter);
                // Only the third offset moves, and step 50 gives -0.35.
                colorMatrixFilter.setColorOffset(new float[]{-2.45f, -2.45f, interpolate(stepLevel, -2.5f, 1.8f), 0f});
                break;
            case R.string.effect_yellow:
                colorMatrixFilter = ((ColorMatrixFilter) filter);
                // The first two offsets share one value, and step 50 gives -0.5 for both, matching
                // createFilter.
                colorMatrixFilter.setColorOffset(new float[]{interpolate(stepLevel, -2.5f, 1.5f), interpolate(stepLevel, -2.5f, 1.5f), -2.5f, 0f});
                break;
            case R.string.effect_magenta:
                colorMatrixFilter = ((ColorMatrixFilter) filter);
                // The first and third offsets move together, and the second stays at -2.45.
                colorMatrixFilter.setColorOffset(new float[]{interpolate(stepLevel, -2.5f, 1.8f), -2.45f, interpolate(stepLevel, -2.5f, 1.8f), 0f});
                break;

            case R.string.effect_charcoal:
                colorMatrixFilter = ((ColorMatrixFilter) filter);
                // Each range is 3.3 wide, so the three offsets rise together and keep their 0.1
                // gaps. Step 100 gives 0.15, 0.05 and -0.05.
                colorMatrixFilter.setColorOffset(new float[]{interpolate(stepLevel, -3.15f, 0.15f), interpolate(stepLevel, -3.25f, 0.05f), interpolate(stepLevel, -3.35f, -0.05f), 0f});
                break;

            default:
                break;
        }
        return filter;
    }


    public static String getPathFromUri(Context context, Uri uri) {
        String filePath = null;
        String scheme = uri.getScheme();
        Log.d("DEBUG", "scheme : " + scheme);
        Log.d("DEBUG", "URI Path : " + uri.getPath());
        List<String> pathSegments = uri.getPathSegments();
        // Both flags come from the scheme, compared without regard to case. The content flag can
        // still turn on inside the loop.
        boolean isFileScheme = scheme.equalsIgnoreCase("file");
        boolean isContentScheme = scheme.equalsIgnoreCase("content");

        for (String path : pathSegments) {

            if (path.startsWith("file://")) {
                filePath = path.substring(7);
                return filePath;
            }

            // A segment that starts with content forces the media store lookup even when the outer
            // scheme is neither file nor content.
            if (path.startsWith("content")) {
                isContentScheme = true;
            }

            Log.d("DEBUG", "Path Segments : " + path);
        }


        // The file branch is checked first, so a file Uri never queries the content resolver even
        // if a segment turned the content flag on.
        if (isFileScheme) {
            filePath = uri.getPath();
        } else if (isContentScheme) {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // Asks only for the DATA column, with no selection or sort order.
            Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
            Log.d("DEBUG", "Cursor : " + cursor);
            // Only the first row is read, and a null or empty cursor leaves filePath null.
            if (cursor != null && cursor.getCount() != 0) {
                int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                cursor.moveToFirst();
                filePath = cursor.getString(columnIndex);
            }
            // The cursor is closed whenever it is not null, including when it had no rows.
            if (cursor != null) {
                cursor.close();
            }
        }

        return filePath;
    }


    /*
     * Converts a density independent length into a pixel length based on the
     * screen density.
     */
    public static float dpToPixels(float dp, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // 160 dpi is the baseline where one dp equals one pixel, so on a 480 dpi screen the factor
        // is 3 and 10 dp becomes 30 pixels.
        return (metrics.densityDpi / 160f) * dp;
    }

    /**
     * Builds and shows the alert at once. The Activity is captured by the button listener and
     * finished through it, so this must be called with the Activity that should close.
     */
    public static void showMessageDialog(final Activity activity, String message) {
        AlertDialog alert = new AlertDialog.Builder(activity).create();
        alert.setMessage(message);
        // Pressing Ok also finishes the activity.
        alert.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                activity.finish();
            }
        });
        alert.show();
    }

    /**
     * Reads the orientation tag of the file and builds a matrix for each of the seven non-normal
     * tags, then returns a new bitmap drawn through it. When the copy succeeds the input bitmap is
     * recycled, so callers must stop using it. An unknown tag returns the input untouched, and so
     * does an OutOfMemoryError during the copy.
     */
    public static Bitmap rotateBitmapByExif(String pathName, Bitmap in) {
        int orientation = readExifOrientation(pathName);
        Matrix matrix = null;
        // For a normal orientation the matrix stays null and the same bitmap is returned with no
        // copy.
        if (orientation != ExifInterface.ORIENTATION_NORMAL) {
            matrix = new Matrix();
            switch (orientation) {
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    // Mirrors the image across its vertical axis.
                    matrix.setScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.setRotate(180);
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    // A 180-degree turn followed by a horizontal mirror comes out as a vertical
                    // flip.
                    matrix.setRotate(180);
                    matrix.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    // A quarter turn clockwise followed by a horizontal mirror.
                    matrix.setRotate(90);
                    matrix.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.setRotate(90);
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    // A quarter turn counterclockwise followed by a horizontal mirror.
                    matrix.setRotate(-90);
                    matrix.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.setRotate(-90);
                    break;
                default:
                    // An unlisted value, such as an undefined orientation, gives back the original
                    // bitmap without allocating a matrix copy.
                    return in;
            }
            try {
                // The true flag asks for filtered resampling. The copy covers the full width and
                // height, so its size swaps for the quarter-turn cases.
                Bitmap rotatedBitmap = Bitmap.createBitmap(in, 0, 0, in.getWidth(), in.getHeight(), matrix, true);
                // The source is released only after the rotated copy exists. If createBitmap
                // throws, the source is neither recycled nor replaced.
                in.recycle();
                in = rotatedBitmap;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }

        return in;
    }

    // ExifInterface is looked up by reflection.
    private static int readExifOrientation(final String filePath) {
        // Starts at NORMAL, so any reflection failure, which each catch block only prints, leaves
        // the image unturned.
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        // ExifInterface exists from API level 5, so older versions skip the lookup and keep
        // NORMAL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            try {
                // Each reflective step can throw one of the checked exceptions caught below. The
                // constructor call reads the file's EXIF block when it runs.
                Class<?> exifClass = Class.forName("android.media.ExifInterface");
                Constructor<?> exifConstructor = exifClass.getConstructor(String.class);
                Object exifInstance = exifConstructor.newInstance(filePath);
                Method getAttributeInt = exifClass.getMethod("getAttributeInt", String.class, int.class);
                Field tagOrientationField = exifClass.getField("TAG_ORIENTATION");
                // TAG_ORIENTATION is a static field, which is why get is passed null.
                String tagOrientation = (String) tagOrientationField.get(null);
                // getAttributeInt returns the given default, NORMAL, when the file has no
                // orientation tag, and the boxed result is unboxed here.
                orientation = (Integer) getAttributeInt.invoke(exifInstance, tagOrientation, ExifInterface.ORIENTATION_NORMAL);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        } else {
            orientation = ExifInterface.ORIENTATION_NORMAL;
        }

        return orientation;
    }


    /**
     * Scales the raw size up by 10 percent and counts the divisor up while both scaled sides still
     * reach their targets. For a 3000x4000 image and a 750x1000 target, ht is 4400 and wd is 3300;
     * they pass at divisors 1 to 4, and 4400 / 5 = 880 < 1000 stops the loop at 5. The result
     * stays 1 when neither side is larger than requested.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) {
// Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        Log.d("origanl bit size ",width+" -- "+height);
        // Starts at 1, which means full size, and is returned unchanged when the size check below
        // fails.
        int inSampleSize = 1;


        // Sampling is considered if either side is larger than its target.
        if (height > reqHeight || width > reqWidth) {
            // The 10 percent margin can push the loop one step further. For a 2000x950 image with
            // a 500x1000 target, raw 950 fails at once and gives 1, but the scaled 1045 passes and
            // gives 2.
            int ht = (int) (height * 1.1);
            int wd = (int) (width * 1.1);


            // Increase the sample size while both scaled dimensions still
            // reach the requested height and width.
            while ((ht / inSampleSize) >= reqHeight
                    && (wd / inSampleSize) >= reqWidth) {
                // The divisor grows by 1, not by powers of two, and integer division decides each
                // check.
                inSampleSize++;
            }
        }
        Log.d("sample size ", "samaple size");
        return inSampleSize;
    }



  /**
   * Decodes in two passes: a bounds-only decode fills outWidth and outHeight without loading
   * pixels, and the real decode then uses the chosen sample size. The result then goes through
   * EXIF rotation, which may replace and recycle the decoded bitmap.
   */
  public static Bitmap decodeSampledBitmap(String path,int reqWidth, int reqHeight)
    {
        Bitmap unRotatedBitmap = null;

        Log.d("inside get small ", "inside get small");
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With this flag set, decodeFile loads no pixels and only fills the size fields of the
        // options.
        options.inJustDecodeBounds = true;

        // The bitmap this call returns is ignored, because only the size fields matter in this
        // pass.
        BitmapFactory.decodeFile(path, options);
        Log.d("Original Bitmap", "HIt : "+options.outHeight+" Wid : "+options.outWidth);

        // Both sides must reach the target for sampling, so an image that is wide but short is
        // decoded at full size.
        if(options.outWidth >= reqWidth && options.outHeight >= reqHeight)
        {
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        }else{
            options.inSampleSize = 1;
        }
// Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;


        // This second decode loads the pixels at the sample size chosen above.
        unRotatedBitmap  = BitmapFactory.decodeFile(path,options);


        // The path is read a second time here to get the EXIF orientation.
        return rotateBitmapByExif(path,unRotatedBitmap);
    }

    /**
     * Reads the DATA column from the first row the Uri resolves to. Unlike getPathFromUri it
     * checks no scheme and no cursor state, so the query must return at least one row.
     */
    public static String getDataColumnPath(Uri uri,Context context ) {

        String[] projection = {
                MediaStore.Images.Media.DATA};

        Cursor cursor = context.getContentResolver().query(uri, projection,
                null, null, null);
        // Moves to the first row before reading, since a new cursor starts before it.
        cursor.moveToFirst();

        String path = cursor.getString(cursor
                .getColumnIndex(projection[0]));
        cursor.close();
        return path;
    }


    /**
     * Writes the bitmap as an 80-quality JPEG to Pictures/folder/name on shared storage, asks the
     * media scanner to index it, and also inserts a media store row for the same path. The
     * callback gets the scanned Uri once the scan finishes, or null at once if any step throws. No
     * extension is added, so name should carry its own.
     */
    public static void saveImage(String folder,String name, Bitmap bitmap, Context context, final UriCallback callback){
        File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        Log.d("DEBUG", "Save Image Clicked " +root + "   " + root.exists() );

        // folder may contain nested parts, since mkdirs below creates every missing parent.
        File f = new File(root, folder+"/" + name);
        Log.d("DEBUG", "File path " +f + "  " + f.exists() );
        try {
            // The result of mkdirs is ignored. If the directory cannot be made, the
            // FileOutputStream constructor throws and the catch sends null to the callback.
            f.getParentFile().mkdirs();
            // try-with-resources closes the stream even when compress throws.
            try (FileOutputStream out = new FileOutputStream(f)) {
                // JPEG keeps no alpha channel, and quality 80 trades some detail for a smaller
                // file.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            // The scan finishes later, and its completion listener forwards the Uri the scanner
            // reports for the new file.
            MediaScannerConnection.scanFile(context,
                    new String[]{f.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {

                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            // The callback is optional, so this null check lets callers pass none.
                            if (callback != null)
                                callback.onUriReceived(uri);

                        }
                    });
            // Registers the file path and MIME type with the media store directly, and the Uri
            // that insert returns is discarded.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ERROR",""+e);
            if (callback != null)
                callback.onUriReceived(null);
        }

    }


}
