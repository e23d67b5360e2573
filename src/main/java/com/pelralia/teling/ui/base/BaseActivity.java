/*
 * Base for the app's screens. onCreate registers the screen in the shared ActivityStack, sets the
 * layout when one is given, binds ButterKnife views, makes the status bar transparent and caches
 * the input method service, and onDestroy removes the screen from the stack and unbinds.
 * Subclasses get helpers for the soft keyboard, reading text fields and styling buttons.
 * Permission results for request codes 1 to 4 are handled here: on a denial, a dialog pointing to
 * the system settings is shown when isRationaleNotNeededForAny allows it.
 */
package com.pelralia.teling.ui.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.main.ActivityStack;
import com.pelralia.teling.utils.EasyPermissionsEx;

/**
 * 基类Activity
 * Activity要做的事都写在这里
 */
public abstract class BaseActivity extends AppCompatActivity {
    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * The stack is a shared singleton, so every screen built on this class is tracked in the same
     * place.
     */
    private ActivityStack appManager = ActivityStack.getInstance();
    //ButterKnife
    private Unbinder unbinder;

    private Context context;
    //软键盘管理
    private InputMethodManager inputMethodManager;

    /**
     * These groups belong to request codes 2, 3 and 4 in onRequestPermissionsResult; code 1 checks
     * readStoragePermission.
     */
    public static final String[] SMS_PERMISSIONS = new String[]{Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS,
            Manifest.permission.RECEIVE_SMS};
    public static final String[] STORAGE_PERMISSIONS = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] PHONE_STATE_PERMISSIONS = new String[]{Manifest.permission.READ_PHONE_STATE};
    private final String[] readStoragePermission = {Manifest.permission.READ_EXTERNAL_STORAGE};
    private final String[] coarseLocationPermission = {Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * 返回布局id，为0时不设置布局。
     *
     * @return
     */
    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //将Activity添加到栈
        appManager.addActivity(this);
        super.onCreate(savedInstanceState);
        // A subclass that returns 0 sets no layout here, so ButterKnife binds against whatever
        // content view is already there.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        //绑定ButterKnife框架
        unbinder = ButterKnife.bind(this);
        //设置透明状态栏
        applyStatusBarStyle();

        context = this;
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * On API 19 and 20 the status bar is made translucent; from API 21 that flag is removed and
     * the bar is drawn with a transparent colour, while layout flags let the content extend under
     * it.
     */
    private void applyStatusBarStyle() {
        // Android4.4以上设置透明状态栏
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Android5.0以上设置状态栏
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    //权限请求回调结果
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        //Check for the call back from the correct activity based on request code
        switch (requestCode) {
            // Only the first entry of grantResults is checked, so for a request covering several
            // permissions the outcome follows the first one.
            case 1: {    //Compare requestCode to permission code

                //If length of the grantResults greater than 0 and the result of The permission.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Log.w(TAG, "onRequestPermissionsResult: Permission granted.");

                } else {
                    Log.d(TAG, "onRequestPermissionsResult: Permission denied.");
                    // The settings dialog appears only when isRationaleNotNeededForAny reports the
                    // permission still denied.
                    if (EasyPermissionsEx.isRationaleNotNeededForAny(this, readStoragePermission)) {
                        //引导用户去设置中开启权限
                        EasyPermissionsEx.showMissingPermissionDialog(this, "Allow CAMERA permission in Settings-> Apps->MyApp to Use Camera!",
                                "Go to Setting!", 0);
                    }
                }
                break;
            }
            case 2: {
                // A grant needs no action for codes 2 to 4; only a denial leads to the settings
                // dialog.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

                } else {
                    if (EasyPermissionsEx.isRationaleNotNeededForAny(this, SMS_PERMISSIONS)) {
                        EasyPermissionsEx.showMissingPermissionDialog(this, "Allow SEND SMS and READ SMS permissions in Settings-> Apps->MyApp to send Sms and read Sms!",
                                "Go to Setting!", 0);
                    }
                }
                break;
            }
            case 3: {
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

                } else {
                    if (EasyPermissionsEx.isRationaleNotNeededForAny(this, STORAGE_PERMISSIONS)) {
                        EasyPermissionsEx.showMissingPermissionDialog(this, "Allow READ EXTERNAL STORAGE and WRITE EXTERNAL STORAGE permissions in Settings-> Apps->MyApp to read and write files!",
                                "Go to Setting!", 0);
                    }
                }
                break;
            }
            case 4: {
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

                } else {
                    if (EasyPermissionsEx.isRationaleNotNeededForAny(this, PHONE_STATE_PERMISSIONS)) {
                        EasyPermissionsEx.showMissingPermissionDialog(this, "Allow READ PHONE STATE permissions in Settings-> Apps->MyApp to locate!",
                                "Go to Setting!", 0);
                    }
                }
                break;
            }
        }
    }

    /**
     * 隐藏键盘。
     */
    public void hideInput(View view) {
        // Hiding is skipped when the input method is not active or the view is null, so calling
        // this with no keyboard open does nothing.
        if (inputMethodManager != null && inputMethodManager.isActive() && view != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 显示键盘。
     */
    public void showInput(View view) {
        if (inputMethodManager != null && view != null) {
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * TextView内容去首尾空格，view为空时返回空字符串。
     *
     * @param editText
     * @return
     */
    public String getTrimmedText(TextView editText) {
        if (editText != null) {
            // Leading and trailing spaces are removed, so "  ab " gives "ab"; getEditText returns
            // the text unchanged.
            return editText.getText().toString().trim();
        }

        return "";
    }

    /**
     * 获取文本输入框内容，view为空时返回空字符串。
     *
     * @param editText
     * @return
     */
    public String getEditText(EditText editText) {
        if (editText != null) {
            return editText.getText().toString();
        }

        return "";
    }

    /**
     * 控制按钮显示样式和可用状态。
     *
     * @param button
     * @param enabled   是否可用
     * @param styleCode 样式类型，4或50。
     */
    public void setButtonStyle(View button, boolean enabled, int styleCode) {
        int enabledBackground = 0;
        int disabledBackground = 0;

        // Any code other than 50 or 4 leaves both ids at 0, and setBackgroundResource(0) clears
        // the background.
        switch (styleCode) {
            case 50:
                enabledBackground = R.drawable.login_btn_bg;
                disabledBackground = R.drawable.login_bg_enable;
                break;
            case 4:
                enabledBackground = R.drawable.btn_enable_true_round_4;
                disabledBackground = R.drawable.btn_enable_false_round_4;
                break;
        }

        if (enabled) {
            button.setBackgroundResource(enabledBackground);

        } else {
            button.setBackgroundResource(disabledBackground);
        }

        // Enabled state always follows enabled, whatever the style code.
        button.setEnabled(enabled);
    }

    /**
     * 字体按钮响应的字体变灰，不可用处理。
     *
     * @param target
     * @param isEnable
     */
    public void setTextButtonEnabled(TextView target, boolean isEnable) {
        // The colour and the enabled state always change together, so a disabled text button is
        // both greyed out and ignores taps.
        if (isEnable) {
            target.setTextColor(getResources().getColor(R.color.white));
            target.setEnabled(true);

        } else {
            target.setTextColor(getResources().getColor(R.color.save_enable_false_color));
            target.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        /**
         * 将Activity从栈中移除
         */
        appManager.removeActivity(this);
        // unbinder is only set in onCreate, so the binding made there is released here.
        unbinder.unbind();
    }
}
