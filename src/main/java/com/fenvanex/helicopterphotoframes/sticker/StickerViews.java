package com.fenvanex.helicopterphotoframes.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Overlay that fills its parent and draws one bitmap through a matrix. The bitmap starts centred.
 * One finger on it moves it; two fingers, or the handle at its bottom right corner, scale and
 * turn it. In edit mode a border is drawn round it, with a delete handle at the top left corner.
 * Touches that miss the bitmap and its handles return false, so they reach the views beneath.
 */
public class StickerViews extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerViews stickerView);

        void onTop(StickerViews stickerView);
    }

    private static final int NONE = 0, DRAG = 1, TURN = 2, PINCH = 3, DELETE = 4;
    private static final int DELETE_COLOR = 0xFFE53935, TURN_COLOR = 0xFF1E88E5;

    private Bitmap mBitmap;
    private final Matrix mMatrix = new Matrix();
    private boolean mPlaced, mInEdit, mMoved;
    private OperationListener mListener;

    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mBorder = new Path();
    private final RectF mOval = new RectF();
    // Bitmap corners in view coordinates: top left, top right, bottom right, bottom left.
    private final float[] mCorners = new float[8];
    private final float mDensity, mHandleRadius, mTouchRadius, mSlop;

    private int mMode = NONE;
    // mLastSpan and mLastAngle are the finger distance and angle about the turning point.
    private float mDownX, mDownY, mLastX, mLastY, mLastSpan, mLastAngle;

    public StickerViews(Context context) {
        super(context);
        mDensity = getResources().getDisplayMetrics().density;
        mHandleRadius = 12 * mDensity;
        mTouchRadius = 24 * mDensity;
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mPlaced = false;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        mInEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        mListener = listener;
    }

    // Listener calls go through these so a subclass can send them to its own listener.

    protected void notifyDelete() {
        if (mListener != null) {
            mListener.onDeleteClick();
        }
    }

    protected void notifyEdit() {
        if (mListener != null) {
            mListener.onEdit(this);
        }
    }

    protected void notifyTop() {
        if (mListener != null) {
            mListener.onTop(this);
        }
    }

    /** Called for a touch that goes down and up on the bitmap without moving. */
    protected void notifyTap() {
    }

    /** Draws over the bitmap in its own coordinates, so it follows every move, scale and turn. */
    protected void onDrawContent(Canvas canvas, int width, int height) {
    }

    /** Centres the bitmap once the view has a size, shrunk to fit if it is larger. */
    private void place() {
        if (mPlaced || mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int bw = mBitmap.getWidth(), bh = mBitmap.getHeight();
        float scale = Math.min(1f, Math.min(0.8f * getWidth() / bw, 0.8f * getHeight() / bh));
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate((getWidth() - bw * scale) / 2, (getHeight() - bh * scale) / 2);
        mPlaced = true;
    }

    private void updateCorners() {
        float bw = mBitmap.getWidth(), bh = mBitmap.getHeight();
        mCorners[0] = 0;
        mCorners[1] = 0;
        mCorners[2] = bw;
        mCorners[3] = 0;
        mCorners[4] = bw;
        mCorners[5] = bh;
        mCorners[6] = 0;
        mCorners[7] = bh;
        mMatrix.mapPoints(mCorners);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        place();
        canvas.save();
        canvas.concat(mMatrix);
        canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
        onDrawContent(canvas, mBitmap.getWidth(), mBitmap.getHeight());
        canvas.restore();
        if (!mInEdit) {
            return;
        }

        updateCorners();
        mBorder.reset();
        mBorder.moveTo(mCorners[0], mCorners[1]);
        for (int i = 2; i < 8; i += 2) {
            mBorder.lineTo(mCorners[i], mCorners[i + 1]);
        }
        mBorder.close();
        // A dark edge under a white line keeps the border visible on any picture.
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(0x80000000);
        mLinePaint.setStrokeWidth(3 * mDensity);
        canvas.drawPath(mBorder, mLinePaint);
        mLinePaint.setColor(Color.WHITE);
        mLinePaint.setStrokeWidth(1.5f * mDensity);
        canvas.drawPath(mBorder, mLinePaint);

        drawHandle(canvas, mCorners[0], mCorners[1], DELETE_COLOR, true);
        drawHandle(canvas, mCorners[4], mCorners[5], TURN_COLOR, false);
    }

    /** A filled circle with a white cross for delete, or a white turning arrow. */
    private void drawHandle(Canvas canvas, float x, float y, int color, boolean cross) {
        float m = mHandleRadius * 0.45f;
        mLinePaint.setStyle(Paint.Style.FILL);
        mLinePaint.setColor(color);
        canvas.drawCircle(x, y, mHandleRadius, mLinePaint);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(Color.WHITE);
        mLinePaint.setStrokeWidth(mHandleRadius / 5);
        if (cross) {
            canvas.drawLine(x - m, y - m, x + m, y + m, mLinePaint);
            canvas.drawLine(x - m, y + m, x + m, y - m, mLinePaint);
        } else {
            mOval.set(x - m, y - m, x + m, y + m);
            canvas.drawArc(mOval, 0, 270, false, mLinePaint);
            // Arrow head at the arc's end, the top of the circle, pointing clockwise.
            canvas.drawLine(x, y - m, x - m / 2, y - m - m / 2, mLinePaint);
            canvas.drawLine(x, y - m, x - m / 2, y - m + m / 2, mLinePaint);
        }
    }

    private boolean near(float x, float y, float hx, float hy) {
        return Math.hypot(x - hx, y - hy) <= mTouchRadius;
    }

    /** Tests the point against the bitmap rectangle by mapping it back into bitmap space. */
    private boolean onBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        if (!mMatrix.invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= mBitmap.getWidth() && p[1] <= mBitmap.getHeight();
    }

    /** Scales and turns about (px, py) by the change in span and angle since the last call. */
    private void turn(float span, float angle, float px, float py) {
        if (mLastSpan > 0 && span > 0) {
            float factor = span / mLastSpan;
            float[] v = {1, 0};
            mMatrix.mapVectors(v);
            float size = (float) Math.hypot(v[0], v[1])
                    * Math.max(mBitmap.getWidth(), mBitmap.getHeight());
            // Shrinking stops when the longer side is about four handles long.
            if (factor >= 1 || size * factor >= 4 * mHandleRadius) {
                mMatrix.postScale(factor, factor, px, py);
            }
        }
        mMatrix.postRotate(angle - mLastAngle, px, py);
        mLastSpan = span;
        mLastAngle = angle;
    }

    private static float angle(float dx, float dy) {
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        place();
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                updateCorners();
                if (mInEdit && near(x, y, mCorners[0], mCorners[1])) {
                    mMode = DELETE;
                } else if (mInEdit && near(x, y, mCorners[4], mCorners[5])) {
                    mMode = TURN;
                    float cx = (mCorners[0] + mCorners[4]) / 2, cy = (mCorners[1] + mCorners[5]) / 2;
                    mLastSpan = (float) Math.hypot(x - cx, y - cy);
                    mLastAngle = angle(x - cx, y - cy);
                    notifyTop();
                } else if (onBitmap(x, y)) {
                    mMode = DRAG;
                    notifyTop();
                    if (!mInEdit) {
                        notifyEdit();
                    }
                } else {
                    mMode = NONE;
                    return false;
                }
                mDownX = mLastX = x;
                mDownY = mLastY = y;
                mMoved = false;
                return true;

            case MotionEvent.ACTION_POINTER_DOWN:
                if (mMode == DRAG && event.getPointerCount() == 2) {
                    mMode = PINCH;
                    mMoved = true;
                    float dx = event.getX(1) - event.getX(0), dy = event.getY(1) - event.getY(0);
                    mLastSpan = (float) Math.hypot(dx, dy);
                    mLastAngle = angle(dx, dy);
                    mLastX = (event.getX(0) + event.getX(1)) / 2;
                    mLastY = (event.getY(0) + event.getY(1)) / 2;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(x - mDownX, y - mDownY) > mSlop) {
                    mMoved = true;
                }
                if (mMode == DRAG) {
                    mMatrix.postTranslate(x - mLastX, y - mLastY);
                    mLastX = x;
                    mLastY = y;
                } else if (mMode == TURN) {
                    updateCorners();
                    float cx = (mCorners[0] + mCorners[4]) / 2, cy = (mCorners[1] + mCorners[5]) / 2;
                    turn((float) Math.hypot(x - cx, y - cy), angle(x - cx, y - cy), cx, cy);
                } else if (mMode == PINCH && event.getPointerCount() >= 2) {
                    float mx = (event.getX(0) + event.getX(1)) / 2;
                    float my = (event.getY(0) + event.getY(1)) / 2;
                    float dx = event.getX(1) - event.getX(0), dy = event.getY(1) - event.getY(0);
                    mMatrix.postTranslate(mx - mLastX, my - mLastY);
                    turn((float) Math.hypot(dx, dy), angle(dx, dy), mx, my);
                    mLastX = mx;
                    mLastY = my;
                }
                invalidate();
                break;

            case MotionEvent.ACTION_POINTER_UP:
                if (mMode == PINCH) {
                    // The finger left behind becomes pointer 0 and goes on dragging.
                    int keep = event.getActionIndex() == 0 ? 1 : 0;
                    mMode = DRAG;
                    mLastX = event.getX(keep);
                    mLastY = event.getY(keep);
                }
                break;

            case MotionEvent.ACTION_UP:
                if (mMode == DELETE) {
                    updateCorners();
                    if (near(x, y, mCorners[0], mCorners[1])) {
                        notifyDelete();
                    }
                } else if (mMode == DRAG && !mMoved) {
                    notifyTap();
                }
                mMode = NONE;
                break;

            case MotionEvent.ACTION_CANCEL:
                mMode = NONE;
                break;
        }
        return true;
    }
}
