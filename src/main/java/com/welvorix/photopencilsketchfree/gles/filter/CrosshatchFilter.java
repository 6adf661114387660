package com.welvorix.photopencilsketchfree.gles.filter;

/**
 * Black crosshatching on white: the darker a pixel, the more families of parallel lines cross
 * it (luminance below 0.85: one diagonal; below 0.65: the other diagonal; below 0.45: horizontal
 * lines; below 0.25: vertical lines). Lines are anti-aliased by the share of the pixel they
 * cover, so widths below a pixel draw as grey lines.
 * <ul>
 * <li>spacing: distance between neighbouring lines, as a fraction of the image width; default
 * 0.02.</li>
 * <li>lineWidth: line width, as a fraction of the image width; default 0.003.</li>
 * </ul>
 */
public class CrosshatchFilter extends BaseFilter {
    private float spacing = 0.02f;
    private float lineWidth = 0.003f;

    public CrosshatchFilter() {
        super(NO_FILTER_VERTEX_SHADER, "" +
                "precision highp float;\n" +
                "\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "// Distance between parallel lines and their width, both in image widths.\n" +
                "uniform float spacing;\n" +
                "uniform float lineWidth;\n" +
                "// Image height over width, and one pixel's width in image widths.\n" +
                "uniform float aspect;\n" +
                "uniform float pixelWidth;\n" +
                "\n" +
                "const vec3 LUMA = vec3(0.299, 0.587, 0.114);\n" +
                "\n" +
                "// Share of this pixel covered by the family of lines whose position across them is `across`.\n" +
                "float coverage(float across, float shift) {\n" +
                "    float gap = max(spacing, pixelWidth * 0.5);\n" +
                "    float distance = abs(mod(across + shift, gap) - 0.5 * gap);\n" +
                "    float halfWidth = 0.5 * lineWidth;\n" +
                "    float halfPixel = 0.5 * pixelWidth;\n" +
                "    float low = max(distance - halfPixel, -halfWidth);\n" +
                "    float high = min(distance + halfPixel, halfWidth);\n" +
                "    return clamp((high - low) / pixelWidth, 0.0, 1.0);\n" +
                "}\n" +
                "\n" +
                "void main() {\n" +
                "    vec4 photo = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    float tone = dot(photo.rgb, LUMA);\n" +
                "    vec2 p = vec2(textureCoordinate.x, textureCoordinate.y * aspect);\n" +
                "\n" +
                "    // Darker tones get more families of lines: two diagonals, then horizontals, then verticals.\n" +
                "    float ink = 0.0;\n" +
                "    if (tone < 0.85) ink = max(ink, coverage((p.x + p.y) * 0.7071, 0.0));\n" +
                "    if (tone < 0.65) ink = max(ink, coverage((p.x - p.y) * 0.7071, 0.0));\n" +
                "    if (tone < 0.45) ink = max(ink, coverage(p.y, 0.5 * spacing));\n" +
                "    if (tone < 0.25) ink = max(ink, coverage(p.x, 0.5 * spacing));\n" +
                "    gl_FragColor = vec4(vec3(1.0 - ink), photo.a);\n" +
                "}\n");
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    @Override
    protected void onDrawArraysPre() {
        setFloat("spacing", spacing);
        setFloat("lineWidth", lineWidth);
        setFloat("aspect", getTexelWidth() / getTexelHeight());
        setFloat("pixelWidth", getTexelWidth());
    }
}
