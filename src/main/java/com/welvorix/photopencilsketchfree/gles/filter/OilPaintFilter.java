package com.welvorix.photopencilsketchfree.gles.filter;

/**
 * Oil paint: the colour is flattened like paint (each pixel takes the mean of the calmest of the
 * four 4x4 quadrants around it, as in a Kuwahara filter) and brush relief is added on top. The
 * relief is a 3x3 convolution of the luminance, taps two pixels apart, applied to each
 * neighbour's difference from the centre pixel (so flat areas get none, whatever the kernel sums
 * to); it is added to all channels times strength * 0.12.
 * <ul>
 * <li>kernel: nine weights, row-major, row 0 on top (towards the bitmap's first row), column 0 on
 * the left. Default: all zero (no relief).</li>
 * <li>strength: relief depth, default 2.4 (ImageEffects passes 1..8).</li>
 * </ul>
 */
public class OilPaintFilter extends BaseFilter {
    private float[] kernel = new float[9];
    private float strength = 2.4f;

    public OilPaintFilter() {
        super(NO_FILTER_VERTEX_SHADER, "" +
                "precision highp float;\n" +
                "\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform vec2 texel;\n" +
                "// kernel[r][c] is row r (top to bottom), column c (left to right) of the 3x3 relief kernel.\n" +
                "uniform mat3 kernel;\n" +
                "uniform float strength;\n" +
                "\n" +
                "const vec3 LUMA = vec3(0.299, 0.587, 0.114);\n" +
                "\n" +
                "void main() {\n" +
                "    vec4 photo = texture2D(inputImageTexture, textureCoordinate);\n" +
                "\n" +
                "    // Flat paint: of the four 4x4 quadrants around the pixel, the mean of the calmest one.\n" +
                "    vec3 sum0 = vec3(0.0); vec3 sum1 = vec3(0.0); vec3 sum2 = vec3(0.0); vec3 sum3 = vec3(0.0);\n" +
                "    vec3 sq0 = vec3(0.0); vec3 sq1 = vec3(0.0); vec3 sq2 = vec3(0.0); vec3 sq3 = vec3(0.0);\n" +
                "    for (int y = 0; y <= 3; y++) {\n" +
                "        for (int x = 0; x <= 3; x++) {\n" +
                "            vec2 o = vec2(float(x), float(y)) * texel;\n" +
                "            vec3 c0 = texture2D(inputImageTexture, textureCoordinate - o).rgb;\n" +
                "            vec3 c1 = texture2D(inputImageTexture, textureCoordinate + vec2(o.x, -o.y)).rgb;\n" +
                "            vec3 c2 = texture2D(inputImageTexture, textureCoordinate + vec2(-o.x, o.y)).rgb;\n" +
                "            vec3 c3 = texture2D(inputImageTexture, textureCoordinate + o).rgb;\n" +
                "            sum0 += c0; sq0 += c0 * c0;\n" +
                "            sum1 += c1; sq1 += c1 * c1;\n" +
                "            sum2 += c2; sq2 += c2 * c2;\n" +
                "            sum3 += c3; sq3 += c3 * c3;\n" +
                "        }\n" +
                "    }\n" +
                "    vec3 paint = sum0 / 16.0;\n" +
                "    vec3 spread = sq0 / 16.0 - paint * paint;\n" +
                "    float lowest = spread.r + spread.g + spread.b;\n" +
                "    vec3 m = sum1 / 16.0;\n" +
                "    vec3 v = sq1 / 16.0 - m * m;\n" +
                "    if (v.r + v.g + v.b < lowest) { lowest = v.r + v.g + v.b; paint = m; }\n" +
                "    m = sum2 / 16.0;\n" +
                "    v = sq2 / 16.0 - m * m;\n" +
                "    if (v.r + v.g + v.b < lowest) { lowest = v.r + v.g + v.b; paint = m; }\n" +
                "    m = sum3 / 16.0;\n" +
                "    v = sq3 / 16.0 - m * m;\n" +
                "    if (v.r + v.g + v.b < lowest) { paint = m; }\n" +
                "\n" +
                "    // Brush relief: the kernel weighs each neighbour's luminance difference from this pixel, so a\n" +
                "    // flat area gets no relief whatever the kernel sums to.\n" +
                "    float centre = dot(photo.rgb, LUMA);\n" +
                "    float relief = 0.0;\n" +
                "    for (int r = 0; r < 3; r++) {\n" +
                "        for (int c = 0; c < 3; c++) {\n" +
                "            vec2 o = vec2(float(c - 1), float(r - 1)) * 2.0 * texel;\n" +
                "            float l = dot(texture2D(inputImageTexture, textureCoordinate + o).rgb, LUMA);\n" +
                "            relief += kernel[r][c] * (l - centre);\n" +
                "        }\n" +
                "    }\n" +
                "    gl_FragColor = vec4(clamp(paint + vec3(relief * strength * 0.12), 0.0, 1.0), photo.a);\n" +
                "}\n");
    }

    public void setKernel(float[] kernel) {
        this.kernel = kernel.clone();
    }

    public void setStrength(float strength) {
        this.strength = strength;
    }

    @Override
    protected void onDrawArraysPre() {
        setFloatVec2("texel", getTexelWidth(), getTexelHeight());
        // Uploaded as-is (column-major, not transposed), so kernel[r][c] in the shader is element
        // r * 3 + c of the row-major array.
        setUniformMatrix3f("kernel", kernel);
        setFloat("strength", strength);
    }
}
