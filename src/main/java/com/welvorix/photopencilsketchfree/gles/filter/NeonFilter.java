package com.welvorix.photopencilsketchfree.gles.filter;

/**
 * Neon tubes: the Sobel gradient of each colour channel is drawn as light over black, half in the
 * edge's own channel colours and half in the photo's hue at full brightness, times strength / 2.
 * Flat areas go black.
 * <p>
 * Strength: brightness of the glow, default 2 (ImageEffects passes 0.5..10).
 */
public class NeonFilter extends BaseFilter {
    private float strength;

    public NeonFilter() {
        this(2f);
    }

    public NeonFilter(float strength) {
        super(NO_FILTER_VERTEX_SHADER, "" +
                "precision highp float;\n" +
                "\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform vec2 texel;\n" +
                "uniform float strength;\n" +
                "\n" +
                "vec3 at(float dx, float dy) {\n" +
                "    return texture2D(inputImageTexture, textureCoordinate + vec2(dx, dy) * texel).rgb;\n" +
                "}\n" +
                "\n" +
                "void main() {\n" +
                "    vec4 photo = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    // Sobel gradient of every channel on its own.\n" +
                "    vec3 gx = (at(1.0, -1.0) + 2.0 * at(1.0, 0.0) + at(1.0, 1.0))\n" +
                "            - (at(-1.0, -1.0) + 2.0 * at(-1.0, 0.0) + at(-1.0, 1.0));\n" +
                "    vec3 gy = (at(-1.0, 1.0) + 2.0 * at(0.0, 1.0) + at(1.0, 1.0))\n" +
                "            - (at(-1.0, -1.0) + 2.0 * at(0.0, -1.0) + at(1.0, -1.0));\n" +
                "    vec3 edge = sqrt(gx * gx + gy * gy);\n" +
                "    float edgeLevel = max(max(edge.r, edge.g), edge.b);\n" +
                "\n" +
                "    // The tube colour: the photo's hue at full brightness.\n" +
                "    vec3 hue = photo.rgb / max(max(max(photo.r, photo.g), photo.b), 0.05);\n" +
                "    vec3 glow = (0.5 * edge + 0.5 * hue * edgeLevel) * strength * 0.5;\n" +
                "    gl_FragColor = vec4(clamp(glow, 0.0, 1.0), photo.a);\n" +
                "}\n");
        this.strength = strength;
    }

    public void setStrength(float strength) {
        this.strength = strength;
    }

    @Override
    protected void onDrawArraysPre() {
        setFloatVec2("texel", getTexelWidth(), getTexelHeight());
        setFloat("strength", strength);
    }
}
