package com.welvorix.photopencilsketchfree.gles.filter;

/**
 * Posterises each colour channel to a fixed number of values: the channel (first raised to the
 * power gamma) is cut into colorLevels equal bins and bin i becomes i / (colorLevels - 1), so
 * black and white stay and each channel keeps at most colorLevels distinct values. One level
 * makes every channel mid grey. Alpha is kept.
 * <ul>
 * <li>{@code gamma} (constructor): tone curve applied before the cut; 1 (the default) is linear,
 * values above 1 put more of the tones into the darker bins.</li>
 * <li>{@link #setColorLevels(int)}: values per channel, default 4.</li>
 * </ul>
 */
public class PosterFilter extends BaseFilter {
    private final float gamma;
    private int colorLevels = 4;

    public PosterFilter() {
        this(1f);
    }

    public PosterFilter(float gamma) {
        super(NO_FILTER_VERTEX_SHADER, "" +
                "precision highp float;\n" +
                "\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float levels;\n" +
                "uniform float gamma;\n" +
                "\n" +
                "void main() {\n" +
                "    vec4 photo = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    vec3 shaped = pow(clamp(photo.rgb, 0.0, 1.0), vec3(gamma));\n" +
                "    vec3 result;\n" +
                "    if (levels < 1.5) {\n" +
                "        // A single level: every channel takes the middle value.\n" +
                "        result = vec3(0.5);\n" +
                "    } else {\n" +
                "        // levels equal bins per channel; bin i of n becomes i / (n - 1), so black and white stay.\n" +
                "        vec3 bin = min(floor(shaped * levels), levels - 1.0);\n" +
                "        result = bin / (levels - 1.0);\n" +
                "    }\n" +
                "    gl_FragColor = vec4(result, photo.a);\n" +
                "}\n");
        this.gamma = gamma;
    }

    public void setColorLevels(int colorLevels) {
        this.colorLevels = colorLevels;
    }

    @Override
    protected void onDrawArraysPre() {
        setFloat("levels", Math.max(1, colorLevels));
        setFloat("gamma", gamma);
    }
}
