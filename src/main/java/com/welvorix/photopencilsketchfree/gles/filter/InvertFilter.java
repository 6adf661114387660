package com.welvorix.photopencilsketchfree.gles.filter;

/**
 * Makes the negative of the picture: each of red, green and blue becomes 1 minus itself, and
 * alpha is kept. Applying it twice gives the input back exactly (on 8 bits, 255 - (255 - v)).
 */
public class InvertFilter extends BaseFilter {
    public InvertFilter() {
        super(NO_FILTER_VERTEX_SHADER, "" +
                "precision highp float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "void main()\n" +
                "{\n" +
                "    vec4 source = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    gl_FragColor = vec4(vec3(1.0) - source.rgb, source.a);\n" +
                "}");
    }
}
