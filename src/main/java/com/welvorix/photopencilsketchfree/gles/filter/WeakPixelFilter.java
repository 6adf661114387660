package com.welvorix.photopencilsketchfree.gles.filter;

/**
 * Draws the weak pixels as ink: a pixel whose luminance (lightly smoothed, a 3x3 tent average)
 * is below the mean of its 5x5 neighbourhood (darker than its surroundings) becomes grey ink, darker the more it falls below
 * (ink = (mean - own) * (2 + 0.4 * strength)); all other pixels become white paper. A photo or a
 * sharpened photo turns into a line sketch, and a drawing that already has dark lines on white
 * (the inverted Laplacian, the pencil sketch) keeps its lines on cleaned paper.
 * <p>
 * Strength: 0..50, default 20; higher values give darker, fuller lines.
 */
public class WeakPixelFilter extends BaseFilter {
    private float strength = 20f;

    public WeakPixelFilter() {
        super(NO_FILTER_VERTEX_SHADER, "" +
                "precision highp float;\n" +
                "\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform vec2 texel;\n" +
                "uniform float strength;\n" +
                "\n" +
                "const vec3 LUMA = vec3(0.299, 0.587, 0.114);\n" +
                "\n" +
                "void main() {\n" +
                "    vec4 centre = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    // The pixel's own tone, lightly smoothed: four taps between pixels make a 3x3 tent average.\n" +
                "    float own = 0.0;\n" +
                "    for (int i = 0; i < 4; i++) {\n" +
                "        vec2 corner = vec2(float(i - 2 * (i / 2)) - 0.5, float(i / 2) - 0.5);\n" +
                "        own += 0.25 * dot(texture2D(inputImageTexture, textureCoordinate + corner * texel).rgb, LUMA);\n" +
                "    }\n" +
                "    // Mean luminance of the 5x5 neighbourhood.\n" +
                "    float mean = 0.0;\n" +
                "    for (int y = -2; y <= 2; y++) {\n" +
                "        for (int x = -2; x <= 2; x++) {\n" +
                "            vec2 tap = vec2(float(x), float(y)) * texel;\n" +
                "            mean += dot(texture2D(inputImageTexture, textureCoordinate + tap).rgb, LUMA);\n" +
                "        }\n" +
                "    }\n" +
                "    mean /= 25.0;\n" +
                "    // A weak pixel is darker than its surroundings: it becomes grey ink in proportion to how much\n" +
                "    // darker it is; every other pixel becomes white paper.\n" +
                "    float ink = clamp((mean - own) * (2.0 + 0.4 * strength), 0.0, 1.0);\n" +
                "    gl_FragColor = vec4(vec3(1.0 - ink), centre.a);\n" +
                "}\n");
    }

    public void setStrength(float strength) {
        this.strength = strength;
    }

    @Override
    protected void onDrawArraysPre() {
        setFloatVec2("texel", getTexelWidth(), getTexelHeight());
        setFloat("strength", strength);
    }
}
