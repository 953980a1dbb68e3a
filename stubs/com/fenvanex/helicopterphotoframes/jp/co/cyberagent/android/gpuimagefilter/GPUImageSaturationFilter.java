// Stand-in for the GPUImage saturation filter: scales each colour's distance from its grey
// (1 unchanged, 0 grey).
package com.fenvanex.helicopterphotoframes.jp.co.cyberagent.android.gpuimagefilter;

public class GPUImageSaturationFilter extends GPUImageFilter {

    private final float saturation;

    public GPUImageSaturationFilter(float saturation) {
        this.saturation = saturation;
    }

    @Override
    protected void pixel(float[] c) {
        float y = luma(c[0], c[1], c[2]);
        for (int i = 0; i < 3; i++) {
            c[i] = y + (c[i] - y) * saturation;
        }
    }
}
