/*
 * Lets the user rename an outer device. onCreate reads the current name and MAC from the "name"
 * and "mac" extras, limits input to 8 characters and fills in the field. BaseEditInfoActivity
 * calls onSubmit with the entered text, which sends the MAC and new name to the server. On success
 * it returns the name under "name" with RESULT_OK, so OutDeviceSettingActivity can update its
 * copy.
 */
package com.pelralia.teling.ui.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;

import com.pelralia.teling.R;
import com.pelralia.teling.http.ApiClient;
import com.pelralia.teling.http.callback.ResponseCallback;
import com.pelralia.teling.ui.setting.BaseEditInfoActivity;
import com.pelralia.teling.utils.TelingUtils;
import com.pelralia.teling.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class SetDeviceNameActivity extends BaseEditInfoActivity {

    public static final String TAG = "SetDeviceNameActivity";
    private String deviceName;
    private String mac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.out_device_name));
        setInformationHint(getString(R.string.out_device_name_hint));
        deviceName = getIntent().getStringExtra("name");
        mac = getIntent().getStringExtra("mac");
        // The length filter caps typing and pasting at 8 characters; onSubmit repeats the check.
        getInformationEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        setInformationText(deviceName);
    }

    @Override
    protected void onSubmit(final String name) {
        // A name of exactly 8 characters passes; 9 or more get an error toast and no request is
        // sent.
        if (name.length() >8) {
            ToastUtils.showToast(this, getString(R.string.out_device_error));
            return;
        }
        int method = 1;
        String url = "https://cloud.example/app/api/device/outerDevice";
        Map<String, String> params = new HashMap<>();
        params.put("mac", mac);
        Log.e(TAG, mac);
        params.put("name", name);

        ApiClient.sendRequestWithParams(this, this, method, url, params,
                0,
                new ResponseCallback() {
                    @Override
                    public void onResponse(String response, int code) {
                        if (TelingUtils.isSuccess(response)) {
                            // The launching intent is reused as the result data, so it still
                            // carries "mac" next to the new "name".
                            Intent intent = getIntent();
                            intent.putExtra("name", name);
                            setResult(RESULT_OK, intent);
                            ToastUtils.showSetOk(SetDeviceNameActivity.this);
                            finish();
                        } else {
                            // On a non-success body the screen stays open so the user can try
                            // again.
                            TelingUtils.getCode(response);
                            ToastUtils.showNetError(SetDeviceNameActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(String response, int code) {
                        ToastUtils.showNetTimeout(SetDeviceNameActivity.this);
                    }
                }, true, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks ApiClient to cancel the requests made for this activity when it is destroyed.
        ApiClient.cancelRequests(this);
    }
}
