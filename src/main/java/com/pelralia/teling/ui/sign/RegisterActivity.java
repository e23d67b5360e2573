/*
 * Runs the first step of registration. It requests a verification code for a phone number, checks
 * the entered code, and on success opens SetPasswordActivity to choose a password. The base class
 * calls sendVerifyCode and submitPhoneAndCode from its own input handling. The reply to the code
 * request is parsed here as JSON rather than through TelingUtils. The code check reports back
 * through onSuccess and onFailure(). phone and code are stored so onSuccess can pass them to the
 * next screen.
 */
package com.pelralia.teling.ui.sign;

import android.os.Bundle;

import com.pelralia.teling.R;
import com.pelralia.teling.http.request.CheckCodeRequest;
import com.pelralia.teling.http.ApiClient;
import com.pelralia.teling.http.callback.ResponseCallback;
import com.pelralia.teling.http.callback.SuccessCallback;
import com.pelralia.teling.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BasePhoneEditActivity implements SuccessCallback, ResponseCallback {

    private String phone;
    private String code;
    private CheckCodeRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.register);
        addInputWatchers(2);
    }

    @Override
    protected void submitPhoneAndCode(String phone, String code) {
        this.phone = phone;
        this.code = code;
        // Kept so onDestroy can cancel a check that is still running.
        request = new CheckCodeRequest(this, phone, code, this);
    }

    @Override
    protected void sendVerifyCode(String phone) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        // Request code 0; the reply goes to onResponse, and a transport failure goes to
        // onFailure(String, int).
        ApiClient.sendRequestWithParams(this, this, 0, "https://server.example/app/api/user/account",
                map, 0,  this, true, true);
    }

    @Override
    public void onResponse(String result, int requestCode) {
        // getBoolean and getInt throw JSONException if the key is missing or has the wrong type,
        // and unparsable text throws too. All of these end in the generic network-error toast
        // below.
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean success = jsonObject.getBoolean("success");
            if(success){
                //发送验证码成功
                startResendCountdown();
                ToastUtils.showToast(RegisterActivity.this, getString(R.string.send_code_success));
            }else{
                int errorCode = jsonObject.getInt("code");
                // Code 101 shows the code-send error and 111 shows that the user already exists;
                // every other code falls back to the generic network error.
                if(errorCode == 101){
                    ToastUtils.showToast(this,R.string.verify_code_send_error);
                }else if (errorCode == 111){
                    ToastUtils.showToast(this,getString(R.string.user_has_exist));
                }else {
                    ToastUtils.showNetError(this);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showNetError(this);
        }

    }

    @Override
    public void onFailure(String url, int requestCode) {
        ToastUtils.showNetTimeout(this);
    }

    @Override
    public void onSuccess() {
        // Runs only after the code check succeeds, so the next screen receives a phone and code
        // the server has accepted.
        SetPasswordActivity.start(this, phone, code);
    }

    @Override
    public void onFailure() {
        ToastUtils.showNetTimeout(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(request != null){
            request.cancel();
        }
        ApiClient.cancelRequests(this);
    }

    @Override
    public void onCodeError(int errorCode) {

    }
}
