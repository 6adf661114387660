/*
 * Builds a nine-band palette filter as a GLSL ES fragment shader handed to FragmentFilter. The
 * shader computes each pixel's luma with weights 0.2126, 0.7152 and 0.0722. It picks one of nine
 * fixed colours, c11 to c19, from the band that luma falls in, testing the brightest band first.
 * It then blends the pixel toward that colour by the brightness uniform and keeps alpha. The two
 * constructors share the same shader text and differ only in passing a brightness value to the
 * superclass.
 */
package com.welvorix.photopencilsketchfree.gles.filter;

/**
 *  色板滤镜
 */
public class NineLevelPaletteFilter extends FragmentFilter {
 /**
  * Supplies the shader without a brightness value, so that value is left to FragmentFilter.
  */
 public NineLevelPaletteFilter() {
  // Each palette entry is written as 0–255 channel values divided by 255, giving the 0–1 range
  // that texture2D returns. The three weights sum to 1.0, so any grey (v, v, v) has luma exactly v
  // and lands in the band that contains v.
  super("varying highp vec2 textureCoordinate;\n" +
          " \n" +
          " uniform sampler2D inputImageTexture;\n" +
          " uniform lowp float brightness;\n" +
          " lowp vec3 c11 = vec3(235.0/255.0, 205.0/255.0, 210.0/255.0); \n" +
          " lowp vec3 c12 = vec3(244.0/255.0, 143.0/255.0, 177.0/255.0); \n" +
          " lowp vec3 c13 = vec3(186.0/255.0, 104.0/255.0, 200.0/255.0); \n" +
          " lowp vec3 c14 = vec3(126.0/255.0, 87.0/255.0, 226.0/255.0); \n" +
          " lowp vec3 c15 = vec3(63.0/255.0, 81.0/255.0, 181.0/255.0); \n" +
          " lowp vec3 c16 = vec3(30.0/255.0, 136.0/255.0, 229.0/255.0); \n" +
          " lowp vec3 c17 = vec3(2.0/255.0, 136.0/255.0, 209.0/255.0); \n" +
          " lowp vec3 c18 = vec3(0.0, 131.0/255.0, 143.0/255.0); \n" +
          " lowp vec3 c19 = vec3(0.0, 77.0/255.0, 64.0/255.0); \n" +
          " \n" +
          " void main()\n" +
          " {\n" +
          "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
          "\t  lowp float luma = 0.2126 * textureColor.r + 0.7152 * textureColor.g + 0.0722 * textureColor.b; \n" +
          "\t  if(luma > 0.8){ \n" +
          "\t\t\tgl_FragColor = vec4( textureColor.rgb + (c11 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
          "\t  } else if(luma > 0.7){\n" +
          "\t\t\tgl_FragColor = vec4( textureColor.rgb + (c12 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
          "\t  } else if(luma > 0.6){\n" +
          "\t\t\tgl_FragColor = vec4( textureColor.rgb + (c13 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
          "\t  } else if(luma > 0.5){\n" +
          "\t\t\tgl_FragColor = vec4( textureColor.rgb + (c14 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
          "\t  } else if(luma > 0.4){\n" +
          "\t\t\tgl_FragColor = vec4( textureColor.rgb + (c15 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
          "\t  } else if(luma > 0.3){\n" +
          "\t\t\tgl_FragColor = vec4( textureColor.rgb + (c16 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
          "\t  } else if(luma > 0.2){\n" +
          "\t\t\tgl_FragColor = vec4( textureColor.rgb + (c17 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
          "\t  } else if(luma > 0.1){\n" +
          "\t\t\tgl_FragColor = vec4( textureColor.rgb + (c18 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
          "\t  } else {\n" +
          "\t\t\tgl_FragColor = vec4( textureColor.rgb + (c19 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
          "\t  }\n" +
          " }");
 }

 /**
  * Passes brightness on with the shader. Both constructors must carry identical shader text, so a
  * change to a colour or threshold has to be made in each.
  */
 public NineLevelPaletteFilter(float brightness) {
  // The else-if chain is tested from the top, so each test only needs its lower bound. The bands
  // run from luma > 0.8 for c11, then (0.7, 0.8] for c12, and so on down to luma at or below 0.1
  // for c19. Tests are strict, so a value sitting on a threshold goes to the darker band. For
  // example, grey 0.5 fails luma > 0.5, passes luma > 0.4 and takes c15, about (0.247, 0.318,
  // 0.710); at brightness 0.5 it becomes about (0.374, 0.409, 0.605).
  super("varying highp vec2 textureCoordinate;\n" +
          " \n" +
          " uniform sampler2D inputImageTexture;\n" +
          " uniform lowp float brightness;\n" +
          " lowp vec3 c11 = vec3(235.0/255.0, 205.0/255.0, 210.0/255.0); \n" +
          " lowp vec3 c12 = vec3(244.0/255.0, 143.0/255.0, 177.0/255.0); \n" +
          " lowp vec3 c13 = vec3(186.0/255.0, 104.0/255.0, 200.0/255.0); \n" +
          " lowp vec3 c14 = vec3(126.0/255.0, 87.0/255.0, 226.0/255.0); \n" +
          " lowp vec3 c15 = vec3(63.0/255.0, 81.0/255.0, 181.0/255.0); \n" +
          " lowp vec3 c16 = vec3(30.0/255.0, 136.0/255.0, 229.0/255.0); \n" +
          " lowp vec3 c17 = vec3(2.0/255.0, 136.0/255.0, 209.0/255.0); \n" +
          " lowp vec3 c18 = vec3(0.0, 131.0/255.0, 143.0/255.0); \n" +
          " lowp vec3 c19 = vec3(0.0, 77.0/255.0, 64.0/255.0); \n" +
          " \n" +
          " void main()\n" +
          " {\n" +
          "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
          "\t  lowp float luma = 0.2126 * textureColor.r + 0.7152 * textureColor.g + 0.0722 * textureColor.b; \n" +
          "\t  if(luma > 0.8){ \n" +
          "\t\t\tgl_FragColor = vec4( textureColor.rgb + (c11 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
          "\t  } else if(luma > 0.7){\n" +
          "\t\t\tgl_FragColor = vec4( textureColor.rgb + (c12 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
          "\t  } else if(luma > 0.6){\n" +
          "\t\t\tgl_FragColor = vec4( textureColor.rgb + (c13 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
          "\t  } else if(luma > 0.5){\n" +
          "\t\t\tgl_FragColor = vec4( textureColor.rgb + (c14 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
          "\t  } else if(luma > 0.4){\n" +
          "\t\t\tgl_FragColor = vec4( textureColor.rgb + (c15 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
          "\t  } else if(luma > 0.3){\n" +
          "\t\t\tgl_FragColor = vec4( textureColor.rgb + (c16 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
          "\t  } else if(luma > 0.2){\n" +
          "\t\t\tgl_FragColor = vec4( textureColor.rgb + (c17 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
          "\t  } else if(luma > 0.1){\n" +
          "\t\t\tgl_FragColor = vec4( textureColor.rgb + (c18 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
          "\t  } else {\n" +
          "\t\t\tgl_FragColor = vec4( textureColor.rgb + (c19 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
          "\t  }\n" +
          " }",brightness);
 }
}
