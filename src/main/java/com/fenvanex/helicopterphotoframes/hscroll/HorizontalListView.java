/*
 * Lays out every adapter row side by side and scrolls by moving the view's own scroll offset, so
 * rows keep fixed positions in content coordinates. setAdapter and the data observer only raise
 * mDataChanged and request layout; the next onMeasure or onLayout calls fillRows to rebuild all
 * children, then onLayout places them and sets mMaxScroll, which scrollTo uses to clamp every
 * scroll. Touches are always intercepted and fed to one GestureDetector: a down stops any fling, a
 * drag scrolls, a fling starts mScroller (advanced frame by frame in computeScroll), and a tap is
 * matched against the children's bounds.
 */
package com.fenvanex.helicopterphotoframes.hscroll;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * Shows every view of its adapter in one row, left to right, and scrolls sideways under a finger.
 * A tap on a row calls the OnItemClickListener with that row's position. All rows are created at
 * once, which suits short lists such as the font row.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    private boolean mDataChanged;
    /**
     * Position given to setSelection; -1 means none, and setAdapter resets it to -1.
     */
    private int mSelected = -1;
    // Largest scroll offset: the width of all rows less the visible width.
    private int mMaxScroll;
    /**
     * Holds fling progress only; computeScroll reads it on each frame.
     */
    private final Scroller mScroller;
    private final GestureDetector mGesture;

    /**
     * Registered only with the current adapter; setAdapter moves it from the old adapter to the
     * new one.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            // Layout must be requested so that fillRows runs in the next measure pass; the flag
            // alone does nothing.
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            // An invalidated data set is handled like a change: the rows are rebuilt from whatever
            // the adapter now reports.
            onChanged();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops a running fling so a finger put down holds the row still and a tap lands
                // on the row under it.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (getParent() != null) {
                    // Once the finger drags, the parent may no longer take the gesture, for
                    // instance to scroll vertically.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // dx is the distance since the previous scroll event, positive when the finger
                // moves left, so the offset grows and the content follows the finger; scrollTo
                // clamps it.
                scrollBy((int) dx, 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // The velocity is negated because a leftward fling (negative vx) must raise the
                // scroll offset; the fling is bounded to 0..mMaxScroll.
                mScroller.fling(getScrollX(), 0, (int) -vx, 0, 0, mMaxScroll, 0, 0);
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The event is in view coordinates but children's bounds are in content
                // coordinates, so the scroll offset is added: a tap at x 50 with scrollX 200 tests
                // content x 250.
                int x = (int) e.getX() + getScrollX();
                int y = (int) e.getY();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()
                            && y >= child.getTop() && y < child.getBottom()) {
                        playSoundEffect(SoundEffectConstants.CLICK);
                        // The child index doubles as the adapter position because fillRows adds
                        // one child per position, in order.
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                // A tap in the padding or past the last row reaches no item.
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering first keeps an old adapter from triggering rebuilds after it is replaced.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // Selection, scroll and rows all start over for a new adapter; the rows themselves wait
        // for the next layout.
        mSelected = -1;
        mDataChanged = true;
        scrollTo(0, 0);
        requestLayout();
    }

    @Override
    public int getCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    @Override
    public View getSelectedView() {
        // Null until the rows exist, since the lookup is by child index rather than by adapter.
        return mSelected >= 0 && mSelected < getChildCount() ? getChildAt(mSelected) : null;
    }

    /** Remembers the position and scrolls its row to the left edge when possible. */
    @Override
    public void setSelection(int position) {
        mSelected = position;
        View child = getSelectedView();
        if (child != null) {
            // The offset that puts the row's left edge at the left padding; scrollTo clamps it, so
            // rows near the end stop short of the edge.
            scrollTo(child.getLeft() - getPaddingLeft(), 0);
        }
    }

    /** Rebuilds the rows from the adapter after it is set or reports a change. */
    private void fillRows() {
        // Layout passes without a data change keep the existing child views.
        if (!mDataChanged) {
            return;
        }
        mDataChanged = false;
        // The InLayout variants add and remove children without requesting another layout while
        // inside measure or layout.
        removeAllViewsInLayout();
        for (int i = 0; i < getCount(); i++) {
            // No view is passed for reuse, so each rebuild asks the adapter for fresh views.
            View child = mAdapter.getView(i, null, this);
            LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                // Rows without their own params wrap their width and take the full height.
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, lp, true);
        }
    }

    private void measureRow(View child, int heightSpec) {
        LayoutParams lp = child.getLayoutParams();
        // Only a fixed pixel width is imposed; WRAP_CONTENT and MATCH_PARENT both measure
        // unbounded, so a MATCH_PARENT row does not stretch to the view's width.
        int widthSpec = lp.width >= 0
                ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // The height comes from the parent's spec less the vertical padding, following the row's
        // own height param.
        child.measure(widthSpec, ViewGroup.getChildMeasureSpec(heightSpec,
                getPaddingTop() + getPaddingBottom(), lp.height));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rows are rebuilt here too so a new adapter is measured in the same pass rather than one
        // layout later.
        fillRows();
        int tallest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureRow(child, heightMeasureSpec);
            tallest = Math.max(tallest, child.getMeasuredHeight());
        }
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int wanted = tallest + getPaddingTop() + getPaddingBottom();
        // EXACTLY keeps the given size. For example, AT_MOST 200 with a 48 px tallest row and 8 px
        // top and bottom padding gives min(200, 64) = 64.
        switch (MeasureSpec.getMode(heightMeasureSpec)) {
            case MeasureSpec.UNSPECIFIED:
                height = wanted;
                break;
            case MeasureSpec.AT_MOST:
                height = Math.min(height, wanted);
                break;
        }
        // The width follows the spec alone, not the total width of the rows.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        fillRows();
        int height = b - t;
        int inner = height - getPaddingTop() - getPaddingBottom();
        // Rows are measured again against the final height, so MATCH_PARENT rows fill it less the
        // padding.
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureRow(child, heightSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Centres each row vertically; a row taller than the inner height gets a negative
            // offset and overflows equally top and bottom.
            int top = getPaddingTop() + (inner - h) / 2;
            child.layout(left, top, left + w, top + h);
            left += w;
        }
        // Example: rows ending at x 900 with 10 px right padding in a 600 px wide view give a
        // maximum offset of 310; if the rows fit, 0.
        mMaxScroll = Math.max(0, left + getPaddingRight() - (r - l));
        // Clamps the current offset again, since a smaller data set or a wider view may have
        // lowered mMaxScroll.
        scrollTo(getScrollX(), 0);
    }

    /** Keeps the offset between the first and the last row. */
    @Override
    public void scrollTo(int x, int y) {
        // The vertical offset is always 0. Before the first layout mMaxScroll is 0, so every
        // scroll, setSelection's included, lands on 0.
        super.scrollTo(Math.max(0, Math.min(x, mMaxScroll)), 0);
    }

    @Override
    public void computeScroll() {
        // False once the fling has ended or was stopped by onDown.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            // Another frame is requested so computeScroll runs again until the fling finishes.
            postInvalidate();
        }
    }

    // Rows never see touches; the whole gesture is read here.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always true, so the rest of the gesture keeps coming here even when the detector does
        // not use an event.
        mGesture.onTouchEvent(event);
        return true;
    }
}
