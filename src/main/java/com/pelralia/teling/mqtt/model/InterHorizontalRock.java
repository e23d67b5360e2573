/*
 * Control model with action "hor_swing", carrying the given code for one id.
 */
package com.pelralia.teling.mqtt.model;

public class InterHorizontalRock extends BaseInterModel {

    public int hor_swing;

    public InterHorizontalRock(int id, int code){
        super(id, "hor_swing");
        hor_swing = code;
    }

}
