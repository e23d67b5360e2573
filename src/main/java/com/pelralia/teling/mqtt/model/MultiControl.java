/*
 * Whole-state command for the unit or units named by the String id. The action defaults to
 * "all_status", and the constructor fills power, mode, speed, temp, both swing settings, eHeating
 * and sleep. It has no superclass, so all of its state is declared here.
 */
package com.pelralia.teling.mqtt.model;

/**
 * 总控
 */
public class MultiControl {

    public MultiControl(String id, int power, int mode, int speed, int temp, int hor_swing, int ver_swing, int eHeating,int sleep) {
        this.id = id;
        this.power = power;
        this.mode = mode;
        this.speed = speed;
        this.temp = temp;
        this.hor_swing = hor_swing;
        this.ver_swing = ver_swing;
        this.eHeating = eHeating;
        this.sleep = sleep;
    }

    public String id;
    public String action = "all_status";
    public int power;
    public int mode;
    public int speed;
    public int temp;
    public int hor_swing;   // 水平摇头
    public int ver_swing;    // 垂直摇头
    public int eHeating; // 电辅热
    public int sleep;
}
