/*
 * Keeps the right-hand compound drawable in step with focus and text. updateClearIcon runs from
 * the constructor, on every text change and on every focus change, and onTouchEvent clears the
 * text when an up event lands over the icon. The left, top and bottom drawables are left as they
 * were.
 */
package com.pelralia.teling.ui.command;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * An EditText with a clear icon at its end, shown while it has focus and text; a tap on the icon empties it.
 */
public class ClearEditText extends AppCompatEditText {

    private Drawable mClearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The platform's clear-cancel icon is loaded once and reused for the life of the view.
        mClearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        // Bounds must be set by hand because setCompoundDrawables uses them as given. For example,
        // 48 px text gives 57.6, cast down to 57 px.
        int size = (int) (getTextSize() * 1.2f);
        mClearDrawable.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Sets the starting state: a new view has no focus, so the icon starts hidden.
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    private void updateClearIcon() {
        if (mClearDrawable == null) {
            // Text set while the superclass is still being built.
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        boolean show = hasFocus() && length() > 0;
        // Index 2 is the right slot; the other three drawables are passed back so drawables set
        // elsewhere are kept.
        setCompoundDrawables(drawables[0], drawables[1], show ? mClearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the up event is checked, and only while the icon is showing; any x at or past the
        // icon's left edge counts. For example, width 600, right padding 20 and icon width 57 give
        // x ≥ 523.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - mClearDrawable.getBounds().width()) {
            // Emptying the text fires onTextChanged, which hides the icon again.
            setText("");
            // Consuming the event keeps the superclass from handling this up event.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
