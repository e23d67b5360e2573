/*
 * Makes a DialogFragment a bottom sheet. onCreate picks a frameless theme, onCreateView adjusts
 * the dialog window before any subclass content exists, and onResume sizes and places the window.
 */
package com.pelralia.teling.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog across the whole width of the screen, at its bottom edge, over a dimmed screen. Subclasses call
 * super.onCreateView, then inflate and return their own content.
 */
public class BaseBottomDialog extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Called here, before content is set on the dialog, because a window feature must be
        // requested before that.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Transparent, so only the subclass's own layout draws a background.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setDimAmount(0.5f);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set once the window exists: full width, anchored to the bottom edge.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        // No vertical offset, so the window sits on the bottom edge.
        params.y = 0;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }
}
