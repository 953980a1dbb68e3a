// Stand-in for the GPUImage sepia filter: blends each colour with its sepia tone by the intensity.
package com.fenvanex.helicopterphotoframes.jp.co.cyberagent.android.gpuimagefilter;

public class GPUImageSepiaFilter extends GPUImageFilter {

    private final float intensity = 1f;

    public GPUImageSepiaFilter() {
    }

    @Override
    protected void pixel(float[] c) {
        float r = c[0], g = c[1], b = c[2];
        float[] s = {0.393f * r + 0.769f * g + 0.189f * b, 0.349f * r + 0.686f * g + 0.168f * b,
                0.272f * r + 0.534f * g + 0.131f * b};
        for (int i = 0; i < 3; i++) {
            c[i] += (s[i] - c[i]) * intensity;
        }
    }
}
