/*
 * Compiles into a GLSL fragment shader that ranks each pixel by its Rec. 709 luma into one of ten
 * bands and pulls its RGB towards a fixed tint for that band, keeping the source alpha. The
 * brightness uniform sets how far the colour moves. The tints run from a pale cyan-white for the
 * brightest band, through greens, yellows and oranges, to a dark brown for the darkest. So
 * brightness 1 turns the image into a ten-step false-colour map, and brightness 0 returns it
 * unchanged. Both constructors give FragmentFilter the same source, and only one also passes
 * brightness.
 */
package com.welvorix.photopencilsketchfree.gles.filter;

// Blends each pixel towards a palette colour picked by its luma band, weighted by brightness.
public class HeatPaletteFilter extends FragmentFilter
{
    /**
     * Creates the filter without a brightness value, so the uniform starts at whatever
     * FragmentFilter uses when none is given. The shader text is repeated in full in the float
     * constructor, so any palette or threshold change made here has to be copied there too.
     */
    public HeatPaletteFilter() {
        // Pure red (1, 0, 0) has luma 0.2126, which passes the 0.2 test but not the 0.3 one, so it
        // targets c22 = (245, 124, 0)/255. At brightness 0.5 its green channel becomes 0 +
        // (124/255) × 0.5 ≈ 0.243. Ties go downward because each test is strict, so a luma of
        // exactly 0.8 takes c28, not c29.
        super("varying highp vec2 textureCoordinate;\n" +
                " \n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform lowp float brightness;\n" +
                " lowp vec3 c29 = vec3(224.0/255.0, 247.0/255.0, 250.0/255.0); \n" +
                " lowp vec3 c28 = vec3(178.0/255.0, 223.0/255.0, 219.0/255.0); \n" +
                " lowp vec3 c27 = vec3(165.0/255.0, 214.0/255.0, 167.0/255.0); \n" +
                " lowp vec3 c26 = vec3(174.0/255.0, 213.0/255.0, 129.0/255.0); \n" +
                " lowp vec3 c25 = vec3(212.0/255.0, 225.0/255.0, 87.0/255.0); \n" +
                " lowp vec3 c24 = vec3(255.0/255.0, 235.0/255.0, 59.0/255.0); \n" +
                " lowp vec3 c23 = vec3(255.0/255.0, 179.0/255.0, 0.0/255.0); \n" +
                " lowp vec3 c22 = vec3(245.0/255.0, 124.0/255.0, 0.0/255.0); \n" +
                " lowp vec3 c21 = vec3(216.0/255.0, 67.0/255.0, 15.0/255.0); \n" +
                " lowp vec3 c20 = vec3(62.0/255.0, 39.0/255.0, 35.0/255.0); \n" +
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
     * Uses the same shader as the no-argument constructor, with the brightness value passed to
     * FragmentFilter beside the source.
     */
    public HeatPaletteFilter(final float brightness) {
        // The mix is textureColor + (c − textureColor) × brightness, so the output stays between
        // the input and the band tint only while brightness is within 0..1; outside that range it
        // extrapolates. Pure black (luma 0) lands in the last band, and at brightness 0.25 it gets
        // red (62/255) × 0.25 ≈ 0.061, green ≈ 0.038 and blue ≈ 0.034.
        super("varying highp vec2 textureCoordinate;\n" +
                " \n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform lowp float brightness;\n" +
                " lowp vec3 c29 = vec3(224.0/255.0, 247.0/255.0, 250.0/255.0); \n" +
                " lowp vec3 c28 = vec3(178.0/255.0, 223.0/255.0, 219.0/255.0); \n" +
                " lowp vec3 c27 = vec3(165.0/255.0, 214.0/255.0, 167.0/255.0); \n" +
                " lowp vec3 c26 = vec3(174.0/255.0, 213.0/255.0, 129.0/255.0); \n" +
                " lowp vec3 c25 = vec3(212.0/255.0, 225.0/255.0, 87.0/255.0); \n" +
                " lowp vec3 c24 = vec3(255.0/255.0, 235.0/255.0, 59.0/255.0); \n" +
                " lowp vec3 c23 = vec3(255.0/255.0, 179.0/255.0, 0.0/255.0); \n" +
                " lowp vec3 c22 = vec3(245.0/255.0, 124.0/255.0, 0.0/255.0); \n" +
                " lowp vec3 c21 = vec3(216.0/255.0, 67.0/255.0, 15.0/255.0); \n" +
                " lowp vec3 c20 = vec3(62.0/255.0, 39.0/255.0, 35.0/255.0); \n" +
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
