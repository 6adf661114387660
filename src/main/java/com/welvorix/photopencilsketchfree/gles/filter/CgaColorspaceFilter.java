package com.welvorix.photopencilsketchfree.gles.filter;

/**
 * Shows the picture as an old CGA screen would: every pixel becomes the nearest (straight-line
 * distance in RGB) of the four colours of CGA palette 1 in high intensity, black, light cyan,
 * light magenta and white. Alpha is kept.
 */
public class CgaColorspaceFilter extends BaseFilter {
    public CgaColorspaceFilter() {
        super(NO_FILTER_VERTEX_SHADER, "" +
                "precision highp float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "void main()\n" +
                "{\n" +
                "    vec4 source = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    vec3 palette0 = vec3(0.0, 0.0, 0.0);\n" +
                "    vec3 palette1 = vec3(0.333, 1.0, 1.0);\n" +
                "    vec3 palette2 = vec3(1.0, 0.333, 1.0);\n" +
                "    vec3 palette3 = vec3(1.0, 1.0, 1.0);\n" +
                "    vec3 best = palette0;\n" +
                "    float bestDistance = distance(source.rgb, palette0);\n" +
                "    float d = distance(source.rgb, palette1);\n" +
                "    if (d < bestDistance) {\n" +
                "        bestDistance = d;\n" +
                "        best = palette1;\n" +
                "    }\n" +
                "    d = distance(source.rgb, palette2);\n" +
                "    if (d < bestDistance) {\n" +
                "        bestDistance = d;\n" +
                "        best = palette2;\n" +
                "    }\n" +
                "    d = distance(source.rgb, palette3);\n" +
                "    if (d < bestDistance) {\n" +
                "        best = palette3;\n" +
                "    }\n" +
                "    gl_FragColor = vec4(best, source.a);\n" +
                "}");
    }
}
