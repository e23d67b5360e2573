/*
 * Builds MQTT topics for devices and sends commands through the MqttManager singleton, reporting
 * results through ResultCallback. A send that gets a TimeoutCallback first registers it with the
 * CommandTimeoutManager named by setTagAction, keyed by the topic's device segment plus the
 * message's action, so the timer runs before anything is published. Any later cancel must build
 * that same key. When the client reports it is disconnected, a new thread logs in with the stored
 * credentials, sends again through sendCommand and resubscribes every topic that DeviceData lists.
 * Failures of subscribe, unsubscribe and publish arrive through onData, with the failure message
 * as the data.
 */
package com.pelralia.teling.mqtt.client;

import android.text.TextUtils;

import com.pelralia.mqtt.android.MqttManager;
import com.pelralia.mqtt.rx.ConnectCallback;
import com.pelralia.teling.mqtt.client.CommandTimeoutManager.TimeoutCallback;
import com.pelralia.teling.ui.model.DeviceData;
import com.pelralia.teling.ui.model.UserPreference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备命令集合
 */
public class DeviceCommands {

    /**
     * Receives every result in this class: onSuccess gets the topic (deviceId for
     * unsubscribeFormatted), and onData gets the failure message.
     */
    public interface ResultCallback {
        void onSuccess(String topic);

        void onData(String topic, String data);
    }

    /**
     * 设置标签action
     */
    public static String setTagAction = "set_tag";

    /**
     * 用格式字符串组装topic并订阅
     *
     * @param fmt
     * @param productType
     * @param deviceId
     * @param callback
     */
    public static void subscribeFormatted(String fmt, String productType, final String deviceId, final ResultCallback callback) {
        // An empty productType means fmt has one placeholder, which deviceId fills. Otherwise
        // productType fills the first and deviceId the second. For example, fmt "a/%s/%s" with
        // "P1" and "d9" gives "a/P1/d9".
        final String topic;
        if (TextUtils.isEmpty(productType)) {
            topic = String.format(fmt, deviceId);
        } else {
            topic = String.format(fmt, productType, deviceId);
        }
        MqttManager.getInstance().subscribe(topic, 0
                , new ConnectCallback() {
                    @Override
                    public void onSuccess() {
                        callback.onSuccess(topic);
                    }

                    @Override
                    public void onFailure(String message) {
                        callback.onData(topic, message);
                    }
                }
        );
    }

    /**
     * Subscribes to a ready-made topic, mapping success and failure just as subscribeFormatted
     * does.
     */
    public static void subscribe(String topic, ResultCallback callback) {
        MqttManager.getInstance().subscribe(topic, 0
                , new ConnectCallback() {
                    @Override
                    public void onSuccess() {
                        callback.onSuccess(topic);
                    }

                    @Override
                    public void onFailure(String message) {
                        callback.onData(topic, message);
                    }
                }
        );
    }

    /**
     * set命令组装命令
     *
     * @param productType
     * @param deviceId
     * @param msg
     * @param callback
     * @param cb
     */
    public static void sendSetCommand(String productType, String deviceId,
                                      String msg, ResultCallback callback, TimeoutCallback cb) {
        // Gives teling/hadlinks/<productType>/<deviceId>/set. %1s is %s with a minimum width of 1,
        // so values go in unchanged, except that an empty string is padded to one space.
        String topic = String.format("teling/hadlinks/%1s/%2s/set", productType, deviceId);
        // sendCommand takes the fourth path segment, here deviceId, as the start of the timeout
        // key.
        sendCommand(topic, msg, callback, cb);
    }

    /**
     * set命令组装命令
     *
     * @param productType
     * @param deviceId
     * @param msg
     * @param callback
     * @param cb
     * @param timeoutMs
     */
    public static void sendSetCommandWithTimeout(String productType, String deviceId, String msg, ResultCallback callback, TimeoutCallback cb, int timeoutMs) {
        // Same topic as sendSetCommand, but the caller chooses how long the timeout is.
        String topic = String.format("teling/hadlinks/%1s/%2s/set", productType, deviceId);
        sendCommandWithTimeout(topic, msg, callback, cb, timeoutMs);
    }

    /**
     * get命令组装命令
     *
     * @param productType
     * @param deviceId
     * @param msg         - 要发送的命令
     * @param callback    - 成功或者失败的回调
     * @param cb          - 超时回调
     */
    public static void sendQueryCommand(String productType, String deviceId,
                                        String msg, ResultCallback callback, TimeoutCallback cb) {
        // Differs from the set topic only in its last segment, and uses the fixed 10 000 ms
        // timeout of sendCommand.
        String topic = String.format("teling/hadlinks/%1s/%2s/query", productType, deviceId);
        sendCommand(topic, msg, callback, cb);
    }

    /**
     * Publishes msg to topic. If cb is given, it first arms a 10 000 ms timeout, which replaces
     * any timeout still pending under the same key.
     */
    public static void sendCommand(String topic, String msg,
            ResultCallback callback, TimeoutCallback cb) {
        // The topic needs at least four slash-separated segments, or this throws
        // ArrayIndexOutOfBoundsException. For example, "teling/hadlinks/P1/d9/set" splits into
        // teling, hadlinks, P1, d9, set, and index 3 gives "d9".
        String deviceId = topic.split("/")[3];
        if (cb != null) {
            // 有超时回调时，以设备段加action为key注册超时任务
            String key = deviceId + parseAction(msg);
            // Device d9 with msg {"action":"set_tag"} gives key "d9set_tag". A msg with no
            // readable action gives just "d9", so two such commands to one device share a key, and
            // the second replaces the first's timeout.
            CommandTimeoutManager.getInstance(setTagAction).register(key, 10000L, cb);
        }
        // Only an explicit false from isConnected() leads to reconnecting. A null connection state
        // still takes the publish branch.
        if (MqttManager.getInstance() == null ||
                MqttManager.getInstance().isConnected() == null ||
                MqttManager.getInstance().isConnected()) {
            MqttManager.getInstance().publish(false, topic
                    , msg, new ConnectCallback() {
                        @Override
                        public void onSuccess() {
                            callback.onSuccess(topic);
                        }

                        @Override
                        public void onFailure(String message) {
                            callback.onData(topic, message);
                        }
                    }
            );
        } else {
            //当mqtt断开时，连接mqtt再发送命令
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Reconnecting runs on a newly started thread, so this method returns before
                    // anything is published, while the timeout registered above is already
                    // counting.
                    connectAndSend(topic, msg, callback, cb);
                }
            }).start();
        }
    }

    /**
     * Works like sendCommand with a timeout the caller chooses. A timeoutMs of 0 or less stores cb
     * without ever firing it, until cancel removes it.
     */
    public static void sendCommandWithTimeout(String topic, String msg, ResultCallback callback, TimeoutCallback cb, int timeoutMs) {
        String deviceId = topic.split("/")[3];
        if (cb != null) {
            // 有超时回调时，以设备段加action为key注册超时任务
            String key = deviceId + parseAction(msg);
            CommandTimeoutManager.getInstance(setTagAction).register(key, timeoutMs, cb);
        }
        if (MqttManager.getInstance() == null ||
                MqttManager.getInstance().isConnected() == null ||
                MqttManager.getInstance().isConnected()) {
            MqttManager.getInstance().publish(false, topic
                    , msg, new ConnectCallback() {
                        @Override
                        public void onSuccess() {
                            callback.onSuccess(topic);
                        }

                        @Override
                        public void onFailure(String message) {
                            callback.onData(topic, message);
                        }
                    }
            );
        }else {
            //如果mqtt断开，则连接后再发送命令
            new Thread(new Runnable() {
                @Override
                public void run() {
                    connectAndSend(topic, msg, callback, cb);
                }
            }).start();
        }
    }

    /**
     * 用格式字符串组装topic并取消订阅
     * @param fmt
     * @param productType
     * @param deviceId
     * @param callback
     */
    public static void unsubscribeFormatted(String fmt, String productType, final String deviceId, final ResultCallback callback) {
        final String topic;
        if (TextUtils.isEmpty(productType)) {
            topic = String.format(fmt, deviceId);
        } else {
            topic = String.format(fmt, productType, deviceId);
        }
        // Returns without calling any callback when there is no manager, when the built topic is
        // empty or when callback is null.
        if (MqttManager.getInstance() == null || TextUtils.isEmpty(topic) || callback == null) {
            return;
        } else {
            // Unsubscribes; both callbacks report deviceId, not the topic as subscribeFormatted
            // does.
            MqttManager.getInstance().unsubscribe(topic
                    , new ConnectCallback() {
                        @Override
                        public void onSuccess() {
                            callback.onSuccess(deviceId);

                        }

                        @Override
                        public void onFailure(String message) {
                            callback.onData(deviceId, message);
                        }
                    }
            );
        }
    }

    /**
     * 获取消息中的action字段，解析失败时返回空字符串
     */
    public static String parseAction(String msg) {
        // Starts as an empty string, so any parse failure returns "", which then adds nothing to a
        // timeout key.
        String action = "";
        try {
            JSONObject jsonObject = new JSONObject(msg);
            // getString throws JSONException when "action" is missing, so a message without an
            // action also yields "".
            action = jsonObject.getString("action");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return action;
    }

    //连接mqtt并发送命令，连接成功后重新订阅所有设备topic
    private static void connectAndSend(final String topic, final String msg, final ResultCallback callback, final TimeoutCallback cb){
        // If the username or the stored password is empty, nothing is connected or sent and no
        // ResultCallback runs. A timeout that sendCommand registered earlier still fires unless it
        // is cancelled.
        final String userName = UserPreference.getInstance().getUsername();
        // The client id is the username, an underscore and the current epoch millis. For example,
        // user u1 at millis 5000 gives "u1_5000".
        final String clientId = userName + "_" + System.currentTimeMillis();
        final String password = UserPreference.getInstance().getPasswordEncrypt();
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            // The broker login name is the username with "app:" in front of it.
            MqttManager.getInstance().establishConnection("ssl://mqtt-broker.example:8883", clientId, "app:" + userName, password, new ConnectCallback() {
                @Override
                public void onSuccess() {
                    // Goes back through sendCommand, which registers cb again under the same key.
                    // That replaces the first timer, so the timeout restarts at 10 000 ms before
                    // publishing.
                    sendCommand(topic, msg, callback, cb);
                    // After sending, every topic from DeviceData is subscribed again, with
                    // callbacks that ignore the result.
                    for (String topic : DeviceData.getInstance().getTopics()) {
                        DeviceCommands.subscribe(topic, new ResultCallback() {
                            @Override
                            public void onSuccess(String topic) {

                            }

                            @Override
                            public void onData(String topic, String data) {

                            }
                        });
                    }
                }

                // A failed connection is ignored. Only a timeout registered earlier, if there is
                // one, reports anything.
                @Override
                public void onFailure(String message) {

                }
            });
        }
    }

}
