package com.welvorix.photopencilsketchfree.gles.filter;

/**
 * Box blur: every pixel becomes the plain average of a square around it that reaches blurSize * 2
 * pixels to each side (so size 0.5 averages over about 3 x 3 pixels, 2 over 9 x 9 and 5 over
 * 21 x 21). The square is read with 9 x 9 evenly spread taps, spaced blurSize / 2 pixels apart,
 * so the cost stays the same for any size; size 0 returns the picture unchanged.
 *
 * The default size is 1.
 */
public class BoxBlurFilter extends BaseFilter {
    private float blurSize;

    public BoxBlurFilter() {
        this(1f);
    }

    /** blurSize as in the class comment; callers use 0..5. */
    public BoxBlurFilter(float blurSize) {
        // tapStep is the distance between two taps in texture coordinates.
        super(NO_FILTER_VERTEX_SHADER, "" +
                "precision highp float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform vec2 tapStep;\n" +
                "void main()\n" +
                "{\n" +
                "    vec4 sum = vec4(0.0);\n" +
                "    for (int y = -4; y <= 4; y++) {\n" +
                "        for (int x = -4; x <= 4; x++) {\n" +
                "            vec2 offset = vec2(float(x), float(y)) * tapStep;\n" +
                "            sum += texture2D(inputImageTexture, textureCoordinate + offset);\n" +
                "        }\n" +
                "    }\n" +
                "    gl_FragColor = sum / 81.0;\n" +
                "}");
        this.blurSize = blurSize;
    }

    /** The blur size; see the class comment. Negative values count as 0. */
    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
    }

    @Override
    protected void onDrawArraysPre() {
        float step = Math.max(blurSize, 0f) * 0.5f;
        setFloatVec2("tapStep", step * getTexelWidth(), step * getTexelHeight());
    }
}
