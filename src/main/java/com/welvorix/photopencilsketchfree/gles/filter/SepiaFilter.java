package com.welvorix.photopencilsketchfree.gles.filter;

/**
 * Gives the picture the brown tone of an old photograph. The sepia colour of a pixel comes from
 * the usual sepia matrix (rows 0.393 0.769 0.189, 0.349 0.686 0.168, 0.272 0.534 0.131, cut at
 * white), and the pixel is mixed with it by a share of 1 - e^(-intensity).
 *
 * setIntensity takes 0..6 (the slider's range): 0 keeps the picture, 0.6 gives a 45 % sepia
 * tint, 1 about 63 %, 3 about 95 % and 6 practically full sepia, so every step of the slider
 * adds tone without ever overshooting. The default intensity is 1.
 */
public class SepiaFilter extends BaseFilter {
    private float intensity = 1f;

    public SepiaFilter() {
        super(NO_FILTER_VERTEX_SHADER, "" +
                "precision highp float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float sepiaStrength;\n" +
                "void main()\n" +
                "{\n" +
                "    vec4 source = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    vec3 toned = vec3(dot(source.rgb, vec3(0.393, 0.769, 0.189)),\n" +
                "                      dot(source.rgb, vec3(0.349, 0.686, 0.168)),\n" +
                "                      dot(source.rgb, vec3(0.272, 0.534, 0.131)));\n" +
                "    float share = 1.0 - exp(-max(sepiaStrength, 0.0));\n" +
                "    toned = min(toned, vec3(1.0));\n" +
                "    gl_FragColor = vec4(mix(source.rgb, toned, share), source.a);\n" +
                "}");
    }

    /** How strong the sepia tone is, 0 (none) upwards; see the class comment. */
    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    @Override
    protected void onDrawArraysPre() {
        setFloat("sepiaStrength", intensity);
    }
}
