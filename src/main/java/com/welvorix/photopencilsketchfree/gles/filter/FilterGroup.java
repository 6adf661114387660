package com.welvorix.photopencilsketchfree.gles.filter;

import android.opengl.GLES20;

import com.welvorix.photopencilsketchfree.gles.OpenGlUtils;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs its filters one after another: each draws into a framebuffer texture that is the input of
 * the next, and the last draws into the framebuffer and viewport the caller bound. With no
 * filters added it passes the image through.
 */
public class FilterGroup extends BaseFilter {
    private final List<BaseFilter> filters = new ArrayList<BaseFilter>();

    public FilterGroup() {
        super();
    }

    public void addFilter(BaseFilter filter) {
        filters.add(filter);
    }

    /** The filters in the order they were added, which is the order they draw in. */
    public List<BaseFilter> getFilters() {
        return filters;
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        for (BaseFilter filter : filters) {
            filter.onOutputSizeChanged(width, height);
        }
    }

    @Override
    public void draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        if (filters.isEmpty()) {
            super.draw(textureId, cubeBuffer, textureBuffer);
            return;
        }
        int[] target = new int[5];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, target, 0);
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, target, 1);
        int width = getOutputWidth();
        int height = getOutputHeight();
        int passes = filters.size() - 1;
        int[] frameBuffers = new int[passes];
        int[] textures = new int[passes];
        int input = textureId;
        for (int i = 0; i < passes; i++) {
            textures[i] = OpenGlUtils.createTexture(width, height, null);
            frameBuffers[i] = OpenGlUtils.createFrameBuffer(textures[i]);
            GLES20.glViewport(0, 0, width, height);
            filters.get(i).draw(input, OpenGlUtils.CUBE, OpenGlUtils.TEXTURE_UPRIGHT);
            input = textures[i];
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target[0]);
        GLES20.glViewport(target[1], target[2], target[3], target[4]);
        filters.get(passes).draw(input, cubeBuffer, textureBuffer);
        if (passes > 0) {
            GLES20.glDeleteFramebuffers(passes, frameBuffers, 0);
            GLES20.glDeleteTextures(passes, textures, 0);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        for (BaseFilter filter : filters) {
            filter.destroy();
        }
    }
}
