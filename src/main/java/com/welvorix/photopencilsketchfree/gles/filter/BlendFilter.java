package com.welvorix.photopencilsketchfree.gles.filter;

/**
 * Blends the input with the image given to setBitmap in equal parts: each of red, green and blue
 * is the average of the two images' values at the same place. The input's alpha is kept.
 */
public class BlendFilter extends TwoInputFilter {
    public BlendFilter() {
        super("" +
                "precision highp float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "void main()\n" +
                "{\n" +
                "    vec4 first = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    vec4 second = texture2D(inputImageTexture2, textureCoordinate);\n" +
                "    gl_FragColor = vec4(0.5 * (first.rgb + second.rgb), first.a);\n" +
                "}");
    }
}
