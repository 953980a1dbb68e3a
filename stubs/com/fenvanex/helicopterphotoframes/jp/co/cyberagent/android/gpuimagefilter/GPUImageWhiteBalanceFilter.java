// Stand-in for the GPUImage white balance filter: warms or cools by colour temperature and
// tints toward green or magenta.
package com.fenvanex.helicopterphotoframes.jp.co.cyberagent.android.gpuimagefilter;

public class GPUImageWhiteBalanceFilter extends GPUImageFilter {

    private final float temperature, tint;

    /** temperature in kelvin, 5000 neutral (higher warms, lower cools); tint -100..100, positive
     *  toward magenta. */
    public GPUImageWhiteBalanceFilter(float temperature, float tint) {
        this.temperature = temperature;
        this.tint = tint;
    }

    @Override
    protected void pixel(float[] c) {
        float k = (temperature - 5000f) / 20000f;
        c[0] *= 1 + k;
        c[1] *= 1 - tint / 200f;
        c[2] *= 1 - k;
    }
}
