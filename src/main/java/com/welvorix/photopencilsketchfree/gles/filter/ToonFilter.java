package com.welvorix.photopencilsketchfree.gles.filter;

/**
 * Cartoon look: each colour channel is rounded to seven flat values (0, 1/6, ..., 1) and black
 * ink is drawn where the Sobel gradient of the luminance passes 0.1 + 0.2 * threshold.
 * <p>
 * Threshold: default 2.25 (ImageEffects passes 0.5..5). Low values ink almost every tone step,
 * high values only the strongest edges.
 */
public class ToonFilter extends BaseFilter {
    private float threshold = 2.25f;

    public ToonFilter() {
        super(NO_FILTER_VERTEX_SHADER, "" +
                "precision highp float;\n" +
                "\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform vec2 texel;\n" +
                "uniform float threshold;\n" +
                "\n" +
                SOBEL_LUMA +
                "const float STEPS = 6.0;\n" +
                "\n" +
                "void main() {\n" +
                "    vec4 photo = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    float magnitude = sobelMagnitude(texel);\n" +
                "\n" +
                "    // Flat colour: each channel rounded to one of STEPS + 1 values.\n" +
                "    vec3 banded = floor(photo.rgb * STEPS + 0.5) / STEPS;\n" +
                "    // Black ink where the edge beats the threshold (0.5..5 spans busy to sparse lines).\n" +
                "    float cut = 0.1 + 0.2 * threshold;\n" +
                "    float ink = smoothstep(cut * 0.9, cut * 1.1, magnitude);\n" +
                "    gl_FragColor = vec4(banded * (1.0 - ink), photo.a);\n" +
                "}\n");
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    @Override
    protected void onDrawArraysPre() {
        setFloatVec2("texel", getTexelWidth(), getTexelHeight());
        setFloat("threshold", threshold);
    }
}
