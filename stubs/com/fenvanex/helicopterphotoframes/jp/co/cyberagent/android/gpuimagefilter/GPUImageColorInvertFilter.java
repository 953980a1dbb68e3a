// Stand-in for the GPUImage colour invert filter: makes the negative of each channel.
package com.fenvanex.helicopterphotoframes.jp.co.cyberagent.android.gpuimagefilter;

public class GPUImageColorInvertFilter extends GPUImageFilter {

    public GPUImageColorInvertFilter() {
    }

    @Override
    protected void pixel(float[] c) {
        c[0] = 1 - c[0];
        c[1] = 1 - c[1];
        c[2] = 1 - c[2];
    }
}
