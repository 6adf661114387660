package com.welvorix.photopencilsketchfree.gles.filter;

/**
 * Overlay blend of the input on the image given to setBitmap. The setBitmap image is the base,
 * whose tone decides, and the input is the layer laid over it: where a base channel is below
 * 0.5 the result is 2 * base * layer, otherwise 1 - 2 * (1 - base) * (1 - layer). So a white
 * layer lightens the base, a black one darkens it, and mid gray leaves it as it is; the base's
 * light and dark areas survive. The base's alpha is kept.
 */
public class ImageOverlayFilter extends TwoInputFilter {
    public ImageOverlayFilter() {
        super("" +
                "precision highp float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "void main()\n" +
                "{\n" +
                "    vec4 layer = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    vec4 base = texture2D(inputImageTexture2, textureCoordinate);\n" +
                "    vec3 darkSide = 2.0 * base.rgb * layer.rgb;\n" +
                "    vec3 lightSide = 1.0 - 2.0 * (1.0 - base.rgb) * (1.0 - layer.rgb);\n" +
                "    vec3 result = mix(darkSide, lightSide, step(0.5, base.rgb));\n" +
                "    gl_FragColor = vec4(result, base.a);\n" +
                "}");
    }
}
