/*
 * Carries the eHeating setting for one unit under the action "eHeating".
 */
package com.pelralia.teling.mqtt.model;

/**
 * 电辅热
 */
public class InterWarm extends BaseInterModel {
    public InterWarm(int id, int eHeating) {
        super(id, "eHeating");
        this.eHeating = eHeating;

    }

    public int eHeating;
}
