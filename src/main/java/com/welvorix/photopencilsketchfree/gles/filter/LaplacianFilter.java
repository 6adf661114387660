package com.welvorix.photopencilsketchfree.gles.filter;

/**
 * Laplacian edge image: for each colour channel a lightly smoothed Laplacian is taken, four
 * times the difference between a 3x3 tent average of the pixel and the mean of the eight 2x2
 * boxes around it (the smoothing keeps single-pixel noise from turning into edges). Its absolute
 * value times the strength plus the offset is the output. Edges glow in their colours over black; after an InvertFilter they
 * become dark lines on white.
 * <ul>
 * <li>strength: gain of the edges, default 4 (ImageEffects uses about 1.5 to 7).</li>
 * <li>offset: added to every channel, default 0: negative values drop the faint edges and noise,
 * positive values lift the whole image to grey.</li>
 * </ul>
 */
public class LaplacianFilter extends BaseFilter {
    private float strength;
    private float offset;

    public LaplacianFilter() {
        this(4f);
    }

    public LaplacianFilter(float strength) {
        super(NO_FILTER_VERTEX_SHADER, "" +
                "precision highp float;\n" +
                "\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform vec2 texel;\n" +
                "uniform float strength;\n" +
                "uniform float offset;\n" +
                "\n" +
                "vec3 at(float dx, float dy) {\n" +
                "    return texture2D(inputImageTexture, textureCoordinate + vec2(dx, dy) * texel).rgb;\n" +
                "}\n" +
                "\n" +
                "void main() {\n" +
                "    vec4 photo = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    // Taps between pixels read 2x2 averages (linear filtering), which keeps pixel noise down.\n" +
                "    // Centre: a 3x3 tent average; ring: the eight 2x2 boxes around it.\n" +
                "    vec3 centre = 0.25 * (at(-0.5, -0.5) + at(0.5, -0.5) + at(-0.5, 0.5) + at(0.5, 0.5));\n" +
                "    vec3 ring = 0.125 * (at(-1.5, -0.5) + at(-1.5, 0.5) + at(1.5, -0.5) + at(1.5, 0.5)\n" +
                "            + at(-0.5, -1.5) + at(0.5, -1.5) + at(-0.5, 1.5) + at(0.5, 1.5));\n" +
                "    // Laplacian per channel (four times centre minus ring mean); its size shows how sharply the\n" +
                "    // colour bends here.\n" +
                "    vec3 laplace = 4.0 * (centre - ring);\n" +
                "    gl_FragColor = vec4(clamp(abs(laplace) * strength + offset, 0.0, 1.0), photo.a);\n" +
                "}\n");
        this.strength = strength;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public void setStrength(float strength) {
        this.strength = strength;
    }

    @Override
    protected void onDrawArraysPre() {
        setFloatVec2("texel", getTexelWidth(), getTexelHeight());
        setFloat("strength", strength);
        setFloat("offset", offset);
    }
}
