/*
 * Interface whose implementations learn an operation's outcome through one of two callbacks.
 */
package com.pelralia.mqtt.rx

/**
 * The result of a connect, publish, subscribe or unsubscribe; a failure carries the exception's
 * message, which may be null.
 */
interface ConnectCallback {
    fun onSuccess()

    fun onFailure(msg: String?)
}
