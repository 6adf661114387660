package com.welvorix.photopencilsketchfree.gles.filter;

/**
 * Recolours every pixel with a 4 x 4 colour matrix and an offset. The matrix is given row by
 * row: row i (array entries 4i..4i+3) says how much of the input r, g, b and a goes into output
 * channel i (r, g, b, a in that order), and offset entry i is then added to that channel, on the
 * 0..1 scale. The intensity mixes that result with the input: 0 keeps the input, 1 (what every
 * caller passes) gives the mapped colour alone. The result is clamped to 0..1.
 *
 * Example: the rows {0, 2, 0, 0}, {0, 1, 0, 0}, {0, 0, 1, 0}, {0, 0, 0, 1} make red from twice the
 * green and keep green, blue and alpha; the rows {0, 0, 1, 0}, {1, 0, 0, 0}, {0, 1, 0, 0} turn
 * pure red into pure green.
 */
public class ColorMatrixFilter extends BaseFilter {
    private final float intensity;
    private float[] colorMatrix;
    private float[] colorOffset;

    /** intensity as above; colorMatrix the 16 entries row by row; no offset. */
    public ColorMatrixFilter(float intensity, float[] colorMatrix) {
        this(intensity, colorMatrix, new float[]{0f, 0f, 0f, 0f});
    }

    /** As the two-argument constructor, with colorOffset the four values added to r, g, b, a. */
    public ColorMatrixFilter(float intensity, float[] colorMatrix, float[] colorOffset) {
        super(NO_FILTER_VERTEX_SHADER, "" +
                "precision highp float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform mat4 channelRows;\n" +
                "uniform vec4 channelOffset;\n" +
                "uniform float mixAmount;\n" +
                "void main()\n" +
                "{\n" +
                "    vec4 source = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    vec4 mapped = source * channelRows + channelOffset;\n" +
                "    gl_FragColor = clamp(mix(source, mapped, mixAmount), 0.0, 1.0);\n" +
                "}");
        this.intensity = intensity;
        this.colorMatrix = colorMatrix.clone();
        this.colorOffset = colorOffset.clone();
    }

    /** Replaces the 16 matrix entries, given row by row as in the constructor. */
    public void setColorMatrix(float[] colorMatrix) {
        this.colorMatrix = colorMatrix.clone();
    }

    /** Replaces the four values added to r, g, b and a after the matrix. */
    public void setColorOffset(float[] colorOffset) {
        this.colorOffset = colorOffset.clone();
    }

    @Override
    protected void onDrawArraysPre() {
        // GL reads the array column by column (no transpose), so the shader's column j is row j
        // of our matrix, which is what its row-vector product expects.
        setUniformMatrix4f("channelRows", colorMatrix);
        setFloatVec4("channelOffset", colorOffset);
        setFloat("mixAmount", intensity);
    }
}
