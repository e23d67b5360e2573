// Stand-in for contrarywind WheelView (com.contrarywind.view.WheelView): a vertical wheel of text items. Dragging or
// flinging turns it, it settles with one item in the centre band, and the listener is told that item.
package com.contrarywind.view;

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
import android.widget.OverScroller;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 7;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final int touchSlop;
    private VelocityTracker velocityTracker;

    private WheelAdapter adapter;
    private OnItemSelectedListener listener;
    private boolean cyclic = true;
    private float lineSpacingMultiplier = 1f;
    private float itemHeight;

    /**
     * Index of the centred item while at rest.
     */
    private int selectedItem;
    /**
     * Scroll position in pixels: selectedItem * itemHeight when at rest.
     */
    private float offset;
    private float lastY;
    private float downY;
    private boolean dragging;
    /**
     * True while a scroll the user started is still running; its end reports the settled item.
     */
    private boolean userScroll;
    private boolean snapping;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setTextSize(textSize);
        centerPaint.setColor(Color.BLACK);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        updateItemHeight();
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        setCurrentItem(0);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /**
     * Row height as a multiple of the text size.
     */
    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        // Any multiplier is taken as it is here, while the real WheelView keeps it between 1 and
        // 4.
        this.lineSpacingMultiplier = lineSpacingMultiplier;
        updateItemHeight();
        requestLayout();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Centres the item at once, without telling the listener. An index out of range is brought to the nearest end.
     */
    public void setCurrentItem(int currentItem) {
        scroller.forceFinished(true);
        userScroll = false;
        snapping = false;
        selectedItem = Math.max(0, Math.min(currentItem, getItemsCount() - 1));
        offset = selectedItem * itemHeight;
        invalidate();
    }

    public int getCurrentItem() {
        return selectedItem;
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void updateItemHeight() {
        itemHeight = centerPaint.getTextSize() * lineSpacingMultiplier;
        offset = selectedItem * itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec);
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0 || itemHeight <= 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        float bandTop = centerY - itemHeight / 2f;
        float bandBottom = centerY + itemHeight / 2f;
        canvas.drawLine(0, bandTop, getWidth(), bandTop, linePaint);
        canvas.drawLine(0, bandBottom, getWidth(), bandBottom, linePaint);

        int first = (int) Math.floor(offset / itemHeight) - VISIBLE_ITEMS / 2 - 1;
        int last = first + VISIBLE_ITEMS + 2;
        Paint.FontMetrics fm = centerPaint.getFontMetrics();
        float baseline = -(fm.ascent + fm.descent) / 2f;
        for (int position = first; position <= last; position++) {
            int index = position;
            if (cyclic) {
                index = ((position % count) + count) % count;
            } else if (position < 0 || position >= count) {
                continue;
            }
            // Rows are drawn flat and evenly spaced in this stub, while the real WheelView draws
            // them on a curved cylinder that squashes rows away from the centre.
            float y = centerY + position * itemHeight - offset;
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            Paint paint = Math.abs(y - centerY) < itemHeight / 2f ? centerPaint : textPaint;
            // The text is always String.valueOf of the item here, while the real WheelView asks an
            // IPickerViewData item for its picker text and pads integers below ten with a leading
            // zero.
            canvas.drawText(String.valueOf(adapter.getItem(index)), getWidth() / 2f, y + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                userScroll = false;
                snapping = false;
                dragging = false;
                lastY = downY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    offset = clampOffset(offset + lastY - event.getY());
                    lastY = event.getY();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                userScroll = true;
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    int velocity = (int) -velocityTracker.getYVelocity();
                    int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
                    int max = cyclic ? Integer.MAX_VALUE / 2 : (int) ((getItemsCount() - 1) * itemHeight);
                    scroller.fling(0, (int) offset, 0, velocity, 0, 0, min, max);
                    postInvalidateOnAnimation();
                } else {
                    // A tap centres the tapped row.
                    int rows = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    snapTo(Math.round(offset / itemHeight) + rows);
                }
                releaseTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                userScroll = true;
                snapTo(Math.round(offset / itemHeight));
                releaseTracker();
                break;
        }
        return true;
    }

    private void releaseTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private float clampOffset(float value) {
        if (cyclic) {
            return value;
        }
        return Math.max(0, Math.min(value, (getItemsCount() - 1) * itemHeight));
    }

    private void snapTo(int position) {
        if (!cyclic) {
            position = Math.max(0, Math.min(position, getItemsCount() - 1));
        }
        snapping = true;
        int target = Math.round(position * itemHeight);
        scroller.startScroll(0, (int) offset, 0, target - (int) offset, 200);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            invalidate();
            if (!scroller.isFinished()) {
                return;
            }
        }
        if (!userScroll) {
            return;
        }
        if (!snapping) {
            snapTo(Math.round(offset / itemHeight));
            return;
        }
        settle();
    }

    private void settle() {
        userScroll = false;
        snapping = false;
        int count = getItemsCount();
        int position = Math.round(offset / itemHeight);
        selectedItem = cyclic ? ((position % count) + count) % count : Math.max(0, Math.min(position, count - 1));
        offset = selectedItem * itemHeight;
        invalidate();
        if (listener != null) {
            listener.onItemSelected(selectedItem);
        }
    }
}
