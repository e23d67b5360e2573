/*
 * Logs and forwards the outcome of an asynchronous unsubscribe to the rx ConnectCallback. The
 * listener may be null, and then only the log line is written.
 */
package com.pelralia.mqtt.android

import android.util.Log
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttToken

class UnsubscribeCallback(private val listener: com.pelralia.mqtt.rx.ConnectCallback?): IMqttActionListener {
    override fun onSuccess(asyncActionToken: IMqttToken) {
        Log.i("unsubscribe", "success---------")
        listener?.onSuccess()
    }

    override fun onFailure(asyncActionToken: IMqttToken, exception: Throwable) {
        Log.i("unsubscribe", "failed---------")
        listener?.onFailure(exception.message)
    }
}
