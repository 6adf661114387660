package com.welvorix.photopencilsketchfree.gles.tone;

import com.welvorix.photopencilsketchfree.gles.filter.FragmentFilter;

/**
 * Shifts the colours along the colour wheel: every colour is turned about the gray axis of the
 * RGB cube by brightness * 120 degrees (Rodrigues' rotation), then cut to 0..1. Grays stay, and
 * at brightness 1 the channels trade places exactly: red becomes green, green blue and blue red.
 * Alpha is kept.
 */
public class ColorShiftFilter extends FragmentFilter {
    /** brightness is the share of the 120 degree turn, 0 (none) to 1; setIntensity changes it. */
    public ColorShiftFilter(float brightness) {
        super("" +
                "varying highp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform lowp float brightness;\n" +
                "void main()\n" +
                "{\n" +
                "    highp vec4 source = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    highp float angle = brightness * 2.0943951;\n" +
                "    highp vec3 axis = vec3(0.57735027);\n" +
                "    highp float c = cos(angle);\n" +
                "    highp float s = sin(angle);\n" +
                "    highp vec3 turned = source.rgb * c + cross(axis, source.rgb) * s\n" +
                "            + axis * dot(axis, source.rgb) * (1.0 - c);\n" +
                "    gl_FragColor = vec4(clamp(turned, 0.0, 1.0), source.a);\n" +
                "}", brightness);
    }
}
