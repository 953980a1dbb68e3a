// Stand-in for the GPUImage opacity filter: scales the alpha channel.
package com.fenvanex.helicopterphotoframes.jp.co.cyberagent.android.gpuimagefilter;

public class GPUImageOpacityFilter extends GPUImageFilter {

    private final float opacity;

    public GPUImageOpacityFilter(float opacity) {
        this.opacity = opacity;
    }

    @Override
    protected void pixel(float[] c) {
        c[3] *= opacity;
    }
}
