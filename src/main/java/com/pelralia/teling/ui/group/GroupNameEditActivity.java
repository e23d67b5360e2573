/*
 * Lets the user rename a group. The screen opens showing the name passed in the launching intent.
 * onSubmit checks the text, sends it with the group id to the server and, on success, returns the
 * new name to the caller as the activity result. Requests started here are cancelled when the
 * activity is destroyed.
 */
package com.pelralia.teling.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;

import com.pelralia.teling.R;
import com.pelralia.teling.http.ApiClient;
import com.pelralia.teling.http.callback.ResponseCallback;
import com.pelralia.teling.ui.setting.BaseEditInfoActivity;
import com.pelralia.teling.utils.TelingUtils;
import com.pelralia.teling.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class GroupNameEditActivity extends BaseEditInfoActivity {

    private String groupId;
    private String groupName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.group_name));
        setInformationHint(getString(R.string.group_name_hint));
        // Caps typing at 12 characters, and onSubmit checks the same limit again before sending.
        getInformationEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});

        // Both extras come from the launching intent, and groupId is sent back unchanged with the
        // new name.
        groupId = getIntent().getStringExtra("id");
        groupName = getIntent().getStringExtra("name");
        setInformationText(groupName);
    }

    @Override
    protected void onSubmit(final String content) {
        // A leading space is rejected: " abc" shows the error toast and no request is sent.
        if (content.startsWith(" ") || content.length() > 12) {
            ToastUtils.showToast(GroupNameEditActivity.this, R.string.group_name_error);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("name", content);
        params.put("id", groupId);
        ApiClient.sendRequestWithParams(this, this, 1, "https://service.example/app/api/group/name", params, 0, new ResponseCallback() {
            @Override
            public void onResponse(String response, int id) {
                if (TelingUtils.isSuccess(response)) {
                    ToastUtils.showSetOk(GroupNameEditActivity.this);
                    // The launching intent is reused as the result, so the caller gets its own
                    // extras back with "name" replaced by the submitted text.
                    Intent intent = getIntent();
                    intent.putExtra("name", content);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtils.showNetError(GroupNameEditActivity.this);
                }
            }

            @Override
            public void onFailure(String response, int id) {
                ToastUtils.showNetTimeout(GroupNameEditActivity.this);
            }
        }, true, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes this activity, the same object given as the first argument in onSubmit, so its
        // pending rename request is dropped when the screen closes.
        ApiClient.cancelRequests(this);
    }
}
