/*
 * Compiles into a GLSL fragment shader that measures each pixel's Rec. 709 luma and sorts it into
 * one of ten bands through a chain of strict greater-than tests. It then moves the original RGB
 * towards that band's flat gray by the brightness uniform and leaves alpha untouched. The result
 * is a linear mix: brightness 0 returns the input, 1 returns the band gray, and values in between
 * keep part of the original colour. Both constructors pass the same source to FragmentFilter, and
 * only the one taking a float also passes brightness.
 */
package com.welvorix.photopencilsketchfree.gles.filter;

// Blends each pixel towards a gray level picked by its luma band, weighted by brightness.
public class GrayLevelFilter extends FragmentFilter
{
    /**
     * Creates the filter with no brightness argument, so the uniform's value comes from whatever
     * FragmentFilter does when none is given. The shader text here is duplicated word for word in
     * the other constructor. If the band limits or gray levels change in one place they must
     * change in both, or the two ways of building the filter will render differently.
     */
    public GrayLevelFilter() {
        // The luma weights sum to 1.0, so a neutral gray keeps its own level as luma. A pixel at
        // 0.5 is not greater than 0.5, so it takes the 0.4 band with target c25 = 170/255 ≈ 0.667;
        // at brightness 0.5 each channel becomes 0.5 + (0.667 − 0.5) × 0.5 ≈ 0.583. Most bands are
        // 0.1 wide, but 0.3–0.35 and 0.35–0.4 are 0.05 wide, so mid-dark tones get finer steps.
        // Anything at or below 0.1, pure black included, takes c20 = 20/255.
        super("varying highp vec2 textureCoordinate;\n" +
                " \n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform lowp float brightness;\n" +
                " lowp vec3 c29 = vec3(247.0/255.0, 247.0/255.0, 247.0/255.0); \n" +
                " lowp vec3 c28 = vec3(223.0/255.0, 223.0/255.0, 223.0/255.0); \n" +
                " lowp vec3 c27 = vec3(214.0/255.0, 214.0/255.0, 214.0/255.0); \n" +
                " lowp vec3 c26 = vec3(184.0/255.0, 184.0/255.0, 184.0/255.0); \n" +
                " lowp vec3 c25 = vec3(170.0/255.0, 170.0/255.0, 170.0/255.0); \n" +
                " lowp vec3 c24 = vec3(140.0/255.0, 140.0/255.0, 140.0/255.0); \n" +
                " lowp vec3 c23 = vec3(110.0/255.0, 110.0/255.0, 110.0/255.0); \n" +
                " lowp vec3 c22 = vec3(80.0/255.0, 80.0/255.0, 80.0/255.0); \n" +
                " lowp vec3 c21 = vec3(60.0/255.0, 60.0/255.0, 60.0/255.0); \n" +
                " lowp vec3 c20 = vec3(20.0/255.0, 20.0/255.0, 20.0/255.0); \n" +
                " \n" +
                " void main()\n" +
                " {\n" +
                "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "\t  lowp float luma = 0.2126 * textureColor.r + 0.7152 * textureColor.g + 0.0722 * textureColor.b; \n" +
                "\t  if(luma > 0.8){ \n" +
                "\t\t\tgl_FragColor = vec4( textureColor.rgb + (c29 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
                "\t  } else if(luma > 0.7){\n" +
                "\t\t\tgl_FragColor = vec4( textureColor.rgb + (c28 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
                "\t  } else if(luma > 0.6){\n" +
                "\t\t\tgl_FragColor = vec4( textureColor.rgb + (c27 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
                "\t  } else if(luma > 0.5){\n" +
                "\t\t\tgl_FragColor = vec4( textureColor.rgb + (c26 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
                "\t  } else if(luma > 0.4){\n" +
                "\t\t\tgl_FragColor = vec4( textureColor.rgb + (c25 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
                "\t  } else if(luma > 0.35){\n" +
                "\t\t\tgl_FragColor = vec4( textureColor.rgb + (c24 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
                "\t  } else if(luma > 0.3){\n" +
                "\t\t\tgl_FragColor = vec4( textureColor.rgb + (c23 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
                "\t  } else if(luma > 0.2){\n" +
                "\t\t\tgl_FragColor = vec4( textureColor.rgb + (c22 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
                "\t  } else if(luma > 0.1){\n" +
                "\t\t\tgl_FragColor = vec4( textureColor.rgb + (c21 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
                "\t  } else {\n" +
                "\t\t\tgl_FragColor = vec4( textureColor.rgb + (c20 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
                "\t  }\n" +
                " }");
    }
    /**
     * Uses the same shader as the no-argument constructor, with the given brightness passed to
     * FragmentFilter along with the source.
     */
    public GrayLevelFilter(final float brightness) {
        // The blend is textureColor + (c − textureColor) × brightness, so a brightness above 1
        // overshoots past the band gray and a negative one pushes away from it; nothing in the
        // shader clamps either. Pure white (luma 1.0) at brightness 1 becomes c29 = 247/255, so at
        // that setting highlights never reach full white. Pure blue (luma 0.0722) falls into the
        // darkest band.
        super("varying highp vec2 textureCoordinate;\n" +
                " \n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform lowp float brightness;\n" +
                " lowp vec3 c29 = vec3(247.0/255.0, 247.0/255.0, 247.0/255.0); \n" +
                " lowp vec3 c28 = vec3(223.0/255.0, 223.0/255.0, 223.0/255.0); \n" +
                " lowp vec3 c27 = vec3(214.0/255.0, 214.0/255.0, 214.0/255.0); \n" +
                " lowp vec3 c26 = vec3(184.0/255.0, 184.0/255.0, 184.0/255.0); \n" +
                " lowp vec3 c25 = vec3(170.0/255.0, 170.0/255.0, 170.0/255.0); \n" +
                " lowp vec3 c24 = vec3(140.0/255.0, 140.0/255.0, 140.0/255.0); \n" +
                " lowp vec3 c23 = vec3(110.0/255.0, 110.0/255.0, 110.0/255.0); \n" +
                " lowp vec3 c22 = vec3(80.0/255.0, 80.0/255.0, 80.0/255.0); \n" +
                " lowp vec3 c21 = vec3(60.0/255.0, 60.0/255.0, 60.0/255.0); \n" +
                " lowp vec3 c20 = vec3(20.0/255.0, 20.0/255.0, 20.0/255.0); \n" +
                " \n" +
                " void main()\n" +
                " {\n" +
                "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "\t  lowp float luma = 0.2126 * textureColor.r + 0.7152 * textureColor.g + 0.0722 * textureColor.b; \n" +
                "\t  if(luma > 0.8){ \n" +
                "\t\t\tgl_FragColor = vec4( textureColor.rgb + (c29 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
                "\t  } else if(luma > 0.7){\n" +
                "\t\t\tgl_FragColor = vec4( textureColor.rgb + (c28 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
                "\t  } else if(luma > 0.6){\n" +
                "\t\t\tgl_FragColor = vec4( textureColor.rgb + (c27 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
                "\t  } else if(luma > 0.5){\n" +
                "\t\t\tgl_FragColor = vec4( textureColor.rgb + (c26 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
                "\t  } else if(luma > 0.4){\n" +
                "\t\t\tgl_FragColor = vec4( textureColor.rgb + (c25 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
                "\t  } else if(luma > 0.35){\n" +
                "\t\t\tgl_FragColor = vec4( textureColor.rgb + (c24 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
                "\t  } else if(luma > 0.3){\n" +
                "\t\t\tgl_FragColor = vec4( textureColor.rgb + (c23 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
                "\t  } else if(luma > 0.2){\n" +
                "\t\t\tgl_FragColor = vec4( textureColor.rgb + (c22 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
                "\t  } else if(luma > 0.1){\n" +
                "\t\t\tgl_FragColor = vec4( textureColor.rgb + (c21 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
                "\t  } else {\n" +
                "\t\t\tgl_FragColor = vec4( textureColor.rgb + (c20 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
                "\t  }\n" +
                " }", brightness);
    }
}
