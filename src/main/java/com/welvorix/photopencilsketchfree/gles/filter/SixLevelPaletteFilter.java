/*
 * Builds a six-band palette filter as a GLSL ES fragment shader handed to FragmentFilter. The
 * shader weighs each pixel into a luma and finds which of six uneven bands it falls in. It then
 * blends the pixel toward that band's fixed colour, c1 to c6, by the brightness uniform and keeps
 * alpha. Both constructors pass the same shader and differ only in whether a brightness value goes
 * to the superclass.
 */
package com.welvorix.photopencilsketchfree.gles.filter;

/**
 *  色板滤镜
 */
public class SixLevelPaletteFilter extends FragmentFilter {
 /**
  * Gives FragmentFilter the shader alone, leaving the brightness value to it.
  */
 public SixLevelPaletteFilter() {
  // Colours are 0–255 channel values divided by 255, matching the 0–1 range that texture2D
  // returns. The bands are not even: c1 is above 0.8, c2 in (0.65, 0.8], c3 in (0.45, 0.65], c4 in
  // (0.3, 0.45], c5 in (0.2, 0.3] and c6 at 0.2 or less.
  super("varying highp vec2 textureCoordinate;\n" +
          " \n" +
          " uniform sampler2D inputImageTexture;\n" +
          " uniform lowp float brightness;\n" +
          " lowp vec3 c1 = vec3(248.0/255.0, 255.0/255.0, 215.0/255.0); \n" +
          " lowp vec3 c2 = vec3(255.0/255.0, 220.0/255.0, 47.0/255.0); \n" +
          " lowp vec3 c3 = vec3(254.0/255.0, 104.0/255.0, 45.0/255.0); \n" +
          " lowp vec3 c4 = vec3(219.0/255.0, 49.0/255.0, 40.0/255.0); \n" +
          " lowp vec3 c5 = vec3(118.0/255.0, 46.0/255.0, 22.0/255.0); \n" +
          " lowp vec3 c6 = vec3(76.0/255.0, 44.0/255.0, 33.0/255.0); \n" +
          " \n" +
          " void main()\n" +
          " {\n" +
          "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
          "\t  lowp float luma = 0.2126 * textureColor.r + 0.7152 * textureColor.g + 0.0722 * textureColor.b; \n" +
          "\t  if(luma > 0.8){ \n" +
          "\t\t\tgl_FragColor = vec4( textureColor.rgb + (c1 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
          "\t  } else if(luma > 0.65){\n" +
          "\t\t\tgl_FragColor = vec4( textureColor.rgb + (c2 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
          "\t  } else if(luma > 0.45){\n" +
          "\t\t\tgl_FragColor = vec4( textureColor.rgb + (c3 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
          "\t  } else if(luma > 0.3){\n" +
          "\t\t\tgl_FragColor = vec4( textureColor.rgb + (c4 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
          "\t  } else if(luma > 0.2){\n" +
          "\t\t\tgl_FragColor = vec4( textureColor.rgb + (c5 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
          "\t  } else {\n" +
          "\t\t\tgl_FragColor = vec4( textureColor.rgb + (c6 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
          "\t  }\n" +
          " }");
 }

 /**
  * Passes brightness on to FragmentFilter. Any change to a colour or threshold has to be made in
  * both constructors' shader text.
  */
 public SixLevelPaletteFilter(float brightness) {
  // The chain runs brightest first, so each test only checks a lower bound. A luma sitting exactly
  // on a threshold falls to the darker colour. For example, pure green (0, 1, 0) has luma 0.7152
  // and takes c2; at brightness 1 the output is c2 itself, about (1.0, 0.863, 0.184).
  super("varying highp vec2 textureCoordinate;\n" +
          " \n" +
          " uniform sampler2D inputImageTexture;\n" +
          " uniform lowp float brightness;\n" +
          " lowp vec3 c1 = vec3(248.0/255.0, 255.0/255.0, 215.0/255.0); \n" +
          " lowp vec3 c2 = vec3(255.0/255.0, 220.0/255.0, 47.0/255.0); \n" +
          " lowp vec3 c3 = vec3(254.0/255.0, 104.0/255.0, 45.0/255.0); \n" +
          " lowp vec3 c4 = vec3(219.0/255.0, 49.0/255.0, 40.0/255.0); \n" +
          " lowp vec3 c5 = vec3(118.0/255.0, 46.0/255.0, 22.0/255.0); \n" +
          " lowp vec3 c6 = vec3(76.0/255.0, 44.0/255.0, 33.0/255.0); \n" +
          " \n" +
          " void main()\n" +
          " {\n" +
          "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
          "\t  lowp float luma = 0.2126 * textureColor.r + 0.7152 * textureColor.g + 0.0722 * textureColor.b; \n" +
          "\t  if(luma > 0.8){ \n" +
          "\t\t\tgl_FragColor = vec4( textureColor.rgb + (c1 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
          "\t  } else if(luma > 0.65){\n" +
          "\t\t\tgl_FragColor = vec4( textureColor.rgb + (c2 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
          "\t  } else if(luma > 0.45){\n" +
          "\t\t\tgl_FragColor = vec4( textureColor.rgb + (c3 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
          "\t  } else if(luma > 0.3){\n" +
          "\t\t\tgl_FragColor = vec4( textureColor.rgb + (c4 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
          "\t  } else if(luma > 0.2){\n" +
          "\t\t\tgl_FragColor = vec4( textureColor.rgb + (c5 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
          "\t  } else {\n" +
          "\t\t\tgl_FragColor = vec4( textureColor.rgb + (c6 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
          "\t  }\n" +
          " }",brightness);
 }
}
