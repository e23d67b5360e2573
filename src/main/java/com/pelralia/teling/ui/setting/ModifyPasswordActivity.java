/*
 * Lets the user change their password with two password fields, each with an eye icon that toggles
 * plain or masked text, and a confirm button whose style follows whether both fields have text.
 * Confirm checks the new password's length, encrypts both values and posts them. The activity is
 * its own ResponseCallback, so onResponse and onFailure handle the reply. A success logs the user
 * out, and pending requests are dropped in onDestroy.
 */
package com.pelralia.teling.ui.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelralia.teling.R;
import com.pelralia.teling.http.ApiClient;
import com.pelralia.teling.http.callback.ResponseCallback;
import com.pelralia.teling.ui.base.BaseActivity;
import com.pelralia.teling.ui.command.ClearEditText;
import com.pelralia.teling.utils.EncryptUtils;
import com.pelralia.teling.utils.TelingUtils;
import com.pelralia.teling.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class ModifyPasswordActivity extends BaseActivity implements ResponseCallback {
    public static final String TAG = "ModifyPasswordActivity";
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.old_password_et)
    ClearEditText mOldPasswordEt;
    @BindView(R.id.old_password_hide_iv)
    ImageView mOldPasswordHideIv;
    @BindView(R.id.new_password_et)
    ClearEditText mNewPasswordEt;
    @BindView(R.id.new_password_hide_iv)
    ImageView mNewPasswordHideIv;
    @BindView(R.id.sure_btn_tv)
    TextView mSureBtnTv;

    /**
     * Whether each field currently shows plain text. Both start masked (false), and each click on
     * the matching eye icon flips one of them.
     */
    private boolean oldPasswordVisible = false;
    private boolean newPasswordVisible = false;
    /**
     * Shared between the two watchers: each watcher sets its own flag and reads the other's, so
     * the button style is true only when both are set.
     */
    private boolean oldPasswordFilled = false;
    private boolean newPasswordFilled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with the false style; only the watchers below ever pass true.
        setButtonStyle(mSureBtnTv, false, 50);
        mTitleTv.setText(R.string.modify_password);

        initPasswordWatchers();
    }

    private void initPasswordWatchers() {
        mNewPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: typing "a" here while the old field is empty sets newPasswordFilled but
                // keeps the style false. Once the old field gets text, its watcher passes true.
                if (s.length() > 0) {
                    newPasswordFilled = true;
                    if (oldPasswordFilled) {
                        setButtonStyle(mSureBtnTv, true, 50);
                    } else {
                        setButtonStyle(mSureBtnTv, false, 50);
                    }
                } else {
                    newPasswordFilled = false;
                    setButtonStyle(mSureBtnTv, false, 50);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mOldPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    oldPasswordFilled = true;
                    if (newPasswordFilled) {
                        setButtonStyle(mSureBtnTv, true, 50);
                    } else {
                        setButtonStyle(mSureBtnTv, false, 50);
                    }
                } else {
                    // Clearing either field drops its flag and sets the style to false, whatever
                    // the other field holds.
                    oldPasswordFilled = false;
                    setButtonStyle(mSureBtnTv, false, 50);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    @OnClick({R.id.back_iv, R.id.old_password_hide_iv, R.id.new_password_hide_iv, R.id.sure_btn_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                this.finish();
                break;
            case R.id.old_password_hide_iv:
                // HideReturnsTransformationMethod shows the characters and
                // PasswordTransformationMethod masks them again; the icon resource swaps with each
                // mode.
                if (oldPasswordVisible) {
                    oldPasswordVisible = false;
                    mOldPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mOldPasswordHideIv.setImageResource(R.drawable.password_hide);
                } else {
                    oldPasswordVisible = true;
                    mOldPasswordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mOldPasswordHideIv.setImageResource(R.drawable.password_display);
                }
                break;
            case R.id.new_password_hide_iv:
                if (newPasswordVisible) {
                    newPasswordVisible = false;
                    mNewPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mNewPasswordHideIv.setImageResource(R.drawable.password_hide);
                } else {
                    newPasswordVisible = true;
                    mNewPasswordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mNewPasswordHideIv.setImageResource(R.drawable.password_display);
                }
                break;
            case R.id.sure_btn_tv:
                submitPasswordChange();
                break;
        }
    }

    /**
     * Reads both fields, rejects a new password shorter than six characters, then sends the
     * encrypted values with this activity as the callback.
     */
    private void submitPasswordChange() {
        String oldPassword = getEditText(mOldPasswordEt);
        String newPassword = getEditText(mNewPasswordEt);
        // Only the new password's length is checked: "12345" (5 characters) shows
        // password_format_error and sends nothing, while "123456" (6) is sent.
        if (newPassword.length() < 6) {
            ToastUtils.showToast(this, R.string.password_format_error);
            return;
        }

        Map<String, String> params = new HashMap<>();
        // Both values go through EncryptUtils.encrypt before entering the request map, so the
        // params hold only the encrypted forms.
        params.put("oldPassword", EncryptUtils.encrypt(oldPassword));
        params.put("newPassword", EncryptUtils.encrypt(newPassword));
        ApiClient.sendRequestWithParams(this, this, 1, "https://api.example/app/api/user/password", params, 0, this, true, true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_password;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops this activity's outstanding requests once it is destroyed.
        ApiClient.cancelRequests(this);
    }

    @Override
    public void onResponse(String response, int requestId) {
        Log.e(TAG, response);
        // A success shows modify_password_success and then calls TelingUtils.logout. Otherwise
        // code 109 gets old_password_error and every other code gets the generic network error.
        if (TelingUtils.isSuccess(response)) {
            ToastUtils.showToast(this, getString(R.string.modify_password_success));
            TelingUtils.logout(this);
        } else {
            int code = TelingUtils.getCode(response);
            if (code == 109) {
                ToastUtils.showToast(this, getString(R.string.old_password_error));
            } else {
                ToastUtils.showNetError(this);
            }
        }
    }

    @Override
    public void onFailure(String error, int requestId) {
        ToastUtils.showNetTimeout(this);
    }
}
