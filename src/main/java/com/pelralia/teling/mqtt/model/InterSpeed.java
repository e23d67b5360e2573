/*
 * Speed message with action "speed". LOW, MIDDLE, HIGH and AUTO are single-bit codes, from 0x01 to
 * 0x08.
 */
package com.pelralia.teling.mqtt.model;

public class InterSpeed extends BaseInterModel {

    public static final int LOW = 0x01;
    public static final int MIDDLE = 0x02;
    public static final int HIGH = 0x04;
    public static final int AUTO = 0x08;

    public int speed;

    public InterSpeed(int id, int code){
        super(id, "speed");
        speed = code;
    }

}
