/*
 * Mode message for one id with action "mode". Each mode code is a separate single bit, from 0x01
 * through 0x10.
 */
package com.pelralia.teling.mqtt.model;

public class InterMode extends BaseInterModel {

    public static final int CODE = 0x01;
    public static final int WET = 0x02;
    public static final int WIND = 0x04;
    public static final int HOT = 0x08;
    public static final int AUTO = 0x10;

    public int mode;

    public InterMode(int id, int code){
        super(id, "mode");
        mode = code;
    }

}
