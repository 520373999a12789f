// Stand-in for WheelPicker (com.aigestudio.wheelpicker, not served): only the members this app calls.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of text items: the item on the middle line is the current one. Dragging and
 * flinging scroll the wheel, which then settles on the nearest item and reports it to the
 * OnItemSelectedListener.
 */
public class WheelPicker extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private static final int VISIBLE_ITEMS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private final int minimumVelocity;
    private final int maximumVelocity;
    private VelocityTracker tracker;

    private List data = new ArrayList();
    private OnItemSelectedListener listener;
    private int itemHeight;
    private int selectedItemPosition;
    private int currentItemPosition;
    /** Scroll offset in pixels; item i is centred when scrollOffset == i * itemHeight. */
    private int scrollOffset;
    private float lastY;
    private int textColor = 0xFF888888;
    private int selectedTextColor = Color.BLACK;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration conf = ViewConfiguration.get(context);
        minimumVelocity = conf.getScaledMinimumFlingVelocity();
        maximumVelocity = conf.getScaledMaximumFlingVelocity();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        itemHeight = Math.max(1, (int) (paint.getFontSpacing() * 2));
    }

    public void setData(List data) {
        this.data = data == null ? new ArrayList() : data;
        if (selectedItemPosition > this.data.size() - 1 || currentItemPosition > this.data.size() - 1) {
            selectedItemPosition = currentItemPosition = Math.max(this.data.size() - 1, 0);
        }
        scrollOffset = currentItemPosition * itemHeight;
        requestLayout();
        invalidate();
    }

    public List getData() {
        return data;
    }

    public void setSelectedItemPosition(int position) {
        position = Math.min(Math.max(position, 0), Math.max(data.size() - 1, 0));
        selectedItemPosition = position;
        currentItemPosition = position;
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        scrollOffset = position * itemHeight;
        invalidate();
    }

    public int getSelectedItemPosition() {
        return selectedItemPosition;
    }

    public int getCurrentItemPosition() {
        return currentItemPosition;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setItemTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setSelectedItemTextColor(int color) {
        selectedTextColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxWidth = 0;
        for (Object o : data) {
            maxWidth = Math.max(maxWidth, paint.measureText(String.valueOf(o)));
        }
        int w = (int) maxWidth + getPaddingLeft() + getPaddingRight();
        int h = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data.isEmpty()) {
            return;
        }
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        int first = scrollOffset / itemHeight - VISIBLE_ITEMS / 2 - 1;
        int last = scrollOffset / itemHeight + VISIBLE_ITEMS / 2 + 1;
        for (int i = Math.max(first, 0); i <= Math.min(last, data.size() - 1); i++) {
            float y = centerY + i * itemHeight - scrollOffset;
            float distance = Math.abs(y - centerY) / (itemHeight * (VISIBLE_ITEMS / 2f + 1));
            paint.setColor(i == currentItemPosition ? selectedTextColor : textColor);
            paint.setAlpha((int) (255 * Math.max(0f, 1f - distance)));
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(String.valueOf(data.get(i)), centerX, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (tracker == null) {
            tracker = VelocityTracker.obtain();
        }
        tracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollOffset = clampOffset(scrollOffset + (int) (lastY - event.getY()));
                lastY = event.getY();
                updateCurrent();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracker.computeCurrentVelocity(1000, maximumVelocity);
                int velocity = (int) tracker.getYVelocity();
                tracker.recycle();
                tracker = null;
                if (Math.abs(velocity) > minimumVelocity) {
                    scroller.fling(0, scrollOffset, 0, -velocity, 0, 0, 0, maxOffset());
                    // end on an item
                    int end = Math.round(scroller.getFinalY() / (float) itemHeight) * itemHeight;
                    scroller.setFinalY(clampOffset(end));
                } else {
                    int target = Math.round(scrollOffset / (float) itemHeight) * itemHeight;
                    scroller.startScroll(0, scrollOffset, 0, clampOffset(target) - scrollOffset, 200);
                }
                postInvalidateOnAnimation();
                return true;
            default:
                return true;
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollOffset = clampOffset(scroller.getCurrY());
            updateCurrent();
            postInvalidateOnAnimation();
            if (scroller.isFinished()) {
                onSettled();
            }
        }
    }

    private void onSettled() {
        if (data.isEmpty()) {
            return;
        }
        updateCurrent();
        scrollOffset = currentItemPosition * itemHeight;
        selectedItemPosition = currentItemPosition;
        if (listener != null) {
            listener.onItemSelected(this, data.get(currentItemPosition), currentItemPosition);
        }
        invalidate();
    }

    private void updateCurrent() {
        if (data.isEmpty()) {
            currentItemPosition = 0;
            return;
        }
        int position = Math.round(scrollOffset / (float) itemHeight);
        currentItemPosition = Math.min(Math.max(position, 0), data.size() - 1);
    }

    private int maxOffset() {
        return Math.max(data.size() - 1, 0) * itemHeight;
    }

    private int clampOffset(int offset) {
        return Math.min(Math.max(offset, 0), maxOffset());
    }
}
