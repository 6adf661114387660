/*
 * A GLSurfaceView whose renderer draws the shared GPUImage's bitmap through its filter on the GL
 * thread. The view and GPUImage refer to each other, so setting an image or filter on GPUImage
 * requests a render here. Frames are drawn only on request, so refresh is the way to redraw after
 * a filter's settings change in place. The renderer keeps the uploaded texture and the last drawn
 * filter, and replaces each only when GPUImage's reference changes.
 */
package com.welvorix.photopencilsketchfree.gles;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.welvorix.photopencilsketchfree.gles.filter.BaseFilter;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The GL view of the effects screen: draws its GPUImage's image through the current filter,
 * letterboxed to the image's aspect ratio, and renders only when asked to.
 */
public class MyGLESView extends GLSurfaceView {
    private final GPUImage gpuImage;

    public MyGLESView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gpuImage = new GPUImage(context);
        // Must come before setRenderer, because GLSurfaceView fixes the client version when the
        // renderer is set.
        setEGLContextClientVersion(2);
        setRenderer(new ImageRenderer());
        // Called after setRenderer, which setRenderMode requires.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        gpuImage.glView = this;
    }

    public GPUImage getGPUImage() {
        return gpuImage;
    }

    public void setFilter(BaseFilter filter) {
        gpuImage.setFilter(filter);
    }

    public void refresh() {
        requestRender();
    }

    /** Drops the image and the filter; their GL objects go with the view's context. */
    public void release() {
        // Unlinking first means the reset below requests no render from this view.
        gpuImage.glView = null;
        gpuImage.deleteImage();
        gpuImage.setFilter(new BaseFilter());
    }

    /** Runs on the view's GL thread. */
    private class ImageRenderer implements GLSurfaceView.Renderer {
        private int viewWidth;
        private int viewHeight;
        private int texture = OpenGlUtils.NO_TEXTURE;
        /**
         * Compared by reference, so only a different Bitmap object causes a new upload.
         */
        private Bitmap uploaded;
        private BaseFilter drawnFilter;

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // A new context: textures and programs of the old one are gone.
            texture = OpenGlUtils.NO_TEXTURE;
            // With this cleared, the next frame uploads again even if the bitmap is the same.
            uploaded = null;
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            viewWidth = width;
            viewHeight = height;
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            // Both volatile fields are read once, so the frame uses one image and filter pair even
            // if the UI thread changes them meanwhile.
            Bitmap image = gpuImage.image;
            BaseFilter filter = gpuImage.filter;
            GLES20.glClearColor(0f, 0f, 0f, 1f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            if (image == null || image.isRecycled()) {
                return;
            }
            if (image != uploaded) {
                if (texture != OpenGlUtils.NO_TEXTURE) {
                    GLES20.glDeleteTextures(1, new int[]{texture}, 0);
                }
                texture = OpenGlUtils.loadTexture(image);
                uploaded = image;
            }
            // A replaced filter's program is freed here on the GL thread, where its context is
            // current.
            if (drawnFilter != null && drawnFilter != filter) {
                drawnFilter.destroy();
            }
            drawnFilter = filter;
            // For a 1080x1920 view and a 2000x1000 image, scale = min(0.54, 1.92) = 0.54, which
            // gives 1080x540 at y offset 690, with black bands above and below.
            float scale = Math.min((float) viewWidth / image.getWidth(), (float) viewHeight / image.getHeight());
            int width = Math.round(image.getWidth() * scale);
            int height = Math.round(image.getHeight() * scale);
            GLES20.glViewport((viewWidth - width) / 2, (viewHeight - height) / 2, width, height);
            // The filter's output size is the image size, not the viewport, so its texel steps
            // match image pixels.
            GPUImage.draw(filter, texture, image.getWidth(), image.getHeight(), OpenGlUtils.TEXTURE_ON_SCREEN);
        }
    }
}
