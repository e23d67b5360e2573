/*
 * Shared logic for screens that take a phone number and a verification code. Subclasses supply
 * sendVerifyCode and submitPhoneAndCode, and choose through addInputWatchers whether the phone
 * field is watched as well as the code field. The watchers keep the phoneFilled, codeFilled and
 * codeSent flags and enable the confirm button only when the required ones are set.
 * startResendCountdown sets codeSent and swaps the get-code button for a resend button that stays
 * disabled through a 60-second countdown. The countdown is cancelled in onDestroy.
 */
package com.pelralia.teling.ui.sign;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.base.BaseActivity;
import com.pelralia.teling.ui.command.ClearEditText;
import com.pelralia.teling.utils.PhoneUtils;
import com.pelralia.teling.utils.ToastUtils;

/**
 * 手机号以及验证码的basePhoneEditActivity
 */
public abstract class BasePhoneEditActivity extends BaseActivity {

    /**
     * codeSent is set only by startResendCountdown and is never reset here. The two filled flags
     * mirror whether each field is non-empty, and only the type-2 watchers update them.
     */
    public boolean codeSent;
    public boolean phoneFilled;
    public boolean codeFilled;
    /**
     * Last number used for a code request; kept even after the field is emptied (see
     * onGetCodeClicked).
     */
    public String phoneNumber;
    @BindView(R.id.phone_et)
    ClearEditText mPhoneEt;
    @BindView(R.id.code_et)
    EditText mCodeEt;
    @BindView(R.id.get_code_tv)
    TextView mGetCodeTv;
    @BindView(R.id.re_send_tv)
    TextView mReSendTv;
    @BindView(R.id.message_tv)
    TextView mMessageTv;
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.sure_btn_tv)
    TextView mSureBtnTv;
    @BindView(R.id.phone_message_tv)
    TextView mPhoneMessageTv;
    @BindView(R.id.phone_ll)
    LinearLayout mPhoneLl;
    @BindView(R.id.title_right_tv)
    TextView mTitleRightTv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initButtonStates();
    }


    /**
     * Both buttons start disabled. Every setButtonStyle call passes 4 for the code buttons and 50
     * for confirm.
     */
    private void initButtonStates() {
        setButtonStyle(mGetCodeTv, false, 4);
        setButtonStyle(mSureBtnTv, false, 50);
    }

    /**
     * 控制不同按钮的状态
     *
     * @param type 1 只监听验证码，2 监听手机号和验证码
     */
    public void addInputWatchers(int type) {
        // Type 1 enables confirm from the code field alone and ignores codeSent. Any value other
        // than 1 or 2 adds no watcher, leaving confirm disabled. Calling the method twice adds
        // duplicate watchers.
        if (type == 1) {
            mCodeEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() > 0) {
                        setButtonStyle(mSureBtnTv, true, 50);
                    } else {
                        setButtonStyle(mSureBtnTv, false, 50);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } else if (type == 2) {
            // Any typed character enables get-code, but confirm also needs codeSent and
            // codeFilled. If a code is typed before one was sent, confirm stays disabled until
            // startResendCountdown runs and the code is typed again.
            mPhoneEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() > 0) {
                        setButtonStyle(mGetCodeTv, true, 4);
                        phoneFilled = true;
                        if (codeSent && codeFilled) {
                            setButtonStyle(mSureBtnTv, true, 50);
                        } else {
                            setButtonStyle(mSureBtnTv, false, 50);
                        }
                    } else {
                        setButtonStyle(mGetCodeTv, false, 4);
                        setButtonStyle(mSureBtnTv, false, 50);
                        phoneFilled = false;
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Mirror of the phone watcher: confirm needs codeSent and phoneFilled as well as a
            // non-empty code.
            mCodeEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() > 0) {
                        codeFilled = true;
                        if (codeSent && phoneFilled) {
                            setButtonStyle(mSureBtnTv, true, 50);
                        } else {
                            setButtonStyle(mSureBtnTv, false, 50);
                        }
                    } else {
                        setButtonStyle(mSureBtnTv, false, 50);
                        codeFilled = false;
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    /**
     * 提交手机号和验证码
     *
     * @param phone 手机号
     * @param code  验证码
     */
    protected abstract void submitPhoneAndCode(String phone, String code);

    protected abstract void sendVerifyCode(String phone);

    /**
     * title_right_tv is bound here but falls to default, so this class does nothing for it.
     */
    @OnClick({R.id.back_iv, R.id.get_code_tv, R.id.re_send_tv, R.id.sure_btn_tv, R.id.title_right_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.get_code_tv:
                onGetCodeClicked();
                break;
            case R.id.re_send_tv:
                onGetCodeClicked();
                break;
            // Submits the field text rather than phoneNumber, so a number edited after the code
            // was sent is submitted as typed.
            case R.id.sure_btn_tv:                //提交手机号和验证码
                String phone = getEditText(mPhoneEt);
                String code = getEditText(mCodeEt);
                submitPhoneAndCode(phone, code);
                break;
            default:
                break;
        }
    }

    private void onGetCodeClicked() {
        // The field replaces phoneNumber when none is stored yet or the field has text. If the
        // field is empty but a number is stored, the stored one is reused. Example: stored empty
        // and field "13800000000" gives the field value.
        if (TextUtils.isEmpty(phoneNumber) || !TextUtils.isEmpty(getEditText(mPhoneEt))) {
            phoneNumber = getEditText(mPhoneEt);
        }
        // A number that PhoneUtils rejects shows a toast and sends no request.
        if (!PhoneUtils.isValidPhone(phoneNumber)) {
            ToastUtils.showToast(this, getString(R.string.phone_not_format));
            return;
        }
        sendVerifyCode(phoneNumber);
    }


    /**
     * 改变现在按钮的状态.
     */
    public void startResendCountdown() {
        // Get-code stays hidden from now on. Resend clicks also go to onGetCodeClicked, but the
        // resend view stays disabled until onFinish.
        mGetCodeTv.setVisibility(View.GONE);
        mReSendTv.setVisibility(View.VISIBLE);
        // Clearing the code fires the code watcher, which sets codeFilled false and disables
        // confirm. This happens before codeSent becomes true.
        mCodeEt.setText("");
        setButtonStyle(mReSendTv, false, 4);
        countDownTimer.start();
        codeSent = true;
    }

    /**
     * 60000 ms total with 1000 ms ticks. Integer division shows whole seconds left, e.g. 59,600 ms
     * displays "59". The null checks cover the view field having been cleared by unbind.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            int time = (int) (millisUntilFinished / 1000);
            if (mReSendTv != null) {
                mReSendTv.setText(time + "");
            }
        }


        @Override
        public void onFinish() {// 计时完毕时触发
            // Re-enables resend and restores its label.
            if (mReSendTv != null) {
                setButtonStyle(mReSendTv, true, 4);
                mReSendTv.setText(R.string.re_send);
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any remaining ticks and the onFinish call once the activity is destroyed.
        countDownTimer.cancel();
    }

    /**
     * set title
     *
     * @param title
     */
    @Override
    public void setTitle(int title) {
        // Writes into the layout's title view instead of the window title.
        mTitleTv.setText(title);
    }

    /**
     * 控制message 信息是否显示.
     */
    public void setMessageVisible(boolean visible) {
        mMessageTv.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * visible toggles the whole phone row, but the message view itself is always made visible and
     * given the text.
     */
    public void setPhoneMessage(String str, boolean visible) {
        mPhoneLl.setVisibility(visible ? View.VISIBLE : View.GONE);
        mPhoneMessageTv.setVisibility(View.VISIBLE);
        mPhoneMessageTv.setText(str);
    }

    public void setSureButtonText(String text) {

        mSureBtnTv.setText(text);
    }

    /**
     * The same layout serves every subclass, so it must hold all ids bound above.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_base_phone_edit;
    }
}
