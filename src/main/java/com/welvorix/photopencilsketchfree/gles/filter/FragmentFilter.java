package com.welvorix.photopencilsketchfree.gles.filter;

/**
 * A filter made of one fragment shader with a float uniform named brightness, which the tone
 * filters use as the strength of their effect. The one-argument constructor keeps the default
 * brightness of 0.5; setIntensity changes it before the next draw.
 */
public class FragmentFilter extends BaseFilter {
    private float brightness;

    public FragmentFilter(String fragmentShader) {
        this(fragmentShader, 0.5f);
    }

    public FragmentFilter(String fragmentShader, float brightness) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
        this.brightness = brightness;
    }

    public void setIntensity(float brightness) {
        this.brightness = brightness;
    }

    @Override
    protected void onDrawArraysPre() {
        setFloat("brightness", brightness);
    }
}
