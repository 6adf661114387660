package com.welvorix.photopencilsketchfree.gles.filter;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Wax crayon on rough paper: colours are made more saturated (1.6 times) and cut to six steps per
 * channel, then short diagonal streaks of random paper tooth let white show through, more in the
 * light areas. With {@code outlines} true the strong luminance edges (Sobel, one bitmap pixel
 * apart) are traced in a dark shade of the crayon colour; false leaves the colours without
 * outlines. The pixel size and the grain come from the size of the bitmap given to the
 * constructor. The Context is not used.
 */
public class CrayonFilter extends BaseFilter {
    private final float bitmapWidth;
    private final float bitmapHeight;
    private final boolean outlines;

    public CrayonFilter(Context context, Bitmap bitmap, boolean outlines) {
        super(NO_FILTER_VERTEX_SHADER, "" +
                "precision highp float;\n" +
                "\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "// One pixel of the bitmap in texture units, and the bitmap's size in pixels.\n" +
                "uniform vec2 pixelStep;\n" +
                "uniform vec2 imageSize;\n" +
                "// 1.0 traces dark outlines around the coloured areas.\n" +
                "uniform float outlines;\n" +
                "\n" +
                SOBEL_LUMA +
                "\n" +
                "float grain(vec2 cell) {\n" +
                "    return fract(sin(cell.x * 37.719 + cell.y * 113.371) * 51731.127);\n" +
                "}\n" +
                "\n" +
                "void main() {\n" +
                "    vec4 photo = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    float tone = dot(photo.rgb, LUMA);\n" +
                "\n" +
                "    // Wax colour: saturation raised and the channels cut to six flat steps.\n" +
                "    vec3 wax = clamp(mix(vec3(tone), photo.rgb, 1.6), 0.0, 1.0);\n" +
                "    wax = floor(wax * 5.0 + 0.5) / 5.0;\n" +
                "\n" +
                "    // Paper tooth: short diagonal streaks of random strength show white paper through the wax,\n" +
                "    // more of it where the colour is light.\n" +
                "    vec2 pixel = floor(textureCoordinate * imageSize);\n" +
                "    vec2 cell = vec2(floor((pixel.x - pixel.y) / 2.0), floor((pixel.x + pixel.y) / 7.0));\n" +
                "    float tooth = grain(cell) * 0.6 + grain(pixel) * 0.4;\n" +
                "    float bare = smoothstep(0.55, 0.95, tooth) * (0.35 + 0.5 * tone);\n" +
                "    vec3 colour = mix(wax, vec3(1.0), bare);\n" +
                "\n" +
                "    float edge = smoothstep(0.25, 0.7, sobelMagnitude(pixelStep)) * outlines;\n" +
                "    colour = mix(colour, wax * 0.3, edge);\n" +
                "\n" +
                "    gl_FragColor = vec4(colour, photo.a);\n" +
                "}\n");
        this.bitmapWidth = bitmap.getWidth();
        this.bitmapHeight = bitmap.getHeight();
        this.outlines = outlines;
    }

    @Override
    protected void onDrawArraysPre() {
        setFloatVec2("pixelStep", 1f / bitmapWidth, 1f / bitmapHeight);
        setFloatVec2("imageSize", bitmapWidth, bitmapHeight);
        setFloat("outlines", outlines ? 1f : 0f);
    }
}
