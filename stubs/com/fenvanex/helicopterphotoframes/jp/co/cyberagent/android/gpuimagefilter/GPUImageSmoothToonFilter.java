// Stand-in for the GPUImage smooth toon filter: a light blur, then cartoon style, with dark edge
// lines where the brightness changes sharply and flat, quantized colours elsewhere.
package com.fenvanex.helicopterphotoframes.jp.co.cyberagent.android.gpuimagefilter;

public class GPUImageSmoothToonFilter extends GPUImageFilter {

    /** Blur sigma as a fraction of the longer side (at least 1 pixel). */
    private final float blurSize = 0.002f;
    private final float threshold = 0.2f;
    private final float quantizationLevels = 10f;

    public GPUImageSmoothToonFilter() {
    }

    @Override
    protected int[] apply(int[] src, int w, int h) {
        float q = quantizationLevels, sigma = Math.max(1f, blurSize * Math.max(w, h));
        int[] px = GPUImageGaussianBlurFilter.blur(src, w, h, sigma);
        int[] out = new int[px.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float tl = luma(at(px, w, h, x - 1, y - 1)), t = luma(at(px, w, h, x, y - 1));
                float tr = luma(at(px, w, h, x + 1, y - 1)), l = luma(at(px, w, h, x - 1, y));
                float rt = luma(at(px, w, h, x + 1, y)), bl = luma(at(px, w, h, x - 1, y + 1));
                float b = luma(at(px, w, h, x, y + 1)), br = luma(at(px, w, h, x + 1, y + 1));
                float gx = tr + 2 * rt + br - tl - 2 * l - bl;
                float gy = bl + 2 * b + br - tl - 2 * t - tr;
                int i = y * w + x, p = px[i];
                if (Math.sqrt(gx * gx + gy * gy) > threshold) {
                    out[i] = src[i] & 0xff000000;
                } else {
                    out[i] = rgb(src[i], Math.round((p >> 16 & 255) / 255f * q) / q,
                            Math.round((p >> 8 & 255) / 255f * q) / q,
                            Math.round((p & 255) / 255f * q) / q);
                }
            }
        }
        return out;
    }
}
