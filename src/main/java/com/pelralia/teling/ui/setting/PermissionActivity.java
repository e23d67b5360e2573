/*
 * Collects a phone number for the device whose MAC arrived in the launching intent. After the
 * number passes a format check and a confirm dialog, it posts the phone and the MAC to the server.
 * A success opens CheckCodeActivity with both values, and known error codes map to specific
 * toasts. Typing in the phone field only switches the confirm button's style.
 */
package com.pelralia.teling.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelralia.teling.R;
import com.pelralia.teling.http.ApiClient;
import com.pelralia.teling.http.callback.ResponseCallback;
import com.pelralia.teling.ui.base.BaseActivity;
import com.pelralia.teling.ui.command.ClearEditText;
import com.pelralia.teling.ui.dialog.TwoButtonDialog;
import com.pelralia.teling.utils.PhoneUtils;
import com.pelralia.teling.utils.TelingUtils;
import com.pelralia.teling.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class PermissionActivity extends BaseActivity{

    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.phone_et)
    ClearEditText mPhoneEt;
    @BindView(R.id.sure_btn_tv)
    TextView mSureBtnTv;

    /**
     * Read once in onCreate from the "mac" extra, sent unchanged in the request and forwarded to
     * CheckCodeActivity; it is null if the extra is absent.
     */
    private String macAddress;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setButtonStyle(mSureBtnTv,false,50);
        mTitleTv.setText(R.string.permission_transfer);
        macAddress = getIntent().getStringExtra("mac");
        // The button style follows only whether the field is non-empty; the phone format is
        // checked later, on click.
        mPhoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>0){
                    setButtonStyle(mSureBtnTv,true,50);
                }else{
                    setButtonStyle(mSureBtnTv,false,50);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick({R.id.back_iv, R.id.sure_btn_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                this.finish();
                break;
            case R.id.sure_btn_tv:
                confirmTransfer();
                break;
        }
    }

    /**
     * Runs on confirm click. It stops with phone_not_format if PhoneUtils rejects the number;
     * otherwise it shows a dialog where only the confirm listener starts the request.
     */
    private void confirmTransfer() {
        // phone is final so the dialog listener and the response callback can capture it.
        final String phone = getEditText(mPhoneEt);
        if(!PhoneUtils.isValidPhone(phone)){
            ToastUtils.showToast(this,R.string.phone_not_format);
            return;
        }
        // The phone is substituted into the sure_perimssion_msg format string to build the dialog
        // text.
        String str = String.format(getString(R.string.sure_perimssion_msg),phone);
        TwoButtonDialog dialog = new TwoButtonDialog(this,str,getString(R.string.sure_permission));
        dialog.setListener(new TwoButtonDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                requestPermission(phone);
            }
        });
        dialog.show();
    }

    private void requestPermission(final String phone) {
        Map<String,String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("mac", macAddress);
        // Uses an anonymous callback instead of the activity, so the phone captured here is still
        // available when the reply arrives.
        ApiClient.sendRequestWithParams(this, this, 0, "https://api.example/app/api/author/newUserDevice", params, 0, new ResponseCallback() {
            @Override
            public void onResponse(String response, int requestId) {
                if (TelingUtils.isSuccess(response)) {
                    Intent intent = new Intent(PermissionActivity.this, CheckCodeActivity.class);
                    intent.putExtra("phone", phone);
                    intent.putExtra("mac",macAddress);
                    startActivity(intent);
                } else {
                    int code = TelingUtils.getCode(response);
                    Log.e("msg","code==="+code);
                    // Codes 105 and 118 share one message, while 126 and 127 each have their own;
                    // any other code shows nothing beyond the log line.
                    switch (code) {
                        case 105:
                        case 118:
                            ToastUtils.showToast(PermissionActivity.this, getString(R.string.trance_persion_error));
                            break;
                        case 126:
                            ToastUtils.showToast(PermissionActivity.this, getString(R.string.not_trance_error));
                            break;
                        case 127:
                            ToastUtils.showToast(PermissionActivity.this, getString(R.string.trance_error));
                            break;
                    }
                }
            }

            @Override
            public void onFailure(String error, int requestId) {
                // A failed request, as opposed to an error code, always shows the timeout toast.
                ToastUtils.showNetTimeout(PermissionActivity.this);
            }
        }, true, true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_permission;
    }
}
