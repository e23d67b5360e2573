/*
 * Exposes MessageStream's MQTT observable to callers.
 */
package com.pelralia.teling.utils;

import com.pelralia.mqtt.rx.MqttBean;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

public class RxHelper {

    /**
     * The arrived MQTT messages, subscribed to on the given scheduler. Subscribing makes the
     * subscriber the one MessageStream.emitter feeds.
     */
    public static Observable<MqttBean> observe(Scheduler scheduler) {
        // subscribeOn moves only the subscribe call; items still arrive on whatever thread the
        // emitter calls from.
        return MessageStream.observable.subscribeOn(scheduler);
    }
}
