package com.welvorix.photopencilsketchfree.gles.filter;

/**
 * Turns the picture into shades of gray: each pixel's red, green and blue all become its luma,
 * 0.299 r + 0.587 g + 0.114 b (Rec. 601 weights, which sum to 1, so gray input stays as it is).
 * Alpha is kept.
 */
public class GrayscaleFilter extends BaseFilter {
    public GrayscaleFilter() {
        // One gray value is written to all three channels, so r, g and b come out exactly equal.
        super(NO_FILTER_VERTEX_SHADER, "" +
                "precision highp float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "void main()\n" +
                "{\n" +
                "    vec4 source = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    float gray = dot(source.rgb, vec3(0.299, 0.587, 0.114));\n" +
                "    gl_FragColor = vec4(gray, gray, gray, source.a);\n" +
                "}");
    }
}
