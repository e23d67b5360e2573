/*
 * Entry screen with no layout that decides between auto-login and the login screen. onCreate exits
 * the whole process when a fresh copy of this screen opens after the first launch in the same
 * process, and otherwise pauses push while login runs. onResume starts one background lookup of
 * the public IP, whose result reaches MessageHandler on the main thread and then checkSavedLogin.
 * With saved credentials a LoginRequest reports back through the LoginCallback methods, and a
 * successful login also has to connect to MQTT before account data is saved and MainActivity
 * opens. Every failure path goes to LoginActivity, and onDestroy cancels the request and clears
 * the handler's pending work.
 */
package com.pelralia.teling.ui.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.pelralia.mqtt.rx.ConnectCallback;
import com.pelralia.mqtt.android.MqttManager;
import com.pelralia.teling.http.callback.LoginCallback;
import com.pelralia.teling.http.request.LoginRequest;
import com.pelralia.teling.ui.jpush.PushAliasHelper;
import com.pelralia.teling.ui.login.LoginActivity;
import com.pelralia.teling.ui.main.ActivityStack;
import com.pelralia.teling.ui.main.MainActivity;
import com.pelralia.teling.ui.main.MyApplication;
import com.pelralia.teling.ui.model.UserInfo;
import com.pelralia.teling.ui.model.UserPreference;
import com.pelralia.teling.utils.ActivityNavigator;
import com.pelralia.teling.utils.SystemInfo;
import com.pelralia.teling.utils.ToastUtils;

/**
 * 启动页 / App入口
 */
public class SplashActivity extends BaseActivity implements LoginCallback {

    private static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * 判断是否正在退出的标记
     */
    private static final String CLOSE_ACTIVITY = "com.pelralia.teling.ui.base.SplashActivity.CLOSE_ACTIVITY";
    private MyApplication application;

    private String username;
    private String encryptedPassword;
    /**
     * Only read here, where it is passed as the pushTag extra to the login screen.
     */
    private boolean pushTagged;

    // 接收公网ip后检查登录的handler。
    private Handler handler = new MessageHandler();
    private LoginRequest loginTask;
    private boolean lookupStarted;

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        application = MyApplication.getInstance();
        username = UserPreference.getInstance().getUsername();
        encryptedPassword = UserPreference.getInstance().getPasswordEncrypt();

        // 在Application中统一设置网络状态。
        if (application != null) {
            application.setNetworkAvailable(true);
        }

        // 非首次进入且带退出标记（默认带）时，退出App。A screen recreated from its saved state stays.
        if (savedInstanceState == null && !isFirstLaunch && getIntent().getBooleanExtra(CLOSE_ACTIVITY, true)) {
            exitApp();
            return;
        }

        isFirstLaunch = false;

        // 暂停推送，登录成功后再恢复。
        boolean isPush = UserPreference.getInstance().IsPush();//是否是推送状态
        // Push is paused only when it is turned on, and saveLoginInfo resumes it after a
        // successful login.
        if (isPush)
            JPushInterface.stopPush(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 尝试获取本机公网ip。Only once, so a return to this screen starts no second login.
        if (!lookupStarted) {
            lookupStarted = true;
            // The lookup runs off the main thread because it needs the network, and the handler
            // carries the result back.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String ip = SystemInfo.getPublicIp();
                    Message msg = handler.obtainMessage();
                    msg.obj = ip;
                    handler.sendMessage(msg);
                }
            }).start();
        }

        //在Application中统一设置内外网状态。
        if (application != null) {
            application.setNetworkAvailable(true);
        }
    }

    /**
     * 检查本地账户信息并进行登录。
     */
    private void checkSavedLogin() {
        // Both the saved username and the encrypted password must be non-empty for auto-login to
        // be tried.
        if (hasSavedCredentials()) {
            startLogin(username, encryptedPassword);

        } else {
            // 没有账户信息，跳转到登录界面。
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 1500 ms after the check; removeCallbacksAndMessages in onDestroy drops
                    // it if the screen goes first.
                    ActivityNavigator.startActivityWithExtra(SplashActivity.this, LoginActivity.class, "pushTag", pushTagged);
                    SplashActivity.this.finish();
                }
            }, 1500);
        }
    }

    /**
     * 退出App。
     */
    private void exitApp() {
        if (application != null) {
            application.setNetworkAvailable(false);
        }

        // Ends the whole process at once, so no later lifecycle callbacks run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 判断本地是否已经存储了登录凭证。
     *
     * @return
     */
    private boolean hasSavedCredentials() {
        return !TextUtils.isEmpty(username) && !TextUtils.isEmpty(encryptedPassword);
    }

    /**
     * 接收本机公网ip，随后检查登录。
     */
    class MessageHandler extends Handler {
        /**
         * An empty or null IP leaves publicIp at its previous value, "" at first. The login
         * check runs in either case.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A screen already gone starts no login.
            if (isDestroyed()) {
                return;
            }

            String ip = (String) msg.obj;
            if (!TextUtils.isEmpty(ip)) {
                publicIp = ip;
            }

            checkSavedLogin();
        }
    }

    String publicIp = "";

    private static boolean isFirstLaunch = true;

    /**
     * 自动登录请求。
     *
     * @param email
     * @param password
     */
    private void startLogin(String email, String password) {
        this.username = email;
        this.encryptedPassword = password;
        // publicIp carries the public IP if one was received before this call.
        loginTask = new LoginRequest(this, email, password, this, false, publicIp);
    }

    @Override
    public void onLoginSuccess(final String token, final String image, final String nickName) {
        // Appending the current time in milliseconds gives each connection its own client id, for
        // example "user_123" for user "user" at time 123.
        final String userId = username + "_" + System.currentTimeMillis();
        Log.e("login", userId);
        // 连接
        MqttManager.getInstance().establishConnection("ssl://broker.example:8883",
                userId,
                "app:" + username,
                encryptedPassword,
                new ConnectCallback() {
                    @Override
                    public void onSuccess() {
                        Log.i(TAG, "登录成功");
                        // Account data is saved only after both the HTTP login and the MQTT
                        // connection succeed.
                        saveLoginInfo(username, encryptedPassword, token, nickName, image);
                        UserInfo.getInstance().getUser().setUserName(username);
                        ActivityNavigator.startActivity(SplashActivity.this, MainActivity.class);
                        // Finishes every other screen, this one included, so MainActivity becomes
                        // the only screen left.
                        ActivityStack.getInstance().finishAllExcept(MainActivity.class);
                    }

                    @Override
                    public void onFailure(String reason) {
                        Log.i(TAG, "登录失败");
                        // A failed MQTT connection is reported as a network error even though the
                        // HTTP login succeeded.
                        ToastUtils.showNetError(SplashActivity.this);
                        ActivityNavigator.startActivity(SplashActivity.this, LoginActivity.class);
                        SplashActivity.this.finish();
                    }
                });
    }

    /**
     * 登录成功时，保存账户信息：token、自动登录等。
     */
    private void saveLoginInfo(String username, String encryptedPassword, String token, String nickName, String image) {
        UserPreference.getInstance().saveIsAutoLogin(true);
        // Marks both auto-login and setFirstInstrall so later launches can take the auto-login
        // path.
        UserPreference.getInstance().setFirstInstrall(1);
        UserInfo.getInstance().setUsername(username);
        UserInfo.getInstance().setPasswordEncrypt(encryptedPassword);

        // 保存token等账户信息
        UserInfo.getInstance().setIsAutoLogin(true);
        UserInfo.getInstance().setToken(token);
        UserPreference.getInstance().savePasswordEncrypt(encryptedPassword);
        UserPreference.getInstance().saveUsername(username);
        UserPreference.getInstance().saveToken(token);
        UserPreference.getInstance().saveNickName(nickName);
        UserPreference.getInstance().saveImage(image);

        boolean isPush = UserPreference.getInstance().IsPush();//是否是推送状态
        // Resumes the push paused in onCreate, under the same IsPush condition.
        if (isPush)
            JPushInterface.resumePush(getApplicationContext());

        // 以用户名为别名注册极光推送。
        PushAliasHelper.AliasBean aliasBean = new PushAliasHelper.AliasBean();
        aliasBean.action = PushAliasHelper.ACTION_SET;
        aliasBean.alias = username;
        aliasBean.isAliasAction = true;
        // Registers the username as the push alias, so pushes can be sent to this account.
        PushAliasHelper.getInstance().handleAction(getApplicationContext(), 1, aliasBean);
    }

    @Override
    public void onCodeError(int code) {
        // Any error code sends the user to the login screen to sign in by hand.
        ActivityNavigator.startActivity(this, LoginActivity.class);
        SplashActivity.this.finish();
    }

    @Override
    public void onFailure() {
        ToastUtils.showNetTimeout(this);
        ActivityNavigator.startActivity(this, LoginActivity.class);
        SplashActivity.this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the login request if one was started, and the move to the login screen.
        if (loginTask != null)
            loginTask.cancel();
        // Removes the pending IP message and the delayed jump to the login screen, so neither runs
        // after the screen is gone.
        handler.removeCallbacksAndMessages(null);
    }
}
