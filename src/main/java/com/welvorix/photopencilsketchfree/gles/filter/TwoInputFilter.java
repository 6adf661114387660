package com.welvorix.photopencilsketchfree.gles.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.welvorix.photopencilsketchfree.gles.OpenGlUtils;

/**
 * Base of the filters that combine their input with a second image. The bitmap given to
 * setBitmap is uploaded when the filter is initialised in a context and reaches the shader as
 * inputImageTexture2, sampled at the same textureCoordinate as the input.
 */
public class TwoInputFilter extends BaseFilter {
    private Bitmap bitmap;
    private int texture2 = OpenGlUtils.NO_TEXTURE;

    public TwoInputFilter(String fragmentShader) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        texture2 = OpenGlUtils.NO_TEXTURE;
    }

    @Override
    protected void onDrawArraysPre() {
        // Unit 3 is active before the upload binds the new texture, so unit 0 keeps the input.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        if (texture2 == OpenGlUtils.NO_TEXTURE && bitmap != null) {
            texture2 = OpenGlUtils.loadTexture(bitmap);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture2);
        setInteger("inputImageTexture2", 3);
    }

    @Override
    protected void onInit() {
        texture2 = OpenGlUtils.NO_TEXTURE;
    }

    @Override
    protected void onDestroy() {
        if (texture2 != OpenGlUtils.NO_TEXTURE) {
            GLES20.glDeleteTextures(1, new int[]{texture2}, 0);
        }
        texture2 = OpenGlUtils.NO_TEXTURE;
    }
}
