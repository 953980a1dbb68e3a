// Stand-in for the GPUImage base filter: the identity, plus helpers for the CPU filters.
package com.fenvanex.helicopterphotoframes.jp.co.cyberagent.android.gpuimagefilter;

public class GPUImageFilter {

    public GPUImageFilter() {
    }

    /** Returns a new array with the w x h ARGB pixels filtered; by default maps each by pixel(). */
    protected int[] apply(int[] px, int w, int h) {
        int[] out = new int[px.length];
        float[] c = new float[4];
        for (int i = 0; i < px.length; i++) {
            int p = px[i];
            c[0] = (p >> 16 & 255) / 255f;
            c[1] = (p >> 8 & 255) / 255f;
            c[2] = (p & 255) / 255f;
            c[3] = (p >>> 24) / 255f;
            pixel(c);
            out[i] = to8(c[3]) << 24 | rgb(0, c[0], c[1], c[2]);
        }
        return out;
    }

    /** Per-pixel hook: changes red, green, blue, alpha in c (0..1) in place. Identity here. */
    protected void pixel(float[] c) {
    }

    /** Packs r, g, b (0..1, clamped) with the alpha of pixel a. */
    static int rgb(int a, float r, float g, float b) {
        return a & 0xff000000 | to8(r) << 16 | to8(g) << 8 | to8(b);
    }

    static int to8(float v) {
        return v <= 0 ? 0 : v >= 1 ? 255 : Math.round(v * 255);
    }

    /** The pixel at (x, y), clamped to the image edges. */
    static int at(int[] px, int w, int h, int x, int y) {
        return px[Math.max(0, Math.min(h - 1, y)) * w + Math.max(0, Math.min(w - 1, x))];
    }

    static float luma(float r, float g, float b) {
        return 0.299f * r + 0.587f * g + 0.114f * b;
    }

    static float luma(int p) {
        return luma(p >> 16 & 255, p >> 8 & 255, p & 255) / 255f;
    }
}
