/*
 * Asks the user for the password of the Wi-Fi network the phone is on and passes it on to
 * DeviceConnectActivity. The network name and the Next button state are refreshed in onResume and
 * again on every connectivity broadcast. The receiver for these broadcasts is registered in
 * onCreate and unregistered in onDestroy. Next sends the typed password, the SSID with its quotes
 * removed, and the device type taken from the launching intent. The eye icon switches the password
 * field between masked and plain text.
 */
package com.pelralia.teling.ui.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.base.BaseActivity;
import com.pelralia.teling.ui.command.ClearEditText;

public class ConnectWifiActivity extends BaseActivity {

    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.current_net_tv)
    TextView mCurrentNetTv;
    @BindView(R.id.password_et)
    ClearEditText mPasswordEt;
    @BindView(R.id.password_hide_iv)
    ImageView mPasswordHideIv;
    @BindView(R.id.next_tv)
    TextView mNextTv;

    /**
     * This flag starts false, which matches the masked state the field shows at first.
     */
    private boolean isPasswordVisible;
    private String type;
    private BroadcastReceiver networkReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleTv.setText(R.string.connect_wifi);
        Intent intent = getIntent();
        // type is not read here. It is only passed on unchanged to DeviceConnectActivity.
        type = intent.getStringExtra("type");
        networkReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                // This runs the same test as onResume. A connected Wi-Fi network shows its SSID
                // and enables the Next style; otherwise it shows the not-connected text and the
                // disabled style.
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                if (networkInfo != null && networkInfo.isConnected()) {
                    mCurrentNetTv.setText(getWifiSsid());
                    setButtonStyle(mNextTv, true, 50);
                } else {
                    mCurrentNetTv.setText(R.string.no_connect_wifi);
                    setButtonStyle(mNextTv, false, 50);
                }
            }
        };

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver stays registered from onCreate until onDestroy, so it also fires while the
        // activity is paused.
        registerReceiver(networkReceiver, filter);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checking again on every return to the foreground refreshes the label at once, without
        // waiting for the next broadcast.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null && networkInfo.isConnected()) {

            mCurrentNetTv.setText(getWifiSsid());
            setButtonStyle(mNextTv, true, 50);
        } else {

            mCurrentNetTv.setText(R.string.no_connect_wifi);
            setButtonStyle(mNextTv, false, 50);
        }
    }

    @OnClick({R.id.back_iv, R.id.next_tv, R.id.password_hide_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.next_tv:
                Intent intent = new Intent(this, DeviceConnectActivity.class);
                // The SSID is read again at click time, so it matches the network at that moment;
                // it is an empty string if WifiManager or WifiInfo is unavailable.
                intent.putExtra("password", getEditText(mPasswordEt));
                intent.putExtra("name", getWifiSsid());
                intent.putExtra("type", type);
                startActivity(intent);
                break;
            case R.id.password_hide_iv:
                // Each tap flips the flag and swaps the transformation method and the icon
                // together, so the icon always matches the field.
                if (isPasswordVisible) {
                    isPasswordVisible = false;
                    mPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mPasswordHideIv.setImageResource(R.drawable.password_hide);
                } else {
                    isPasswordVisible = true;
                    mPasswordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mPasswordHideIv.setImageResource(R.drawable.password_display);
                }
                break;

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_connect_wifi;
    }

    /**
     * 获取当前连接的 Wi-Fi 名称（去掉两端引号）
     *
     * @return
     */
    private String getWifiSsid() {

        WifiManager wimanager = (WifiManager) getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        if (wimanager != null) {
            WifiInfo wifiInfo = wimanager.getConnectionInfo();
            if (wifiInfo != null) {
                String ssid = wifiInfo.getSSID();
                // For example, "\"Home\"" becomes Home. An SSID without quotes, or one that is
                // only one or two characters long such as a bare pair of quotes, is returned
                // unchanged.
                if (ssid.length() > 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                    return ssid.substring(1, ssid.length() - 1);
                } else {
                    return ssid;
                }
            }
        }
        // An empty string is returned when no Wi-Fi service or connection info is available.
        return "";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // unregisterReceiver throws if the receiver is not registered. Catching the error lets
        // onDestroy finish and only logs the stack trace.
        try {
            unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
