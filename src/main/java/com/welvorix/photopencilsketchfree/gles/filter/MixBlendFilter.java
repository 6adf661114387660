package com.welvorix.photopencilsketchfree.gles.filter;

/**
 * Mixes the input into the image given to setBitmap by colour dodge: each channel of the
 * setBitmap image (the base) is divided by 1 minus the input's channel (a zero divisor counting
 * as 1/255) and cut at white. A black input leaves the base as it is and a light one pushes it
 * towards white. Fed with the blurred gray negative of the same photo, this gives the pencil
 * drawing look: flat areas turn white and edges stay as lines. The base's alpha is kept.
 */
public class MixBlendFilter extends TwoInputFilter {
    public MixBlendFilter() {
        super("" +
                "precision highp float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "void main()\n" +
                "{\n" +
                "    vec4 layer = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    vec4 base = texture2D(inputImageTexture2, textureCoordinate);\n" +
                "    vec3 divisor = max(1.0 - layer.rgb, vec3(1.0 / 255.0));\n" +
                "    gl_FragColor = vec4(min(base.rgb / divisor, vec3(1.0)), base.a);\n" +
                "}");
    }
}
