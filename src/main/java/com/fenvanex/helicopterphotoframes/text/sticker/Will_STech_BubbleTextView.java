/*
 * Draws text inside a StickerViews bitmap box through the onDrawContent hook, so the text follows
 * every move, scale and turn of the box. The notify hooks of the base class are overridden to call
 * this class's own listener when one is set, and otherwise fall back to the base listener; a tap
 * without movement becomes onClick, which has no fallback. setText splits the text into lines, and
 * each draw measures them at size 100 and rescales the paint to fit the box.
 */
package com.fenvanex.helicopterphotoframes.text.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.fenvanex.helicopterphotoframes.sticker.StickerViews;

/**
 * Text overlay. The bitmap given to setImageBitmap is the text's box and moves, scales and turns
 * as a sticker does; the text is drawn centred in the box, inside the view's padding, at the
 * largest size that fits. Events go to this class's own OperationListener.
 */
public class Will_STech_BubbleTextView extends StickerViews {

    /**
     * A separate interface, not a subtype of StickerViews.OperationListener, because it adds
     * onClick and takes the bubble type.
     */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(Will_STech_BubbleTextView bubbleTextView);

        void onTop(Will_STech_BubbleTextView bubbleTextView);

        void onClick(Will_STech_BubbleTextView bubbleTextView);
    }

    // The caller's id for this bubble.
    private final long mBubbleId;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    /**
     * One entry per line of the current text; empty means nothing is drawn.
     */
    private String[] mLines = new String[0];
    private OperationListener mBubbleListener;

    public Will_STech_BubbleTextView(Context context, int textColor, long id) {
        super(context);
        mBubbleId = id;
        mTextPaint.setColor(textColor);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(String text) {
        // split drops trailing empty strings, so "Hi\n" gives one line, while an empty line in the
        // middle stays as an empty entry.
        mLines = text == null || text.length() == 0 ? new String[0] : text.split("\n");
        invalidate();
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
        invalidate();
    }

    public void setTextTypeface(Typeface typeface) {
        mTextPaint.setTypeface(typeface);
        invalidate();
    }

    /**
     * Overloads rather than overrides the base setter, so a base listener can still be set and is
     * used whenever this one is null.
     */
    public void setOperationListener(OperationListener listener) {
        mBubbleListener = listener;
    }

    @Override
    protected void notifyDelete() {
        if (mBubbleListener != null) {
            mBubbleListener.onDeleteClick();
        } else {
            super.notifyDelete();
        }
    }

    @Override
    protected void notifyEdit() {
        if (mBubbleListener != null) {
            mBubbleListener.onEdit(this);
        } else {
            super.notifyEdit();
        }
    }

    @Override
    protected void notifyTop() {
        if (mBubbleListener != null) {
            mBubbleListener.onTop(this);
        } else {
            super.notifyTop();
        }
    }

    @Override
    protected void notifyTap() {
        // Without a bubble listener a tap is ignored; the base listener has no click method to
        // fall back on.
        if (mBubbleListener != null) {
            mBubbleListener.onClick(this);
        }
    }

    @Override
    protected void onDrawContent(Canvas canvas, int width, int height) {
        if (mLines.length == 0) {
            return;
        }
        float left = getPaddingLeft(), top = getPaddingTop();
        float innerW = width - left - getPaddingRight();
        float innerH = height - top - getPaddingBottom();
        // Padding as large as the box leaves no room, and the fit below would divide by a
        // non-positive size.
        if (innerW <= 0 || innerH <= 0) {
            return;
        }

        // Measure at size 100, then scale so the lines fill 90% of the box on the tighter side.
        mTextPaint.setTextSize(100);
        float widest = 0;
        for (String line : mLines) {
            widest = Math.max(widest, mTextPaint.measureText(line));
        }
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float fit = 0.9f * innerH / ((fm.descent - fm.ascent) * mLines.length);
        // widest stays 0 when every line is empty; then only the height limits the size.
        if (widest > 0) {
            fit = Math.min(fit, 0.9f * innerW / widest);
        }
        mTextPaint.setTextSize(100 * fit);

        fm = mTextPaint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        // With centre alignment, x is the middle of each line.
        float x = left + innerW / 2;
        // Centres the block of lines in the inner box; ascent is negative, so subtracting it moves
        // from the block's top down to the first baseline.
        float y = top + (innerH - lineHeight * mLines.length) / 2 - fm.ascent;
        for (String line : mLines) {
            canvas.drawText(line, x, y, mTextPaint);
            y += lineHeight;
        }
    }
}
