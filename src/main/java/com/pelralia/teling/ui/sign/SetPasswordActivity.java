/*
 * Runs the last step of registration. It submits the phone, the code and the encrypted password
 * under request code 2. When the server accepts, it saves the returned token and credentials and
 * then logs in over an SSL MQTT connection. The connection reads its username and password back
 * from UserPreference, so saveUserInfo must run before connectMqtt. If the connection succeeds,
 * MainActivity opens and every other activity closes. If it fails, the saved login is wiped and
 * the user is sent to LoginActivity. start builds the intent with the phone and code extras that
 * onCreate expects.
 */
package com.pelralia.teling.ui.sign;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.pelralia.mqtt.android.MqttManager;
import com.pelralia.mqtt.rx.ConnectCallback;
import com.pelralia.teling.R;
import com.pelralia.teling.http.ApiClient;
import com.pelralia.teling.http.callback.ResponseCallback;
import com.pelralia.teling.ui.login.LoginActivity;
import com.pelralia.teling.ui.main.ActivityStack;
import com.pelralia.teling.ui.main.MainActivity;
import com.pelralia.teling.ui.model.UserInfo;
import com.pelralia.teling.ui.model.UserPreference;
import com.pelralia.teling.utils.ActivityNavigator;
import com.pelralia.teling.utils.EncryptUtils;
import com.pelralia.teling.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPasswordActivity extends BaseSetPasswordActivity implements ResponseCallback {

    public static final String TAG = "SetPasswordActivity";

    private String phone;
    private String code;
    /**
     * Holds the plain password from submit until the reply, because saveUserInfo needs it to fill
     * UserInfo and to derive the encrypted copy it stores.
     */
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.set_password);
        if(getIntent() != null){
            phone = getIntent().getStringExtra("phone");
            code = getIntent().getStringExtra("code");
        }
    }

    @Override
    protected void onPasswordSubmit(String password) {
        this.password = password;
        Map<String,String> map = new HashMap<>();
        map.put("phone",phone);
        map.put("code",code);
        map.put("password",EncryptUtils.encrypt(password));
        // Request code 2; the reply goes to onResponse and a transport failure to
        // onFailure(String, int).
        ApiClient.sendRequestWithParams(SetPasswordActivity.this,
                SetPasswordActivity.this,
                2, "https://server.example/app/api/user/account", map, 0,  SetPasswordActivity.this, true, true);
    }

    public static void start(Context context, String phone, String code){
        Intent intent = new Intent(context, SetPasswordActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("code", code);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ApiClient.cancelRequests(this);
    }

    @Override
    public void onResponse(String result, int requestCode) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A successful reply must also contain a string "token". If it does not, getString
            // throws and nothing is saved.
            boolean success = jsonObject.getBoolean("success");
            if(success){//注册成功
                // Saving comes first because connectMqtt reads the username and encrypted password
                // from UserPreference rather than from the fields.
                saveUserInfo(jsonObject.getString("token"), phone, password);
                connectMqtt();
            }else{
                // The server code is only logged; every failure shows the same generic error
                // toast.
                int errorCode = jsonObject.getInt("code");
                Log.e(TAG, "code----" + errorCode);
                ToastUtils.showNetError(SetPasswordActivity.this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String url, int requestCode) {
        ToastUtils.showNetTimeout(this);
    }

    /**
     *  连接透传通道
     */
    private void connectMqtt() {
        String user = UserPreference.getInstance().getUsername();
        // A timestamp makes each attempt's client id distinct: user "u1" at 1700000000000 ms gives
        // "u1_1700000000000".
        String clientId = user + "_"
                + System.currentTimeMillis();
        String password = UserPreference.getInstance().getPasswordEncrypt();
        // If either stored value is empty, no connection is tried, no callback fires and the
        // screen stays open.
        if(!TextUtils.isEmpty(user) && !TextUtils.isEmpty(password)){
            // The broker username is the stored username prefixed with "app:", and the password is
            // its stored encrypted form.
            MqttManager.getInstance().establishConnection("ssl://broker.example:8883",
                    clientId, "app:" + user, password, new ConnectCallback() {
                        @Override
                        public void onSuccess() {
                            Log.e(TAG, "登录成功");
                            onLoginSuccess();
                        }

                        @Override
                        public void onFailure(String message) {
                            Log.e(TAG, "登录失败:" + message);
                            onLoginFailure();
                        }
                    });
        }
    }

    /**
     * 保存登录信息
     */
    private void saveUserInfo(String token, String username, String password){
        // The in-memory UserInfo and the persistent UserPreference are both filled. UserPreference
        // keeps only the encrypted password, and its plain-password entry is set to empty.
        UserInfo.getInstance().setPassword(password);
        UserInfo.getInstance().setPasswordEncrypt(EncryptUtils.encrypt(password));
        UserPreference.getInstance().saveIsAp(false);
        UserInfo.getInstance().setIsAutoLogin(true);
        UserInfo.getInstance().setToken(token);
        // setFirstInstrall is called with 1 as it stands.
        UserPreference.getInstance().setFirstInstrall(1);

        UserPreference.getInstance().savePassword("");
        UserPreference.getInstance().savePasswordEncrypt(EncryptUtils.encrypt(password));
        UserPreference.getInstance().saveUsername(username);
        UserPreference.getInstance().saveToken(token);
        UserPreference.getInstance().saveIsAutoLogin(true);
    }

    /**
     * 服务器登陆成功
     */
    private void onLoginSuccess() {
        // MainActivity is started before the others are finished.
        // finishAllExcept(MainActivity.class) then closes this sign-up screen and everything
        // behind it but keeps the new main screen.
        ActivityNavigator.startActivity(SetPasswordActivity.this, MainActivity.class);
        ActivityStack.getInstance().finishAllExcept(MainActivity.class);
    }

    /**
     * 登陆失败
     */
    private void onLoginFailure() {
        ToastUtils.showNetError(this);
        // Undoes the auto-login state set by saveUserInfo and blanks the stored username and
        // passwords, so the next launch does not try this failed login again.
        UserInfo.getInstance().setIsAutoLogin(false);
        UserPreference.getInstance().saveIsAutoLogin(false);
        UserPreference.getInstance().savePassword("");
        UserPreference.getInstance().savePasswordEncrypt("");
        UserPreference.getInstance().saveUsername("");
        // Every activity is finished before LoginActivity starts, so the registration screens
        // cannot be reached with Back.
        ActivityStack.getInstance().finishAll();
        startActivity(new Intent(this, LoginActivity.class));
    }

}
