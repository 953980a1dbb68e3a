// Stand-in for the GPUImage posterize filter: reduces each channel to a few levels.
package com.fenvanex.helicopterphotoframes.jp.co.cyberagent.android.gpuimagefilter;

public class GPUImagePosterizeFilter extends GPUImageFilter {

    private final int colorLevels = 6;

    public GPUImagePosterizeFilter() {
    }

    @Override
    protected void pixel(float[] c) {
        for (int i = 0; i < 3; i++) {
            c[i] = Math.round(c[i] * (colorLevels - 1)) / (float) (colorLevels - 1);
        }
    }
}
