// Stand-in for the GPUImage hue filter: rotates every colour's hue by an angle about the grey axis.
package com.fenvanex.helicopterphotoframes.jp.co.cyberagent.android.gpuimagefilter;

public class GPUImageHueFilter extends GPUImageFilter {

    private final float hue = 90f;
    private final float m0, m1, m2;

    public GPUImageHueFilter() {
        double a = Math.toRadians(hue), k = (1 - Math.cos(a)) / 3, s = Math.sin(a) / Math.sqrt(3);
        m0 = (float) (Math.cos(a) + k);
        m1 = (float) (k - s);
        m2 = (float) (k + s);
    }

    @Override
    protected void pixel(float[] c) {
        float r = c[0], g = c[1], b = c[2];
        c[0] = r * m0 + g * m1 + b * m2;
        c[1] = r * m2 + g * m0 + b * m1;
        c[2] = r * m1 + g * m2 + b * m0;
    }
}
