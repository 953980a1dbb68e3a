// Stand-in for the GPUImage brightness filter: adds the brightness (-1..1) to each channel.
package com.fenvanex.helicopterphotoframes.jp.co.cyberagent.android.gpuimagefilter;

public class GPUImageBrightnessFilter extends GPUImageFilter {

    private final float brightness;

    public GPUImageBrightnessFilter(float brightness) {
        this.brightness = brightness;
    }

    @Override
    protected void pixel(float[] c) {
        c[0] += brightness;
        c[1] += brightness;
        c[2] += brightness;
    }
}
