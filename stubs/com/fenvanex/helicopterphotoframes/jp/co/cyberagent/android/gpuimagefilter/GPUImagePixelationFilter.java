// Stand-in for the GPUImage pixelation filter: fills square blocks with their average colour.
package com.fenvanex.helicopterphotoframes.jp.co.cyberagent.android.gpuimagefilter;

public class GPUImagePixelationFilter extends GPUImageFilter {

    /** Block size as a fraction of the image width (at least 2 pixels). */
    private final float pixel = 0.025f;

    public GPUImagePixelationFilter() {
    }

    @Override
    protected int[] apply(int[] px, int w, int h) {
        // Block size is fixed here at a share of the width, whereas the library's filter lets
        // callers set it through setPixel.
        int n = Math.max(2, Math.round(pixel * w));
        int[] out = new int[px.length];
        for (int by = 0; by < h; by += n) {
            for (int bx = 0; bx < w; bx += n) {
                int ey = Math.min(h, by + n), ex = Math.min(w, bx + n);
                float r = 0, g = 0, b = 0, count = (ey - by) * (ex - bx) * 255f;
                for (int y = by; y < ey; y++) {
                    for (int x = bx; x < ex; x++) {
                        int p = px[y * w + x];
                        r += p >> 16 & 255;
                        g += p >> 8 & 255;
                        b += p & 255;
                    }
                }
                for (int y = by; y < ey; y++) {
                    for (int x = bx; x < ex; x++) {
                        out[y * w + x] = rgb(px[y * w + x], r / count, g / count, b / count);
                    }
                }
            }
        }
        return out;
    }
}
