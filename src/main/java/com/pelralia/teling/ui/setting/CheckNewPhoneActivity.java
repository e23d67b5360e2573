/*
 * Second step of changing the phone: the user enters a new number, requests a code for it and
 * submits both. The activity itself is the callback for the send-code request, while the submit
 * uses its own anonymous callback. onDestroy cancels every request tagged with this activity.
 */
package com.pelralia.teling.ui.setting;

import android.os.Bundle;

import com.pelralia.teling.R;
import com.pelralia.teling.http.ApiClient;
import com.pelralia.teling.http.callback.ResponseCallback;
import com.pelralia.teling.ui.sign.BasePhoneEditActivity;
import com.pelralia.teling.utils.TelingUtils;
import com.pelralia.teling.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class CheckNewPhoneActivity extends BasePhoneEditActivity implements ResponseCallback {


    public static final String TAG = "CheckNewPhoneActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.check_new_phone);
        setSureButtonText(getString(R.string.next));
        setMessageVisible(false);
        setPhoneMessage(getString(R.string.check_new_phone_msg), true);
        addInputWatchers(2);
    }

    @Override
    protected void submitPhoneAndCode(String phone, String code) {
        // Both the entered phone and code are forwarded, unlike the old-phone step, which checks
        // against the number from the intent.
        submitNewPhone(phone, code);
    }

    public void submitNewPhone(String phone, String code) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("code", code);
        ApiClient.sendRequestWithParams(this, this, 1, "https://service.example/app/api/user/newPhone", map, 0, new ResponseCallback() {
            @Override
            public void onResponse(String response, int code) {
                if (TelingUtils.isSuccess(response)) {
                    ToastUtils.showToast(CheckNewPhoneActivity.this, getString(R.string.phone_modify_success));
                    // The user is logged out right after the success toast.
                    TelingUtils.logout(CheckNewPhoneActivity.this);
                } else {
                    // Reply code 102 gets the wrong-code message; other failures show a generic
                    // network error.
                    if (TelingUtils.getCode(response) == 102) {
                        ToastUtils.showToast(CheckNewPhoneActivity.this, R.string.verify_code_error);
                    } else {
                        ToastUtils.showNetError(CheckNewPhoneActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(String response, int code) {
                ToastUtils.showNetTimeout(CheckNewPhoneActivity.this);
            }
        }, true, true);
    }

    @Override
    protected void sendVerifyCode(String phone) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        // This uses the same endpoint as submitNewPhone, but sends no code and passes 0 instead of
        // 1 as the third argument. The reply arrives in this class's onResponse.
        ApiClient.sendRequestWithParams(this, this, 0, "https://service.example/app/api/user/newPhone", map, 0, this, true, true);
    }

    @Override
    public void onResponse(String response, int code) {
        if (TelingUtils.isSuccess(response)) {
            ToastUtils.showToast(this, R.string.send_code_success);
            // The countdown starts only after a successful reply, so a failed send does not start
            // it.
            startResendCountdown();
        } else {
            // Code 111 shows an already-existing-user message, separate from the network-error
            // fallback.
            if (TelingUtils.getCode(response) == 111) {
                ToastUtils.showToast(this, R.string.user_has_exist);
            } else {
                ToastUtils.showNetError(this);
            }
        }
    }

    @Override
    public void onFailure(String response, int code) {
        ToastUtils.showNetTimeout(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by activity covers both the send request and the submit request, since
        // neither is kept in a field.
        ApiClient.cancelRequests(this);
    }
}
