package com.welvorix.photopencilsketchfree.gles.filter;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES20;

import com.welvorix.photopencilsketchfree.gles.OpenGlUtils;

import java.nio.FloatBuffer;

/**
 * Draws its input texture through one shader program. On its own it passes every pixel through
 * unchanged (effect_original); subclasses hand their own fragment shader to the constructor and
 * set their uniforms in onDrawArraysPre.
 *
 * The program is compiled on the first draw in a GL context and again whenever the current
 * context changes, so one filter can be drawn off screen and in the GL view. destroy frees it in
 * the context that is current.
 */
public class BaseFilter {
    public static final String NO_FILTER_VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";

    public static final String NO_FILTER_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "void main()\n" +
            "{\n" +
            "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    /**
     * GLSL functions for shaders with textureCoordinate, inputImageTexture and a default float
     * precision: lumaAt is the Rec. 601 luminance at an offset from the pixel, sobelMagnitude the
     * size of the luminance's Sobel gradient with its taps one step apart.
     */
    protected static final String SOBEL_LUMA = "" +
            "const vec3 LUMA = vec3(0.299, 0.587, 0.114);\n" +
            "float lumaAt(vec2 offset) {\n" +
            "    return dot(texture2D(inputImageTexture, textureCoordinate + offset).rgb, LUMA);\n" +
            "}\n" +
            "float sobelMagnitude(vec2 step) {\n" +
            "    vec2 across = vec2(step.x, -step.y);\n" +
            "    float topLeft = lumaAt(-step);\n" +
            "    float bottomRight = lumaAt(step);\n" +
            "    float topRight = lumaAt(across);\n" +
            "    float bottomLeft = lumaAt(-across);\n" +
            "    float gx = topRight + 2.0 * lumaAt(vec2(step.x, 0.0)) + bottomRight\n" +
            "            - topLeft - 2.0 * lumaAt(vec2(-step.x, 0.0)) - bottomLeft;\n" +
            "    float gy = bottomLeft + 2.0 * lumaAt(vec2(0.0, step.y)) + bottomRight\n" +
            "            - topLeft - 2.0 * lumaAt(vec2(0.0, -step.y)) - topRight;\n" +
            "    return sqrt(gx * gx + gy * gy);\n" +
            "}\n";

    private final String vertexShader;
    private final String fragmentShader;
    private int program;
    private EGLContext programContext;
    private int outputWidth;
    private int outputHeight;

    public BaseFilter() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    public BaseFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    /**
     * Compiles the program unless it was already compiled in the current context.
     */
    private void init() {
        EGLContext current = EGL14.eglGetCurrentContext();
        if (program != 0 && current.equals(programContext)) {
            return;
        }
        program = OpenGlUtils.loadProgram(vertexShader, fragmentShader);
        programContext = current;
        onInit();
    }

    /** Called once the program exists in the current context. */
    protected void onInit() {
    }

    public void onOutputSizeChanged(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    /**
     * Draws the texture through the program into the bound framebuffer and viewport. cubeBuffer
     * holds the four corner positions and textureBuffer their texture coordinates.
     */
    public void draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        init();
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "position");
        int coordinate = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(position);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(coordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(coordinate);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        setInteger("inputImageTexture", 0);
        onDrawArraysPre();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(coordinate);
    }

    /** Sets the subclass's uniforms; the program is in use when this runs. */
    protected void onDrawArraysPre() {
    }

    /**
     * Frees the program in the current context; the next draw compiles it again.
     */
    public void destroy() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            onDestroy();
        }
        program = 0;
        programContext = null;
    }

    protected void onDestroy() {
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    /** The width of one input pixel in texture coordinates. */
    protected float getTexelWidth() {
        return 1f / outputWidth;
    }

    /** The height of one input pixel in texture coordinates. */
    protected float getTexelHeight() {
        return 1f / outputHeight;
    }

    protected void setInteger(String name, int value) {
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, name), value);
    }

    protected void setFloat(String name, float value) {
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, name), value);
    }

    protected void setFloatVec2(String name, float x, float y) {
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, name), x, y);
    }

    protected void setFloatVec4(String name, float[] value) {
        GLES20.glUniform4fv(GLES20.glGetUniformLocation(program, name), 1, value, 0);
    }

    protected void setUniformMatrix3f(String name, float[] matrix) {
        GLES20.glUniformMatrix3fv(GLES20.glGetUniformLocation(program, name), 1, false, matrix, 0);
    }

    protected void setUniformMatrix4f(String name, float[] matrix) {
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, name), 1, false, matrix, 0);
    }
}
