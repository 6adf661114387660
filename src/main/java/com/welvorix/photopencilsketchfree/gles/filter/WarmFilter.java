package com.welvorix.photopencilsketchfree.gles.filter;

/**
 * Warms the colours: the warm version of a pixel is rgb * (1.12, 1.02, 0.72) plus
 * (0.08, 0.03, 0), cut to 0..1 (more red, a little more green, much less blue), and the pixel is
 * mixed with it by brightness. Alpha is kept.
 */
public class WarmFilter extends FragmentFilter {
    /** brightness is the strength, 0 (no change) to 1 (full warm tone); setIntensity sets it. */
    public WarmFilter(float brightness) {
        super("" +
                "varying highp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform lowp float brightness;\n" +
                "void main()\n" +
                "{\n" +
                "    mediump vec4 source = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    mediump vec3 warmed = source.rgb * vec3(1.12, 1.02, 0.72);\n" +
                "    warmed = clamp(warmed + vec3(0.08, 0.03, 0.0), 0.0, 1.0);\n" +
                "    gl_FragColor = vec4(mix(source.rgb, warmed, brightness), source.a);\n" +
                "}", brightness);
    }
}
