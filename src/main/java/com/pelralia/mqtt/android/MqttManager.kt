/*
 * Holds one MqttAndroidClient behind a process-wide instance that init creates, together with the
 * MqttCallback that handles incoming traffic. init has to run before establishConnection, because
 * the client picks up the stored callback only when it is first built. Later connections reuse
 * that client even if the address or clientId differ. publish, subscribe and unsubscribe act on
 * whatever client exists and report their outcome through the rx ConnectCallback.
 */
package com.pelralia.mqtt.android

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import java.io.UnsupportedEncodingException
import javax.net.ssl.SSLContext
import org.eclipse.paho.android.service.MqttAndroidClient
import org.eclipse.paho.client.mqttv3.MqttCallback
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence

class MqttManager(private val context: Context){

    companion object {

        /**
         * Set by init and attached to the client only when establishConnection first builds it, so
         * replacing it afterwards leaves an existing client unchanged.
         */
        private var callback: MqttCallback? = null

        @SuppressLint("StaticFieldLeak")
        @JvmStatic
        var instance: MqttManager? = null

        /**
         * Replaces instance with a fresh manager whose client is null, so the previous manager's
         * client can no longer be reached through instance.
         */
        fun init(mqttCallback: MqttCallback, context: Context) {
            instance = MqttManager(context)
            callback = mqttCallback
        }

    }

    /**
     * Null until the first establishConnection; never reset afterwards.
     */
    private var client: MqttAndroidClient? = null

    fun establishConnection(address: String, clientId: String, account: String, password: String,
                            listener: com.pelralia.mqtt.rx.ConnectCallback) {
        Log.i("establishConnection", "$account    $clientId")
        // the client is created once and reused for later connections
        if (client == null) {
            client = MqttAndroidClient(context, address, clientId, MemoryPersistence())
            client?.setCallback(callback)
        }
        client?.let { mqttClient ->
            try {
                val option = MqttConnectOptions()
                option.setUserName(account)
                option.setPassword(password.toCharArray())
                // The device tab queries every unit and indoor unit at once (QoS 1); with Paho's
                // default of 10 messages in flight, those sent before the acks come back are dropped.
                option.setMaxInflight(100)
                // Passing null managers to init makes SSLContext use the platform's default key
                // and trust managers, so the broker is checked against the system trust store.
                val sslContext = SSLContext.getInstance("SSL")
                sslContext.init(null, null, null)
                option.setSocketFactory(sslContext.socketFactory!!)
                // connect is asynchronous, so its outcome reaches the listener later through
                // ConnectCallback; only an MqttException thrown by the call itself is reported
                // directly here.
                mqttClient.connect(option).setActionCallback(ConnectCallback(account, password, listener))
            } catch (e: MqttException) {
                listener.onFailure(e.message)
            }
        }
    }

    fun publish(retain: Boolean, topic: String, payload: String, listener: com.pelralia.mqtt.rx.ConnectCallback) {
        Log.i("publish", "tpoic:" + topic + ", payload:" + payload)
        try {
            val message = MqttMessage(payload.toByteArray(charset("UTF-8")))
            message.setRetained(retain)
            // The message keeps MqttMessage's default QoS, and the listener is told onSuccess as
            // soon as publish returns, before delivery completes.
            client?.publish(topic, message)
            listener.onSuccess()
        } catch (e: UnsupportedEncodingException) {
            listener.onFailure(e.message)
        } catch (e: MqttException) {
            listener.onFailure(e.message)
        }

    }

    fun subscribe(topic: String, qos: Int, listener: com.pelralia.mqtt.rx.ConnectCallback) {
        Log.i("subscribe", topic)
        try {
            val token = client?.subscribe(topic, qos)
            // The subscribe result arrives later through this token callback, whereas the catch
            // below handles only errors thrown by the call itself.
            token?.actionCallback = SubscribeCallback(listener)
        } catch (e: MqttException) {
            listener.onFailure(e.message)
        }

    }

    /**
     * Returns null rather than false while no client has been created.
     */
    fun isConnected(): Boolean? {
        return client?.isConnected
    }

    fun unsubscribe(topic: String, listener: com.pelralia.mqtt.rx.ConnectCallback) {
        Log.i("unsubscribe", topic)
        try {
            val token = client?.unsubscribe(topic)
            token?.actionCallback = UnsubscribeCallback(listener)
        } catch (e: Exception) {
            listener.onFailure(e.message)
        }
    }
}
