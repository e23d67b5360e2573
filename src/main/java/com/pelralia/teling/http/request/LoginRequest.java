/*
 * Logs in by posting the phone, password and device details as soon as the object is constructed,
 * then reports the JSON reply through LoginCallback. On success, the token, imageName and nickName
 * fields go to onLoginSuccess. On a server error, a toast is chosen by code and onCodeError
 * follows it. The caller supplies the first boolean passed to ApiClient (showLoading). The second
 * boolean is false here, where the other requests pass true.
 */
package com.pelralia.teling.http.request;

import android.content.Context;

import com.pelralia.teling.R;
import com.pelralia.teling.http.ApiClient;
import com.pelralia.teling.http.callback.LoginCallback;
import com.pelralia.teling.http.callback.ResponseCallback;
import com.pelralia.teling.utils.SystemInfo;
import com.pelralia.teling.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest {

    public LoginRequest(final Context context, String name, String pwd, final LoginCallback callback, boolean showLoading, String ip){
        Map<String, String> map = new HashMap<>();
        map.put("phone", name);
        map.put("password", pwd);
        map.put("appType", "1");
        // Device model, app version and OS version are read from SystemInfo each time a login is
        // built.
        map.put("phoneModel", SystemInfo.getDeviceModel());
        map.put("appVersion", SystemInfo.getAppVersionName(context));
        map.put("osVersion", SystemInfo.getOsVersion());
        // ip is stored exactly as given, with no check here. HashMap accepts null, so a null ip
        // reaches ApiClient unchanged.
        map.put("lastLoginIp", ip);
        ApiClient.sendRequestWithParams(context, this, 1, "https://server.example/app/api/user/account", map, 0, new ResponseCallback() {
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
                        // The server's imageName field is passed on as headImg. If token,
                        // imageName or nickName is missing, getString throws, and the result is
                        // onFailure instead of a login.
                        callback.onLoginSuccess(jsonObject.getString("token"),
                                jsonObject.getString("imageName"),
                                jsonObject.getString("nickName"));
                    } else {
                        int errCode = jsonObject.getInt("code");
                        // Code 104 gets the wrong-password message and code 105 the unknown-user
                        // message. Any other code falls through to the generic network-error
                        // toast.
                        switch (errCode) {
                            case 104:
                                ToastUtils.showToast(context, context.getString(R.string.user_name_password_error));
                                break;
                            case 105:
                                ToastUtils.showToast(context, context.getString(R.string.user_not_exist));
                                break;
                            default:
                                ToastUtils.showNetError(context);
                                break;
                        }
                        // Here the toast comes first and onCodeError last, the reverse of the
                        // order in CheckCodeRequest.
                        callback.onCodeError(errCode);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    callback.onFailure();
                }
            }
        }, showLoading, false);
    }

    /**
     * Cancels the requests that ApiClient holds under this instance as tag.
     */
    public void cancel(){
        ApiClient.cancelRequests(this);
    }

}
