// Stand-in for the GPUImage RGB filter: scales the red, green and blue channels by their gains.
package com.fenvanex.helicopterphotoframes.jp.co.cyberagent.android.gpuimagefilter;

public class GPUImageRGBFilter extends GPUImageFilter {

    private final float red, green, blue;

    public GPUImageRGBFilter(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    protected void pixel(float[] c) {
        c[0] *= red;
        c[1] *= green;
        c[2] *= blue;
    }
}
