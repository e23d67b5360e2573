/*
 * Settings menu for one interface of a device, opened with a ClickDevice in the "content" extra.
 * For a shared device, onCreate hides the share row, the function-lock row and container, and both
 * separators. For other devices it shows the share row and the function container. The
 * function-lock row is then greyed and disabled in every case. Each menu tap goes through
 * onViewClicked. Most entries open a subpage with the device as "content", while the share page
 * gets only the device id and help opens a web page.
 */
package com.pelralia.teling.ui.device.inter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.base.BaseActivity;
import com.pelralia.teling.ui.command.MainMenuView;
import com.pelralia.teling.ui.model.ClickDevice;
import com.pelralia.teling.ui.model.UserPreference;
import com.pelralia.teling.ui.setting.SharePhoneActivity;
import com.pelralia.teling.ui.setting.WebViewActivity;
import com.pelralia.teling.utils.ActivityNavigator;

/**
 * Description: 设备设置页面
 */
public class InterDeviceSettingActivity extends BaseActivity {

    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.share_mv)
    MainMenuView mShareMv;
    @BindView(R.id.function_mv)
    MainMenuView mFunctionMv;
    @BindView(R.id.line_1)
    View mLine1;
    @BindView(R.id.line_2)
    View mLine2;
    @BindView(R.id.function_rl)
    RelativeLayout mFunctionRl;
    @BindColor(R.color.edit_hint_color)
    int mFalseColor;

    private ClickDevice device;

    @Override
    public int getLayoutId() {
        return R.layout.activity_inter_device_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTitleTv.setText(R.string.device_setting);
        device = (ClickDevice) getIntent().getSerializableExtra("content");
        // Without a device the layout keeps its default visibility, but the share and help taps
        // below still dereference device.
        if (device != null) {
            if (device.isShare()) {
                mShareMv.setVisibility(View.GONE);
                mFunctionMv.setVisibility(View.GONE);
                mLine1.setVisibility(View.GONE);
                mLine2.setVisibility(View.GONE);
                mFunctionRl.setVisibility(View.GONE);
            } else {
                // Only these two are made visible; the function row and separators keep the
                // visibility set in the layout.
                mShareMv.setVisibility(View.VISIBLE);
                mFunctionRl.setVisibility(View.VISIBLE);
            }
        }

        // 把功能锁设置成不可点击
        mFunctionMv.getContent().setTextColor(mFalseColor);
        // Applied after the share check, so the function-lock row is disabled whether or not the
        // device is shared.
        mFunctionMv.setEnabled(false);
    }

    @OnClick({R.id.back_iv, R.id.device_info_mv, R.id.time_mv, R.id.name_tag_mv, R.id.function_mv, R.id.share_mv, R.id.help_mv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;

            case R.id.device_info_mv:
                // Target pages read the same "content" key; InterDeviceInforActivity casts it back
                // to ClickDevice.
                ActivityNavigator.startActivityWithExtra(this, InterDeviceInforActivity.class, "content", device);
                break;

            case R.id.time_mv:
                ActivityNavigator.startActivityWithExtra(this, InterTimeSettingActivity.class, "content", device);
                break;

            case R.id.name_tag_mv:
                ActivityNavigator.startActivityWithExtra(this, NameTagSetActivity.class, "content", device);
                break;

            case R.id.function_mv:
                ActivityNavigator.startActivityWithExtra(this, FunctionLockActivity.class, "content", device);
                break;

            case R.id.share_mv:
                Intent intent = new Intent(this, SharePhoneActivity.class);
                // The share page gets only the device id under "id", not the whole device.
                intent.putExtra("id", device.getId());
                startActivity(intent);
                break;

            case R.id.help_mv:
                //使用帮助
                String url = UserPreference.getInstance().getUserHelp(device.getMac());
                Intent helpIntent = new Intent(this, WebViewActivity.class);
                helpIntent.putExtra(WebViewActivity.EXTRA_URL_KEY, url);
                helpIntent.putExtra(WebViewActivity.EXTRA_TITLE_KEY, getString(R.string.use_help));
                startActivity(helpIntent);
                break;
        }
    }
}
