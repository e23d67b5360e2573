/*
 * Lets the user enter a phone number and share a device, whose id arrives in the intent extra
 * "id", with that number. The confirm button stays styled as inactive until the input holds text.
 * Tapping it validates the number and, if it is valid, sends the device id and phone through
 * ApiClient with this activity as the callback. onResponse shows a success toast and closes the
 * screen, or maps a few error codes to toasts, while onFailure shows a network-timeout toast.
 * Requests are cancelled through ApiClient in onDestroy.
 */
package com.pelralia.teling.ui.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.pelralia.teling.utils.PhoneUtils;
import com.pelralia.teling.utils.TelingUtils;
import com.pelralia.teling.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class SharePhoneActivity extends BaseActivity implements ResponseCallback {

    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.right_icon_iv)
    ImageView mRightIconIv;
    @BindView(R.id.phone_et)
    ClearEditText mPhoneEt;
    @BindView(R.id.sure_btn_tv)
    TextView mSureBtnTv;

    /**
     * Read once in onCreate; it is null if the launching intent carried no "id" extra, and is sent
     * as is.
     */
    public String deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts inactive because the field is empty at first; the value 50 is passed the same way
        // on every call.
        setButtonStyle(mSureBtnTv, false, 50);

        mTitleTv.setText(R.string.other_phone);
        deviceId = getIntent().getStringExtra("id");
        // 监听输入框的改变
        mPhoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text, even a single character, turns the button on; the number's
                // format is checked only on click.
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
    }

    /**
     * One handler serves both the back button and the confirm button, each wired to it by the
     * binding class.
     */
    @OnClick({R.id.back_iv, R.id.sure_btn_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.sure_btn_tv:
                shareDevice();
                break;
        }
    }

    // 校验手机号并发送分享设备请求
    private void shareDevice() {
        String phone = getEditText(mPhoneEt);
        // Only a number that passes PhoneUtils.isValidPhone reaches the request. Otherwise a
        // toast is shown and nothing is sent.
        if (!PhoneUtils.isValidPhone(phone)) {
            ToastUtils.showToast(this, R.string.phone_not_format);
            return;
        }
        // deviceId and acceptPhone are the two parameter names the request carries.
        Map<String, String> map = new HashMap<>();
        map.put("deviceId", deviceId);
        map.put("acceptPhone", phone);
        Log.e("msg", phone);
        // The request is sent with id 2 and this two-entry map, and its result comes back to this
        // activity's onResponse or onFailure.
        ApiClient.sendRequestWithParams(this, this, 2,
                "https://cloud.example/api/share/device", map, 0,
                this, true, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels through ApiClient using this activity, the same object that was given when the
        // request was sent.
        ApiClient.cancelRequests(this);
    }

    @Override
    public void onResponse(String response, int id) {
        // On success the screen closes. Otherwise the code picks the message: for example, 105
        // shows user_not_exist. Any code not listed shows no toast and is only logged.
        if (TelingUtils.isSuccess(response)) {
            ToastUtils.showToast(this, R.string.send_success);
            finish();
        } else {
            int code = TelingUtils.getCode(response);
            switch (code) {
                case 105:
                    ToastUtils.showToast(this, R.string.user_not_exist);
                    break;
                case 125:
                    ToastUtils.showToast(this, getString(R.string.share_error));
                    break;
                case 107:
                    ToastUtils.showToast(this, getString(R.string.share_person_error));
                    break;
            }
            Log.e("msg", "code====" + code);
        }
    }

    @Override
    public void onFailure(String errMsg, int id) {
        // Every failure gets the same timeout toast, whatever errMsg holds, and the id is ignored.
        ToastUtils.showNetTimeout(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_share_phone;
    }
}
