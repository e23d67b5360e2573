package com.pelralia.teling.utils;

import com.pelralia.mqtt.rx.MqttBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class MessageStream {

    // Emitter of the most recent subscriber, used to push messages into the stream
    public static ObservableEmitter<MqttBean> emitter;
    /**
     * The emitter stays null until the first subscription, and each new subscriber replaces it.
     * Pushing through it before anyone subscribes would dereference null.
     */
    public static Observable<MqttBean> observable =
            Observable.create(new ObservableOnSubscribe<MqttBean>() {
                @Override
                public void subscribe(ObservableEmitter<MqttBean> e) {
                    emitter = e;
                }
            });
}
