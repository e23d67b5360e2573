// Stand-in for AAkira ExpandableLayout's ExpandableLinearLayout (com.github.aakira.expandablelayout): a LinearLayout
// whose height opens to its content's height or closes to nothing, at once or animated by toggle().
package com.github.aakira.expandablelayout;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

public class ExpandableLinearLayout extends LinearLayout implements ExpandableLayout {

    private static final int DURATION = 300;

    private boolean expanded = true;
    /**
     * Share of the content height shown: 1 open, 0 closed, between the two while animating.
     */
    private float openFraction = 1f;
    private boolean inRecyclerView;
    private TimeInterpolator interpolator = new LinearInterpolator();
    private ExpandableLayoutListener listener;
    private ValueAnimator animator;

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        // Layout attributes such as ael_expanded, ael_duration and ael_interpolator are ignored
        // here, so the layout always starts open with a 300 ms linear animation; the real
        // ExpandableLinearLayout reads them and starts closed unless ael_expanded is set.
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredHeight() * openFraction));
    }

    /**
     * Opens or closes at once, without the listener; a running animation is dropped. In a RecyclerView each bind
     * sets the row's own state this way.
     */
    public void setExpanded(boolean expanded) {
        if (animator != null) {
            animator.cancel();
        }
        this.expanded = expanded;
        setFraction(expanded ? 1f : 0f);
    }

    /**
     * Marks the layout as a RecyclerView row. This layout measures its content on every pass and takes its state
     * from setExpanded on each bind, so a recycled row needs nothing more.
     */
    public void setInRecyclerView(boolean inRecyclerView) {
        this.inRecyclerView = inRecyclerView;
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setListener(ExpandableLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void toggle() {
        if (expanded) {
            collapse();
        } else {
            expand();
        }
    }

    public void expand() {
        if (listener != null) {
            listener.onPreOpen();
        }
        expanded = true;
        animateTo(1f);
    }

    public void collapse() {
        if (listener != null) {
            listener.onPreClose();
        }
        expanded = false;
        animateTo(0f);
    }

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(openFraction, target);
        animator.setDuration(DURATION);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setFraction((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void setFraction(float fraction) {
        openFraction = fraction;
        requestLayout();
    }
}
