// Stand-in for the GPUImage swirl filter: twists the pixels around a centre, most at the middle.
package com.fenvanex.helicopterphotoframes.jp.co.cyberagent.android.gpuimagefilter;

import android.graphics.PointF;

public class GPUImageSwirlFilter extends GPUImageFilter {

    private final float radius, angle;
    private final PointF center;

    /** radius as a fraction of the image's shorter side; angle in radians (the turn at the
     *  centre); center in fractions of the width and height. */
    public GPUImageSwirlFilter(float radius, float angle, PointF center) {
        this.radius = radius;
        this.angle = angle;
        this.center = new PointF(center.x, center.y);
    }

    @Override
    protected int[] apply(int[] px, int w, int h) {
        float cx = center.x * w, cy = center.y * h, rad = radius * Math.min(w, h);
        int[] out = new int[px.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x, p = px[i];
                float dx = x + 0.5f - cx, dy = y + 0.5f - cy;
                float d = (float) Math.sqrt(dx * dx + dy * dy);
                if (d < rad) {
                    float t = (rad - d) / rad;
                    double a = t * t * angle, cos = Math.cos(a), sin = Math.sin(a);
                    p = at(px, w, h, (int) Math.floor(cx + dx * cos - dy * sin),
                            (int) Math.floor(cy + dx * sin + dy * cos));
                }
                out[i] = px[i] & 0xff000000 | p & 0xffffff;
            }
        }
        return out;
    }
}
