/*
 * Compiles into a GLSL fragment shader that sorts each pixel by Rec. 709 luma into ten bands and
 * blends its RGB towards a warm tint for that band, weighted by the brightness uniform, with alpha
 * passed through. The tints for luma above 0.3 all have full red and range from pale yellow to
 * orange. The five bands at or below 0.4 use the same five tints as the lower bands of
 * HeatPaletteFilter, ending in dark brown. Brightness 0 leaves the image as it was, and 1 replaces
 * it with the flat band tints.
 */
package com.welvorix.photopencilsketchfree.gles.filter;

// Blends each pixel towards a palette colour picked by its luma band, weighted by brightness.
public class SunsetPaletteFilter extends FragmentFilter
{
    /**
     * Creates the filter with no brightness argument, so the uniform's value comes from whatever
     * FragmentFilter does when none is given. The float constructor holds an identical copy of
     * this shader text, so the palette and thresholds must be kept in step across both.
     */
    public SunsetPaletteFilter() {
        // Pure white has luma 1.0 and takes c29. At brightness 0.5 its blue becomes 1 + (141/255 −
        // 1) × 0.5 ≈ 0.776, while red and green stay at 1 because c29 has 255 in both. Each test
        // is strict, so a luma of exactly 0.4 goes to the 0.35 band and c24.
        super("varying highp vec2 textureCoordinate;\n" +
                " \n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform lowp float brightness;\n" +
                " lowp vec3 c29 = vec3(255.0/255.0, 255.0/255.0, 141.0/255.0); \n" +
                " lowp vec3 c28 = vec3(255.0/255.0, 229.0/255.0, 127.0/255.0); \n" +
                " lowp vec3 c27 = vec3(255.0/255.0, 208.0/255.0, 128.0/255.0); \n" +
                " lowp vec3 c26 = vec3(255.0/255.0, 171.0/255.0, 64.0/255.0); \n" +
                " lowp vec3 c25 = vec3(255.0/255.0, 110.0/255.0, 64.0/255.0); \n" +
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
     * Uses the same shader as the no-argument constructor, with the brightness value handed to
     * FragmentFilter together with the source.
     */
    public SunsetPaletteFilter(final float brightness) {
        // Pure green has luma 0.7152, which clears 0.7 but not 0.8, so it targets c28 = (255, 229,
        // 127)/255. At brightness 0.5 it becomes red 0.5, green 1 + (0.898 − 1) × 0.5 ≈ 0.949 and
        // blue 0.498 × 0.5 ≈ 0.249. Because the blend is linear in brightness, values outside 0..1
        // extrapolate past the input or the tint, and the shader does not clamp them.
        super("varying highp vec2 textureCoordinate;\n" +
                " \n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform lowp float brightness;\n" +
                " lowp vec3 c29 = vec3(255.0/255.0, 255.0/255.0, 141.0/255.0); \n" +
                " lowp vec3 c28 = vec3(255.0/255.0, 229.0/255.0, 127.0/255.0); \n" +
                " lowp vec3 c27 = vec3(255.0/255.0, 208.0/255.0, 128.0/255.0); \n" +
                " lowp vec3 c26 = vec3(255.0/255.0, 171.0/255.0, 64.0/255.0); \n" +
                " lowp vec3 c25 = vec3(255.0/255.0, 110.0/255.0, 64.0/255.0); \n" +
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
