/*
 * Manual MQTT test screen. onCreate finds the input and log views, then subscribes to RxHelper's
 * stream on the computation scheduler. Each item is moved to the main thread, cast to MqttBean and
 * logged. onSub and onPub send the entered topic and message through MqttManager and log the
 * callback outcome, while onUnsub opens Test2Activity. All output goes through appendLog, which
 * touches views and so needs the main thread.
 */
package com.pelralia.teling.ui.device;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelralia.mqtt.android.MqttManager;
import com.pelralia.mqtt.rx.ConnectCallback;
import com.pelralia.mqtt.rx.MqttBean;
import com.pelralia.teling.R;
import com.pelralia.teling.utils.ActivityNavigator;
import com.pelralia.teling.utils.RxHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class TestActivity extends AppCompatActivity {

    EditText topicSubEt;
    EditText topicUnsubEt;
    EditText topicPubEt;
    EditText messagePubEt;
    TextView contentTv;
    ScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test2);
        topicSubEt = findViewById(R.id.topic_sub);
        topicUnsubEt = findViewById(R.id.topic_unsub);
        topicPubEt = findViewById(R.id.topic_pub);
        messagePubEt = findViewById(R.id.message_pub);
        contentTv = findViewById(R.id.content);
        scrollView = findViewById(R.id.scroll);

        // observeOn moves delivery to the main thread before appendLog updates the text view.
        RxHelper.observe(io.reactivex.schedulers.Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public void accept(Object o) {
                // Every item is cast to MqttBean; an item of any other type would throw
                // ClassCastException here.
                handleMessage((MqttBean) o);
            }

            public void handleMessage(MqttBean message) {
                appendLog("arrived - topic: " + message.getTopic() + " message: " + message.getJson());
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void appendLog(String message) {
        // The full log text is rebuilt on each call. Because the text starts empty, the first
        // entry gets a leading newline: "" plus "x" gives "\nx".
        String content = contentTv.getText().toString();
        StringBuilder sb = new StringBuilder();
        sb.append(content).append("\n");
        sb.append(message);
        contentTv.setText(sb.toString());
        //自动滚动
        int offset = contentTv.getHeight();
        scrollView.scrollTo(0, offset);
    }

    public void onSub(View v){
        // The callbacks read the topic field again when they run, so if the text was edited in
        // between, the new text is what gets logged.
        MqttManager.getInstance().subscribe(topicSubEt.getText().toString(), 1, new ConnectCallback() {
            @Override
            public void onSuccess() {
                appendLog(topicSubEt.getText().toString() + " - 订阅成功");
            }

            @Override
            public void onFailure(String message) {
                appendLog(topicSubEt.getText().toString() + " - 订阅失败：" + message);
            }
        });
    }

    public void onPub(View v){
        // As in onSub, the logged topic and message are read when the callback runs, not when the
        // publish starts.
        MqttManager.getInstance().publish(false, topicPubEt.getText().toString(), messagePubEt.getText().toString(), new ConnectCallback() {
            @Override
            public void onSuccess() {
                appendLog(topicPubEt.getText().toString() + " - 发布成功: " + messagePubEt.getText().toString());
            }

            @Override
            public void onFailure(String message) {
                appendLog(topicPubEt.getText().toString() + " - 发布失败：" + message);
            }
        });
    }

    public void onUnsub(View v){
        // Opens Test2Activity; no unsubscribe call is made and topicUnsubEt is not read.
        ActivityNavigator.startActivity(this, Test2Activity.class);
    }


}
