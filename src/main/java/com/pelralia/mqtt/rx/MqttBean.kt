/*
 * Pairs a topic with its payload text, with value equality and hashing over both fields.
 */
package com.pelralia.mqtt.rx

class MqttBean(val topic:String, val json:String) {

    override fun equals(other: Any?): Boolean {
        return if (this === other){
            true
        } else if (other !is MqttBean){
            false
        } else if (topic == other.topic && json == other.json){
            true
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        var result = topic.hashCode()
        // Int overflow wraps silently here, which does not matter for a hash value.
        result = result * 31 + json.hashCode()
        return result
    }

    override fun toString():String {
        return "MQTTBean(topic=$topic, json=$json)"
    }
}
