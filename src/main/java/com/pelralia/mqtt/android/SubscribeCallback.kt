/*
 * Forwards the outcome of an asynchronous subscribe to the rx ConnectCallback; on failure the
 * forwarded message may be null because the exception is nullable.
 */
package com.pelralia.mqtt.android

import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttToken

class SubscribeCallback(private val listener: com.pelralia.mqtt.rx.ConnectCallback): IMqttActionListener{
    override fun onSuccess(asyncActionToken: IMqttToken) {
        listener.onSuccess()
    }

    override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
        listener.onFailure(exception?.message)
    }
}
