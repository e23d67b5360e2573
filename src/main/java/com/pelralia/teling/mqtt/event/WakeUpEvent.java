/*
 * Event with no fields of its own, so its type is all it carries.
 */
package com.pelralia.teling.mqtt.event;

/**
 * 唤醒事件
 */
public class WakeUpEvent extends Event {

	@Override
	public String toString() {
		return "WakeUpEvent{" + '}';
	}
}
