/*
 * A ViewGroup that stacks its children at the top-left padding corner and sizes itself to the
 * largest child. A ViewDragHelper moves the main view only horizontally, between the closed
 * position (left padding) and openLeft(). Touches reach the helper unless lockDrag is set, and
 * computeScroll drives its settle animations. When the helper goes idle, or after close(false),
 * settled() compares the main view's left edge with both end positions and flips the shared opened
 * flag. onLayout then uses that flag so the row stays open across relayouts.
 */
package com.zalnetra.extraview.swipereveallayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.zalnetra.extraview.R;

/**
 * Row with a main view (last child) that slides over a secondary view (first child) to reveal it.
 * dragEdge "left" (default) reveals the secondary view on the left by dragging right.
 */
public class SwipeRevealLayout extends ViewGroup {
    /**
     * With LEFT, the secondary view sits against the left padding and the row opens by moving the
     * main view right by the secondary view's width.
     */
    public static final int DRAG_EDGE_LEFT = 0;
    /**
     * With RIGHT, the secondary view sits against the right padding and the row opens by moving
     * the main view left by that width.
     */
    public static final int DRAG_EDGE_RIGHT = 1;

    /**
     * onSlide fires on each position change and after close(false); onOpened and onClosed fire
     * only when the opened state flips.
     */
    public interface SwipeListener {
        void onClosed(SwipeRevealLayout view);

        void onOpened(SwipeRevealLayout view);

        /**
         * slideOffset is the main view's displacement divided by the secondary view's width: 60 px
         * moved with a 120 px secondary view gives 0.5.
         */
        void onSlide(SwipeRevealLayout view, float slideOffset);
    }

    /** No-op listener to override only what is needed. */
    public static class SimpleSwipeListener implements SwipeListener {
        @Override
        public void onClosed(SwipeRevealLayout view) {
        }

        @Override
        public void onOpened(SwipeRevealLayout view) {
        }

        @Override
        public void onSlide(SwipeRevealLayout view, float slideOffset) {
        }
    }

    private final ViewDragHelper dragHelper;
    private View mainView;
    private View secondaryView;
    private int dragEdge = DRAG_EDGE_LEFT;
    private boolean lockDrag;
    /**
     * The last settled state. Only settled() changes it, and onLayout reads it.
     */
    private boolean opened;
    private SwipeListener swipeListener;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeRevealLayout);
            dragEdge = a.getInt(R.styleable.SwipeRevealLayout_dragEdge, DRAG_EDGE_LEFT);
            a.recycle();
        }
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
    }

    public void setSwipeListener(SwipeListener listener) {
        swipeListener = listener;
    }

    public void setLockDrag(boolean lock) {
        lockDrag = lock;
    }

    /** Slides the main view back over the secondary view; without animation it jumps there. */
    public void close(boolean animated) {
        if (mainView == null) return;
        if (animated) {
            // smoothSlideViewTo returns true while movement remains. computeScroll then continues
            // it, and settled() runs when the helper reaches STATE_IDLE.
            if (dragHelper.smoothSlideViewTo(mainView, getPaddingLeft(), mainView.getTop())) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            // Stops any running settle, so it cannot move the view again after the jump.
            dragHelper.abort();
            // Shifts by the difference: a left edge of 128 with padding 8 is offset by -120.
            mainView.offsetLeftAndRight(getPaddingLeft() - mainView.getLeft());
            reportPosition();
            settled();
        }
    }

    /**
     * With padding 8 and a 120 px secondary view, this returns 128 for a left edge and -112 for a
     * right edge. It returns 8 when there is no secondary view.
     */
    private int openLeft() {
        int width = secondaryView == null ? 0 : secondaryView.getWidth();
        return getPaddingLeft() + (dragEdge == DRAG_EDGE_LEFT ? width : -width);
    }

    float slideOffset() {
        int width = secondaryView == null ? 0 : secondaryView.getWidth();
        // Example: left 68, padding 8, width 120 gives |68-8|/120 = 0.5.
        return width == 0 ? 0f : Math.abs(mainView.getLeft() - getPaddingLeft()) / (float) width;
    }

    private void reportPosition() {
        if (swipeListener != null) swipeListener.onSlide(this, slideOffset());
    }

    private void settled() {
        // Excluding the closed position keeps a zero-width secondary view from counting as open.
        boolean nowOpen = mainView.getLeft() == openLeft() && mainView.getLeft() != getPaddingLeft();
        boolean nowClosed = mainView.getLeft() == getPaddingLeft();
        // Only transitions notify, so a settle that ends where the last one did fires nothing.
        if (nowOpen && !opened) {
            opened = true;
            if (swipeListener != null) swipeListener.onOpened(this);
        } else if (nowClosed && opened) {
            opened = false;
            if (swipeListener != null) swipeListener.onClosed(this);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findChildren();
    }

    /**
     * With three or more children, the middle ones are neither main nor secondary. A single child
     * is the main view only.
     */
    private void findChildren() {
        int count = getChildCount();
        if (count >= 2) {
            secondaryView = getChildAt(0);
            mainView = getChildAt(count - 1);
        } else if (count == 1) {
            mainView = getChildAt(0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Repeated here so that children added in code after inflation are found too.
        findChildren();
        int maxW = 0, maxH = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            maxW = Math.max(maxW, child.getMeasuredWidth());
            maxH = Math.max(maxH, child.getMeasuredHeight());
        }
        int w = resolveSize(maxW + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize(maxH + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
        // a match_parent main view spans the row
        if (mainView != null && mainView.getLayoutParams().width == LayoutParams.MATCH_PARENT) {
            mainView.measure(MeasureSpec.makeMeasureSpec(w - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mainView.getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        if (secondaryView != null) {
            int w = secondaryView.getMeasuredWidth();
            // r - l is this layout's own width, so a right-edge secondary view ends at the right
            // padding.
            int left = dragEdge == DRAG_EDGE_LEFT ? getPaddingLeft() : r - l - getPaddingRight() - w;
            secondaryView.layout(left, top, left + w, top + secondaryView.getMeasuredHeight());
        }
        if (mainView != null) {
            // Keeps an opened row open when a relayout happens.
            int left = opened ? openLeft() : getPaddingLeft();
            mainView.layout(left, top, left + mainView.getMeasuredWidth(), top + mainView.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While locked, the layout neither intercepts nor drives drags, and touches fall back to
        // the ViewGroup default.
        if (lockDrag) return false;
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (lockDrag) return super.onTouchEvent(event);
        dragHelper.processTouchEvent(event);
        // Consuming the event keeps the rest of the gesture coming to the helper.
        return true;
    }

    @Override
    public void computeScroll() {
        // Continues both smoothSlideViewTo and settleCapturedViewAt animations, one frame at a
        // time.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the main view can be dragged, and only when there is a secondary view to
            // reveal.
            return !lockDrag && child == mainView && secondaryView != null;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int closed = getPaddingLeft();
            int open = openLeft();
            // Clamps between the two ends whichever is smaller: closed 8, open -112, left -200
            // gives -112.
            return Math.max(Math.min(closed, open), Math.min(Math.max(closed, open), left));
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range lets the helper treat horizontal movement as a drag.
            return secondaryView == null ? 0 : secondaryView.getWidth();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            reportPosition();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Flips the sign for the right edge so that a positive value always means moving
            // toward open.
            float towardsOpen = dragEdge == DRAG_EDGE_LEFT ? xvel : -xvel;
            // A fling toward open opens and a fling toward closed closes. Otherwise the halfway
            // point decides: xvel 0 with offset 0.6 opens.
            boolean open = towardsOpen > dragHelper.getMinVelocity()
                    || (towardsOpen >= -dragHelper.getMinVelocity() && slideOffset() >= 0.5f);
            dragHelper.settleCapturedViewAt(open ? openLeft() : getPaddingLeft(), releasedChild.getTop());
            ViewCompat.postInvalidateOnAnimation(SwipeRevealLayout.this);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_DRAGGING) {
                // Keeps a scrolling parent from taking over the gesture mid-drag.
                getParent().requestDisallowInterceptTouchEvent(true);
            } else if (state == ViewDragHelper.STATE_IDLE) {
                // Reached after both a finished drag and a finished settle.
                settled();
            }
        }
    }
}
