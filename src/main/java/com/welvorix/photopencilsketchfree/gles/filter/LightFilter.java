package com.welvorix.photopencilsketchfree.gles.filter;

/**
 * Lightens the picture: each channel is mixed with its screen over itself, 1 - (1 - c)^2, by
 * brightness. That lifts the mid tones most (0.5 becomes 0.75 at brightness 1) and leaves black
 * and white where they are. Alpha is kept.
 */
public class LightFilter extends FragmentFilter {
    /** brightness is the strength, 0 (no change) to 1; setIntensity changes it. */
    public LightFilter(float brightness) {
        super("" +
                "varying highp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform lowp float brightness;\n" +
                "void main()\n" +
                "{\n" +
                "    mediump vec4 source = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    mediump vec3 shade = vec3(1.0) - source.rgb;\n" +
                "    mediump vec3 lifted = vec3(1.0) - shade * shade;\n" +
                "    gl_FragColor = vec4(mix(source.rgb, lifted, brightness), source.a);\n" +
                "}", brightness);
    }
}
