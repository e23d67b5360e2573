/*
 * Shows the network setup instruction screen with an illustration. When the user taps next, it
 * checks that coarse location permission is granted and location services are on, then opens
 * ConnectWifiActivity. The "type" extra from the launching intent is stored and passed unchanged
 * to that screen. Control runs from onViewClicked to requestLocationPermission, then through
 * onRequestPermissionsResult when a request was made, to openConnectWifi. openConnectWifi either
 * navigates or offers a dialog that leads to the system location settings.
 */
package com.pelralia.teling.ui.device;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.base.BaseActivity;
import com.pelralia.teling.ui.dialog.TwoButtonDialog;
import com.pelralia.teling.utils.ActivityNavigator;
import com.bumptech.glide.Glide;

/**
 * 配网说明
 */
public class DistributionExplainActivity extends BaseActivity {

    @BindView(R.id.title_tv)
    TextView mTitleTv;

    @BindView(R.id.gif_img)
    ImageView mImageView;

    /**
     * Holds the launching intent's "type" extra, which is null when the extra is absent, and is
     * forwarded exactly as received.
     */
    private String intentType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_distribution_explain;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleTv.setText(R.string.distribution_msg);
        intentType = getIntent().getStringExtra("type");
        // Glide loads the drawable by resource id, so an animated image can play in mImageView.
        Glide.with(this).load(Integer.valueOf(R.drawable.wifi_illustrate)).into(mImageView);
    }

    @OnClick({R.id.back_iv,R.id.next_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.next_tv:
                requestLocationPermission();
                break;
            default:
                break;
        }
    }

    /*====================动态获取定位权限开始=========================*/

    /**
     * 申请定位权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestLocationPermission() {
        // Below API 23 permissions are granted at install time, so the runtime check is skipped
        // and navigation goes ahead directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // The answer arrives later through onRequestPermissionsResult, which matches
                // request code 6, so navigation waits for that callback instead of happening here.
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, 6);
            } else {
                openConnectWifi();
            }
        } else {
            openConnectWifi();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Continues only if the first permission in the result is coarse location and was granted.
        // A denial does nothing, and the user stays on this screen and can tap next again.
        if (requestCode == 6
                && permissions.length > 0 && grantResults.length > 0
                && permissions[0].equals(android.Manifest.permission.ACCESS_COARSE_LOCATION)
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openConnectWifi();
        }
    }

    /**
     * 打开wifi连接页
     */
    private void openConnectWifi() {
        if (isLocationEnabled()) {
            ActivityNavigator.startActivityWithExtra(this, ConnectWifiActivity.class, "type", intentType);
        } else {
            // When location services are off, the dialog offers to open the system settings.
            // Navigation does not resume by itself on return, so the user must tap next again.
            TwoButtonDialog dialog = new TwoButtonDialog(this,getString(R.string.need_location),"");
            dialog.setListener(new TwoButtonDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    openLocationSettings(DistributionExplainActivity.this);
                }
            });
            dialog.show();
        }
    }

    /**
     * 定位服务是否开启
     */
    public boolean isLocationEnabled() {
        // Before KitKat, location state is read from the allowed-providers string, where an empty
        // string means no provider. From KitKat on, the LOCATION_MODE setting is compared with
        // off.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            String str = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(str);
        } else {
            try {
                return Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE) != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                // A missing setting is treated as location being off.
                return false;
            }
        }
    }

    /**
     * Static so it can open the system location source settings from any Context.
     */
    public static void openLocationSettings(Context context) {
        Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(locationIntent);
    }

    /*====================动态获取定位权限结束=========================*/
}
