package com.welvorix.photopencilsketchfree.gles.filter;

/**
 * Puts the picture in a round frame: measured from the centre in units of half the shorter side
 * (so the frame is a circle on any image shape), the picture shows inside radius 0.86, a dark
 * brown ring (0.25, 0.2, 0.18) runs from 0.86 to 0.94, and outside it lies an off-white paper
 * colour (0.96, 0.95, 0.92). Both edges of the ring are softened over 0.008. Alpha is kept.
 */
public class RingFrameFilter extends BaseFilter {
    public RingFrameFilter() {
        // aspect is the image size divided by its shorter side, (1, 1) for a square.
        super(NO_FILTER_VERTEX_SHADER, "" +
                "precision highp float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform vec2 aspect;\n" +
                "void main()\n" +
                "{\n" +
                "    vec4 source = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    float r = length((textureCoordinate - 0.5) * 2.0 * aspect);\n" +
                "    vec3 paper = vec3(0.96, 0.95, 0.92);\n" +
                "    vec3 ringColour = vec3(0.25, 0.2, 0.18);\n" +
                "    float inside = 1.0 - smoothstep(0.86 - 0.004, 0.86 + 0.004, r);\n" +
                "    float outside = smoothstep(0.94 - 0.004, 0.94 + 0.004, r);\n" +
                "    vec3 frame = mix(ringColour, paper, outside);\n" +
                "    gl_FragColor = vec4(mix(frame, source.rgb, inside), source.a);\n" +
                "}");
    }

    @Override
    protected void onDrawArraysPre() {
        float width = Math.max(getOutputWidth(), 1);
        float height = Math.max(getOutputHeight(), 1);
        float shorter = Math.min(width, height);
        setFloatVec2("aspect", width / shorter, height / shorter);
    }
}
