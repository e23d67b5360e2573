/*
 * The same "timer" message as InterTimer, but it carries only the slot, time, power, repeate and
 * enable, with no mode, temp or speed fields.
 */
package com.pelralia.teling.mqtt.model;

import java.io.Serializable;

/**
 * 定时器
 */
public class InterTimer1 extends BaseInterModel implements Serializable {

    public InterTimer1(int id, int no, int hour, int minute, int power, int repeate, int enable) {
        super(id, "timer");
        this.no = no;
        this.hour = hour;
        this.minute = minute;
        this.power = power;
        this.repeate = repeate;
        this.enable = enable;
    }

    public int no;
    public int hour;
    public int minute;
    public int power;
    public int repeate;
    public int enable;
}
