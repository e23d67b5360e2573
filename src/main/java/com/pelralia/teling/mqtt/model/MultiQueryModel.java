/*
 * Bare query carrying only an action string chosen by the caller, with no id or payload.
 */
package com.pelralia.teling.mqtt.model;

public class MultiQueryModel {
    public String action;

    public MultiQueryModel(String action) {
        this.action = action;
    }
}
