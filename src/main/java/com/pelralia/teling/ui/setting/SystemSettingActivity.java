/*
 * Settings screen for display language, temperature unit, push messages, phone and password
 * changes, and logout. onCreate reads the current values from UserPreference. The language and
 * unit rows open a BottomChooseDialog whose choice comes back through onItemClick, with type 0 for
 * language and 1 for unit. A stored language or unit change leads to showSettingChangedAndRestart,
 * which finishes the activities in ActivityStack, shows a toast and starts MainActivity. The push
 * switch saves its state and stops or resumes JPush at once. A phone change first asks for
 * confirmation, then runs OldPhoneCodeRequest and opens ChangePhoneActivity on success.
 */
package com.pelralia.teling.ui.setting;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.pelralia.teling.R;
import com.pelralia.teling.http.request.OldPhoneCodeRequest;
import com.pelralia.teling.http.callback.SuccessCallback;
import com.pelralia.teling.ui.base.BaseActivity;
import com.pelralia.teling.ui.command.MainMenuView;
import com.pelralia.teling.ui.dialog.BottomChooseDialog;
import com.pelralia.teling.ui.dialog.TwoButtonDialog;
import com.pelralia.teling.ui.main.ActivityStack;
import com.pelralia.teling.ui.main.MainActivity;
import com.pelralia.teling.ui.model.UserPreference;
import com.pelralia.teling.utils.ActivityNavigator;
import com.pelralia.teling.utils.TelingUtils;
import com.pelralia.teling.utils.ToastUtils;

import java.util.Locale;

/*
    系统设置
 */
public class SystemSettingActivity extends BaseActivity implements BottomChooseDialog.OnItemClickListener {

    @BindString(R.string.follow_system)
    String followSystem;
    @BindString(R.string.chinese)
    String chinese;
    @BindString(R.string.english)
    String english;
    /**
     * onItemClick compares the chosen unit with this label: a match stores unit 1, and anything
     * else stores 2.
     */
    @BindString(R.string.temperature_unit)
    String tempUnit1;

    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.language_mv)
    MainMenuView mLanguageMv;
    @BindView(R.id.message_switch)
    Switch mMessageSwitch;
    @BindView(R.id.temperature_mv)
    MainMenuView mTemperatureMv;

    /**
     * Display text of the current language choice; it is also passed to the dialog as the
     * preselected value.
     */
    private String languageLabel; // 切换的语言项
    /**
     * Appended to the change-phone prompt, and passed as the "phone" extra to ChangePhoneActivity.
     */
    private String username; // 用户名
    private String temperatureUnit; // 温度单位
    /**
     * Null until the user confirms a phone change, and kept so onDestroy can cancel it.
     */
    private OldPhoneCodeRequest changePhoneRequest;
    public static final String TAG = "SystemSettingActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The unit label sets both the row text and the unit dialog's preselected value.
        temperatureUnit =  TelingUtils.getTempUnitName(this);
        mTemperatureMv.setListContent(temperatureUnit);

        mTitleTv.setText(R.string.system_setting);
        username = UserPreference.getInstance().getUsername();
        boolean isPush = UserPreference.getInstance().IsPush();
        mMessageSwitch.setChecked(isPush);
        initLanguageLabel();

        // The listener is attached after setChecked, so restoring the saved state neither saves it
        // again nor calls JPush.
        mMessageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 存储推送开关状态
                UserPreference.getInstance().savePush(isChecked);
                if (isChecked) {
                    // JPush gets the application context, not the activity.
                    JPushInterface.resumePush(SystemSettingActivity.this.getApplicationContext());   //恢复接收
                } else {
                    JPushInterface.stopPush(SystemSettingActivity.this.getApplicationContext());    //停止接收
                }
            }
        });

    }

    // 设置语言菜单的文字
    private void initLanguageLabel() {
        // 获取用户设置的语言
        String preLanguage = UserPreference.getInstance().getLanguage();
        // An empty stored language means follow the system. "English" and "Chinese" are the only
        // other values applyLanguage saves; any other stored value leaves languageLabel as it was.
        if (TextUtils.isEmpty(preLanguage)) {
            languageLabel = getString(R.string.follow_system);
        } else if ("English".equals(preLanguage)) {
            languageLabel = english;
        } else if ("Chinese".equals(preLanguage)) {
            languageLabel = getString(R.string.chinese);
        }
        mLanguageMv.setListContent(languageLabel);
    }

    @OnClick({R.id.back_iv, R.id.language_mv, R.id.temperature_mv, R.id.change_phone_mv,
            R.id.change_password_mv, R.id.exit_login_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            // 语言设置
            case R.id.language_mv:
                // Type 0 tags this dialog's result as the language choice in onItemClick.
                BottomChooseDialog dialog = new BottomChooseDialog();
                dialog.setItem1(getString(R.string.chinese))
                        .setItem2(getString(R.string.english))
                        .setItem3(getString(R.string.follow_system))
                        .setSelectedValue(languageLabel)
                        .setOnItemClickListener(this, 0);
                dialog.show(getSupportFragmentManager(), "tag");
                break;
            // 温度单位设置
            case R.id.temperature_mv:
                // Type 1 tags this dialog's result as the unit choice.
                BottomChooseDialog dialog1 = new BottomChooseDialog();
                dialog1.setItem1(getString(R.string.temperature_unit))
                        .setItem2(getString(R.string.temperature_unit1))
                        .setSelectedValue(temperatureUnit)
                        .setOnItemClickListener(this, 1);
                dialog1.show(getSupportFragmentManager(), "tag");
                break;
            // 修改手机号
            case R.id.change_phone_mv:
                // 提示框
                TwoButtonDialog twoButtonDialog = new TwoButtonDialog(
                        SystemSettingActivity.this, getString(R.string.change_phone_alert) + username, getString(R.string.change_phone_msg)
                );
                // requestPhoneChange runs only from the dialog's confirm callback.
                twoButtonDialog.setListener(new TwoButtonDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        requestPhoneChange();
                    }
                });
                twoButtonDialog.show();
                break;
            case R.id.change_password_mv:
                ActivityNavigator.startActivity(SystemSettingActivity.this, ModifyPasswordActivity.class);
                break;
            // 退出登录
            case R.id.exit_login_tv:
                // The logout prompt has an empty message and an exit label, and TelingUtils.logout
                // runs only on confirm.
                TwoButtonDialog twoButtonDialog1 = new TwoButtonDialog(
                        SystemSettingActivity.this,
                        SystemSettingActivity.this.getString(R.string.sure_to_exit),
                        ""
                );
                twoButtonDialog1.setYesLabel(getString(R.string.exit));
                twoButtonDialog1.setListener(new TwoButtonDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // 注销
                        TelingUtils.logout(SystemSettingActivity.this);
                    }
                });
                twoButtonDialog1.show();
                break;
        }
    }

    // 请求更换手机号，成功后跳转到修改手机号页面
    private void requestPhoneChange() {
        // The request is stored so onDestroy can cancel it. On success it opens
        // ChangePhoneActivity with username under "phone".
        changePhoneRequest = new OldPhoneCodeRequest(SystemSettingActivity.this, new SuccessCallback() {
            @Override
            public void onSuccess() {
                ActivityNavigator.startActivityWithExtra(
                        SystemSettingActivity.this,
                        ChangePhoneActivity.class,
                        "phone", username);
            }

            @Override
            public void onFailure() {
                ToastUtils.showNetTimeout(SystemSettingActivity.this);
            }

            // Error codes from the server show nothing.
            @Override
            public void onCodeError(int code) {

            }
        });
    }

    @Override
    public void onItemClick(String item, int type) {
        // type matches the value given to setOnItemClickListener when the dialog was built.
        switch (type) {
            case 0:
                // The label and row update before applyLanguage, which restarts only if the
                // effective language changes.
                languageLabel = item;
                mLanguageMv.setListContent(item);
                // 切换语言,并弹出toast
                applyLanguage(item);
                break;
            case 1:
                temperatureUnit = item;
                mTemperatureMv.setListContent(item);
                // For example, picking the temperature_unit label stores 1 and picking
                // temperature_unit1 stores 2; the restart follows even if the same unit is picked
                // again.
                if (item.equals(tempUnit1)){
                    UserPreference.getInstance().saveTempUnit(1);
                } else {
                    UserPreference.getInstance().saveTempUnit(2);
                }
                showSettingChangedAndRestart(1);
                break;
        }
    }

    // 设置语言
    private void applyLanguage(String item) {
        // A restart happens only when the chosen language differs from the one in effect. With no
        // stored language, the one in effect is the device's, judged by loaclLanguage's prefix or
        // suffix: on a device value starting with "zh", choosing Chinese just saves "Chinese"
        // without a restart. In every branch the stored value ends as "Chinese", "English" or "",
        // to match the choice.
        String preLanguage = UserPreference.getInstance().getLanguage();
        String loaclLanguage = UserPreference.getInstance().getLoaclLanguage();
        if (item.equals(chinese)) {
            if (TextUtils.isEmpty(preLanguage)) {
                // The device counts as Chinese if its value ends with "CN" or starts with "zh".
                if (!loaclLanguage.endsWith("CN") && !loaclLanguage.startsWith("zh")) {
                    applyLocale(Locale.CHINESE);
                    UserPreference.getInstance().saveLanguage("Chinese");
                    showSettingChangedAndRestart(0);
                }
            } else if (!"Chinese".equals(preLanguage)) {
                applyLocale(Locale.CHINESE);
                UserPreference.getInstance().saveLanguage("Chinese");
                showSettingChangedAndRestart(0);
            }
            UserPreference.getInstance().saveLanguage("Chinese");
        } else if (item.equals(english)) {
            if (TextUtils.isEmpty(preLanguage)) {
                // The device counts as English if its value ends with "US" or starts with "en".
                if (!loaclLanguage.endsWith("US") && !loaclLanguage.startsWith("en")) {
                    applyLocale(Locale.US);
                    new LocaleHelper().setAppLocale(this, Locale.US);
                    UserPreference.getInstance().saveLanguage("English");
                    showSettingChangedAndRestart(0);
                }
            } else if (!"English".equals(preLanguage)) {
                applyLocale(Locale.US);
                UserPreference.getInstance().saveLanguage("English");
                showSettingChangedAndRestart(0);
            }
            UserPreference.getInstance().saveLanguage("English");
        } else if (item.equals(followSystem)) {
            // Follow-system with an empty stored value only saves "". Otherwise the locale comes
            // from the device: Chinese-like gives CHINESE, English-like gives US, and anything
            // else gives CHINESE with a restart. Chinese-like and English-like devices restart
            // only when that locale differs from the stored choice.
            if (!TextUtils.isEmpty(preLanguage)) {
                if (!loaclLanguage.endsWith("CN") && !loaclLanguage.startsWith("zh")) {
                    if (!loaclLanguage.endsWith("US") && !loaclLanguage.startsWith("en")) {
                        applyLocale(Locale.CHINESE);
                        UserPreference.getInstance().saveLanguage("");
                        showSettingChangedAndRestart(0);
                    } else if (!"English".equals(preLanguage)) {
                        applyLocale(Locale.US);
                        UserPreference.getInstance().saveLanguage("");
                        showSettingChangedAndRestart(0);
                    }
                } else if (!"Chinese".equals(preLanguage)) {
                    applyLocale(Locale.CHINESE);
                    UserPreference.getInstance().saveLanguage("");
                    showSettingChangedAndRestart(0);
                }
            }
            UserPreference.getInstance().saveLanguage("");
        }
    }

    // 设置语言
    private void applyLocale(Locale locale) {
        // Updates the application's resources and then LocaleHelper for this activity; views that
        // are already inflated keep their text, which is why every caller restarts afterward.
        Resources resources = getApplicationContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        // setLocale exists from API 17, so older versions set the public locale field instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }
        resources.updateConfiguration(config, dm);
        new LocaleHelper().setAppLocale(this, locale);
    }


    //  设置界面变更退出并自动重启app
    private void showSettingChangedAndRestart(int changedSetting) {
        // 退出
        ActivityStack.getInstance().finishAll();
        // toast
        if (changedSetting == 0) {
            // changedSetting 0 means a language change, and any other value means a unit change.
            ToastUtils.showToast(this, getString(R.string.modify_language_success));
        } else {
            ToastUtils.showToast(this, getString(R.string.unit_success));
        }

        // 重新启动
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when no phone change was confirmed while this screen was open.
        if (changePhoneRequest != null) {
            changePhoneRequest.cancel();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_system_setting;
    }
}
