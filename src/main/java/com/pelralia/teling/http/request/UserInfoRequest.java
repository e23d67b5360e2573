/*
 * Sends a single user-info field to the server as one key/value pair and reports the outcome
 * through UserInfoCallback. Success calls onUserInfo with the infoType the caller passed in, so
 * one callback can tell which field was saved. Failure reports only the server code and shows no
 * toast.
 */
package com.pelralia.teling.http.request;

import android.content.Context;

import com.pelralia.teling.http.ApiClient;
import com.pelralia.teling.http.callback.ResponseCallback;
import com.pelralia.teling.http.callback.UserInfoCallback;
import com.pelralia.teling.utils.TelingUtils;

import java.util.HashMap;
import java.util.Map;

public class UserInfoRequest {

    public UserInfoRequest(final Context context, String key, String value, final UserInfoCallback callback, final int infoType){
        Map<String, String> map = new HashMap<>();
        // Each request carries only one field. The key names the server parameter and is not
        // checked here.
        map.put(key, value);
        ApiClient.sendRequestWithParams(context, this, 1, "https://server.example/app/api/user/info", map, 0, new ResponseCallback() {
            @Override
            public void onFailure(String url, int requestCode) {
                callback.onFailure();
            }

            @Override
            public void onResponse(String json, int requestCode) {
                boolean success = TelingUtils.isSuccess(json);
                if(success){
                    // infoType is never sent to the server. It is only echoed back so the caller
                    // can match this reply to its request.
                    callback.onUserInfo(infoType);
                }else {
                    int errorCode = TelingUtils.getCode(json);
                    callback.onCodeError(errorCode);
                }
            }
        }, true, true);
    }

    public void cancel(){
        ApiClient.cancelRequests(this);
    }

}
