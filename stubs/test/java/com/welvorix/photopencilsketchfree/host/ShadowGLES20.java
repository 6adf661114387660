/*
 * Each GLES20 method here forwards to LWJGL's GLES20 on the host's driver. Array and offset
 * arguments become copied ranges, and Buffer arguments become fixed buffer types.
 */
package com.welvorix.photopencilsketchfree.host;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.Arrays;

/**
 * Stand-in for the device's GPU under Robolectric: the GLES20 calls that the app's gles package
 * makes, handed on to the machine's OpenGL ES 2.0 (Mesa) through LWJGL, in the EGL context that
 * ShadowEGL14 made current.
 */
@Implements(GLES20.class)
public class ShadowGLES20 {
    @Implementation
    protected static void glActiveTexture(int texture) {
        org.lwjgl.opengles.GLES20.glActiveTexture(texture);
    }

    @Implementation
    protected static void glAttachShader(int program, int shader) {
        org.lwjgl.opengles.GLES20.glAttachShader(program, shader);
    }

    @Implementation
    protected static void glBindFramebuffer(int target, int framebuffer) {
        org.lwjgl.opengles.GLES20.glBindFramebuffer(target, framebuffer);
    }

    @Implementation
    protected static void glBindTexture(int target, int texture) {
        org.lwjgl.opengles.GLES20.glBindTexture(target, texture);
    }

    @Implementation
    protected static void glClear(int mask) {
        org.lwjgl.opengles.GLES20.glClear(mask);
    }

    @Implementation
    protected static void glClearColor(float red, float green, float blue, float alpha) {
        org.lwjgl.opengles.GLES20.glClearColor(red, green, blue, alpha);
    }

    @Implementation
    protected static void glCompileShader(int shader) {
        org.lwjgl.opengles.GLES20.glCompileShader(shader);
    }

    @Implementation
    protected static int glCreateProgram() {
        return org.lwjgl.opengles.GLES20.glCreateProgram();
    }

    @Implementation
    protected static int glCreateShader(int type) {
        return org.lwjgl.opengles.GLES20.glCreateShader(type);
    }

    @Implementation
    protected static void glDeleteFramebuffers(int n, int[] framebuffers, int offset) {
        org.lwjgl.opengles.GLES20.glDeleteFramebuffers(Arrays.copyOfRange(framebuffers, offset, offset + n));
    }

    @Implementation
    protected static void glDeleteProgram(int program) {
        org.lwjgl.opengles.GLES20.glDeleteProgram(program);
    }

    @Implementation
    protected static void glDeleteShader(int shader) {
        org.lwjgl.opengles.GLES20.glDeleteShader(shader);
    }

    @Implementation
    protected static void glDeleteTextures(int n, int[] textures, int offset) {
        org.lwjgl.opengles.GLES20.glDeleteTextures(Arrays.copyOfRange(textures, offset, offset + n));
    }

    @Implementation
    protected static void glDisableVertexAttribArray(int index) {
        org.lwjgl.opengles.GLES20.glDisableVertexAttribArray(index);
    }

    @Implementation
    protected static void glDrawArrays(int mode, int first, int count) {
        org.lwjgl.opengles.GLES20.glDrawArrays(mode, first, count);
    }

    @Implementation
    protected static void glEnableVertexAttribArray(int index) {
        org.lwjgl.opengles.GLES20.glEnableVertexAttribArray(index);
    }

    @Implementation
    protected static void glFramebufferTexture2D(int target, int attachment, int textarget, int texture, int level) {
        org.lwjgl.opengles.GLES20.glFramebufferTexture2D(target, attachment, textarget, texture, level);
    }

    @Implementation
    protected static void glGenFramebuffers(int n, int[] framebuffers, int offset) {
        int[] names = new int[n];
        org.lwjgl.opengles.GLES20.glGenFramebuffers(names);
        System.arraycopy(names, 0, framebuffers, offset, n);
    }

    @Implementation
    protected static void glGenTextures(int n, int[] textures, int offset) {
        int[] names = new int[n];
        org.lwjgl.opengles.GLES20.glGenTextures(names);
        System.arraycopy(names, 0, textures, offset, n);
    }

    @Implementation
    protected static int glGetAttribLocation(int program, String name) {
        return org.lwjgl.opengles.GLES20.glGetAttribLocation(program, name);
    }

    @Implementation
    protected static void glGetIntegerv(int pname, int[] params, int offset) {
        int[] values = new int[4];
        org.lwjgl.opengles.GLES20.glGetIntegerv(pname, values);
        // Only the first value is copied for every pname except GL_VIEWPORT, which gets four.
        // Android writes as many values as the pname returns, so a two-value query such as
        // GL_MAX_VIEWPORT_DIMS yields only its first value here.
        System.arraycopy(values, 0, params, offset, pname == GLES20.GL_VIEWPORT ? 4 : 1);
    }

    @Implementation
    protected static String glGetProgramInfoLog(int program) {
        return org.lwjgl.opengles.GLES20.glGetProgramInfoLog(program);
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, int[] params, int offset) {
        params[offset] = org.lwjgl.opengles.GLES20.glGetProgrami(program, pname);
    }

    @Implementation
    protected static String glGetShaderInfoLog(int shader) {
        return org.lwjgl.opengles.GLES20.glGetShaderInfoLog(shader);
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, int[] params, int offset) {
        params[offset] = org.lwjgl.opengles.GLES20.glGetShaderi(shader, pname);
    }

    @Implementation
    protected static int glGetUniformLocation(int program, String name) {
        return org.lwjgl.opengles.GLES20.glGetUniformLocation(program, name);
    }

    @Implementation
    protected static void glLinkProgram(int program) {
        org.lwjgl.opengles.GLES20.glLinkProgram(program);
    }

    @Implementation
    protected static void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels) {
        // Pixels must be a ByteBuffer in this stub, where Android accepts any Buffer, so an
        // IntBuffer here fails the cast with ClassCastException; glTexImage2D below casts the same
        // way.
        org.lwjgl.opengles.GLES20.glReadPixels(x, y, width, height, format, type, (ByteBuffer) pixels);
    }

    @Implementation
    protected static void glShaderSource(int shader, String string) {
        org.lwjgl.opengles.GLES20.glShaderSource(shader, string);
    }

    @Implementation
    protected static void glTexImage2D(int target, int level, int internalformat, int width, int height,
            int border, int format, int type, Buffer pixels) {
        org.lwjgl.opengles.GLES20.glTexImage2D(target, level, internalformat, width, height, border, format, type,
                (ByteBuffer) pixels);
    }

    @Implementation
    protected static void glTexParameteri(int target, int pname, int param) {
        org.lwjgl.opengles.GLES20.glTexParameteri(target, pname, param);
    }

    @Implementation
    protected static void glUniform1f(int location, float x) {
        org.lwjgl.opengles.GLES20.glUniform1f(location, x);
    }

    @Implementation
    protected static void glUniform1i(int location, int x) {
        org.lwjgl.opengles.GLES20.glUniform1i(location, x);
    }

    @Implementation
    protected static void glUniform2f(int location, float x, float y) {
        org.lwjgl.opengles.GLES20.glUniform2f(location, x, y);
    }

    @Implementation
    protected static void glUniform4fv(int location, int count, float[] v, int offset) {
        org.lwjgl.opengles.GLES20.glUniform4fv(location, Arrays.copyOfRange(v, offset, offset + 4 * count));
    }

    @Implementation
    protected static void glUniformMatrix3fv(int location, int count, boolean transpose, float[] value, int offset) {
        org.lwjgl.opengles.GLES20.glUniformMatrix3fv(location, transpose,
                Arrays.copyOfRange(value, offset, offset + 9 * count));
    }

    @Implementation
    protected static void glUniformMatrix4fv(int location, int count, boolean transpose, float[] value, int offset) {
        org.lwjgl.opengles.GLES20.glUniformMatrix4fv(location, transpose,
                Arrays.copyOfRange(value, offset, offset + 16 * count));
    }

    @Implementation
    protected static void glUseProgram(int program) {
        org.lwjgl.opengles.GLES20.glUseProgram(program);
    }

    @Implementation
    protected static void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, Buffer ptr) {
        // Vertex data must be a FloatBuffer in this stub, where Android accepts any Buffer, so a
        // ByteBuffer or ShortBuffer of vertices fails the cast with ClassCastException.
        org.lwjgl.opengles.GLES20.glVertexAttribPointer(index, size, type, normalized, stride, (FloatBuffer) ptr);
    }

    @Implementation
    protected static void glViewport(int x, int y, int width, int height) {
        org.lwjgl.opengles.GLES20.glViewport(x, y, width, height);
    }
}
