/*
 * Static help page that sets its title from a string resource and closes when the back view, bound
 * in UsingHelpActivity_ViewBinding, is clicked.
 */
package com.pelralia.teling.ui.device;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.base.BaseActivity;

public class UsingHelpActivity extends BaseActivity {

    @BindView(R.id.title_tv)
    TextView mTitleTv;

    @Override
    public int getLayoutId() {
        return R.layout.activity_using_help;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleTv.setText(R.string.use_help);
    }

    @OnClick(R.id.back_iv)
    public void onViewClicked() {
        finish();
    }
}
