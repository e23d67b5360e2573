/*
 * Progress lives in mProgress, clamped to 0..mMax. setProgress and touch both go through
 * updateProgress, which notifies the listener and redraws. onDraw turns progress into a sweep
 * along the arc and places the thumb at its end, and trackTouch does the reverse, turning a touch
 * angle back into progress. Both use the view's centre as the arc's centre, so they must change
 * together.
 */
package com.pelralia.teling.ui.command;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar bent into an open arc: 270 degrees from the lower left round over the top to the lower right. Touching
 * or dragging on it moves the progress to the touched angle; the thumb sits at the progress.
 */
public class SeekArc extends View {

    /**
     * Canvas angles start at 3 o'clock and run clockwise. So 135 is the lower left, and 135 + 270
     * = 405, that is 45, is the lower right, which leaves a 90-degree gap centred at the bottom.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    public interface SeekArcListener {
        void onProgressChanged(SeekArc seekArc, int progress, boolean isFromUser);

        void onStartTrackingTouch(SeekArc seekArc);

        void onStopTrackingTouch(SeekArc seekArc);
    }

    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private Drawable mThumb;
    private int mMax = 100;
    private int mProgress;
    /**
     * Optional; every callback checks it for null first.
     */
    private SeekArcListener mListener;

    public SeekArc(Context context) {
        this(context, null);
    }

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(stroke);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setColor(Color.parseColor("#E0E0E0"));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.parseColor("#1E88E5"));
    }

    public void setMax(int max) {
        // 0 is allowed; onDraw then draws no progress sweep.
        mMax = max;
        invalidate();
    }

    /**
     * Values outside 0..max are brought to the nearest end; the listener is told, as not from the user.
     */
    public void setProgress(int progress) {
        updateProgress(progress, false);
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgressColor(int color) {
        mProgressPaint.setColor(color);
        invalidate();
    }

    public void setThumb(Drawable thumb) {
        mThumb = thumb;
        invalidate();
    }

    public void setOnSeekArcChangeListener(SeekArcListener listener) {
        mListener = listener;
    }

    private void updateProgress(int progress, boolean fromUser) {
        // For example, with max 100, -5 becomes 0 and 130 becomes 100; the listener is called even
        // when the value did not change.
        mProgress = Math.max(0, Math.min(progress, mMax));
        if (mListener != null) {
            mListener.onProgressChanged(this, mProgress, fromUser);
        }
        invalidate();
    }

    private float thumbHalf() {
        // The room kept between the arc and the view's edge: the full stroke width, or half of the
        // thumb's larger side when that is bigger.
        float half = mArcPaint.getStrokeWidth();
        if (mThumb != null) {
            half = Math.max(half, Math.max(mThumb.getIntrinsicWidth(), mThumb.getIntrinsicHeight()) / 2f);
        }
        return half;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // For example, a 400×400 view with no padding, an 18 px stroke and a 60×60 thumb gives 200
        // − 30 = 170.
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - thumbHalf();
        // A view too small for the thumb draws nothing at all.
        if (radius <= 0) {
            return;
        }
        mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(mArcRect, START_ANGLE, SWEEP_ANGLE, false, mArcPaint);
        // For example, max 100 and progress 50 give a 135-degree sweep, which ends at 270 degrees,
        // straight up.
        float sweep = mMax > 0 ? SWEEP_ANGLE * mProgress / mMax : 0;
        canvas.drawArc(mArcRect, START_ANGLE, sweep, false, mProgressPaint);
        if (mThumb != null) {
            double angle = Math.toRadians(START_ANGLE + sweep);
            // The thumb's centre is the point on the circle at the sweep's end; at 270 degrees cos
            // is 0 and sin is -1, giving (cx, cy − radius).
            int x = (int) (cx + radius * Math.cos(angle));
            int y = (int) (cy + radius * Math.sin(angle));
            int w = mThumb.getIntrinsicWidth() / 2;
            int h = mThumb.getIntrinsicHeight() / 2;
            mThumb.setBounds(x - w, y - h, x + w, y + h);
            mThumb.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled arc takes no touches, so they go to whatever lies beneath it.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                trackTouch(event);
                // Returning true on down is what brings the following move and up events to this
                // view.
                return true;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The release point also sets progress, so a tap without any movement still picks
                // a value.
                trackTouch(event);
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                return true;
        }
        // Other actions, such as extra pointers, are left to View.
        return super.onTouchEvent(event);
    }

    /**
     * The touched angle, counted from the arc's start, picks the progress; a touch in the gap below goes to the
     * nearer end.
     */
    private void trackTouch(MotionEvent event) {
        // atan2 with the y axis pointing down gives -180..180 degrees in the same clockwise sense
        // the drawing uses.
        double degrees = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
        // Java's % keeps the sign, so adding 360 and taking % again maps any angle into 0..360. A
        // touch straight above the centre gives -90, then -225, then 135.
        double fromStart = ((degrees - START_ANGLE) % 360 + 360) % 360;
        if (fromStart > SWEEP_ANGLE) {
            // The gap is 90 degrees wide, so its first 45 go to the end and the rest to the start.
            // A touch at 80 degrees gives 305, which is 35 past the end, so it snaps to 270; a
            // touch straight down gives 315, which is 45 past, so it snaps to 0.
            fromStart = fromStart - SWEEP_ANGLE < (360 - SWEEP_ANGLE) / 2 ? SWEEP_ANGLE : 0;
        }
        // 135 of 270 with max 100 gives 50; with max 10 it gives 5.
        int progress = (int) Math.round(fromStart / SWEEP_ANGLE * mMax);
        // Repeated events that land on the same value do not call the listener again.
        if (progress != mProgress) {
            updateProgress(progress, true);
        }
    }
}
