package com.welvorix.photopencilsketchfree.gles.filter;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Cartoon sketch: flat shading bands on white paper with dark outlines. The outline is the Sobel
 * gradient of the luminance (taps one bitmap pixel apart, from the size of the bitmap given to
 * the constructor) where it passes 0.25 + 0.15 * threshold. The shading cuts the image into
 * floor(levels) + 3 bands.
 * <ul>
 * <li>{@code coloured}: true keeps the photo's colours posterised into the bands and washed
 * towards white; false shades in greys only (from 45% grey to white).</li>
 * <li>{@link #setThreshold(float)}: 0..5, default 1; higher values keep only the stronger
 * outlines.</li>
 * <li>{@link #setLevels(float)}: 0..5, default 1; more levels give more, finer bands.</li>
 * </ul>
 * The Context is not used.
 */
public class ToonSketchFilter extends BaseFilter {
    private final float bitmapWidth;
    private final float bitmapHeight;
    private final boolean coloured;
    private float threshold = 1f;
    private float levels = 1f;

    public ToonSketchFilter(Context context, Bitmap bitmap, boolean coloured) {
        super(NO_FILTER_VERTEX_SHADER, "" +
                "precision highp float;\n" +
                "\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "// One pixel of the bitmap in texture units.\n" +
                "uniform vec2 pixelStep;\n" +
                "uniform float threshold;\n" +
                "uniform float levels;\n" +
                "// 1.0 keeps washed posterised colours, 0.0 shades in greys.\n" +
                "uniform float coloured;\n" +
                "\n" +
                SOBEL_LUMA +
                "\n" +
                "void main() {\n" +
                "    vec4 photo = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    float magnitude = sobelMagnitude(pixelStep);\n" +
                "\n" +
                "    // Outline where the edge is stronger than the cut the threshold sets.\n" +
                "    float cut = 0.25 + 0.15 * max(threshold, 0.0);\n" +
                "    float outline = smoothstep(cut * 0.85, cut * 1.15, magnitude);\n" +
                "\n" +
                "    // Flat shading bands: three bands plus one per whole level.\n" +
                "    float bands = floor(max(levels, 0.0)) + 3.0;\n" +
                "    float tone = dot(photo.rgb, LUMA);\n" +
                "    float band = min(floor(tone * bands), bands - 1.0) / (bands - 1.0);\n" +
                "    vec3 greyShade = vec3(mix(0.45, 1.0, band));\n" +
                "    vec3 poster = min(floor(photo.rgb * bands), bands - 1.0) / (bands - 1.0);\n" +
                "    vec3 colourShade = mix(vec3(1.0), poster, 0.65);\n" +
                "    vec3 shade = mix(greyShade, colourShade, coloured);\n" +
                "\n" +
                "    gl_FragColor = vec4(shade * (1.0 - 0.9 * outline), photo.a);\n" +
                "}\n");
        this.bitmapWidth = bitmap.getWidth();
        this.bitmapHeight = bitmap.getHeight();
        this.coloured = coloured;
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    public void setLevels(float levels) {
        this.levels = levels;
    }

    @Override
    protected void onDrawArraysPre() {
        setFloatVec2("pixelStep", 1f / bitmapWidth, 1f / bitmapHeight);
        setFloat("threshold", threshold);
        setFloat("levels", levels);
        setFloat("coloured", coloured ? 1f : 0f);
    }
}
