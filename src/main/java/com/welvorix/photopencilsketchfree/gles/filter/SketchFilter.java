package com.welvorix.photopencilsketchfree.gles.filter;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Pencil sketch drawn from the photo's luminance edges: a Sobel gradient of the luminance, sampled
 * one stroke width apart, becomes dark strokes on white paper, and the darker parts of the photo
 * get diagonal hatch lines as shading. One pixel is taken from the size of the bitmap given to the
 * constructor (1 / width, 1 / height), so build the filter for the bitmap it draws.
 *
 * <ul>
 * <li>{@code coloured}: false (default) draws graphite-grey strokes; true draws each stroke in the
 * photo's own colour, darkened, like coloured pencils.</li>
 * <li>{@code strokeWidth}: the stroke width in bitmap pixels, which is the Sobel sampling step and
 * sets the hatch spacing (3 * width + 2 pixels); default 1.</li>
 * <li>{@link #setStrength(float)}: 0..5, default 1. Higher values make the strokes and the
 * shading darker; at 0 only the strongest edges and the darkest areas show faintly.</li>
 * </ul>
 * The Context is not used.
 */
public class SketchFilter extends BaseFilter {
    private final float bitmapWidth;
    private final float bitmapHeight;
    private final boolean coloured;
    private final float strokeWidth;
    private float strength = 1f;

    /** Graphite strokes one pixel wide. */
    public SketchFilter(Context context, Bitmap bitmap) {
        this(context, bitmap, false, 1f);
    }

    public SketchFilter(Context context, Bitmap bitmap, boolean coloured, float strokeWidth) {
        super(NO_FILTER_VERTEX_SHADER, "" +
                "precision highp float;\n" +
                "\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "// One stroke width in texture units, taken from the bitmap's size.\n" +
                "uniform vec2 strokeStep;\n" +
                "// The bitmap's width and height in pixels, for the shading hatch.\n" +
                "uniform vec2 imageSize;\n" +
                "uniform float strokeWidth;\n" +
                "uniform float strength;\n" +
                "// 1.0 draws strokes in the photo's own colour, 0.0 in graphite grey.\n" +
                "uniform float colouredStrokes;\n" +
                "\n" +
                SOBEL_LUMA +
                "\n" +
                "void main() {\n" +
                "    vec4 photo = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    float tone = dot(photo.rgb, LUMA);\n" +
                "\n" +
                "    float gradient = sobelMagnitude(strokeStep);\n" +
                "\n" +
                "    // Outline strokes: the stronger the luminance edge, the darker the stroke.\n" +
                "    float outline = clamp((gradient - 0.05) * (0.8 + 0.6 * strength), 0.0, 1.0);\n" +
                "\n" +
                "    // Shading: diagonal hatch lines laid over the darker parts of the photo.\n" +
                "    vec2 pixel = textureCoordinate * imageSize;\n" +
                "    float period = 3.0 * strokeWidth + 2.0;\n" +
                "    float wave = abs(fract((pixel.x + pixel.y) / period) - 0.5) * 2.0;\n" +
                "    float shade = clamp((0.6 - tone) * (0.5 + 0.25 * strength), 0.0, 0.9);\n" +
                "    float hatch = shade * smoothstep(0.45, 0.85, wave);\n" +
                "\n" +
                "    float ink = max(outline, hatch);\n" +
                "    vec3 lead = mix(vec3(0.15), photo.rgb * 0.75, colouredStrokes);\n" +
                "    gl_FragColor = vec4(mix(vec3(1.0), lead, ink), photo.a);\n" +
                "}\n");
        this.bitmapWidth = bitmap.getWidth();
        this.bitmapHeight = bitmap.getHeight();
        this.coloured = coloured;
        this.strokeWidth = strokeWidth;
    }

    /** Darkness of the strokes and shading, 0..5. */
    public void setStrength(float strength) {
        this.strength = strength;
    }

    @Override
    protected void onDrawArraysPre() {
        setFloatVec2("strokeStep", strokeWidth / bitmapWidth, strokeWidth / bitmapHeight);
        setFloatVec2("imageSize", bitmapWidth, bitmapHeight);
        setFloat("strokeWidth", strokeWidth);
        setFloat("strength", strength);
        setFloat("colouredStrokes", coloured ? 1f : 0f);
    }
}
