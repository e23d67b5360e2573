/*
 * First step of changing the account phone. The screen reads the current number from the "phone"
 * extra, shows it in the message and starts the resend countdown at once. On submit it checks the
 * entered code against that number and opens CheckNewPhoneActivity when the check passes. The
 * request objects are kept in fields so onDestroy can cancel them.
 */
package com.pelralia.teling.ui.setting;

import android.os.Bundle;

import com.pelralia.teling.R;
import com.pelralia.teling.http.request.CheckCodeRequest;
import com.pelralia.teling.http.request.OldPhoneCodeRequest;
import com.pelralia.teling.http.callback.SuccessCallback;
import com.pelralia.teling.ui.sign.BasePhoneEditActivity;
import com.pelralia.teling.utils.ActivityNavigator;
import com.pelralia.teling.utils.ToastUtils;

public class ChangePhoneActivity extends BasePhoneEditActivity {

    /**
     * Holds the latest send-code request and is replaced on each resend.
     */
    private OldPhoneCodeRequest codeRequest;
    private CheckCodeRequest phoneRequest;
    public static final String TAG = "ChangePhoneActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // phoneNumber is inherited from the base screen. getStringExtra gives null when the
            // extra is missing, and that null then reaches the message below and the check
            // request.
            phoneNumber = getIntent().getStringExtra("phone");
        }

        setTitle(R.string.change_phone);
        setSureButtonText(getString(R.string.next));
        setMessageVisible(false);
        setPhoneMessage(String.format(getString(R.string.change_phone_message), phoneNumber), false);
        addInputWatchers(1);
        // The countdown starts when the screen opens, not after a send request.
        startResendCountdown();
    }

    @Override
    protected void submitPhoneAndCode(String phone, String code) {
        // The phone argument is ignored; the check uses the number passed in the intent.
        phoneRequest = new CheckCodeRequest(this, phoneNumber, code, new SuccessCallback() {
            @Override
            public void onSuccess() {
                ActivityNavigator.startActivity(ChangePhoneActivity.this, CheckNewPhoneActivity.class);
            }

            @Override
            public void onCodeError(int code) {
            }

            @Override
            public void onFailure() {
                ToastUtils.showNetTimeout(ChangePhoneActivity.this);
            }
        });
    }

    @Override
    protected void sendVerifyCode(String phone) {
        // The request is built with no phone number, unlike the new-phone screen, which sends one.
        codeRequest = new OldPhoneCodeRequest(this, new SuccessCallback() {

            @Override
            public void onSuccess() {
                // A successful send starts the resend countdown.
                startResendCountdown();
            }

            @Override
            public void onCodeError(int code) {

            }

            @Override
            public void onFailure() {
                ToastUtils.showNetTimeout(ChangePhoneActivity.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both fields stay null until the first send or submit, hence the checks.
        if (codeRequest != null) {
            codeRequest.cancel();
        }
        if (phoneRequest != null) {
            phoneRequest.cancel();
        }
    }

}
