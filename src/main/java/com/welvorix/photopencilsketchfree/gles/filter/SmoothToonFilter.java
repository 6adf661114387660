/*
 * Cartoon pass with no settings: the constructor gives BaseFilter a shader that reads each pixel's
 * 5x5 neighbourhood once and uses those reads for both the banded colour and the outline strength.
 * The only state is the texel uniform, which onDrawArraysPre sets before each draw so the taps
 * land one output pixel apart.
 */
package com.welvorix.photopencilsketchfree.gles.filter;

/**
 * Soft cartoon: the colour is first smoothed with a 5x5 Gaussian blur and then rounded to nine
 * flat values per channel, and dark outlines follow the luminance gradient measured across the
 * 5x5 window, so small noise neither makes bands nor lines. It has no settings.
 */
public class SmoothToonFilter extends BaseFilter {
    /**
     * Banding rounds each smoothed channel to the nearest eighth, so 0.3 becomes floor(2.4 + 0.5)
     * / 8 = 0.25; the ink factor then scales that result towards black.
     */
    public SmoothToonFilter() {
        // For a luminance step from 0 to 1 just right of the pixel, 7 of the 16 outer-ring taps
        // have positive x, so gx = 7, gy cancels to 0 and magnitude is 1.4, which is full ink. A
        // step of 0.1 gives 0.14, which is partly inked.
        super(NO_FILTER_VERTEX_SHADER, "" +
                "precision highp float;\n" +
                "\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform vec2 texel;\n" +
                "\n" +
                "const vec3 LUMA = vec3(0.299, 0.587, 0.114);\n" +
                "const float STEPS = 8.0;\n" +
                "\n" +
                "void main() {\n" +
                "    float alpha = texture2D(inputImageTexture, textureCoordinate).a;\n" +
                "    // 5x5 Gaussian-weighted blur of the colour, with a Sobel gradient of the blur-free\n" +
                "    // luminance sampled two pixels out (which smooths the outline as well).\n" +
                "    vec3 smoothed = vec3(0.0);\n" +
                "    float weights = 0.0;\n" +
                "    float gx = 0.0;\n" +
                "    float gy = 0.0;\n" +
                "    for (int y = -2; y <= 2; y++) {\n" +
                "        for (int x = -2; x <= 2; x++) {\n" +
                "            vec2 tap = vec2(float(x), float(y));\n" +
                "            vec3 c = texture2D(inputImageTexture, textureCoordinate + tap * texel).rgb;\n" +
                "            float w = exp(-dot(tap, tap) / 4.0);\n" +
                "            smoothed += w * c;\n" +
                "            weights += w;\n" +
                "            // The outer ring gives the gradient: sign of the offset times the luminance.\n" +
                "            if (max(abs(tap.x), abs(tap.y)) > 1.5) {\n" +
                "                float l = dot(c, LUMA);\n" +
                "                gx += sign(tap.x) * l;\n" +
                "                gy += sign(tap.y) * l;\n" +
                "            }\n" +
                "        }\n" +
                "    }\n" +
                "    smoothed /= weights;\n" +
                "    float magnitude = sqrt(gx * gx + gy * gy) / 5.0;\n" +
                "\n" +
                "    vec3 banded = floor(smoothed * STEPS + 0.5) / STEPS;\n" +
                "    float ink = smoothstep(0.12, 0.2, magnitude);\n" +
                "    gl_FragColor = vec4(banded * (1.0 - ink), alpha);\n" +
                "}\n");
    }

    @Override
    protected void onDrawArraysPre() {
        // Without this, texel keeps its linked value of 0, every tap reads the centre pixel and
        // the gradient is 0, so no blur or outlines appear.
        setFloatVec2("texel", getTexelWidth(), getTexelHeight());
    }
}
