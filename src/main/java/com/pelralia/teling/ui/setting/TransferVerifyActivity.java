/*
 * Phone verification step ahead of a device transfer. The base phone-edit screen collects the
 * phone and code and calls sendVerifyCode and submitPhoneAndCode. This class requests a code for
 * the phone, and a code that checks out opens the device chooser. A successful send starts the
 * resend countdown, while failures only show toasts. Requests sent through ApiClient are tied to
 * this activity and cancelled in onDestroy.
 */
package com.pelralia.teling.ui.setting;

import android.os.Bundle;

import com.pelralia.teling.R;
import com.pelralia.teling.http.ApiClient;
import com.pelralia.teling.http.request.CheckCodeRequest;
import com.pelralia.teling.http.callback.ResponseCallback;
import com.pelralia.teling.http.callback.SuccessCallback;
import com.pelralia.teling.ui.sign.BasePhoneEditActivity;
import com.pelralia.teling.utils.ActivityNavigator;
import com.pelralia.teling.utils.TelingUtils;
import com.pelralia.teling.utils.ToastUtils;

public class TransferVerifyActivity extends BasePhoneEditActivity {

    public static final String TAG = "TransferVerifyActivity";

    /**
     * Holds the latest code-check request; each submit replaces it.
     */
    private CheckCodeRequest verifyRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.verify_phone);
        setSureButtonText(getString(R.string.next));
        setMessageVisible(false);
        setPhoneMessage(getString(R.string.transfer_verify_phone_message), true);
        addInputWatchers(2);
    }

    @Override
    protected void submitPhoneAndCode(String phone, String code) {
        // Only onSuccess moves on to ChooseDeviceActivity; a code error or a failure leaves the
        // user on this screen.
        verifyRequest = new CheckCodeRequest(this, phone, code, new SuccessCallback() {
            @Override
            public void onSuccess() {
                ActivityNavigator.startActivity(TransferVerifyActivity.this, ChooseDeviceActivity.class);
            }

            @Override
            public void onCodeError(int code) {

            }

            @Override
            public void onFailure() {
                ToastUtils.showNetTimeout(TransferVerifyActivity.this);
            }
        });
    }

    @Override
    protected void sendVerifyCode(String phone) {
        ApiClient.sendRequest(this, this, 0, "https://api.example/app/api/author/userDevice", "phone", phone, 0, new ResponseCallback() {
            @Override
            public void onResponse(String response, int action) {
                // The countdown starts only after the server reports success, so a failed send
                // does not begin the resend wait.
                if (TelingUtils.isSuccess(response)) {
                    ToastUtils.showToast(TransferVerifyActivity.this, R.string.send_code_success);
                    startResendCountdown();
                } else {
                    int code = TelingUtils.getCode(response);
                    // 117: the phone cannot be used for a transfer
                    if (code == 117) {
                        ToastUtils.showToast(TransferVerifyActivity.this, getString(R.string.transfer_error));
                    } else {
                        ToastUtils.showToast(TransferVerifyActivity.this, R.string.verify_code_send_error);
                    }
                }
            }

            @Override
            public void onFailure(String error, int currentAction) {
                ToastUtils.showNetTimeout(TransferVerifyActivity.this);
            }
        }, true, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the ApiClient requests registered for this activity so their callbacks stop once
        // it is gone.
        ApiClient.cancelRequests(this);
    }
}
