/*
 * Asks for a verification code and submits it together with the phone and mac values passed in the
 * intent. The confirm text is restyled through setButtonStyle as the input goes from empty to
 * non-empty and back. A success reply shows a transfer-success toast, opens MainActivity with
 * "content" set to 2 and finishes every other activity. Reply code 102 shows a wrong-code toast,
 * and any other failure shows a network error.
 */
package com.pelralia.teling.ui.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelralia.teling.R;
import com.pelralia.teling.http.ApiClient;
import com.pelralia.teling.http.callback.ResponseCallback;
import com.pelralia.teling.ui.base.BaseActivity;
import com.pelralia.teling.ui.command.ClearEditText;
import com.pelralia.teling.ui.main.ActivityStack;
import com.pelralia.teling.ui.main.MainActivity;
import com.pelralia.teling.utils.ActivityNavigator;
import com.pelralia.teling.utils.TelingUtils;
import com.pelralia.teling.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class CheckCodeActivity extends BaseActivity {

    /**
     * These fields are used right after super.onCreate, so binding has to be done by then.
     */
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.phone_et)
    ClearEditText mPhoneEt;
    @BindView(R.id.sure_btn_tv)
    TextView mSureBtnTv;
    private String phone;
    private String mac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts in the false style because the input is empty when the screen opens.
        setButtonStyle(mSureBtnTv, false, 50);
        mTitleTv.setText(R.string.check_receive_message);
        // getStringExtra returns null for a missing extra, and that null goes into the request map
        // as is.
        phone = getIntent().getStringExtra("phone");
        mac = getIntent().getStringExtra("mac");
        mPhoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Any non-empty input, even one character, switches to the true style; clearing
                // the field switches back.
                if (s.length() > 0) {
                    setButtonStyle(mSureBtnTv, true, 50);
                } else {
                    setButtonStyle(mSureBtnTv, false, 50);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        phone = getIntent().getStringExtra("phone");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_check_code;
    }

    @OnClick({R.id.back_iv, R.id.sure_btn_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.sure_btn_tv:
                submitCode();
                break;
        }
    }

    private void submitCode() {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("mac", mac);
        map.put("code", getEditText(mPhoneEt));
        // onResponse branches on the response body, while onFailure always shows a timeout toast.
        ApiClient.sendRequestWithParams(this, this, 1, "https://service.example/app/api/author/userDevice", map, 0, new ResponseCallback() {
            @Override
            public void onResponse(String response, int code) {
                if (TelingUtils.isSuccess(response)) {
                    ToastUtils.showToast(CheckCodeActivity.this, R.string.permission_transfer_success);
                    // MainActivity is started before the stack is cleared, so finishAllExcept
                    // keeps it and closes this screen along with the rest.
                    ActivityNavigator.startActivityWithExtra(CheckCodeActivity.this, MainActivity.class, "content", 2);
                    ActivityStack.getInstance().finishAllExcept(MainActivity.class);
                } else {
                    // Only 102 gets its own message; every other unsuccessful code shows the
                    // generic network error.
                    if (TelingUtils.getCode(response) == 102) {
                        ToastUtils.showToast(CheckCodeActivity.this, R.string.verify_code_error);
                    } else {
                        ToastUtils.showNetError(CheckCodeActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(String response, int code) {
                ToastUtils.showNetTimeout(CheckCodeActivity.this);
            }
        }, true, true);
    }

}
