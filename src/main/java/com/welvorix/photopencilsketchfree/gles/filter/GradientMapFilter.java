/*
 * Compiles into a GLSL fragment shader that keeps only each pixel's Rec. 709 luma, sorts it into
 * one of four bands, and outputs a colour interpolated along a fixed four-colour ramp by the
 * brightness uniform, with the source alpha passed through. Both constructors give FragmentFilter
 * the same shader text.
 */
package com.welvorix.photopencilsketchfree.gles.filter;

// Replaces each pixel with a mix of two neighbouring palette colours chosen by its luma band.
public class GradientMapFilter extends FragmentFilter
{
    /**
     * Builds the filter without a brightness value, so the uniform's starting value is whatever
     * FragmentFilter uses when none is given.
     */
    public GradientMapFilter() {
        // Each test is strict, so a luma of exactly 0.75 drops to the next band down. Pure green
        // has luma 0.7152 and lands in the 0.45 band, giving c3 at brightness 0 and c2 at
        // brightness 1. The darkest band computes c4 × (1 − brightness), fading from 33/255 gray
        // to black.
        super("varying highp vec2 textureCoordinate;\n" +
                " \n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform lowp float brightness;\n" +
                " lowp vec3 c4 = vec3(33.0/255.0, 33.0/255.0, 33.0/255.0); \n" +
                " lowp vec3 c3 = vec3(27.0/255.0, 94.0/255.0, 32.0/255.0); \n" +
                " lowp vec3 c2 = vec3(191.0/255.0, 54.0/255.0, 12.0/255.0); \n" +
                " lowp vec3 c1 = vec3(253.0/255.0, 213.0/255.0, 53.0/255.0); \n" +
                " \n" +
                " void main()\n" +
                " {\n" +
                "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "\t  lowp float luma = 0.2126 * textureColor.r + 0.7152 * textureColor.g + 0.0722 * textureColor.b; \n" +
                "\t  if(luma > 0.75){ \n" +
                "\t\t\tgl_FragColor = vec4( c2 + (c1 - c2)*brightness , textureColor.w );\n" +
                "\t  } else if(luma > 0.45){\n" +
                "\t\t\tgl_FragColor = vec4( c3 + (c2 - c3)*brightness , textureColor.w );\n" +
                "\t  } else if(luma > 0.20){\n" +
                "\t\t\tgl_FragColor = vec4( c4 + (c3 - c4)*brightness , textureColor.w );\n" +
                "\t  } else {\n" +
                "\t\t\tgl_FragColor = vec4( c4 - (c4)*brightness , textureColor.w );\n" +
                "\t  }\n" +
                " }");
    }
    /**
     * The shader source is repeated in full from the no-argument form and also carries brightness
     * to FragmentFilter, so an edit to either copy must be made in both.
     */
    public GradientMapFilter(final float brightness) {
        // Within a band, brightness is a 0-to-1 blend. White has luma 1.0, and at brightness 0.5
        // its red becomes (191 + 62 × 0.5)/255 = 222/255. Values outside 0..1 extrapolate past the
        // palette colours.
        super("varying highp vec2 textureCoordinate;\n" +
                " \n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform lowp float brightness;\n" +
                " lowp vec3 c4 = vec3(33.0/255.0, 33.0/255.0, 33.0/255.0); \n" +
                " lowp vec3 c3 = vec3(27.0/255.0, 94.0/255.0, 32.0/255.0); \n" +
                " lowp vec3 c2 = vec3(191.0/255.0, 54.0/255.0, 12.0/255.0); \n" +
                " lowp vec3 c1 = vec3(253.0/255.0, 213.0/255.0, 53.0/255.0); \n" +
                " \n" +
                " void main()\n" +
                " {\n" +
                "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "\t  lowp float luma = 0.2126 * textureColor.r + 0.7152 * textureColor.g + 0.0722 * textureColor.b; \n" +
                "\t  if(luma > 0.75){ \n" +
                "\t\t\tgl_FragColor = vec4( c2 + (c1 - c2)*brightness , textureColor.w );\n" +
                "\t  } else if(luma > 0.45){\n" +
                "\t\t\tgl_FragColor = vec4( c3 + (c2 - c3)*brightness , textureColor.w );\n" +
                "\t  } else if(luma > 0.20){\n" +
                "\t\t\tgl_FragColor = vec4( c4 + (c3 - c4)*brightness , textureColor.w );\n" +
                "\t  } else {\n" +
                "\t\t\tgl_FragColor = vec4( c4 - (c4)*brightness , textureColor.w );\n" +
                "\t  }\n" +
                " }", brightness);
    }
}
