/*
 * Shows one message passed in the launching intent: its title, its time and its body text, with
 * the body of type-2 messages cut down before display. The back view just finishes the screen.
 */
package com.pelralia.teling.ui.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.base.BaseActivity;
import com.pelralia.teling.ui.model.MessageModel;

public class MessageDetailActivity extends BaseActivity {
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.time_tv)
    TextView mTimeTv;
    @BindView(R.id.message_tv)
    TextView mMessageTv;

    private MessageModel message;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The message arrives as a Serializable under the "content" key and is cast to
        // MessageModel.
        message = (MessageModel) getIntent().getSerializableExtra("content");
        mTitleTv.setText(message.getTitle());
        mTimeTv.setText(message.getTime());
        int type = message.getMsgType();
        String content = message.getContent();

        // For type 2 messages only the part before the first '@' is shown
        if (type == 2) {
            if (!TextUtils.isEmpty(content)) {
                String[] str = content.split("@");
                // Example: "Hi@x" gives "Hi" and "@x" gives "". "@" splits into an empty array
                // because trailing empty strings are dropped, which is why the length is checked.
                content = str.length > 0 ? str[0] : "";
            }
        }

        mMessageTv.setText(content);

    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_message_detail;
    }

    @OnClick(R.id.back_iv)
    public void onViewClicked() {
        this.finish();
    }
}
