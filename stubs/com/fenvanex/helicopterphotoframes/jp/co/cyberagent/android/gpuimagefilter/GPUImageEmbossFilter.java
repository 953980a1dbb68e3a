// Stand-in for the GPUImage emboss filter: a 3x3 relief kernel applied to each channel.
package com.fenvanex.helicopterphotoframes.jp.co.cyberagent.android.gpuimagefilter;

public class GPUImageEmbossFilter extends GPUImageFilter {

    private static final int[] KERNEL = {-2, -1, 0, -1, 0, 1, 0, 1, 2};
    /**
     * Intensity is fixed at 1 here; the library's filter also accepts it through its constructor
     * and setIntensity.
     */
    private final float intensity = 1f;

    public GPUImageEmbossFilter() {
    }

    @Override
    protected int[] apply(int[] px, int w, int h) {
        int[] out = new int[px.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                float r = px[i] >> 16 & 255, g = px[i] >> 8 & 255, b = px[i] & 255;
                for (int j = 0; j < 9; j++) {
                    int p = at(px, w, h, x + j % 3 - 1, y + j / 3 - 1);
                    float f = KERNEL[j] * intensity;
                    r += f * (p >> 16 & 255);
                    g += f * (p >> 8 & 255);
                    b += f * (p & 255);
                }
                out[i] = rgb(px[i], r / 255, g / 255, b / 255);
            }
        }
        return out;
    }
}
