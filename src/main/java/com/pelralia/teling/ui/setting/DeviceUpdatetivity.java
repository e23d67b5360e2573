/*
 * A screen with no way back. The back icon is hidden and the hardware back key is consumed, so the
 * back_tv text is the only exit. That exit opens MainActivity and then asks ActivityStack to
 * finish all activities except MainActivity.
 */
package com.pelralia.teling.ui.setting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.base.BaseActivity;
import com.pelralia.teling.ui.main.ActivityStack;
import com.pelralia.teling.ui.main.MainActivity;
import com.pelralia.teling.utils.ActivityNavigator;

public class DeviceUpdatetivity extends BaseActivity {

    @BindView(R.id.back_iv)
    ImageView mBackIv;
    @BindView(R.id.title_tv)
    TextView mTitleTv;

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_updatetivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleTv.setText(R.string.device_update);
        mBackIv.setVisibility(View.GONE);
    }


    @OnClick(R.id.back_tv)
    public void onViewClicked() {
        ActivityNavigator.startActivity(this, MainActivity.class);
        ActivityStack.getInstance().finishAllExcept(MainActivity.class);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks the back key as handled, so it does not finish this activity. Other
        // keys get the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
