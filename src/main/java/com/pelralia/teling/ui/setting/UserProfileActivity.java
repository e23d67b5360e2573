/*
 * Lets the user view and edit their profile: avatar, nickname, gender, age and area. onCreate
 * loads the area list from an asset, builds the year list, then fetches the profile, whose reply
 * fills the rows in onResponse. Each edit updates its row at once and goes to the server through
 * saveField. saveField passes an action number that comes back in onUserInfo, where actions 0 and
 * 2 also store the avatar name and nickname in UserPreference. An avatar is picked through
 * ImagePicker, shown from the local file, then uploaded before its name is saved.
 */
package com.pelralia.teling.ui.setting;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.pelralia.teling.R;
import com.pelralia.teling.http.ApiClient;
import com.pelralia.teling.http.request.UserInfoRequest;
import com.pelralia.teling.http.callback.DownloadCallback;
import com.pelralia.teling.http.callback.ResponseCallback;
import com.pelralia.teling.http.callback.UserInfoCallback;
import com.pelralia.teling.ui.base.BaseActivity;
import com.pelralia.teling.ui.command.MainMenuView;
import com.pelralia.teling.ui.dialog.BottomChooseDialog;
import com.pelralia.teling.ui.model.CountryModel;
import com.pelralia.teling.ui.model.UserInfoModel;
import com.pelralia.teling.ui.model.UserPreference;
import com.pelralia.teling.utils.EasyPermissionsEx;
import com.pelralia.teling.utils.ImagePicker;
import com.pelralia.teling.utils.ImageLoader;
import com.pelralia.teling.utils.StorageDirs;
import com.pelralia.teling.utils.StreamUtils;
import com.pelralia.teling.utils.TelingUtils;
import com.pelralia.teling.utils.ToastUtils;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class UserProfileActivity extends BaseActivity implements ResponseCallback, UserInfoCallback, BottomChooseDialog.OnItemClickListener {

    @BindView(R.id.back_iv)
    ImageView mBackIv;
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.head_image)
    ImageView mHeadImage;
    @BindView(R.id.nick_menu_view)
    MainMenuView mNickMenuView;
    @BindView(R.id.gender_menu_view)
    MainMenuView mGenderMenuView;
    @BindView(R.id.age_menu_view)
    MainMenuView mAgeMenuView;
    @BindView(R.id.area_menu_view)
    MainMenuView mAreaMenuView;

    @BindString(R.string.male)
    String mMale;
    @BindString(R.string.female)
    String mFemale;

    public static final String TAG = "UserProfileActivity";

    /**
     * Display text of the current gender, either mMale or mFemale; it preselects the gender
     * dialog.
     */
    private String gender;
    private ImagePicker imagePicker;

    /**
     * Birth years as strings from 1918 up to currentYear inclusive, in ascending order, so a
     * year's index is that year minus 1918.
     */
    private List<String> years;

    /**
     * Parallel lists: cities.get(i) holds the city names of provinces.get(i), which is the shape
     * the two-level area picker needs.
     */
    private List<String> provinces;
    private List<List<String>> cities;

    /**
     * Year the age picker starts on; it defaults to currentYear and becomes currentYear minus the
     * age from the server.
     */
    private String birthYear;
    private int currentYear;

    /**
     * Only the latest profile update is kept, so onDestroy can cancel only that one.
     */
    private UserInfoRequest updateRequest;
    /**
     * Name of the last picked avatar file. uploadImage and onUserInfo read it when their callbacks
     * run, so a later pick replaces the name they use.
     */
    private String imageName;
    private String nickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTitleTv.setText(R.string.user_profile);
        // A picked image is found by name in the icon directory, shown in the head image right
        // away, then uploaded. Its name goes to the profile only after the upload succeeds.
        imagePicker = new ImagePicker(this, new ImagePicker.OnImageSelectedListener() {
            @Override
            public void onImageSelected(String imageName) {

                UserProfileActivity.this.imageName = imageName;

                File dir = new StorageDirs().getIconDir();
                File file = new File(dir, imageName);
                String path = file.getAbsolutePath();

                ImageLoader.loadFileImage(UserProfileActivity.this, path, mHeadImage, 0, 0, null, 1);

                Log.e(TAG, "image==" + imageName);

                uploadImage(file);
            }
        });
        // Storage access is requested on start if missing; loading goes on either way.
        if (!EasyPermissionsEx.hasPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            EasyPermissionsEx.requestPermissions(this, getResources().getString(R.string.need_read_write_permission), 3, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
        loadCountries();
        // initYears must run before loadUserInfo because onResponse derives birthYear from
        // currentYear.
        initYears();
        loadUserInfo();
    }

    private void uploadImage(File file) {
        ApiClient.uploadFile(this, "https://api.example/app/api/other/file", imageName, file, new DownloadCallback() {
            @Override
            public void onSuccess(String filePath) {
                // Action 0 marks this as the avatar update, so onUserInfo then stores imageName
                // locally.
                saveField("imageName", imageName, 0);
            }

            @Override
            public void onError(String error) {
                Log.e(TAG, "error----------" + error);
            }

            @Override
            public void onProgress(Progress progress) {

            }
        });
    }

    private void initYears() {
        years = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        currentYear = calendar.get(Calendar.YEAR);
        birthYear = String.valueOf(currentYear);
        for (int i = 1918; i < currentYear + 1; i++) {
            years.add(String.valueOf(i));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_profile;
    }

    @OnClick({R.id.back_iv, R.id.nick_menu_view, R.id.gender_menu_view, R.id.age_menu_view,
            R.id.area_menu_view, R.id.head_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.nick_menu_view:
                // The current nickname goes to the editor, whose result comes back with request
                // code 0 to onActivityResult.
                Intent intent = new Intent(this, NickEditActivity.class);
                intent.putExtra("nickName", mNickMenuView.getListContent());
                startActivityForResult(intent, 0);
                break;
            case R.id.gender_menu_view:
                showChooseDialog(1);
                break;
            case R.id.age_menu_view:
                showAgePicker();
                break;
            case R.id.area_menu_view:
                showAreaPicker();
                break;
            case R.id.head_layout:
                // The album or camera dialog opens only with camera permission; without it, this
                // click only asks for the permission.
                if (EasyPermissionsEx.hasPermissions(this, new String[]{Manifest.permission.CAMERA})) {
                    showChooseDialog(0);
                } else {
                    EasyPermissionsEx.requestPermissions(this, getResources().getString(R.string.need_camera_permission), 1, new String[]{Manifest.permission.CAMERA});
                }
                break;
        }
    }

    private void loadUserInfo() {
        // Action 0 with this activity as callback sends the reply to onResponse; the map carries
        // no parameters.
        ApiClient.sendRequestWithParams(this, this, 0, "https://api.example/app/api/user/info", new HashMap(), 0, this, true, true);
    }

    /**
     * 设置年龄
     */
    private void showAgePicker() {
        Log.e(TAG, "age====" + birthYear);
        // indexOf gives the picker's starting row. With birthYear at currentYear minus 30, the
        // index is currentYear minus 1948. It is -1 when the year is not listed, for example when
        // a server age is above currentYear minus 1918.
        int ageIndex = years.indexOf(birthYear);
        OptionsPickerView pvCustomTime = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                birthYear = years.get(options1);
                String ageStr = years.get(options1);
                // Age is a whole-year difference with no month check: picking currentYear gives 0,
                // and picking currentYear minus 25 gives 25.
                int age = currentYear - Integer.parseInt(ageStr);
                mAgeMenuView.setListContent("" + age);
                saveField("age", age + "", 3);
            }
        }).setCancelColor(getResources().getColor(R.color.btn_bg))
                .setCancelText(getString(R.string.cancel))
                .setSubmitColor(getResources().getColor(R.color.btn_bg))
                .setSubmitText(getString(R.string.sure))
                .setSelectOptions(ageIndex)
                .build();
        pvCustomTime.setPicker(years);
        pvCustomTime.show();
    }

    /**
     * 设置所在区域
     */
    private void showAreaPicker() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Province and city names are joined with no separator, and that joined text is
                // both shown and saved as the address.
                String region = provinces.get(options1) + cities.get(options1).get(option2);
                mAreaMenuView.setListContent(region);
                saveField("address", region, 4);
            }
        }).setCancelColor(getResources().getColor(R.color.btn_bg))
                .setCancelText(getString(R.string.cancel))
                .setSubmitColor(getResources().getColor(R.color.btn_bg))
                .setSubmitText(getString(R.string.sure))
                .build();
        pvOptions.setPicker(provinces, cities);
        pvOptions.show();
    }

    /**
     * currentAction 0 builds the album or camera dialog, and 1 builds the gender dialog
     * preselected with gender; the same number comes back as dialogId in onItemClick.
     */
    private void showChooseDialog(int currentAction) {
        BottomChooseDialog dialog = new BottomChooseDialog();
        switch (currentAction) {
            case 0:
                dialog.setItem1(getString(R.string.album))
                        .setItem2(getString(R.string.camera))
                        .setCentered(true)
                        .setTextColor(getResources().getColor(R.color.btn_bg))
                        .setOnItemClickListener(this, 0);
                break;
            case 1:
                dialog.setItem1(mMale).setItem2(mFemale).setOnItemClickListener(this, 1).setSelectedValue(gender);
                break;
        }

        dialog.show(getSupportFragmentManager(), "tag");
    }

    @Override
    public void onItemClick(String item, int dialogId) {
        switch (dialogId) {
            case 0:
                // Items are matched by their localized text, so they must equal the strings the
                // dialog was built with.
                if (item.equals(getString(R.string.album))) {
                    imagePicker.openAlbum();
                } else if (item.equals(getString(R.string.camera))) {
                    imagePicker.openCamera();
                }
                break;
            case 1:
                gender = item;
                mGenderMenuView.setListContent(item);
                // gender keeps the display text, and sexCode holds the server code. Male is "1";
                // anything else is "2".
                String sexCode = item.equals(mMale) ? "1" : "2";
                saveField("sex", sexCode, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to imagePicker first so its album and camera results are handled; the
        // nickname result is then picked out by request code 0.
        imagePicker.handleActivityResult(requestCode, resultCode, data);

        if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
            String newNick = data.getStringExtra("content");
            mNickMenuView.setListContent(newNick);
            saveField("nickName", newNick, 2);
            // onUserInfo for action 2 saves this field into UserPreference, so it must hold the
            // new nickname by the time the update succeeds.
            nickName = newNick;
        }
    }

    private void loadCountries() {
        provinces = new ArrayList<>();
        cities = new ArrayList<>();
        // The country code decides the asset: a code ending in US loads Country_US.json, and any
        // other loads Country.json. On an IOException the lists stay empty and the area picker has
        // no options.
        Locale locale = getResources().getConfiguration().locale;
        String country = locale.getCountry();
        Log.e("TAG", "language :" + country);
        String fileName;
        if (country.endsWith("US")) {
            fileName = "Country_US.json";
        } else {
            fileName = "Country.json";
        }
        InputStream is = null;
        try {
            is = getResources().getAssets().open(fileName);
            CountryModel model = CountryModel.objectFromData(StreamUtils.readAll(is));
            for (int i = 0; i < model.getProvinces().size(); i++) {
                CountryModel.ProvincesBean bean = model.getProvinces().get(i);
                provinces.add(bean.getName());
                cities.add(bean.getCitys());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each call builds a new UserInfoRequest with this activity as callback and replaces
     * updateRequest. The actions used are 0 for avatar, 1 for sex, 2 for nickname, 3 for age and 4
     * for address.
     */
    private void saveField(String field, String newValue, int currentAction) {
        updateRequest = new UserInfoRequest(this, field, newValue, this, currentAction);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (updateRequest != null) {
            updateRequest.cancel();
        }
    }

    @Override
    public void onUserInfo(int currentAction) {

        // Every successful update shows a toast; only the avatar and nickname updates are also
        // written to UserPreference.
        ToastUtils.showSetOk(this);

        switch (currentAction) {
            case 0:
                UserPreference.getInstance().saveImage(imageName);
                break;
            case 2:
                UserPreference.getInstance().saveNickName(nickName);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCodeError(int code) {
        ToastUtils.showNetError(this);
    }

    @Override
    public void onFailure() {
        ToastUtils.showNetTimeout(this);
    }

    @Override
    public void onResponse(String response, int currentAction) {
        // Rows are filled only for values the server sent; a missing value leaves the row's
        // current text.
        UserInfoModel model = UserInfoModel.objectFromData(response);
        if (model.isSuccess()) {
            String avatar = model.getData().getImageName();
            String nickName = model.getData().getNickName();
            Integer sex = model.getData().getSex();
            Integer age = model.getData().getAge();
            String address = model.getData().getAddress();
            if (!TextUtils.isEmpty(avatar)) {
                ImageLoader.loadImage(this, TelingUtils.getFileUrl(avatar), mHeadImage, 0, 0, null, 1);
            }
            if (!TextUtils.isEmpty(nickName)) {
                mNickMenuView.setListContent(nickName);
            }

            if (age != null) {
                mAgeMenuView.setListContent(age + "");
                // An age of 30 gives birthYear currentYear minus 30, so the age picker opens on
                // that year.
                birthYear = String.valueOf(currentYear - age);
            }

            if (sex != null) {
                // Sex 1 maps to male and any other value to female, which matches the codes "1"
                // and "2" sent from onItemClick.
                gender = sex == 1 ? mMale : mFemale;
                mGenderMenuView.setListContent(gender);
            }
            if (!TextUtils.isEmpty(address)) {
                mAreaMenuView.setListContent(address);
            }
        } else {
            model.getCode();
            ToastUtils.showNetError(this);
        }
    }

    @Override
    public void onFailure(String error, int currentAction) {
        ToastUtils.showNetTimeout(this);
    }
}
