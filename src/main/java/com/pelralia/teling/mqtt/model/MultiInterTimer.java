/*
 * Timer for the units identified by a String id, with the action fixed to "all_timers". Like
 * InterTimer, it holds hour, minute, power, repeate, enable, mode, temp and speed, but it has no
 * slot number no and no superclass.
 */
package com.pelralia.teling.mqtt.model;

import java.io.Serializable;

/**
 * 总定时器
 */
public class MultiInterTimer implements Serializable{

    public MultiInterTimer(String id, int hour, int minute, int power, int repeate, int enable, int mode, int temp, int speed) {
        this.id = id;
        this.hour = hour;
        this.minute = minute;
        this.power = power;
        this.repeate = repeate;
        this.enable = enable;
        this.mode = mode;
        this.temp = temp;
        this.speed = speed;

    }

    public String id;
    public String action = "all_timers";
    public int hour;
    public int minute;
    public int power;
    public int repeate;
    public int enable;
    public int mode;
    public int temp;
    public int speed;
}
