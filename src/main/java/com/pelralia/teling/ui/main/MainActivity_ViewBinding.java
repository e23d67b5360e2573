/*
 * Binds MainActivity's tab buttons, radio group and fragment container from a view tree, and
 * clears them again on unbind. The constructor looks up each view by id and casts it to the
 * field's type. unbind nulls those fields and may run only once.
 */
package com.pelralia.teling.ui.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelralia.teling.R;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        // Each lookup must find a view of the given type. The quoted field name is used to
        // describe a missing or mistyped view.
        target.mTabMenuDeviceRb = Utils.findRequiredViewAsType(source, R.id.tab_menu_device_rb, "field 'mTabMenuDeviceRb'", RadioButton.class);
        target.mTabMenuGroupRb = Utils.findRequiredViewAsType(source, R.id.tab_menu_group_rb, "field 'mTabMenuGroupRb'", RadioButton.class);
        target.mTabMenuMineRb = Utils.findRequiredViewAsType(source, R.id.tab_menu_mine_rb, "field 'mTabMenuMineRb'", RadioButton.class);
        target.mRdGroup = Utils.findRequiredViewAsType(source, R.id.rd_group, "field 'mRdGroup'", RadioGroup.class);
        target.mFragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'mFragmentContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // A second unbind fails here because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabMenuDeviceRb = null;
        target.mTabMenuGroupRb = null;
        target.mTabMenuMineRb = null;
        target.mRdGroup = null;
        target.mFragmentContainer = null;
    }
}
