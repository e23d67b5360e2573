/*
 * Drives the sign-in screen, where field watchers gate the login button, keyboard changes move the
 * logo and input block, and clicks branch into password toggling, login, registration or password
 * recovery. Login takes three hops in order: a worker thread fetches the IP, the main-thread
 * handler stores it and runs the permission gate, and the gate, directly or after the permission
 * dialog, validates and sends the request. The phone and encrypted password kept by
 * startLoginRequest are later reused as MQTT credentials and saved into the session, so
 * onLoginSuccess depends on that call having run first. pendingAction carries the chosen action
 * across the asynchronous permission prompt.
 */
package com.pelralia.teling.ui.login;

import android.Manifest;
import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.pelralia.mqtt.rx.ConnectCallback;
import com.pelralia.mqtt.android.MqttManager;
import com.pelralia.teling.R;
import com.pelralia.teling.http.callback.LoginCallback;
import com.pelralia.teling.http.request.LoginRequest;
import com.pelralia.teling.ui.base.BaseActivity;
import com.pelralia.teling.ui.command.ClearEditText;
import com.pelralia.teling.ui.dialog.AgreementDialog;
import com.pelralia.teling.ui.jpush.PushAliasHelper;
import com.pelralia.teling.ui.main.ActivityStack;
import com.pelralia.teling.ui.main.MainActivity;
import com.pelralia.teling.ui.model.UserInfo;
import com.pelralia.teling.ui.model.UserPreference;
import com.pelralia.teling.ui.sign.FindPasswordActivity;
import com.pelralia.teling.utils.ActivityNavigator;
import com.pelralia.teling.utils.EncryptUtils;
import com.pelralia.teling.utils.PhoneUtils;
import com.pelralia.teling.utils.SystemInfo;
import com.pelralia.teling.utils.ToastUtils;

/**
 * Login screen. A login click looks up the public IP off the main thread, stores it as publicIp,
 * checks permissions, validates the phone and sends a LoginRequest. After onLoginSuccess it
 * connects to MQTT, and it saves the session and opens MainActivity only when that connection
 * succeeds.
 */
public class LoginActivity extends BaseActivity implements LoginCallback {
    public static final String TAG = "LoginActivity";
    @BindView(R.id.login_tv)
    TextView mLoginTv;
    @BindView(R.id.logo_iv)
    ImageView mLogoIv;

    @BindView(R.id.phone_et)
    ClearEditText mPhoneEt;
    @BindView(R.id.phone_rl)
    RelativeLayout mPhoneRl;
    @BindView(R.id.password_et)
    ClearEditText mPasswordEt;
    @BindView(R.id.password_hide_iv)
    ImageView mPasswordHideIv;

    @BindView(R.id.password_rl)
    RelativeLayout mPasswordRl;
    @BindView(R.id.login_btn_tv)
    TextView mLoginBtnTv;

    @BindView(R.id.input_rl)
    RelativeLayout mInputRl;

    /**
     * True while the password field shows plain text; each click on the eye icon flips it.
     */
    private boolean passwordVisible;
    /**
     * Kept so onDestroy can cancel a request still in flight; stays null until a login passes
     * validation.
     */
    private LoginRequest loginRequest;

    /**
     * Replaced only by a non-empty lookup result in MessageHandler, so it keeps the last good IP
     * across attempts.
     */
    private String publicIp = "";

    /**
     * Holds the encrypted form from attemptLogin, not the typed text; onLoginSuccess passes it to
     * MQTT and saveUserSession stores it.
     */
    private String password;
    /**
     * Set by startLoginRequest; onLoginSuccess builds the MQTT client id and username from it
     * rather than rereading the field.
     */
    private String phone;
    private int pendingAction;//0未设置 1注册(显示协议) 2登录

    private Animation logoScaleAnim;
    private Animation logoShrinkAnim;
    private ObjectAnimator inputUpAnim;
    private ObjectAnimator inputDownAnim;
    private KeyboardHelper keyboardHelper;
    /**
     * Each flag mirrors whether its field is non-empty, so one watcher can decide the button state
     * without reading the other field.
     */
    private boolean phoneFilled;
    private boolean passwordFilled;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);

    }

    private void startLoginRequest(String phone, String password, String publicIp) {
        this.phone = phone;
        this.password = password;
        // The request gets this activity as its callback, and the fields above are assigned first
        // so the callbacks see this attempt's values.
        loginRequest = new LoginRequest(this, phone, password, this, true, publicIp);
    }


    /**
     * Wires the keyboard listener, the logo and input animations, and the field watchers that gate
     * the login button.
     */
    private void initViews() {
        keyboardHelper = new KeyboardHelper();
        keyboardHelper.attachToActivity(this);
        // Setting the listener after attaching still works because the layout listener looks up
        // the listener field on every pass.
        keyboardHelper.setListener(new KeyboardHelper.KeyboardListener() {
            @Override
            public void onKeyboardVisibilityChanged(boolean visible) {
                if (visible) {
                    toggleInputAnimation(true);
                } else {
                    toggleInputAnimation(false);
                }
            }
        });
        logoScaleAnim = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.logo_scal_anim);
        logoShrinkAnim = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.logo_shrink_anim);
        inputUpAnim = (ObjectAnimator) AnimatorInflater.loadAnimator(this, R.animator.input_up_animator);
        inputDownAnim = (ObjectAnimator) AnimatorInflater.loadAnimator(this, R.animator.input_down_animator);

        // Fill-after keeps the logo at its final scale instead of snapping back when the animation
        // ends.
        logoScaleAnim.setFillAfter(true);
        logoShrinkAnim.setFillAfter(true);
        // Both animators move the same input container, so up and down act on one view.
        inputUpAnim.setTarget(mInputRl);
        inputDownAnim.setTarget(mInputRl);
        // Starts disabled because both fields begin empty, matching phoneFilled and passwordFilled
        // starting false.
        updateLoginButton(false);

        mPhoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // The button turns on only when both fields are non-empty, e.g. typing a phone
                // while the password is empty leaves it off, and clearing the phone turns it off
                // at once.
                if (s.length() > 0) {
                    phoneFilled = true;
                    if (passwordFilled) {
                        updateLoginButton(true);
                    } else {
                        updateLoginButton(false);
                    }
                } else {
                    phoneFilled = false;
                    updateLoginButton(false);
                }
            }

            @Override
            public void afterTextChanged(final Editable s) {

            }
        });

        mPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // Mirrors the phone watcher with the roles swapped, so whichever field is filled
                // last enables the button.
                if (s.length() > 0) {
                    passwordFilled = true;
                    if (phoneFilled) {
                        updateLoginButton(true);
                    } else {
                        updateLoginButton(false);
                    }
                } else {
                    passwordFilled = false;
                    updateLoginButton(false);
                }
            }

            @Override
            public void afterTextChanged(final Editable s) {

            }
        });
    }

    /**
     * Showing the keyboard scales the logo, lifts the inputs and shows the title; hiding reverses
     * all three, and INVISIBLE keeps the title's space in the layout so nothing else shifts.
     */
    private void toggleInputAnimation(boolean isVisible) {
        if (isVisible) {
            mLogoIv.startAnimation(logoScaleAnim);
            inputUpAnim.start();
            mLoginTv.setVisibility(View.VISIBLE);
        } else {
            mLogoIv.startAnimation(logoShrinkAnim);
            inputDownAnim.start();
            mLoginTv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Background and enabled state are always set together, so the button's look matches whether
     * it can be clicked.
     */
    private void updateLoginButton(boolean enable) {
        if (enable) {
            mLoginBtnTv.setBackgroundResource(R.drawable.login_btn_bg);
        } else {
            mLoginBtnTv.setBackgroundResource(R.drawable.login_bg_enable);
        }
        mLoginBtnTv.setEnabled(enable);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }


    @OnClick({R.id.password_hide_iv, R.id.login_btn_tv, R.id.register_now_tv, R.id.forget_password_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.password_hide_iv:
                // HideReturnsTransformationMethod shows the characters while
                // PasswordTransformationMethod masks them, and the icon is switched to match.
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
            case R.id.login_btn_tv:
                // Recorded before the IP lookup so that onRequestPermissionsResult knows to log in
                // if the permission prompt interrupts the flow.
                pendingAction = 2;
                // The lookup runs on a new thread and posts its result through handler, which then
                // runs the permission gate on the main thread; each click starts another thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String ip = SystemInfo.getPublicIp();
                        Message message = handler.obtainMessage();
                        message.obj = ip;
                        handler.sendMessage(message);
                    }
                }).start();

                break;
            case R.id.register_now_tv:
                // Registration skips the IP lookup and goes straight to the permission gate, which
                // ends in the agreement dialog.
                pendingAction = 1;
                checkPermissionsThen(1);
                break;
            case R.id.forget_password_tv:
                ActivityNavigator.startActivity(this, FindPasswordActivity.class);
                break;
        }
    }

    /**
     * An invalid phone only shows a toast and sends nothing. publicIp is still "" if the
     * lookup never returned a non-empty value.
     */
    private void attemptLogin() {
        String phone = getEditText(mPhoneEt);
        // The password is encrypted here, before the phone check, so only the encrypted form ever
        // reaches the request and the stored fields.
        String password = EncryptUtils.encrypt(getEditText(mPasswordEt));
        if (!PhoneUtils.isValidPhone(phone)) {
            ToastUtils.showToast(this, R.string.phone_not_format);
            return;
        }
        startLoginRequest(phone, password, publicIp);
    }

    private void showAgreementDialog() {
        new AgreementDialog().show(getSupportFragmentManager(), "tag");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when no login has passed validation yet.
        if (loginRequest != null) {
            loginRequest.cancel();
        }
    }


    /**
     * Writes the session both to the in-memory UserInfo and to UserPreference storage, then
     * resumes push if the user allows it and registers the phone as the push alias, once through
     * PushAliasHelper and once directly through JPushInterface.
     */
    private void saveUserSession(String phone, String password, String token, String nickName, String image) {
        UserPreference.getInstance().saveIsAutoLogin(true);
        UserPreference.getInstance().setFirstInstrall(1);
        UserInfo.getInstance().setUsername(phone);
        UserInfo.getInstance().setPasswordEncrypt(password);
        UserInfo.getInstance().setIsAutoLogin(true);
        UserInfo.getInstance().setToken(token);
        UserPreference.getInstance().savePasswordEncrypt(password);
        UserPreference.getInstance().saveUsername(phone);
        UserPreference.getInstance().saveToken(token);
        UserPreference.getInstance().saveNickName(nickName);
        UserPreference.getInstance().saveImage(image);

        if (UserPreference.getInstance().IsPush()) {
            JPushInterface.resumePush(getApplicationContext());
        }
        PushAliasHelper.AliasBean message = new PushAliasHelper.AliasBean();
        message.action = PushAliasHelper.ACTION_SET;
        message.alias = phone;
        message.isAliasAction = true;
        PushAliasHelper.getInstance().handleAction(getApplicationContext(), 1, message);
        JPushInterface.setAlias(getApplicationContext(), 0, phone);
    }

    @Override
    public void onLoginSuccess(final String token, final String image, final String nickName) {
        // The dialog is dismissed before the MQTT connection starts, so no progress is shown while
        // connecting.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        String timestamp = "" + System.currentTimeMillis();
        // Client id is the phone, an underscore and the current milliseconds, e.g. phone 555 at
        // 1234 ms gives 555_1234, so each attempt uses a new id.
        String clientId = phone + "_" + timestamp;
        Log.e(TAG, clientId + "    app:" + phone);
        // The MQTT username is the phone prefixed with app: and the password is the encrypted one;
        // only a successful connection saves the session and opens MainActivity.
        MqttManager.getInstance().establishConnection("ssl://broker.example:8883", clientId, "app:" + phone, password, new ConnectCallback() {
            @Override
            public void onSuccess() {
                Log.e(TAG, "登录成功");
                saveUserSession(phone, password, token, nickName, image);
                UserInfo.getInstance().getUser().setUserName(phone);
                ActivityNavigator.startActivity(LoginActivity.this, MainActivity.class);
                ActivityStack.getInstance().finishAllExcept(MainActivity.class);
            }

            @Override
            public void onFailure(String s) {
                // A failed connection only shows a network error, saves nothing and leaves the
                // user on this screen to try again.
                ToastUtils.showNetError(LoginActivity.this);
                Log.e(TAG, "登录失败:" + s);
            }
        });

    }

    @TargetApi(23)
    private void checkPermissionsThen(int action) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkCoarsePermission = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            int checkFinePermission = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            int checkPhoneStatePermission = checkSelfPermission((Manifest.permission.READ_PHONE_STATE));
            if (checkCoarsePermission == PackageManager.PERMISSION_GRANTED
                    && checkFinePermission == PackageManager.PERMISSION_GRANTED
                    && checkPhoneStatePermission == PackageManager.PERMISSION_GRANTED) {
                if (action == 2) {
                    attemptLogin();
                } else {
                    showAgreementDialog();
                }
            } else {
                ActivityCompat.requestPermissions(LoginActivity.this,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.READ_PHONE_STATE
                        }, 6);

            }
        } else {
            if (action == 2) {
                attemptLogin();
            } else {
                showAgreementDialog();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Proceeds only if all three permissions come back granted in the requested order; a
        // denial drops the action, and the user must click again. pendingAction stands in for the
        // action argument, which the permission dialog does not carry through.
        if (requestCode == 6) {
            if (permissions.length > 0
                    && permissions[0].equals(Manifest.permission.ACCESS_COARSE_LOCATION)
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (permissions[1].equals(Manifest.permission.ACCESS_FINE_LOCATION)
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    if (permissions[2].equals(Manifest.permission.READ_PHONE_STATE)
                            && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                        if (pendingAction == 2) {
                            attemptLogin();
                        } else {
                            showAgreementDialog();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCodeError(int code) {
        // A server error code only dismisses the progress dialog; no message is shown here.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    public void onFailure() {
        // Dismisses the dialog if one is showing, then reports a network timeout.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        ToastUtils.showNetTimeout(this);
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch
     * views and start the login.
     */
    private Handler handler = new MessageHandler();

    class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String ip = (String) msg.obj;
            // An empty result keeps the previous publicIp, but the permission check and
            // login still go ahead.
            if (!TextUtils.isEmpty(ip)) {
                publicIp = ip;
            }
            checkPermissionsThen(2);
        }
    }

}
