/*
 * Adapts Paho's asynchronous connect result to the rx ConnectCallback: success is forwarded with
 * no arguments, and failure forwards only the exception's message text.
 */
package com.pelralia.mqtt.android

import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttToken

class ConnectCallback(
        private val account: String,
        private val password: String,
        private val listener: com.pelralia.mqtt.rx.ConnectCallback
): IMqttActionListener {
    override fun onSuccess(asyncActionToken: IMqttToken) {
        listener.onSuccess()
    }

    override fun onFailure(asyncActionToken: IMqttToken, exception: Throwable) {
        listener.onFailure(exception.message)
    }

}
