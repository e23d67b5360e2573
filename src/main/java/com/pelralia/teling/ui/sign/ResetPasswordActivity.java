/*
 * Runs the last step of password recovery. It reads the phone and code from the intent built by
 * start and sends them with the encrypted new password under request code 1. On success it turns
 * off auto-login, blanks the stored passwords, closes every open activity and shows LoginActivity.
 * Any failure shows a generic error and leaves the user on this screen to retry.
 * BaseSetPasswordActivity collects the password and calls onPasswordSubmit.
 */
package com.pelralia.teling.ui.sign;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.pelralia.teling.R;
import com.pelralia.teling.http.ApiClient;
import com.pelralia.teling.http.callback.ResponseCallback;
import com.pelralia.teling.ui.login.LoginActivity;
import com.pelralia.teling.ui.main.ActivityStack;
import com.pelralia.teling.ui.model.UserInfo;
import com.pelralia.teling.ui.model.UserPreference;
import com.pelralia.teling.utils.ActivityNavigator;
import com.pelralia.teling.utils.EncryptUtils;
import com.pelralia.teling.utils.TelingUtils;
import com.pelralia.teling.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class ResetPasswordActivity extends BaseSetPasswordActivity implements ResponseCallback {

    private String phone;
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.find_password);
        // Without the extras from start, phone and code stay null and are still put into the
        // request map.
        if(getIntent() != null){
            phone = getIntent().getStringExtra("phone");
            code = getIntent().getStringExtra("code");
        }
    }

    @Override
    protected void onPasswordSubmit(String password) {
        Map<String,String> map = new HashMap<>();
        map.put("phone",phone);
        map.put("code",code);
        // Only the encrypted form of the new password is sent; the plain text never leaves this
        // method.
        map.put("password",EncryptUtils.encrypt(password));
        ApiClient.sendRequestWithParams(ResetPasswordActivity.this,
                ResetPasswordActivity.this,
                1, "https://server.example/app/api/user/account/password", map, 0,  ResetPasswordActivity.this, true, true);
    }

    /**
     * Callers should launch this screen through this method so the extras read in onCreate are
     * always present.
     */
    public static void start(Context context, String phone, String code){
        Intent intent = new Intent(context, ResetPasswordActivity.class);
        intent.putExtra("phone",phone);
        intent.putExtra("code",code);
        context.startActivity(intent);
    }

    @Override
    public void onResponse(String result, int requestCode) {
        if(TelingUtils.isSuccess(result)){
            //重置密码成功
            UserInfo.getInstance().setIsAutoLogin(false);
            UserPreference.getInstance().saveIsAutoLogin(false);
            UserPreference.getInstance().savePassword("");
            UserPreference.getInstance().savePasswordEncrypt("");
            Toast.makeText(this, getString(R.string.reset_password_success), Toast.LENGTH_SHORT).show();
            //清空其它activity，跳转到登陆界面
            ActivityStack.getInstance().finishAll();
            ActivityNavigator.startActivity(this, LoginActivity.class);
        }else {
            TelingUtils.getCode(result);
            // Every failure code gets the same generic network-error toast.
            ToastUtils.showNetError(ResetPasswordActivity.this);
        }
    }

    @Override
    public void onFailure(String url, int requestCode) {
        ToastUtils.showNetTimeout(this);
    }

}
