/*
 * Detects whether the soft keyboard is showing by listening to layout passes of a view and
 * comparing the root view's height with the window's visible frame. It calls the listener only
 * when the state flips, not on every pass. attachToActivity or observeLayout installs the layout
 * listener, and setListener may come before or after, since each pass reads the listener field
 * afresh.
 */
package com.pelralia.teling.ui.login;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardHelper {

    private KeyboardListener listener;
    /**
     * Last reported state, shared by every layout listener this instance installs, so repeated
     * passes with the same result fire no callback.
     */
    boolean keyboardShown = false;

    public void attachToActivity(Activity activity) {
        View mainContaintView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        observeLayout(mainContaintView);
    }

    public KeyboardHelper observeLayout(final View view) {

        ViewTreeObserver observer = view.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                view.getWindowVisibleDisplayFrame(r);
                int screenHeight = view.getRootView().getHeight();
                // Pixels of the root view not covered by the visible frame, e.g. root height 1920
                // with frame top 0 and bottom 1100 gives 1920 - 1100 = 820.
                int heightDifference = screenHeight - (r.bottom - r.top);
                // a visible-area loss of more than 500px is taken as the soft keyboard being shown
                if (heightDifference > 500) {
                    if (!keyboardShown) {
                        keyboardShown = true;
                        if (listener != null){
                            listener.onKeyboardVisibilityChanged(true);
                        }
                    }
                } else {
                    if (keyboardShown) {
                        keyboardShown = false;
                        if (listener != null){
                            listener.onKeyboardVisibilityChanged(false);
                        }
                    }
                }
            }
        });
        return this;
    }

    public KeyboardHelper setListener(KeyboardListener listener) {
        this.listener = listener;
        return this;
    }


    public interface KeyboardListener {
        void onKeyboardVisibilityChanged(boolean visibility);
    }
}
