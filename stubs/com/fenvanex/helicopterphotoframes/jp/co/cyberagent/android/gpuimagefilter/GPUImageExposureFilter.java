// Stand-in for the GPUImage exposure filter: exposure in stops, each stop doubling or halving
// the light.
package com.fenvanex.helicopterphotoframes.jp.co.cyberagent.android.gpuimagefilter;

public class GPUImageExposureFilter extends GPUImageFilter {

    // Each channel is multiplied by 2 to the power of the exposure.
    private final float factor;

    public GPUImageExposureFilter(float exposure) {
        factor = (float) Math.pow(2, exposure);
    }

    @Override
    protected void pixel(float[] c) {
        c[0] *= factor;
        c[1] *= factor;
        c[2] *= factor;
    }
}
