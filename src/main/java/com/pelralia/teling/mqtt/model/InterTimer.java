/*
 * Holds one timer entry for a single unit: the constructor passes the unit id and the fixed action
 * "timer" to BaseInterModel, and copies the slot no, the time (hour, minute), power, repeate,
 * enable and the mode, temp and speed into public fields.
 */
package com.pelralia.teling.mqtt.model;

import java.io.Serializable;

/**
 * 定时器
 */
public class InterTimer extends BaseInterModel implements Serializable {

    public InterTimer(int id, int no, int hour, int minute, int power, int repeate, int enable, int mode, int temp, int speed) {
        super(id, "timer");
        this.no = no;
        this.hour = hour;
        this.minute = minute;
        this.power = power;
        this.repeate = repeate;
        this.enable = enable;
        this.mode = mode;
        this.temp = temp;
        this.speed = speed;
    }

    public int no;
    public int hour;
    public int minute;
    public int power;
    public int repeate;
    public int enable;
    public int mode;
    public int temp;
    public int speed;
}
