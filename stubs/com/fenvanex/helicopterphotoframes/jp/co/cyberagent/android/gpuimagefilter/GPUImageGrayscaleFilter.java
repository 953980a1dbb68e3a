// Stand-in for the GPUImage grayscale filter: replaces each colour by its luminance.
package com.fenvanex.helicopterphotoframes.jp.co.cyberagent.android.gpuimagefilter;

public class GPUImageGrayscaleFilter extends GPUImageFilter {

    public GPUImageGrayscaleFilter() {
    }

    @Override
    protected void pixel(float[] c) {
        c[0] = c[1] = c[2] = luma(c[0], c[1], c[2]);
    }
}
