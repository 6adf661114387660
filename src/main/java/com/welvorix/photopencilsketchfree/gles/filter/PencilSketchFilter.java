package com.welvorix.photopencilsketchfree.gles.filter;

/**
 * Grey pencil drawing: the photo's luminance is colour-dodged by the negative of its own blur
 * (a 7x7 Gaussian, taps 1.5 pixels apart), so flat areas turn white paper and only the places
 * where the tone changes keep grey pencil lines. The strength then darkens the drawing by
 * raising it to the power 1 + 1.5 * strength.
 * <p>
 * Strength: 0 gives the plain, light dodge result; 5 gives heavy, dark lines. The no-argument
 * constructor uses 2.
 */
public class PencilSketchFilter extends BaseFilter {
    private float strength;

    public PencilSketchFilter() {
        this(2f);
    }

    public PencilSketchFilter(float strength) {
        super(NO_FILTER_VERTEX_SHADER, "" +
                "precision highp float;\n" +
                "\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform vec2 texel;\n" +
                "uniform float strength;\n" +
                "\n" +
                "const vec3 LUMA = vec3(0.299, 0.587, 0.114);\n" +
                "\n" +
                "void main() {\n" +
                "    vec4 photo = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    float grey = dot(photo.rgb, LUMA);\n" +
                "\n" +
                "    // Soft blur of the grey image: 7x7 taps, 1.5 pixels apart, Gaussian weights.\n" +
                "    float total = 0.0;\n" +
                "    float weights = 0.0;\n" +
                "    for (int y = -3; y <= 3; y++) {\n" +
                "        for (int x = -3; x <= 3; x++) {\n" +
                "            vec2 tap = vec2(float(x), float(y));\n" +
                "            float w = exp(-dot(tap, tap) / 6.0);\n" +
                "            vec3 c = texture2D(inputImageTexture, textureCoordinate + tap * 1.5 * texel).rgb;\n" +
                "            total += w * dot(c, LUMA);\n" +
                "            weights += w;\n" +
                "        }\n" +
                "    }\n" +
                "    float blurred = total / weights;\n" +
                "\n" +
                "    // Colour dodge of the grey image with the negative of its blur: grey / (1 - (1 - blurred)).\n" +
                "    // A small bias keeps flat dark areas white instead of dividing zero by zero.\n" +
                "    float drawing = min((grey + 0.02) / (blurred + 0.02), 1.0);\n" +
                "\n" +
                "    // Strength darkens the pencil lines by raising the drawing to a higher power.\n" +
                "    drawing = pow(drawing, 1.0 + 1.5 * strength);\n" +
                "    gl_FragColor = vec4(vec3(drawing), photo.a);\n" +
                "}\n");
        this.strength = strength;
    }

    /** How dark the pencil lines are, 0..5. */
    public void setStrength(float strength) {
        this.strength = strength;
    }

    @Override
    protected void onDrawArraysPre() {
        setFloatVec2("texel", getTexelWidth(), getTexelHeight());
        setFloat("strength", strength);
    }
}
