/*
 * Lets the user rename an inner device and pick one room tag, then posts the name, tag and share
 * flag to the server. onCreate reads the ClickDevice from the intent extra "content", and
 * initViews preselects the room button for its picture type and fills the name field. Save stays
 * disabled until there is both a non-blank name (textValid) and a chosen room (radioSelected); the
 * text watcher and the radio listener each check the other's flag. The three RadioGroups behave as
 * one group: checking a button in one clears the other two, guarded by radioChecking. A successful
 * response shows a toast and finishes; a failure only shows a toast.
 */
package com.pelralia.teling.ui.device.inter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelralia.teling.R;
import com.pelralia.teling.http.ApiClient;
import com.pelralia.teling.http.callback.ResponseCallback;
import com.pelralia.teling.ui.base.BaseActivity;
import com.pelralia.teling.ui.command.ClearEditText;
import com.pelralia.teling.ui.model.ClickDevice;
import com.pelralia.teling.utils.TelingUtils;
import com.pelralia.teling.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NameTagSetActivity extends BaseActivity implements ResponseCallback {
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.title_right_tv)
    TextView mTitleRightTv;
    @BindView(R.id.information_et)
    ClearEditText mInformationEt;
    @BindView(R.id.radio_group1)
    RadioGroup mRadioGroup1;
    @BindView(R.id.radio_group2)
    RadioGroup mRadioGroup2;
    @BindView(R.id.radio_group3)
    RadioGroup mRadioGroup3;
    @BindView(R.id.living_room_rb)
    RadioButton mLivingRoomRb;
    @BindView(R.id.bedroom_rb)
    RadioButton mBedroomRb;
    @BindView(R.id.dining_rb)
    RadioButton mDiningRb;
    @BindView(R.id.cooking_rb)
    RadioButton mCookingRb;
    @BindView(R.id.children_room_rb)
    RadioButton mChildrenRoomRb;
    @BindView(R.id.baby_room_rb)
    RadioButton mBabyRoomRb;
    @BindView(R.id.book_room_rb)
    RadioButton mBookRoomRb;
    @BindView(R.id.office_rb)
    RadioButton mOfficeRb;
    @BindView(R.id.activity_room_rv)
    RadioButton mActivityRoomRv;
    @BindView(R.id.moving_rb)
    RadioButton mMovingRb;
    @BindView(R.id.gym_room_rb)
    RadioButton mGymRoomRb;
    @BindView(R.id.leisure_rb)
    RadioButton mLeisureRb;


    private ClickDevice device;

    /**
     * True only while CheckedChangeListener is clearing the other groups, so that the callbacks
     * those clears trigger return at once.
     */
    private Boolean radioChecking = false;
    private boolean radioSelected = false;
    private boolean textValid = false;
    /**
     * Integer read from the checked room button's tag and sent as "tag"; it stays 0 until a room
     * is checked.
     */
    private int tagType;

    /**
     * Device picture type; initViews turns it into a zero-based index into roomRadioButtons.
     */
    private int picType;

    /**
     * Room buttons in the order that picture types map to: index 0 is the living room button and
     * index 11 is the leisure button.
     */
    private List<RadioButton> roomRadioButtons = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // device must be present, because picType is read from it on the next line and its id and
        // name are used later.
        device = (ClickDevice) getIntent().getSerializableExtra("content");

        picType = device.getPicType();

        initViews();

    }

    private void initViews() {
        mTitleTv.setText(R.string.name_tag);
        mTitleRightTv.setText(R.string.save);
        mTitleRightTv.setVisibility(View.VISIBLE);
        // Save starts disabled and is turned on only by the text watcher or the radio listener
        // below.
        setTextButtonEnabled(mTitleRightTv, false);

        // Listeners are attached before the preselection below, so that setChecked runs
        // CheckedChangeListener and sets radioSelected and tagType.
        mRadioGroup1.setOnCheckedChangeListener(new CheckedChangeListener());
        mRadioGroup2.setOnCheckedChangeListener(new CheckedChangeListener());
        mRadioGroup3.setOnCheckedChangeListener(new CheckedChangeListener());
        // Converts the one-based picType to a list index: 3 becomes 2 (dining), and 0 stays 0, so
        // both 0 and 1 select the living room. The result must be 0 to 11 to match a button in the
        // list.
        if(picType > 0){
            picType -- ;
        }
        roomRadioButtons.add(mLivingRoomRb);
        roomRadioButtons.add(mBedroomRb);
        roomRadioButtons.add(mDiningRb);
        roomRadioButtons.add(mCookingRb);
        roomRadioButtons.add(mChildrenRoomRb);
        roomRadioButtons.add(mBabyRoomRb);
        roomRadioButtons.add(mBookRoomRb);
        roomRadioButtons.add(mOfficeRb);
        roomRadioButtons.add(mActivityRoomRv);
        roomRadioButtons.add(mMovingRb);
        roomRadioButtons.add(mGymRoomRb);
        roomRadioButtons.add(mLeisureRb);

        // Checking the button fires its group's listener, which clears the other groups and sets
        // radioSelected and tagType; textValid is still false at this point, so Save stays
        // disabled.
        roomRadioButtons.get(picType).setChecked(true);
        mInformationEt.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only input counts as empty: "  " trims to "" and disables Save.
                if (s.toString().length() > 0 && !TextUtils.isEmpty(s.toString().trim())) {
                    textValid = true;
                    if (radioSelected) {
                        setTextButtonEnabled(mTitleRightTv, true);
                    } else {
                        setTextButtonEnabled(mTitleRightTv, false);
                    }
                } else {
                    textValid = false;
                    setTextButtonEnabled(mTitleRightTv, false);
                }
            }

            public void afterTextChanged(Editable edt) {
            }
        });
        // Set after the watcher is attached so the existing name runs onTextChanged; a non-blank
        // name plus the preselected room enables Save straight away.
        mInformationEt.setText(device.getName());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_name_tag_set;
    }

    /**
     * The view binding wires both ids to this method; back closes the screen without saving.
     */
    @OnClick({R.id.back_iv, R.id.title_right_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.title_right_tv:
                submitName();
                break;
            default:
                break;
        }
    }

    /**
     * Builds form parameters from the current field values; tagType is the tag of the last room
     * button checked.
     */
    private void submitName() {
        Map<String, String> map = new HashMap<String, String>();
        Log.e("msg",(device == null) +"");
        map.put("id", device.getId());
        map.put("name", getEditText(mInformationEt));
        map.put("tag", tagType+"");
        map.put("share", String.valueOf(device.isShare()));
        String url = "https://api.example/app/api/device/innerDevice";
        // Request code 1 comes back in onResponse and onFailure, which ignore it because this
        // screen sends only one kind of request.
        ApiClient.sendRequestWithParams(this, NameTagSetActivity.this, 1, url, map, 0, this, true, true);
    }

    /**
     * 请求服务器成功回调方法，RequestCode标示
     * @param result 返回json数据
     * @param RequestCode 请求标示
     */
    @Override
    public void onResponse(String result, int RequestCode) {
        // Success is judged by TelingUtils.isSuccess on the raw JSON, and only then does the
        // screen close; otherwise it stays open so the user can try again.
        if (TelingUtils.isSuccess(result)) {
                ToastUtils.showSetOk(this);
            finish();
        } else {
            //执行失败
            TelingUtils.getCode(result);
            ToastUtils.showNetError(this);
        }
    }

    /**
     * 请求失败
     * @param result 返回json数据
     * @param RequestCode 请求标示
     */
    @Override
    public void onFailure(String result, int RequestCode) {
        // The screen stays open, so the user can press Save again.
        ToastUtils.showNetTimeout(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks ApiClient to cancel pending requests tied to this activity.
        ApiClient.cancelRequests(this);
    }


    /**
     * Makes the three groups act as a single choice across all twelve room buttons.
     */
    class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The clearCheck calls below fire this listener again for the cleared groups with
            // checkedId -1; the guard returns early for those nested calls.
            if (radioChecking) {
                return;
            }
            radioChecking = true;
            if (group == mRadioGroup1) {
                mRadioGroup2.clearCheck();
                mRadioGroup3.clearCheck();
            } else if (group == mRadioGroup2) {
                mRadioGroup1.clearCheck();
                mRadioGroup3.clearCheck();
            } else {
                mRadioGroup1.clearCheck();
                mRadioGroup2.clearCheck();
            }
            radioChecking = false;

            // Save needs both flags; radioSelected is already true or becomes true just below, so
            // only textValid decides.
            if (textValid) {
                setTextButtonEnabled(mTitleRightTv, true);
            } else {
                setTextButtonEnabled(mTitleRightTv, false);
            }

            // checkedId is a real button here, because the nested calls from clearCheck returned
            // at the guard.
            RadioButton radioButton = findViewById(checkedId);
            radioSelected = true;
            // Each room button's tag must hold an integer string: a tag of "5" gives tagType 5,
            // and a non-numeric tag throws NumberFormatException.
            tagType = Integer.parseInt(radioButton.getTag().toString());
        }
    }

}
