// Stand-in for the GPUImage Gaussian blur filter: a separable Gaussian blur on the CPU.
package com.fenvanex.helicopterphotoframes.jp.co.cyberagent.android.gpuimagefilter;

public class GPUImageGaussianBlurFilter extends GPUImageFilter {

    /** Blur radius (sigma) as a fraction of the image's longer side (at least 1.5 pixels). */
    private final float blurSize = 0.003f;

    public GPUImageGaussianBlurFilter() {
    }

    @Override
    protected int[] apply(int[] px, int w, int h) {
        return blur(px, w, h, Math.max(1.5f, blurSize * Math.max(w, h)));
    }

    /** Returns px blurred with a Gaussian of the given sigma in pixels; edges are clamped. */
    static int[] blur(int[] px, int w, int h, float sigma) {
        int r = (int) Math.ceil(3 * sigma);
        float[] k = new float[2 * r + 1];
        float sum = 0;
        for (int i = -r; i <= r; i++) {
            sum += k[i + r] = (float) Math.exp(-i * i / (2 * sigma * sigma));
        }
        for (int i = 0; i < k.length; i++) {
            k[i] /= sum * 255;
        }
        return pass(pass(px, w, h, k, 1, 0), w, h, k, 0, 1);
    }

    /** One blur pass along the direction (sx, sy). */
    private static int[] pass(int[] px, int w, int h, float[] k, int sx, int sy) {
        int r = k.length / 2;
        int[] out = new int[px.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float rr = 0, gg = 0, bb = 0;
                for (int j = -r; j <= r; j++) {
                    int p = at(px, w, h, x + j * sx, y + j * sy);
                    rr += k[j + r] * (p >> 16 & 255);
                    gg += k[j + r] * (p >> 8 & 255);
                    bb += k[j + r] * (p & 255);
                }
                out[y * w + x] = rgb(px[y * w + x], rr, gg, bb);
            }
        }
        return out;
    }
}
