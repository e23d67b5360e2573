/*
 * Asks the server to send a verification code to the stored phone of the logged-in user, starting
 * the request inside the constructor. The reply is read through TelingUtils rather than parsed
 * here, so this class has no JSONException branch. On success, a send-success toast is shown
 * before onSuccess is called. On failure, the server code goes to onCodeError first and a toast
 * follows.
 */
package com.pelralia.teling.http.request;

import android.content.Context;

import com.pelralia.teling.R;
import com.pelralia.teling.http.ApiClient;
import com.pelralia.teling.http.callback.ResponseCallback;
import com.pelralia.teling.http.callback.SuccessCallback;
import com.pelralia.teling.ui.model.UserPreference;
import com.pelralia.teling.utils.TelingUtils;
import com.pelralia.teling.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class OldPhoneCodeRequest {

    public OldPhoneCodeRequest(final Context context, final SuccessCallback callback) {
        Map<String, String> params = new HashMap<>();
        // The number comes from the stored username in UserPreference, not from the caller.
        params.put("phone", UserPreference.getInstance().getUsername());
        ApiClient.sendRequestWithParams(context, this, 0, "https://server.example/app/api/user/oldPhone", params, 0, new ResponseCallback() {
            @Override
            public void onFailure(String url, int requestCode) {
                callback.onFailure();
            }

            @Override
            public void onResponse(String json, int requestCode) {
                boolean success = TelingUtils.isSuccess(json);
                if (success) {
                    ToastUtils.showToast(context, R.string.send_code_success);
                    callback.onSuccess();
                } else {
                    int errorCode = TelingUtils.getCode(json);
                    callback.onCodeError(errorCode);
                    // Code 101 gets the send-failed message, and any other code gets the generic
                    // network-error toast.
                    if(errorCode == 101){
                        ToastUtils.showToast(context, context.getString(R.string.verify_code_send_error));
                    }else {
                        ToastUtils.showNetError(context);
                    }
                }
            }
        }, true, true);
    }

    /**
     * Cancels the requests that ApiClient holds under this instance as tag.
     */
    public void cancel(){
        ApiClient.cancelRequests(this);
    }
}
