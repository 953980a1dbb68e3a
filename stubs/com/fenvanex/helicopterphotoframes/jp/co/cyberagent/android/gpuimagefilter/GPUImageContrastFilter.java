// Stand-in for the GPUImage contrast filter: scales each channel's distance from mid grey
// (1 unchanged).
package com.fenvanex.helicopterphotoframes.jp.co.cyberagent.android.gpuimagefilter;

public class GPUImageContrastFilter extends GPUImageFilter {

    private final float contrast = 1.5f;

    public GPUImageContrastFilter() {
    }

    @Override
    protected void pixel(float[] c) {
        for (int i = 0; i < 3; i++) {
            c[i] = (c[i] - 0.5f) * contrast + 0.5f;
        }
    }
}
