/*
 * Shared screen for entering a password. The confirm button is enabled only while the field has
 * text, and an icon toggles between masked and plain display. A confirm tap passes the text to the
 * subclass's onPasswordSubmit only if it has at least 6 characters; otherwise a toast is shown.
 * Display state lives in passwordVisible, which starts false.
 */
package com.pelralia.teling.ui.sign;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.base.BaseActivity;
import com.pelralia.teling.ui.command.ClearEditText;
import com.pelralia.teling.utils.ToastUtils;

/**
 * 密码输入框处理的 BaseSetPasswordActivity
 */
public abstract class BaseSetPasswordActivity extends BaseActivity {

    protected abstract void onPasswordSubmit(String password);

    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.sure_btn_tv)
    TextView mSureBtnTv;
    @BindView(R.id.password_et)
    ClearEditText mPasswordEt;
    @BindView(R.id.password_hide_iv)
    ImageView mPasswordHideIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The button starts disabled; the watcher then tracks whether the field is empty.
        setButtonStyle(mSureBtnTv, false, 50);
        mPasswordEt.addTextChangedListener(new TextWatcher() {      //当密码输入框文本改变时，改变按钮状态
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length()>0) {
                    setButtonStyle(mSureBtnTv, true, 50);
                } else {
                    setButtonStyle(mSureBtnTv, false, 50);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                }
        });
    }

    /**
     * Writes into the layout's title view instead of the window title.
     */
    @Override
    public void setTitle(int resId) {
        mTitleTv.setText(resId);
    }

    /**
     * Starts false, so the first tap switches to plain text and the password_display icon.
     */
    private boolean passwordVisible;

    @OnClick({R.id.back_iv, R.id.password_hide_iv, R.id.sure_btn_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.password_hide_iv:    //密码可见性
                // PasswordTransformationMethod masks characters, and
                // HideReturnsTransformationMethod shows them as typed. The icon is
                // password_display while the text is visible.
                if (passwordVisible) {
                    passwordVisible = false;
                    mPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mPasswordHideIv.setImageResource(R.drawable.password_hide);
                } else {
                    passwordVisible = true;
                    mPasswordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mPasswordHideIv.setImageResource(R.drawable.password_display);
                }
                break;
            case R.id.sure_btn_tv:        //提交密码
                String password = getEditText(mPasswordEt);
                // The check runs on what getEditText returns: "12345" (5 chars) shows the error
                // toast, while "123456" is submitted.
                if (password.length() >= 6) {
                    onPasswordSubmit(password);
                } else {
                    ToastUtils.showToast(this, getString(R.string.password_format_error));
                }
                break;
            default:
                break;
        }
    }


    /**
     * The layout must contain title_tv, sure_btn_tv, password_et, password_hide_iv and back_iv.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_base_set_password;
    }
}
