package com.welvorix.photopencilsketchfree.gles.filter;

/**
 * Deepens the shadows: dark pixels are pulled towards a deep blue-black (0.08, 0.10, 0.20), by
 * brightness * (1 - smoothstep(0, 0.75, luma)) with Rec. 709 luma, so black areas move the full
 * brightness of the way, mid tones less, and pixels from luma 0.75 up are left alone. Alpha is
 * kept.
 */
public class ShadowFilter extends FragmentFilter {
    /**
     * brightness is the strength, 0 (no change) to 1 (the darkest areas become the shadow tone);
     * setIntensity changes it.
     */
    public ShadowFilter(float brightness) {
        super("" +
                "varying highp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform lowp float brightness;\n" +
                "const mediump vec3 shadowTone = vec3(0.08, 0.10, 0.20);\n" +
                "void main()\n" +
                "{\n" +
                "    mediump vec4 source = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    mediump float luma = dot(source.rgb, vec3(0.2126, 0.7152, 0.0722));\n" +
                "    mediump float weight = brightness * (1.0 - smoothstep(0.0, 0.75, luma));\n" +
                "    gl_FragColor = vec4(mix(source.rgb, shadowTone, weight), source.a);\n" +
                "}", brightness);
    }
}
