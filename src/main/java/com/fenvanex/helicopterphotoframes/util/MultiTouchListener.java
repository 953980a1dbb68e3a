package com.fenvanex.helicopterphotoframes.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that lets the user move a view with one finger, and scale and rotate it with
 * two. The view's translation, scale and rotation properties are changed; layout is untouched.
 */
public class MultiTouchListener implements View.OnTouchListener {
    private static final float MIN_SCALE = 0.3f, MAX_SCALE = 8f;

    // Previous touch state in parent coordinates. -1 pointers means it must be taken afresh.
    private int lastPointers = -1;
    private float lastX, lastY, lastSpan, lastAngle;

    public MultiTouchListener() {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            lastPointers = -1;
            return true;
        }

        // The event is in the view's own coordinates, which move with it, so every pointer is
        // mapped into the parent before deltas are taken.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float[] pts = new float[4];
        int n = 0;
        for (int i = 0; i < event.getPointerCount() && n < 2; i++) {
            if (i == skip) {
                continue;
            }
            pts[n * 2] = event.getX(i);
            pts[n * 2 + 1] = event.getY(i);
            n++;
        }
        view.getMatrix().mapPoints(pts);
        for (int i = 0; i < n; i++) {
            pts[i * 2] += view.getLeft();
            pts[i * 2 + 1] += view.getTop();
        }

        float x = n == 2 ? (pts[0] + pts[2]) / 2 : pts[0];
        float y = n == 2 ? (pts[1] + pts[3]) / 2 : pts[1];
        float span = 0, angle = 0;
        if (n == 2) {
            float dx = pts[2] - pts[0], dy = pts[3] - pts[1];
            span = (float) Math.hypot(dx, dy);
            angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        }

        if (action == MotionEvent.ACTION_MOVE && n == lastPointers) {
            view.setTranslationX(view.getTranslationX() + x - lastX);
            view.setTranslationY(view.getTranslationY() + y - lastY);
            if (n == 2 && lastSpan > 0 && span > 0) {
                float scale = view.getScaleX() * span / lastSpan;
                scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
                view.setScaleX(scale);
                view.setScaleY(scale);
                view.setRotation(view.getRotation() + angle - lastAngle);
            }
        }
        lastPointers = n;
        lastX = x;
        lastY = y;
        lastSpan = span;
        lastAngle = angle;
        return true;
    }
}
