/*
 * Blurs each pixel toward the mean of one of its four corner-sharing quadrants. The radius set
 * through setRadius is stored as given, then clamped and sent to the shader together with the
 * one-pixel texel step in onDrawArraysPre before each draw. The shader's loops run over fixed
 * bounds of -10..10 and skip taps outside the radius, because GLSL ES loops need constant bounds.
 */
package com.welvorix.photopencilsketchfree.gles.filter;

/**
 * Kuwahara painting filter: around each pixel the four square quadrants of side radius + 1 that
 * share the pixel as a corner are measured, and the pixel takes the mean colour of the quadrant
 * whose colour variance (summed over r, g, b) is lowest. Areas flatten into paint-like patches
 * while edges stay sharp.
 * <p>
 * Radius: 0..10 pixels, default 3; 0 leaves the image unchanged. Radius 10 reads 441 taps a
 * pixel.
 */
public class KuwaharaFilter extends BaseFilter {
    /**
     * Kept unclamped. For example, 15 draws as 10 and -2 draws as 0.
     */
    private int radius = 3;

    public KuwaharaFilter() {
        // The centre row and column fall into two quadrants, and the centre pixel into all four,
        // so each quadrant gets exactly (radius + 1)^2 taps, matching n. At radius 3 that is 16
        // taps per quadrant from 49 reads. At radius 0 every quadrant holds only the centre pixel,
        // all variances are 0, and quadrant 0 wins, so the pixel is unchanged. Ties go to the
        // earlier quadrant because the comparisons are strict. abs keeps float rounding from
        // giving a negative variance.
        super(NO_FILTER_VERTEX_SHADER, "" +
                "precision highp float;\n" +
                "\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform vec2 texel;\n" +
                "uniform int radius;\n" +
                "\n" +
                "void main() {\n" +
                "    // Colour sums and squared sums of the four (radius + 1) square quadrants that meet at this\n" +
                "    // pixel: 0 up-left, 1 up-right, 2 down-left, 3 down-right.\n" +
                "    vec3 sum0 = vec3(0.0); vec3 sum1 = vec3(0.0); vec3 sum2 = vec3(0.0); vec3 sum3 = vec3(0.0);\n" +
                "    vec3 sq0 = vec3(0.0); vec3 sq1 = vec3(0.0); vec3 sq2 = vec3(0.0); vec3 sq3 = vec3(0.0);\n" +
                "    for (int y = -10; y <= 10; y++) {\n" +
                "        if (y < -radius || y > radius) continue;\n" +
                "        for (int x = -10; x <= 10; x++) {\n" +
                "            if (x < -radius || x > radius) continue;\n" +
                "            vec2 tap = vec2(float(x), float(y)) * texel;\n" +
                "            vec3 c = texture2D(inputImageTexture, textureCoordinate + tap).rgb;\n" +
                "            vec3 c2 = c * c;\n" +
                "            if (y <= 0) {\n" +
                "                if (x <= 0) { sum0 += c; sq0 += c2; }\n" +
                "                if (x >= 0) { sum1 += c; sq1 += c2; }\n" +
                "            }\n" +
                "            if (y >= 0) {\n" +
                "                if (x <= 0) { sum2 += c; sq2 += c2; }\n" +
                "                if (x >= 0) { sum3 += c; sq3 += c2; }\n" +
                "            }\n" +
                "        }\n" +
                "    }\n" +
                "    float n = float((radius + 1) * (radius + 1));\n" +
                "    vec3 mean0 = sum0 / n; vec3 mean1 = sum1 / n; vec3 mean2 = sum2 / n; vec3 mean3 = sum3 / n;\n" +
                "    vec3 v0 = abs(sq0 / n - mean0 * mean0);\n" +
                "    vec3 v1 = abs(sq1 / n - mean1 * mean1);\n" +
                "    vec3 v2 = abs(sq2 / n - mean2 * mean2);\n" +
                "    vec3 v3 = abs(sq3 / n - mean3 * mean3);\n" +
                "\n" +
                "    // The quadrant with the least colour variance gives the output.\n" +
                "    vec3 best = mean0;\n" +
                "    float lowest = v0.r + v0.g + v0.b;\n" +
                "    float s = v1.r + v1.g + v1.b;\n" +
                "    if (s < lowest) { lowest = s; best = mean1; }\n" +
                "    s = v2.r + v2.g + v2.b;\n" +
                "    if (s < lowest) { lowest = s; best = mean2; }\n" +
                "    s = v3.r + v3.g + v3.b;\n" +
                "    if (s < lowest) { lowest = s; best = mean3; }\n" +
                "    gl_FragColor = vec4(best, texture2D(inputImageTexture, textureCoordinate).a);\n" +
                "}\n");
    }

    /**
     * Takes effect at the next draw, when onDrawArraysPre uploads it.
     */
    public void setRadius(int radius) {
        this.radius = radius;
    }

    @Override
    protected void onDrawArraysPre() {
        // One pixel's step in texture coordinates, so the shader's integer x and y offsets land on
        // whole pixels.
        setFloatVec2("texel", getTexelWidth(), getTexelHeight());
        // Clamping to the shader's loop bounds keeps n equal to the number of taps actually
        // summed. An unclamped 12 would read only up to 10 but divide by 169 instead of 121.
        setInteger("radius", Math.max(0, Math.min(10, radius)));
    }
}
