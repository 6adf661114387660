package com.welvorix.photopencilsketchfree.gles.filter;

/**
 * Divide blend: each channel of the input is divided by the same channel of the image given to
 * setBitmap (a black divisor counting as 1/255), and the quotient is cut at white. Dividing a
 * photo by a blurred copy of itself turns flat areas white and leaves the edges as coloured
 * lines. The input's alpha is kept.
 */
public class DivideFilter extends TwoInputFilter {
    public DivideFilter() {
        super("" +
                "precision highp float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "void main()\n" +
                "{\n" +
                "    vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    vec4 divisor = texture2D(inputImageTexture2, textureCoordinate);\n" +
                "    vec3 quotient = base.rgb / max(divisor.rgb, vec3(1.0 / 255.0));\n" +
                "    gl_FragColor = vec4(min(quotient, vec3(1.0)), base.a);\n" +
                "}");
    }
}
