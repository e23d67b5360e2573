/*
 * Callback with a single method, through which an Event is handed to a receiver.
 */
package com.pelralia.teling.mqtt.event;

/**
 * 事件接口
 */
public interface EventListener {
    void onEvent(Event event);
}
