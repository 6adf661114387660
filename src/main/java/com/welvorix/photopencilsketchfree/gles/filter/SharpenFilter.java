package com.welvorix.photopencilsketchfree.gles.filter;

/**
 * Sharpens by unsharp masking: the mean of a pixel's eight neighbours is a small blur, and the
 * pixel's difference from that mean, times sharpness * 0.4, is added back to it (then cut to
 * 0..1). Flat areas stay as they are; edges get steeper and show a light and a dark rim.
 *
 * sharpness (constructor and setSharpness) is used over 0..15: 0 changes nothing, 2.5 doubles
 * the local contrast and 15 gives a hard, grainy look. The default is 2.5. Alpha is kept.
 */
public class SharpenFilter extends BaseFilter {
    private float sharpness;

    public SharpenFilter() {
        this(2.5f);
    }

    /** sharpness as in the class comment. */
    public SharpenFilter(float sharpness) {
        super(NO_FILTER_VERTEX_SHADER, "" +
                "precision highp float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform vec2 texel;\n" +
                "uniform float amount;\n" +
                "void main()\n" +
                "{\n" +
                "    vec4 centre = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    vec3 around = vec3(0.0);\n" +
                "    for (int y = -1; y <= 1; y++) {\n" +
                "        for (int x = -1; x <= 1; x++) {\n" +
                "            if (x == 0 && y == 0) continue;\n" +
                "            vec2 at = textureCoordinate + vec2(float(x), float(y)) * texel;\n" +
                "            around += texture2D(inputImageTexture, at).rgb;\n" +
                "        }\n" +
                "    }\n" +
                "    vec3 detail = centre.rgb - around / 8.0;\n" +
                "    vec3 sharp = clamp(centre.rgb + amount * detail, 0.0, 1.0);\n" +
                "    gl_FragColor = vec4(sharp, centre.a);\n" +
                "}");
        this.sharpness = sharpness;
    }

    /** The sharpening strength; see the class comment. */
    public void setSharpness(float sharpness) {
        this.sharpness = sharpness;
    }

    @Override
    protected void onDrawArraysPre() {
        setFloatVec2("texel", getTexelWidth(), getTexelHeight());
        setFloat("amount", sharpness * 0.4f);
    }
}
