package com.welvorix.photopencilsketchfree.gles;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import com.welvorix.photopencilsketchfree.gles.filter.BaseFilter;

import java.nio.FloatBuffer;

/**
 * Holds an image and a filter. getBitmapWithFilterApplied(Bitmap) renders the filter over a
 * bitmap off screen; attached to a MyGLESView, setting the image or the filter redraws the view.
 */
public class GPUImage {
    volatile Bitmap image;
    volatile BaseFilter filter = new BaseFilter();
    MyGLESView glView;

    public GPUImage(Context context) {
    }

    /** Sets the image that the view shows and that getImage() returns. */
    public void setImage(Bitmap bitmap) {
        image = bitmap;
        requestRender();
    }

    /** Sets the filter for the view and for getBitmapWithFilterApplied(Bitmap). */
    public void setFilter(BaseFilter baseFilter) {
        filter = baseFilter;
        requestRender();
    }

    /** The image as it was set, unfiltered. */
    public Bitmap getImage() {
        return image;
    }

    /** Drops the image. */
    public void deleteImage() {
        image = null;
        requestRender();
    }

    private void requestRender() {
        if (glView != null) {
            glView.requestRender();
        }
    }

    /**
     * Renders the filter over the bitmap in an EGL pbuffer of its size on the calling thread and
     * returns the result as a new bitmap of the same size. Whatever context was current before is
     * current again afterwards, so a render made while another is set up works.
     */
    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        EGLDisplay previousDisplay = EGL14.eglGetCurrentDisplay();
        EGLContext previousContext = EGL14.eglGetCurrentContext();
        EGLSurface previousDraw = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        EGLSurface previousRead = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);

        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        EGL14.eglInitialize(display, version, 0, version, 1);
        int[] configAttributes = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] configCount = new int[1];
        EGL14.eglChooseConfig(display, configAttributes, 0, configs, 0, 1, configCount, 0);
        EGLContext eglContext = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        EGLSurface surface = EGL14.eglCreatePbufferSurface(display, configs[0],
                new int[]{EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE}, 0);
        EGL14.eglMakeCurrent(display, surface, surface, eglContext);
        BaseFilter renderFilter = filter;
        try {
            int texture = OpenGlUtils.loadTexture(bitmap);
            GLES20.glViewport(0, 0, width, height);
            draw(renderFilter, texture, width, height, OpenGlUtils.TEXTURE_UPRIGHT);
            Bitmap result = OpenGlUtils.readBitmap(width, height);
            GLES20.glDeleteTextures(1, new int[]{texture}, 0);
            return result;
        } finally {
            renderFilter.destroy();
            if (previousContext.equals(EGL14.EGL_NO_CONTEXT)) {
                EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            } else {
                EGL14.eglMakeCurrent(previousDisplay, previousDraw, previousRead, previousContext);
            }
            EGL14.eglDestroySurface(display, surface);
            EGL14.eglDestroyContext(display, eglContext);
        }
    }

    /**
     * Draws the texture of an image of the given size through the filter into the bound
     * framebuffer and viewport, which it covers whole; the off-screen path and the GL view both
     * draw through here. Each filter compiles itself on its first draw in the context.
     */
    static void draw(BaseFilter filter, int texture, int imageWidth, int imageHeight, FloatBuffer textureCoordinates) {
        filter.onOutputSizeChanged(imageWidth, imageHeight);
        filter.draw(texture, OpenGlUtils.CUBE, textureCoordinates);
    }
}
