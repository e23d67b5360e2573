/*
 * Sends a phone number and verification code to the server as soon as the object is constructed,
 * then turns the JSON reply into SuccessCallback calls. A reply with success true calls onSuccess.
 * Otherwise the server's code goes to onCodeError and a toast is shown. A network failure ends in
 * onFailure, and so does a reply that is not JSON or lacks the expected fields. The instance is
 * the tag handed to ApiClient, so cancel targets the request it started.
 */
package com.pelralia.teling.http.request;

import android.content.Context;

import com.pelralia.teling.R;
import com.pelralia.teling.http.ApiClient;
import com.pelralia.teling.http.callback.ResponseCallback;
import com.pelralia.teling.http.callback.SuccessCallback;
import com.pelralia.teling.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckCodeRequest {

    public CheckCodeRequest(final Context context, String phone, String code, final SuccessCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("code", code);
        // The request starts inside the constructor, so the caller must keep this instance to be
        // able to cancel it later.
        ApiClient.sendRequestWithParams(context, this, 1, "https://server.example/app/api/other/checkCode", map, 0, new ResponseCallback() {
            @Override
            public void onFailure(String url, int requestCode) {
                callback.onFailure();
            }

            @Override
            public void onResponse(String json, int requestCode) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        callback.onSuccess();
                    } else {
                        int serverCode = jsonObject.getInt("code");
                        // onCodeError runs before any toast. Code 102 gets the wrong-code message,
                        // and every other code gets the generic network-error toast.
                        callback.onCodeError(serverCode);
                        if(serverCode == 102){
                            ToastUtils.showToast(context, context.getString(R.string.verify_code_error));
                        }else {
                            ToastUtils.showNetError(context);
                        }
                    }
                }catch (JSONException e){
                    // getBoolean and getInt throw when a field is missing or has the wrong type,
                    // so a malformed reply is reported as a failure rather than as a code error.
                    e.printStackTrace();
                    callback.onFailure();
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
