/*
 * Shows the settings for one group, identified by the "id" and "name" extras from
 * GroupDetailActivity. Leaving by the back icon or the back key returns result code 8 with the
 * current name, which GroupDetailActivity shows as its title. Adding units opens
 * ChooseInterDeviceActivity, and renaming opens GroupNameEditActivity, whose RESULT_OK reply
 * updates mGroupName. Deleting asks for confirmation first; on success it returns -1 with
 * "content" true, so GroupDetailActivity closes too.
 */
package com.pelralia.teling.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelralia.teling.R;
import com.pelralia.teling.http.ApiClient;
import com.pelralia.teling.http.callback.ResponseCallback;
import com.pelralia.teling.ui.base.BaseActivity;
import com.pelralia.teling.ui.command.MainMenuView;
import com.pelralia.teling.ui.dialog.TwoButtonDialog;
import com.pelralia.teling.ui.model.UserPreference;
import com.pelralia.teling.ui.setting.ChooseInterDeviceActivity;
import com.pelralia.teling.utils.TelingUtils;
import com.pelralia.teling.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class GroupDeviceSettingActivity extends BaseActivity {
    public static final String TAG = GroupDeviceSettingActivity.class.getSimpleName();
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.add_device_tv)
    MainMenuView mAddDeviceTv;
    @BindView(R.id.delete_device_tv)
    MainMenuView mDeleteDeviceTv;
    @BindView(R.id.group_name_tv)
    MainMenuView mGroupNameTv;
    private String mGroupId = "";
    private String mGroupName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleTv.setText(R.string.group_setting);
        mGroupId = getIntent().getStringExtra("id");
        mGroupName = getIntent().getStringExtra("name");
    }

    @OnClick({R.id.back_iv, R.id.add_device_tv, R.id.delete_device_tv, R.id.group_name_tv})
    public void onViewClicked(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.back_iv:
                // The launching intent is reused as the result data, so the caller gets its own
                // "id" extra back along with the possibly changed "name".
                intent = getIntent();
                intent.putExtra("name", mGroupName);
                setResult(8, intent);
                finish();
                break;
            case R.id.add_device_tv:
                // 新增
                intent = new Intent(this, ChooseInterDeviceActivity.class);
                // Passes the group id and type 1002 to the chooser. The result is not awaited;
                // GroupDetailActivity reloads in onResume instead.
                intent.putExtra("id", mGroupId);
                intent.putExtra("type", 1002);
                startActivity(intent);
                break;
            case R.id.delete_device_tv:
                // 弹出窗口
                showDeleteDialog();
                break;
            case R.id.group_name_tv:
                // 修改组名
                intent = new Intent(this, GroupNameEditActivity.class);
                intent.putExtra("id", mGroupId);
                intent.putExtra("name", mGroupName);
                // Request code 1. The new name comes back in onActivityResult and reaches
                // GroupDetailActivity only when this screen is left with result 8.
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    private void showDeleteDialog() {
        // The request is sent only after the dialog's confirm button is pressed; dismissing the
        // dialog does nothing.
        TwoButtonDialog dialog = new TwoButtonDialog(this, getString(R.string.sure_to_delete_group), getString(R.string.delete_group_1));
        dialog.setListener(new TwoButtonDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                deleteGroup();
            }
        });
        dialog.setYesLabel(getString(R.string.delete));
        dialog.show();
    }

    private void deleteGroup() {
        Map<String, String> params = new HashMap<>();
        // The group id goes into the URL path, with an empty parameter map. The reply is handled
        // by the anonymous callback below, not by this activity.
        String delUrl = String.format("https://cloud.example/hvac/api/group/%1s", mGroupId);
        ApiClient.sendRequestWithParams(this, this, 3, delUrl, params, 0, new ResponseCallback() {
            @Override
            public void onResponse(String response, int id) {
                Log.e(TAG, response);
                if (TelingUtils.isSuccess(response)) {
                    ToastUtils.showToast(GroupDeviceSettingActivity.this, R.string.delete_success);
                    Intent intent = getIntent();
                    intent.putExtra("content", true);
                    // Result -1 with "content" true is the pair GroupDetailActivity checks before
                    // finishing itself. The stored preference keyed by this group id is removed
                    // before this screen closes.
                    setResult(-1, intent);
                    UserPreference.getInstance().removeValue(mGroupId);
                    finish();
                } else {
                    ToastUtils.showNetError(GroupDeviceSettingActivity.this);
                }
            }

            @Override
            public void onFailure(String error, int id) {
                ToastUtils.showNetTimeout(GroupDeviceSettingActivity.this);
            }
        }, true, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A rename updates the name only on RESULT_OK with data present; any other result leaves
        // the previous name.
        if (resultCode == -1 && data != null) {
            mGroupName = data.getStringExtra("name");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The hardware back key returns the same result 8 and name as the back icon, so both
            // exits update the caller's title.
            Intent intent = getIntent();
            intent.putExtra("name", mGroupName);
            setResult(8, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_device_setting;
    }
}
