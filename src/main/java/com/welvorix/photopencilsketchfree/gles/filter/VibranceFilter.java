package com.welvorix.photopencilsketchfree.gles.filter;

/**
 * Vibrance: raises the saturation of dull colours more than that of colours already strong. The
 * pixel is pushed away from its gray (Rec. 601 luma) by a gain of 1 + 10 * amount * (1 - s),
 * where s is its saturation (largest minus smallest channel); the result is cut to 0..1 and
 * alpha is kept.
 *
 * The amount (constructor and setAmount) is used over 0..0.1: 0 changes nothing, 0.05 makes a
 * gray-ish pixel's colour 1.5 times as strong and 0.1 twice as strong; negative amounts would
 * mute colours instead.
 */
public class VibranceFilter extends BaseFilter {
    private float amount;

    public VibranceFilter(float amount) {
        super(NO_FILTER_VERTEX_SHADER, "" +
                "precision highp float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float vibranceAmount;\n" +
                "void main()\n" +
                "{\n" +
                "    vec4 source = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    float luma = dot(source.rgb, vec3(0.299, 0.587, 0.114));\n" +
                "    float top = max(source.r, max(source.g, source.b));\n" +
                "    float saturation = top - min(source.r, min(source.g, source.b));\n" +
                "    float gain = 1.0 + 10.0 * vibranceAmount * (1.0 - saturation);\n" +
                "    vec3 result = mix(vec3(luma), source.rgb, gain);\n" +
                "    gl_FragColor = vec4(clamp(result, 0.0, 1.0), source.a);\n" +
                "}");
        this.amount = amount;
    }

    /** The vibrance amount; see the class comment. */
    public void setAmount(float amount) {
        this.amount = amount;
    }

    @Override
    protected void onDrawArraysPre() {
        setFloat("vibranceAmount", amount);
    }
}
