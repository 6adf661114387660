package com.welvorix.photopencilsketchfree.gles.filter;

/**
 * Makes strong pixels stronger: every pixel is pushed away from the mean colour of its
 * neighbourhood (a 3x3 grid of taps two pixels apart) by twice the amount it already differs from
 * it, per channel: out = c + 2 * (c - mean). Edges and texture get hard, bright and dark rims;
 * flat areas stay as they are. effect_strong_pixel follows it with an Invert pass.
 */
public class StrongPixelFilter extends BaseFilter {
    public StrongPixelFilter() {
        super(NO_FILTER_VERTEX_SHADER, "" +
                "precision highp float;\n" +
                "\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform vec2 texel;\n" +
                "\n" +
                "void main() {\n" +
                "    vec4 centre = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    // Mean colour of the neighbourhood: a 3x3 grid of taps two pixels apart.\n" +
                "    vec3 mean = vec3(0.0);\n" +
                "    for (int y = -1; y <= 1; y++) {\n" +
                "        for (int x = -1; x <= 1; x++) {\n" +
                "            vec2 tap = vec2(float(x), float(y)) * 2.0 * texel;\n" +
                "            mean += texture2D(inputImageTexture, textureCoordinate + tap).rgb;\n" +
                "        }\n" +
                "    }\n" +
                "    mean /= 9.0;\n" +
                "    // Every pixel is pushed away from its neighbourhood, twice as far as it already stands out.\n" +
                "    gl_FragColor = vec4(clamp(centre.rgb + 2.0 * (centre.rgb - mean), 0.0, 1.0), centre.a);\n" +
                "}\n");
    }

    @Override
    protected void onDrawArraysPre() {
        setFloatVec2("texel", getTexelWidth(), getTexelHeight());
    }
}
