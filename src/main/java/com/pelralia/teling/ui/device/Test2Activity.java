/*
 * Debug screen that shows the latest MQTT topic message received through CommunicationActivity.
 * Each handleTopicMessage call lets the superclass handle the message first, then replaces the
 * text with the topic and message joined by a separator.
 */
package com.pelralia.teling.ui.device;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.pelralia.teling.R;
import com.pelralia.teling.mqtt.CommunicationActivity;

public class Test2Activity extends CommunicationActivity {

    @BindView(R.id.tv)
    TextView mTv;

    @Override
    public int getLayoutId() {
        return R.layout.activity_test3;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void handleTopicMessage(String topic, String message) {
        super.handleTopicMessage(topic, message);
        // Overwrites rather than appends; for example topic "t" and message "m" show
        // "t=========m".
        mTv.setText(topic+"========="+message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onMessageReceived(String mac, String deviceId, String message, String netOrStatus) {

    }
}
