/*
 * Builds a two-tone colour filter as a GLSL ES fragment shader handed to FragmentFilter. Each
 * pixel's luma, 0.2126 r + 0.7152 g + 0.0722 b, picks one of two fixed colours. The pixel's rgb is
 * moved toward that colour by the fraction in the brightness uniform: 0 leaves it as it is, 1
 * replaces it, and alpha passes through.
 */
package com.welvorix.photopencilsketchfree.gles.filter;

/**
 *  颜色叠加
 */
public class PinkYellowToneFilter extends FragmentFilter {
    /**
     * cMagenta (1.0, 0.0, 0.666) is the target for pixels with luma at or below 0.6, and
     * cLightPink (1.0, 0.8, 0.9372) is the target for brighter ones. No brightness is passed to
     * FragmentFilter.
     */
    public PinkYellowToneFilter() {
        // The test is strict, so luma of exactly 0.6 takes the darker target. For example, grey
        // (0.5, 0.5, 0.5) has luma 0.5 and at brightness 0.5 becomes about (0.75, 0.25, 0.583).
        super("varying highp vec2 textureCoordinate;\n" +
                " \n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform lowp float brightness;\n" +
                " lowp vec3 cMagenta = vec3(1.0, 0.0, 0.666); \n" +
                " lowp vec3 cLightPink = vec3(1.0, 0.8, 0.9372); \n" +
                " \n" +
                " void main()\n" +
                " {\n" +
                "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "\t  lowp float luma = 0.2126 * textureColor.r + 0.7152 * textureColor.g + 0.0722 * textureColor.b; \n" +
                "\t  if(luma > 0.6){ \n" +
                "\t\t\tgl_FragColor = vec4( textureColor.rgb + (cLightPink - textureColor.rgb)*(brightness) , textureColor.w );\n" +
                "\t  } else{\n" +
                "\t\t\tgl_FragColor = vec4( textureColor.rgb + (cMagenta - textureColor.rgb)*(brightness) , textureColor.w );\n" +
                "\t  }\n" +
                " }");
    }

    /**
     * Same shader as the no-argument constructor, with brightness passed on to FragmentFilter; the
     * two shader strings have to be kept identical.
     */
    public PinkYellowToneFilter(float brightness) {
        // Pure green (0, 1, 0) has luma 0.7152, so it heads toward cLightPink and at brightness
        // 0.5 becomes (0.5, 0.9, 0.4686).
        super("varying highp vec2 textureCoordinate;\n" +
                " \n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform lowp float brightness;\n" +
                " lowp vec3 cMagenta = vec3(1.0, 0.0, 0.666); \n" +
                " lowp vec3 cLightPink = vec3(1.0, 0.8, 0.9372); \n" +
                " \n" +
                " void main()\n" +
                " {\n" +
                "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "\t  lowp float luma = 0.2126 * textureColor.r + 0.7152 * textureColor.g + 0.0722 * textureColor.b; \n" +
                "\t  if(luma > 0.6){ \n" +
                "\t\t\tgl_FragColor = vec4( textureColor.rgb + (cLightPink - textureColor.rgb)*(brightness) , textureColor.w );\n" +
                "\t  } else{\n" +
                "\t\t\tgl_FragColor = vec4( textureColor.rgb + (cMagenta - textureColor.rgb)*(brightness) , textureColor.w );\n" +
                "\t  }\n" +
                " }",brightness);
    }
}
