// Stand-in for the GPUImage exposure filter: exposure in stops, each stop doubling or halving
// the light.
package com.fenvanex.helicopterphotoframes.jp.co.cyberagent.android.gpuimagefilter;

public class GPUImageExposureFilter extends GPUImageFilter {

    private final float exposure;

    public GPUImageExposureFilter(float exposure) {
        this.exposure = exposure;
    }

    @Override
    protected void pixel(float[] c) {
        float f = (float) Math.pow(2, exposure);
        c[0] *= f;
        c[1] *= f;
        c[2] *= f;
    }
}
