/*
 * Only the EGL14 calls listed here are answered, each passed through LWJGL to the host's EGL
 * instead of the device driver. GL calls work only after eglMakeCurrent has set up LWJGL's GLES
 * function table.
 */
package com.welvorix.photopencilsketchfree.host;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLObjectHandle;
import android.opengl.EGLSurface;

import org.lwjgl.PointerBuffer;
import org.lwjgl.egl.EGL10;
import org.lwjgl.opengles.GLES;
import org.lwjgl.opengles.GLESCapabilities;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;

/**
 * Stand-in for the device's GPU under Robolectric: the EGL14 calls that the app's gles package
 * makes, handed on to the machine's EGL (Mesa, with EGL_PLATFORM=surfaceless) through LWJGL.
 * Handles travel inside Android's EGL objects; handle 0 is the EGL_NO_* constant.
 */
@Implements(EGL14.class)
public class ShadowEGL14 {
    private static GLESCapabilities capabilities;

    @Implementation
    protected static void _nativeClassInit() {
        EGL14.EGL_NO_CONTEXT = make(EGLContext.class, 0);
        EGL14.EGL_NO_DISPLAY = make(EGLDisplay.class, 0);
        EGL14.EGL_NO_SURFACE = make(EGLSurface.class, 0);
    }

    private static <T> T make(Class<T> type, long handle) {
        return ReflectionHelpers.callConstructor(type, ClassParameter.from(long.class, handle));
    }

    private static long handle(EGLObjectHandle object) {
        return object == null ? 0 : object.getNativeHandle();
    }

    private static EGLDisplay display(long handle) {
        return handle == 0 ? EGL14.EGL_NO_DISPLAY : make(EGLDisplay.class, handle);
    }

    private static EGLSurface surface(long handle) {
        return handle == 0 ? EGL14.EGL_NO_SURFACE : make(EGLSurface.class, handle);
    }

    private static EGLContext context(long handle) {
        return handle == 0 ? EGL14.EGL_NO_CONTEXT : make(EGLContext.class, handle);
    }

    private static int[] attributes(int[] list, int offset) {
        return list == null ? null : Arrays.copyOfRange(list, offset, list.length);
    }

    @Implementation
    protected static EGLDisplay eglGetDisplay(int displayId) {
        return display(EGL10.eglGetDisplay(displayId));
    }

    @Implementation
    protected static boolean eglInitialize(EGLDisplay dpy, int[] major, int majorOffset, int[] minor, int minorOffset) {
        int[] majorOut = new int[1];
        int[] minorOut = new int[1];
        // The host call runs before either output array is touched, so a null or short major or
        // minor array throws only after the display is initialised, and it throws
        // NullPointerException or ArrayIndexOutOfBoundsException, where Android checks the arrays
        // first and throws IllegalArgumentException.
        boolean ok = EGL10.eglInitialize(handle(dpy), majorOut, minorOut);
        major[majorOffset] = majorOut[0];
        minor[minorOffset] = minorOut[0];
        return ok;
    }

    @Implementation
    protected static boolean eglChooseConfig(EGLDisplay dpy, int[] attribList, int attribListOffset,
            EGLConfig[] configs, int configsOffset, int configSize, int[] numConfig, int numConfigOffset) {
        PointerBuffer found = PointerBuffer.allocateDirect(configSize);
        int[] count = new int[1];
        boolean ok = EGL10.eglChooseConfig(handle(dpy), attributes(attribList, attribListOffset), found, count);
        for (int i = 0; i < count[0]; i++) {
            configs[configsOffset + i] = make(EGLConfig.class, found.get(i));
        }
        numConfig[numConfigOffset] = count[0];
        return ok;
    }

    @Implementation
    protected static EGLContext eglCreateContext(EGLDisplay dpy, EGLConfig config, EGLContext shareContext,
            int[] attribList, int offset) {
        return context(EGL10.eglCreateContext(handle(dpy), handle(config), handle(shareContext),
                attributes(attribList, offset)));
    }

    @Implementation
    protected static EGLSurface eglCreatePbufferSurface(EGLDisplay dpy, EGLConfig config, int[] attribList, int offset) {
        return surface(EGL10.eglCreatePbufferSurface(handle(dpy), handle(config), attributes(attribList, offset)));
    }

    @Implementation
    protected static boolean eglMakeCurrent(EGLDisplay dpy, EGLSurface draw, EGLSurface read, EGLContext ctx) {
        boolean ok = EGL10.eglMakeCurrent(handle(dpy), handle(draw), handle(read), handle(ctx));
        if (ok && handle(ctx) != 0) {
            // One driver answers every context, so its function table is looked up once.
            if (capabilities == null) {
                capabilities = GLES.createCapabilities();
            } else {
                GLES.setCapabilities(capabilities);
            }
        }
        return ok;
    }

    @Implementation
    protected static boolean eglDestroySurface(EGLDisplay dpy, EGLSurface surface) {
        return EGL10.eglDestroySurface(handle(dpy), handle(surface));
    }

    @Implementation
    protected static boolean eglDestroyContext(EGLDisplay dpy, EGLContext ctx) {
        return EGL10.eglDestroyContext(handle(dpy), handle(ctx));
    }

    @Implementation
    protected static EGLContext eglGetCurrentContext() {
        return context(org.lwjgl.egl.EGL14.eglGetCurrentContext());
    }

    @Implementation
    protected static EGLSurface eglGetCurrentSurface(int readdraw) {
        return surface(EGL10.eglGetCurrentSurface(readdraw));
    }

    @Implementation
    protected static EGLDisplay eglGetCurrentDisplay() {
        return display(EGL10.eglGetCurrentDisplay());
    }
}
