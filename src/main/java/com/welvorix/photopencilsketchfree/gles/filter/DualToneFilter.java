/*
 * Builds a two-tone colour filter by handing a GLSL ES fragment shader to FragmentFilter, which
 * this class extends. The shader samples inputImageTexture at textureCoordinate and splits pixels
 * into a bright group and a dark group by a weighted luma. It then pulls each pixel toward its
 * group's fixed colour by the brightness uniform. The two constructors pass the same shader text
 * and differ only in whether a brightness value is handed to the superclass.
 */
package com.welvorix.photopencilsketchfree.gles.filter;

/**
 *  颜色叠加
 */
public class DualToneFilter extends FragmentFilter {
    /**
     * Gives FragmentFilter the shader alone, so the brightness uniform's value is left to
     * FragmentFilter.
     */
    public DualToneFilter() {
        // Pixels with Rec. 709 luma above 0.6 move toward cPink, and the rest (0.6 included)
        // toward cIndigo. brightness sets how far: 0 keeps the pixel and 1 gives the tone colour.
        // Alpha is kept.
        super("varying highp vec2 textureCoordinate;\n" +
                " \n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform lowp float brightness;\n" +
                " lowp vec3 cPink = vec3(0.9568, 0.5607, 0.6941); \n" +
                " lowp vec3 cIndigo = vec3(0.1019, 0.1372, 0.4941); \n" +
                " \n" +
                " void main()\n" +
                " {\n" +
                "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "\t  lowp float luma = 0.2126 * textureColor.r + 0.7152 * textureColor.g + 0.0722 * textureColor.b; \n" +
                "\t  if(luma > 0.6){ \n" +
                "\t\t\tgl_FragColor = vec4( textureColor.rgb + (cPink - textureColor.rgb)*(brightness) , textureColor.w );\n" +
                "\t  } else{\n" +
                "\t\t\tgl_FragColor = vec4( textureColor.rgb + (cIndigo - textureColor.rgb)*(brightness) , textureColor.w );\n" +
                "\t  }\n" +
                " }");
    }

    /**
     * Passes brightness along with the shader. The shader source here must stay identical to the
     * other constructor's for the two to behave alike.
     */
    public DualToneFilter(float brightness) {
        // For example, at brightness 0.5, white (1, 1, 1) has luma 1.0, so it moves halfway to
        // cPink and becomes about (0.780 in green, 0.847 in blue, 0.978 in red). Pure red (1, 0,
        // 0) has luma 0.2126 and becomes about (0.551, 0.069, 0.247).
        super("varying highp vec2 textureCoordinate;\n" +
                " \n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform lowp float brightness;\n" +
                " lowp vec3 cPink = vec3(0.9568, 0.5607, 0.6941); \n" +
                " lowp vec3 cIndigo = vec3(0.1019, 0.1372, 0.4941); \n" +
                " \n" +
                " void main()\n" +
                " {\n" +
                "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "\t  lowp float luma = 0.2126 * textureColor.r + 0.7152 * textureColor.g + 0.0722 * textureColor.b; \n" +
                "\t  if(luma > 0.6){ \n" +
                "\t\t\tgl_FragColor = vec4( textureColor.rgb + (cPink - textureColor.rgb)*(brightness) , textureColor.w );\n" +
                "\t  } else{\n" +
                "\t\t\tgl_FragColor = vec4( textureColor.rgb + (cIndigo - textureColor.rgb)*(brightness) , textureColor.w );\n" +
                "\t  }\n" +
                " }",brightness);
    }

}
