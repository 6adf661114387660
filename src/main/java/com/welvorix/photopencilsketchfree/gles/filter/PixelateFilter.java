package com.welvorix.photopencilsketchfree.gles.filter;

/**
 * Pixelates the picture: it is cut into square blocks pixelSize image pixels wide, counted from
 * the top-left corner, and every pixel of a block takes the colour found at the block's centre.
 * Sizes below 1 (0 included) count as 1 and leave the picture unchanged; fractional sizes such
 * as 2.6 are allowed. The default size is 10 pixels.
 */
public class PixelateFilter extends BaseFilter {
    private float pixelSize;

    public PixelateFilter() {
        this(10f);
    }

    /** pixelSize is the block width in image pixels; see the class comment. */
    public PixelateFilter(float pixelSize) {
        // The block centre is clamped to the centres of the edge pixels so partial blocks at the
        // right and bottom edges still read inside the image.
        super(NO_FILTER_VERTEX_SHADER, "" +
                "precision highp float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform vec2 imageSize;\n" +
                "uniform float blockSize;\n" +
                "void main()\n" +
                "{\n" +
                "    vec2 pixel = textureCoordinate * imageSize;\n" +
                "    vec2 centre = (floor(pixel / blockSize) + 0.5) * blockSize;\n" +
                "    centre = clamp(centre, vec2(0.5), imageSize - 0.5);\n" +
                "    gl_FragColor = texture2D(inputImageTexture, centre / imageSize);\n" +
                "}");
        this.pixelSize = pixelSize;
    }

    /** The block width in image pixels; see the class comment. */
    public void setPixelSize(float pixelSize) {
        this.pixelSize = pixelSize;
    }

    @Override
    protected void onDrawArraysPre() {
        setFloatVec2("imageSize", getOutputWidth(), getOutputHeight());
        setFloat("blockSize", Math.max(pixelSize, 1f));
    }
}
