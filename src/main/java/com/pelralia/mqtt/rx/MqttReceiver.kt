/*
 * Receives Paho client events and turns each arrived message into an MqttBean pushed through an
 * RxJava Observable. The ConnectionListener then gets those messages on the scheduler given at
 * construction. The single subscription made in init runs the create lambda, which captures the
 * emitter that messageArrived uses. Lost connections go straight to onDisconnected on the caller's
 * thread, and delivery confirmations are ignored.
 */
package com.pelralia.mqtt.rx

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.functions.Consumer
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.schedulers.Schedulers
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.MqttCallback
import org.eclipse.paho.client.mqttv3.MqttMessage

class MqttReceiver(arrivedScheduler: Scheduler, private val topicListener: ConnectionListener):MqttCallback {

    /**
     * The lambda runs once per subscriber on a computation thread and stores that subscriber's
     * emitter.
     */
    private val observable: Observable<MqttBean> = Observable.create(ObservableOnSubscribe {
        emitter = it
    })

    private lateinit var emitter:ObservableEmitter<MqttBean>

    init {
        // arrived messages are handed to the listener on the given scheduler
        observable.subscribeOn(Schedulers.computation())
                .observeOn(arrivedScheduler)
                .subscribe(Consumer<MqttBean> {
                    topicListener.onMessageArrived(it)
                }, Consumer<Throwable> {
                    // Also receives exceptions thrown by onMessageArrived; after that the stream
                    // ends and later messages are no longer delivered.
                    topicListener.onInfo(it.message)
                })
    }

    override fun connectionLost(cause: Throwable?) {
        topicListener.onDisconnected()
    }

    override fun messageArrived(topic: String, message: MqttMessage) {
        // Decodes the payload with the platform default charset, which is UTF-8 on Android and
        // matches what MqttManager.publish encodes.
        val json = String(message.payload)
        emitter.onNext(MqttBean(topic, json))
    }

    override fun deliveryComplete(token: IMqttDeliveryToken?) {

    }
}
