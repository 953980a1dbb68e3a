// Stand-in for the GPUImage renderer: applies the current filter on the CPU to the bitmap's pixels.
package com.fenvanex.helicopterphotoframes.jp.co.cyberagent.android.gpuimagefilter;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {

    private GPUImageFilter filter = new GPUImageFilter();

    public GPUImage(Context context) {
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /** Returns a new ARGB_8888 bitmap holding the filtered pixels; the input is left unchanged. */
    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(filter.apply(px, w, h), 0, w, 0, 0, w, h);
        out.setDensity(bitmap.getDensity());
        return out;
    }
}
