/*
 * Sends the action "ver_swing" with a ver_swing value for one unit; the field is package-private.
 */
package com.pelralia.teling.mqtt.model;

public class InterVerticalRock extends BaseInterModel {
    int ver_swing;

    public InterVerticalRock(int id, int ver_swing) {
        super(id, "ver_swing");
        this.ver_swing = ver_swing;
    }
}
