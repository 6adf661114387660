package com.welvorix.photopencilsketchfree.gles.filter;

/**
 * Sobel edges drawn as dark lines on white paper. The Sobel gradient of the luminance is taken
 * with its eight taps lineSize pixels from the centre; a pixel is an edge (black) when the
 * gradient's magnitude passes threshold / 2, with a narrow soft band (0.8 to 1.2 times that cut)
 * against jagged lines. Everything else is pure white, so a flat image gives no lines at all.
 * <ul>
 * <li>threshold: default 0.8. A clean luminance step counts as an edge when it is larger than
 * threshold / 8, so 0.6 draws steps above 0.075 and 0.9 only steps above about 0.11.</li>
 * <li>lineSize: default 1. Above 1 the lines get wider; below 1 the taps move closer than a pixel
 * and the gradient is scaled up by 1 / lineSize, so the lines get thinner but the same edges
 * still count.</li>
 * </ul>
 */
public class SobelFilter extends BaseFilter {
    private float threshold;
    private float lineSize = 1f;

    public SobelFilter() {
        this(0.8f);
    }

    public SobelFilter(float threshold) {
        super(NO_FILTER_VERTEX_SHADER, "" +
                "precision highp float;\n" +
                "\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "// Sampling step: one pixel times the line size.\n" +
                "uniform vec2 sampleStep;\n" +
                "// Compensates the weaker differences of steps below one pixel.\n" +
                "uniform float gain;\n" +
                "uniform float threshold;\n" +
                "\n" +
                SOBEL_LUMA +
                "\n" +
                "void main() {\n" +
                "    float magnitude = sobelMagnitude(sampleStep) * gain;\n" +
                "\n" +
                "    // An edge is a Sobel magnitude above half the threshold; a narrow soft band avoids jaggies.\n" +
                "    float cut = threshold * 0.5;\n" +
                "    float line = smoothstep(cut * 0.8, cut * 1.2, magnitude);\n" +
                "    gl_FragColor = vec4(vec3(1.0 - line), 1.0);\n" +
                "}\n");
        this.threshold = threshold;
    }

    /** Sampling distance of the edge detector in pixels: the line width. */
    public void setLineSize(float lineSize) {
        this.lineSize = lineSize;
    }

    /** The edge strength a pixel needs to become a line. */
    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    @Override
    protected void onDrawArraysPre() {
        float size = Math.max(lineSize, 0.01f);
        setFloatVec2("sampleStep", getTexelWidth() * size, getTexelHeight() * size);
        setFloat("gain", 1f / Math.min(size, 1f));
        setFloat("threshold", threshold);
    }
}
