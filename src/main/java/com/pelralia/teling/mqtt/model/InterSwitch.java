/*
 * Power message with action "power". Off is 0x01 and on is 0x02, not 0 and 1.
 */
package com.pelralia.teling.mqtt.model;

public class InterSwitch extends BaseInterModel {

    public static final int POWER_OFF = 0x01;
    public static final int POWER_ON = 0x02;

    public int power;

    public InterSwitch(int id, int code){
        super(id, "power");
        power = code;
    }

}
