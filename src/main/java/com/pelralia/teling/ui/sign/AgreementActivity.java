/*
 * Agreement screen shown before registration. The confirm button starts disabled and restyled, and
 * becomes enabled only while the agree checkbox is checked. Tapping confirm opens
 * RegisterActivity; back closes the screen.
 */
package com.pelralia.teling.ui.sign;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.base.BaseActivity;
import com.pelralia.teling.utils.ActivityNavigator;

/**
 * 用户协议.
 */
public class AgreementActivity extends BaseActivity {
    @BindView(R.id.sure_tv)
    TextView mSureTv;
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.agree_rb)
    CheckBox mAgreeRb;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }
    private void initViews() {
        // The checkbox listener fires only on changes, so the button is forced into its unchecked
        // look here. Even if the box began checked, the button would stay disabled until it is
        // toggled.
        updateSureButton(false);
        mTitleTv.setText(R.string.register);
        mAgreeRb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateSureButton(isChecked);
            }
        });
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_agreement;
    }

    @OnClick({R.id.back_iv, R.id.sure_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            // Reachable only while the button is enabled, because a disabled view does not deliver
            // clicks.
            case R.id.sure_tv:
                ActivityNavigator.startActivity(this,RegisterActivity.class);
                break;
        }
    }

    /**
     * One call keeps the background and the enabled state in step, e.g. true gives login_btn_bg
     * with the button enabled.
     */
    private void updateSureButton(boolean isChecked){
        if(isChecked){
            mSureTv.setBackgroundResource(R.drawable.login_btn_bg);
        }else {
            mSureTv.setBackgroundResource(R.drawable.login_bg_enable);
        }
        mSureTv.setEnabled(isChecked);
    }
}
