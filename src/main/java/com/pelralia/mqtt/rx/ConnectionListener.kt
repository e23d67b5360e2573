/*
 * Interface with three callbacks, one for each kind of event MqttReceiver passes on.
 */
package com.pelralia.mqtt.rx

/**
 * What MqttReceiver hands on: each arrived message, an error's message and a lost connection.
 */
interface ConnectionListener {
    fun onMessageArrived(bean: MqttBean)

    fun onInfo(message: String?)

    fun onDisconnected()
}
