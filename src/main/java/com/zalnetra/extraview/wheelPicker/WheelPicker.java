/*
 * offset is the scroll distance in pixels, and the row whose index times the row height equals
 * offset sits in the middle. While the finger drags, touch events change offset directly. On
 * release, settleTo starts a short OverScroller animation that computeScroll applies frame by
 * frame. When the animation ends, select rounds offset to a row, snaps to it, and calls the
 * listener only if that row differs from selectedPosition. setSelectedItemPosition and setData
 * move the wheel without any callback.
 */
package com.zalnetra.extraview.wheelPicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of text items: the item in the middle row is the selected one. Drag or fling to
 * turn it; it settles on the nearest item and then reports it.
 */
public class WheelPicker extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private static final int VISIBLE_ITEMS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final int touchSlop, minFling, maxFling;
    private List<?> data = new ArrayList<>();
    private OnItemSelectedListener listener;
    /**
     * The row last settled on or set; each newly settled row is compared with it.
     */
    private int selectedPosition;
    /**
     * Scroll distance in pixels from row 0; position × itemHeight centres that row.
     */
    private float offset;
    private float lastY, downY;
    /**
     * settling is true while a snap animation runs; computeScroll does nothing otherwise.
     */
    private boolean dragging, settling;
    private VelocityTracker tracker;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
        scroller = new OverScroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFling = vc.getScaledMinimumFlingVelocity();
        maxFling = vc.getScaledMaximumFlingVelocity();
    }

    public List<?> getData() {
        return data;
    }

    public void setData(List<?> data) {
        this.data = data == null ? new ArrayList<>() : data;
        // Keeps the current row where the new list allows: row 30 with 28 new items becomes 27,
        // and an empty list gives 0. No callback is made.
        setSelectedItemPosition(Math.min(selectedPosition, Math.max(0, this.data.size() - 1)));
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    /** Moves to the position at once; does not report it. */
    public void setSelectedItemPosition(int position) {
        scroller.forceFinished(true);
        settling = false;
        // An empty list makes the upper bound -1, which the outer max turns into 0.
        selectedPosition = Math.max(0, Math.min(position, data.size() - 1));
        offset = selectedPosition * itemHeight();
        invalidate();
    }

    public int getCurrentItemPosition() {
        return selectedPosition;
    }

    int itemHeight() {
        // Twice the text size: 18 sp at a scaled density of 2 gives 36 px text and 72 px rows.
        return (int) (paint.getTextSize() * 2f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the widest item's text but at least four text sizes, and height is five rows;
        // padding is added to each.
        float maxWidth = paint.getTextSize() * 4;
        for (Object item : data) maxWidth = Math.max(maxWidth, paint.measureText(String.valueOf(item)));
        setMeasuredDimension(resolveSize((int) maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(itemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = itemHeight();
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        // Takes the row at or above the middle and subtracts three, so the loop covers one row
        // above the visible five and two below, which is enough while offset lies between rows.
        int first = (int) Math.floor(offset / h) - VISIBLE_ITEMS / 2 - 1;
        for (int i = first; i <= first + VISIBLE_ITEMS + 2; i++) {
            if (i < 0 || i >= data.size()) continue;
            // Each row sits at its own place minus the scroll: with an offset of 2h, row 2 lands
            // on centerY.
            float y = centerY + i * h - offset;
            // Distance from the middle as a share of three rows, capped at 1. The alpha falls from
            // 255 in the middle to 51 three rows away; a row one row off gets about 187.
            float distance = Math.min(1f, Math.abs(y - centerY) / (h * (VISIBLE_ITEMS / 2f + 0.5f)));
            // The colour is set before the alpha because setColor replaces the alpha too; only the
            // row nearest the middle is black, even mid-scroll.
            paint.setColor(i == Math.round(offset / h) ? Color.BLACK : Color.GRAY);
            paint.setAlpha((int) (255 * (1f - distance * 0.8f)));
            // Shifting by half of ascent plus descent centres the text vertically on y.
            canvas.drawText(String.valueOf(data.get(i)), x, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
        paint.setColor(Color.LTGRAY);
        // Two lines border the middle row.
        canvas.drawLine(0, centerY - h / 2f, getWidth(), centerY - h / 2f, paint);
        canvas.drawLine(0, centerY + h / 2f, getWidth(), centerY + h / 2f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (tracker == null) tracker = VelocityTracker.obtain();
        tracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops any fling or snap where it is.
                scroller.forceFinished(true);
                settling = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                lastY = downY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Movement counts as a drag only once it exceeds the touch slop; before that, a
                // release counts as a tap.
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) dragging = true;
                if (dragging) {
                    // A finger moving down by d lowers offset by d, so the items follow the
                    // finger; clamp keeps offset between the first and last rows.
                    offset = clamp(offset - (event.getY() - lastY));
                    invalidate();
                }
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                // Velocity in pixels per second, capped at the maximum fling speed.
                tracker.computeCurrentVelocity(1000, maxFling);
                float velocity = tracker.getYVelocity();
                if (!dragging) {
                    // a tap on a row above or below the middle turns the wheel to it
                    float rows = (event.getY() - getHeight() / 2f) / itemHeight();
                    // Tapping 1.4 rows below the middle while on row 3 settles on round(4.4) = 4.
                    settleTo(Math.round(offset / itemHeight() + rows));
                } else if (Math.abs(velocity) > minFling) {
                    // The fling only computes where the wheel would stop; velocity is negated
                    // because offset grows as the finger moves up. The fling is then cut short,
                    // and settleTo snaps to the row nearest that end point.
                    scroller.fling(0, (int) offset, 0, (int) -velocity, 0, 0, 0, maxOffset());
                    int end = Math.round(scroller.getFinalY() / (float) itemHeight());
                    scroller.forceFinished(true);
                    settleTo(end);
                } else {
                    // A slow release snaps to the nearest row.
                    settleTo(Math.round(offset / itemHeight()));
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // UP falls through to here only to release the tracker; a cancel also snaps to the
                // nearest row.
                if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) settleTo(Math.round(offset / itemHeight()));
                tracker.recycle();
                tracker = null;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private int maxOffset() {
        // Offset of the last row; 0 for an empty list.
        return Math.max(0, (data.size() - 1) * itemHeight());
    }

    private float clamp(float value) {
        return Math.max(0, Math.min(maxOffset(), value));
    }

    private void settleTo(int position) {
        // Clamped to the list; an empty list gives 0.
        position = Math.max(0, Math.min(position, data.size() - 1));
        // A 250 ms animation from the current offset to the target row; the offset is truncated to
        // whole pixels.
        scroller.startScroll(0, (int) offset, 0, (int) (position * itemHeight() - offset), 250);
        settling = true;
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (!settling) return;
        // computeScroll runs during drawing; each step applies the scroller's position and
        // requests another frame until the scroller finishes.
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            postInvalidateOnAnimation();
            if (!scroller.isFinished()) return;
        }
        settling = false;
        // With an empty list nothing is reported, as there is no item to pass.
        if (!data.isEmpty()) select(Math.round(offset / itemHeight()));
    }

    /** Rests the wheel on the position and reports it if it changed. */
    void select(int position) {
        offset = position * itemHeight();
        invalidate();
        // Only a change is reported, so settling back on the same row, or on a row set earlier
        // with setSelectedItemPosition, calls nothing.
        if (position != selectedPosition) {
            selectedPosition = position;
            if (listener != null) listener.onItemSelected(this, data.get(position), position);
        }
    }
}
