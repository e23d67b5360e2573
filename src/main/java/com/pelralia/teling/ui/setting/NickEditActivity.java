/*
 * Edits the nickname. The field is prefilled from the nickName extra, and a submitted value of at
 * most 16 characters goes back as the content extra with RESULT_OK.
 */
package com.pelralia.teling.ui.setting;

import android.content.Intent;
import android.os.Bundle;

import com.pelralia.teling.R;
import com.pelralia.teling.utils.ToastUtils;

public class NickEditActivity extends BaseEditInfoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.nick));

        if (getIntent() != null) {
            String nickName = getIntent().getStringExtra("nickName");
            mInformationEt.setText(nickName);
        }
    }

    @Override
    protected void onSubmit(String content) {
        // 17 characters shows content_error and leaves the screen open; 16 characters, or an empty
        // string, passes.
        if(content.length()>16){
            ToastUtils.showToast(this,getString(R.string.content_error));
        }else {
            Intent intent = getIntent();
            intent.putExtra("content", content);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
