/*
 * Builds a green-and-black tone filter as a GLSL ES fragment shader handed to FragmentFilter. Each
 * pixel's luma, 0.2126 r + 0.7152 g + 0.0722 b, decides its target: above 0.6 it moves toward
 * cGreen (0, 0.6, 0), otherwise toward black. The amount is the fraction held in the brightness
 * uniform, and alpha is unchanged.
 */
package com.welvorix.photopencilsketchfree.gles.filter;

/**
 *  颜色叠加
 */
public class GreenBlackToneFilter extends FragmentFilter {
    /**
     * Passes brightness to FragmentFilter together with the shader; the shader text must match the
     * no-argument constructor's.
     */
    public GreenBlackToneFilter(float brightness) {
        // Because cBlack is zero, the dark branch reduces to rgb * (1 - brightness). With
        // brightness 0.25, grey (0.4, 0.4, 0.4) has luma 0.4 and becomes (0.3, 0.3, 0.3). White at
        // brightness 0.5 takes the bright branch and lands at (0.5, 0.8, 0.5).
        super("varying highp vec2 textureCoordinate;\n" +
                " \n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform lowp float brightness;\n" +
                " lowp vec3 cGreen = vec3(0.0, 0.6, 0.0); \n" +
                " lowp vec3 cBlack = vec3(0.0, 0.0, 0.0); \n" +
                " \n" +
                " void main()\n" +
                " {\n" +
                "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "\t  lowp float luma = 0.2126 * textureColor.r + 0.7152 * textureColor.g + 0.0722 * textureColor.b; \n" +
                "\t  if(luma > 0.6){ \n" +
                "\t\t\tgl_FragColor = vec4( textureColor.rgb + (cGreen - textureColor.rgb)*(brightness) , textureColor.w );\n" +
                "\t  } else{\n" +
                "\t\t\tgl_FragColor = vec4( textureColor.rgb + (cBlack - textureColor.rgb)*(brightness) , textureColor.w );\n" +
                "\t  }\n" +
                " }",brightness);
    }

    /**
     * Hands over only the shader, leaving the brightness value to FragmentFilter.
     */
    public GreenBlackToneFilter() {
        super("varying highp vec2 textureCoordinate;\n" +
                " \n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform lowp float brightness;\n" +
                " lowp vec3 cGreen = vec3(0.0, 0.6, 0.0); \n" +
                " lowp vec3 cBlack = vec3(0.0, 0.0, 0.0); \n" +
                " \n" +
                " void main()\n" +
                " {\n" +
                "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "\t  lowp float luma = 0.2126 * textureColor.r + 0.7152 * textureColor.g + 0.0722 * textureColor.b; \n" +
                "\t  if(luma > 0.6){ \n" +
                "\t\t\tgl_FragColor = vec4( textureColor.rgb + (cGreen - textureColor.rgb)*(brightness) , textureColor.w );\n" +
                "\t  } else{\n" +
                "\t\t\tgl_FragColor = vec4( textureColor.rgb + (cBlack - textureColor.rgb)*(brightness) , textureColor.w );\n" +
                "\t  }\n" +
                " }");
    }
}
