/*
 * Draws a grey full ring, then a blue arc over it, then the percentage text, all in onDraw from
 * the single mProgress field. setProgress is the only way to change that field, and it requests a
 * redraw. Sizes are fixed in the constructor: an 8dp stroke and 32sp text.
 */
package com.pelralia.teling.ui.command;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A ring that fills clockwise from the top with the progress, 0 to 100, written as a percentage in its middle.
 */
public class CircleProgress extends View {

    private static final int MAX = 100;

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 8dp to pixels; at density 3 this is 24 px.
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(stroke);
        mRingPaint.setColor(Color.parseColor("#E0E0E0"));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        // The round cap gives the arc's ends rounded tips.
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.parseColor("#1E88E5"));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.parseColor("#1E88E5"));
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32, getResources().getDisplayMetrics()));
    }

    /**
     * Values outside 0..100 are brought to the nearest end.
     */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(progress, MAX));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Every side is inset by half the stroke, because a stroke is centred on the oval's edge;
        // without the inset the ring would be clipped.
        float half = mRingPaint.getStrokeWidth() / 2f;
        float size = Math.min(getWidth(), getHeight());
        // For example, a 300×200 view with a 24 px stroke gives size 200, left 50 and top 0, so
        // the oval runs from (62,12) to (238,188).
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        mOval.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(mOval, 0, 360, false, mRingPaint);
        // -90 is 12 o'clock in Canvas angles, which run clockwise; progress 25 sweeps 90 degrees,
        // to 3 o'clock.
        canvas.drawArc(mOval, -90, 360f * mProgress / MAX, false, mProgressPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // ascent is negative, so subtracting the mean of ascent and descent moves the baseline
        // down until the glyphs' middle sits at the view's centre.
        canvas.drawText(mProgress + "%", getWidth() / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2f, mTextPaint);
    }
}
