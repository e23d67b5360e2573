/*
 * Base fragment that inflates the layout from getLayoutId, binds ButterKnife views to its root and
 * unbinds them in onDestroy. It keeps the host activity in a public field from onAttach until
 * onDetach, and setVisible switches a view between VISIBLE and GONE.
 */
package com.pelralia.teling.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 封装Fragment基类
 * Fragment要做的事情都写在这里
 */
public abstract class BaseFragment extends Fragment {

    //所依附的Activity
    public Activity activity;
    //在BaseFragment添加ButterKnife框架
    private Unbinder unbinder;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, since the fragment manager adds the returned view to
        // the container itself.
        View rootView = inflater.inflate(getLayoutId(), container, false);

        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    public abstract int getLayoutId();

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach the field is null, so code that reads activity from a callback after that
        // point must check it first.
        activity = null;
    }

    public void setVisible(View view, boolean isVisible) {
        view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
}
