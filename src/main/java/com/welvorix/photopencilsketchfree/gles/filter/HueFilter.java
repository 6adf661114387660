package com.welvorix.photopencilsketchfree.gles.filter;

/**
 * Turns every colour round the colour wheel by a fixed angle while keeping its saturation and
 * value: the pixel goes to HSV, the angle is added to its hue, and it comes back to RGB. Grays
 * stay as they are; alpha is kept.
 *
 * setHue takes the angle in degrees (0 and 360 leave the picture as it is, 120 turns red into
 * green). The default is 90 degrees, so the filter shifts colours even when no angle is set.
 */
public class HueFilter extends BaseFilter {
    private float hue = 90f;

    public HueFilter() {
        // hueTurn is the angle as a fraction of a full turn; the shader works in sixths of the
        // wheel and rebuilds each channel from its distance to the new hue (the standard HSV to
        // RGB formula).
        super(NO_FILTER_VERTEX_SHADER, "" +
                "precision highp float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float hueTurn;\n" +
                "void main()\n" +
                "{\n" +
                "    vec4 source = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    vec3 c = source.rgb;\n" +
                "    float top = max(c.r, max(c.g, c.b));\n" +
                "    float bottom = min(c.r, min(c.g, c.b));\n" +
                "    float span = top - bottom;\n" +
                "    if (span < 1e-5) {\n" +
                "        gl_FragColor = source;\n" +
                "        return;\n" +
                "    }\n" +
                "    float h;\n" +
                "    if (top == c.r) {\n" +
                "        h = mod((c.g - c.b) / span, 6.0);\n" +
                "    } else if (top == c.g) {\n" +
                "        h = (c.b - c.r) / span + 2.0;\n" +
                "    } else {\n" +
                "        h = (c.r - c.g) / span + 4.0;\n" +
                "    }\n" +
                "    h = mod(h + hueTurn * 6.0, 6.0);\n" +
                "    vec3 k = mod(vec3(5.0, 3.0, 1.0) + h, 6.0);\n" +
                "    vec3 weight = clamp(min(k, 4.0 - k), 0.0, 1.0);\n" +
                "    gl_FragColor = vec4(top - span * weight, source.a);\n" +
                "}");
    }

    /** The hue angle in degrees; see the class comment. */
    public void setHue(float hue) {
        this.hue = hue;
    }

    @Override
    protected void onDrawArraysPre() {
        float turn = (hue % 360f) / 360f;
        setFloat("hueTurn", turn < 0f ? turn + 1f : turn);
    }
}
