// Stand-in for the GPUImage gamma filter: raises each channel to the power gamma
// (above 1 darkens midtones).
package com.fenvanex.helicopterphotoframes.jp.co.cyberagent.android.gpuimagefilter;

public class GPUImageGammaFilter extends GPUImageFilter {

    private final float gamma = 1.5f;

    public GPUImageGammaFilter() {
    }

    @Override
    protected void pixel(float[] c) {
        for (int i = 0; i < 3; i++) {
            c[i] = (float) Math.pow(c[i], gamma);
        }
    }
}
