/*
 * Variant of MultiInterTimer whose id is a list of integer unit ids rather than a String. It
 * carries only time, power, repeate and enable under "all_timers". The list passed in is stored by
 * reference, not copied.
 */
package com.pelralia.teling.mqtt.model;

import java.io.Serializable;
import java.util.List;

/**
 * 总定时器
 */
public class MultiInterTimer1 implements Serializable{

    public MultiInterTimer1(List<Integer> id, int hour, int minute, int power, int repeate, int enable) {
        this.id = id;
        this.hour = hour;
        this.minute = minute;
        this.power = power;
        this.repeate = repeate;
        this.enable = enable;
    }

    public List<Integer> id;
    public String action = "all_timers";
    public int hour;
    public int minute;
    public int power;
    public int repeate;
    public int enable;
}
