/*
 * Runs the first step of password recovery. It requests a verification code for a phone number,
 * checks the code the user enters, and then opens ResetPasswordActivity with both values.
 * BasePhoneEditActivity drives the input and calls sendVerifyCode and submitPhoneAndCode. The
 * result of the code request arrives in onResponse or onFailure(String, int). The result of the
 * code check arrives in onSuccess or onFailure(). phone and code are saved before the check starts
 * because onSuccess forwards them.
 */
package com.pelralia.teling.ui.sign;

import android.os.Bundle;

import com.pelralia.teling.R;
import com.pelralia.teling.http.request.CheckCodeRequest;
import com.pelralia.teling.http.ApiClient;
import com.pelralia.teling.http.callback.ResponseCallback;
import com.pelralia.teling.http.callback.SuccessCallback;
import com.pelralia.teling.utils.TelingUtils;
import com.pelralia.teling.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class FindPasswordActivity extends BasePhoneEditActivity implements SuccessCallback, ResponseCallback {

    public static final String TAG = "FindPasswordActivity";

    private String phone;
    private String code;
    private CheckCodeRequest request;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.find_password);
        setSureButtonText(getString(R.string.next));
        addInputWatchers(2);
    }

    @Override
    protected void submitPhoneAndCode(String phone, String code) {
        this.phone = phone;
        this.code = code;
        // The request is kept in a field only so onDestroy can cancel it if the screen closes
        // first.
        request = new CheckCodeRequest(this, this.phone, this.code, this);
    }

    /**
     * 获取验证码
     */
    @Override
    protected void sendVerifyCode(String phone) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        // The reply comes back to onResponse with request code 0, or to onFailure(String, int) on
        // a network error.
        ApiClient.sendRequestWithParams(this, this, 0, "https://server.example/app/api/user/account/password",
                map, 0,  this, true, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both the ApiClient requests tagged with this activity and the pending code check are
        // cancelled, so no callback touches a destroyed screen.
        ApiClient.cancelRequests(this);
        if(request != null){
            request.cancel();
        }
    }

    @Override
    public void onResponse(String result, int requestCode) {
       // On success the resend countdown starts. Otherwise the server code picks the message: 101
       // shows the code-send error, 105 shows that the user does not exist, and any other value
       // shows the generic network error.
       if(TelingUtils.isSuccess(result)){
           startResendCountdown();
       }else {
           int errorCode = TelingUtils.getCode(result);
           if(errorCode == 101){
               ToastUtils.showToast(this,R.string.verify_code_send_error);
           }else if (errorCode == 105){
               ToastUtils.showToast(this,R.string.user_not_exist);
           }else {
               ToastUtils.showNetError(this);
           }
       }
    }

    @Override
    public void onFailure(String url, int requestCode) {
        ToastUtils.showNetTimeout(this);
    }

    @Override
    public void onSuccess() {
        // Reached only after the code check passes, using the phone and code stored by
        // submitPhoneAndCode.
        ResetPasswordActivity.start(this, phone, code);
    }

    @Override
    public void onFailure() {
        ToastUtils.showNetTimeout(this);
    }

    @Override
    public void onCodeError(int errorCode) {

    }
}
