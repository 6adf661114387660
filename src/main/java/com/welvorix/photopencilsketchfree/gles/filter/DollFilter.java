package com.welvorix.photopencilsketchfree.gles.filter;

/**
 * Combines the photo (the input) with a pencil drawing of it (the image given to setBitmap) into
 * a coloured-in drawing with soft doll-like colours. The photo's colours are made 1.3 times as
 * saturated (away from their Rec. 601 gray), then lifted a quarter of the way to white, and the
 * result is multiplied by the drawing's gray level, so the drawing's dark lines show on the
 * pastel colours and its white paper keeps them. The photo's alpha is kept.
 */
public class DollFilter extends TwoInputFilter {
    public DollFilter() {
        super("" +
                "precision highp float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "void main()\n" +
                "{\n" +
                "    vec4 photo = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    vec4 drawing = texture2D(inputImageTexture2, textureCoordinate);\n" +
                "    float luma = dot(photo.rgb, vec3(0.299, 0.587, 0.114));\n" +
                "    vec3 vivid = clamp(mix(vec3(luma), photo.rgb, 1.3), 0.0, 1.0);\n" +
                "    vec3 pastel = mix(vivid, vec3(1.0), 0.25);\n" +
                "    float lines = dot(drawing.rgb, vec3(0.299, 0.587, 0.114));\n" +
                "    gl_FragColor = vec4(pastel * lines, photo.a);\n" +
                "}");
    }
}
