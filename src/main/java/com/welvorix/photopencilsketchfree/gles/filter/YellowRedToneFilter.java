/*
 * Builds a yellow-and-dark-red tone filter as a GLSL ES fragment shader handed to FragmentFilter.
 * Pixels whose luma, 0.2126 r + 0.7152 g + 0.0722 b, is above 0.6 move toward cYellow, and the
 * rest move toward cDarkRed. The amount is the fraction in the brightness uniform, and alpha is
 * kept.
 */
package com.welvorix.photopencilsketchfree.gles.filter;

/**
 *  颜色叠加
 */
public class YellowRedToneFilter extends FragmentFilter {
    /**
     * Passes the shader without a brightness value, leaving that value to FragmentFilter.
     */
    public YellowRedToneFilter() {
        super("varying highp vec2 textureCoordinate;\n" +
                " \n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform lowp float brightness;\n" +
                " lowp vec3 cYellow = vec3(0.9764, 0.8666, 0.0863); \n" +
                " lowp vec3 cDarkRed = vec3(0.6588, 0.047, 0.2078); \n" +
                " \n" +
                " void main()\n" +
                " {\n" +
                "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "\t  lowp float luma = 0.2126 * textureColor.r + 0.7152 * textureColor.g + 0.0722 * textureColor.b; \n" +
                "\t  if(luma > 0.6){ \n" +
                "\t\t\tgl_FragColor = vec4( textureColor.rgb + (cYellow - textureColor.rgb)*(brightness) , textureColor.w );\n" +
                "\t  } else{\n" +
                "\t\t\tgl_FragColor = vec4( textureColor.rgb + (cDarkRed - textureColor.rgb)*(brightness) , textureColor.w );\n" +
                "\t  }\n" +
                " }");
    }

    /**
     * Sends brightness to FragmentFilter with the same shader text as the other constructor; both
     * constructors must be edited together.
     */
    public YellowRedToneFilter(float brightness) {
        // Pure red (1, 0, 0) has luma 0.2126, so it takes cDarkRed; at brightness 0.5 it becomes
        // about (0.829, 0.024, 0.104). Luma of exactly 0.6 also takes cDarkRed, because the test
        // is strict.
        super("varying highp vec2 textureCoordinate;\n" +
                " \n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform lowp float brightness;\n" +
                " lowp vec3 cYellow = vec3(0.9764, 0.8666, 0.0863); \n" +
                " lowp vec3 cDarkRed = vec3(0.6588, 0.047, 0.2078); \n" +
                " \n" +
                " void main()\n" +
                " {\n" +
                "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "\t  lowp float luma = 0.2126 * textureColor.r + 0.7152 * textureColor.g + 0.0722 * textureColor.b; \n" +
                "\t  if(luma > 0.6){ \n" +
                "\t\t\tgl_FragColor = vec4( textureColor.rgb + (cYellow - textureColor.rgb)*(brightness) , textureColor.w );\n" +
                "\t  } else{\n" +
                "\t\t\tgl_FragColor = vec4( textureColor.rgb + (cDarkRed - textureColor.rgb)*(brightness) , textureColor.w );\n" +
                "\t  }\n" +
                " }",brightness);
    }
}
