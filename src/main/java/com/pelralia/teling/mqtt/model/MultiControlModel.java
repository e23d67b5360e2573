/*
 * Gson fills only the fields the message carries. The rest keep their initial values: null for the
 * two strings and -1 for the ints. Field names double as JSON keys, so they must stay exactly as
 * they are.
 */
package com.pelralia.teling.mqtt.model;

import com.google.gson.Gson;

/**
 * Parsed all_status reply. s_id and f_id are comma-separated inner ids that took or refused the
 * setting.
 */
public class MultiControlModel {

    /**
     * Null when the reply leaves the key out.
     */
    private String s_id;
    private String f_id;
    /**
     * -1 marks a value the message did not carry.
     */
    private int power = -1;
    private int mode = -1;
    private int speed = -1;
    private int temp = -1;
    private int hor_swing = -1;
    private int ver_swing = -1;
    /**
     * Its JSON key is "eHeating"; the getter is named getEHeating.
     */
    private int eHeating = -1;
    private int sleep = -1;

    /**
     * The -1 defaults survive because the implicit no-argument constructor lets Gson run the field
     * initializers; a class with only constructors that take arguments would be built without
     * them, and its ints would default to 0.
     */
    public static MultiControlModel objectFromData(String str) {

        return new Gson().fromJson(str, MultiControlModel.class);
    }

    public String getS_id() {
        return s_id;
    }

    public String getF_id() {
        return f_id;
    }

    public int getPower() {
        return power;
    }

    public int getMode() {
        return mode;
    }

    public int getSpeed() {
        return speed;
    }

    public int getTemp() {
        return temp;
    }

    public int getHor_swing() {
        return hor_swing;
    }

    public int getVer_swing() {
        return ver_swing;
    }

    public int getEHeating() {
        return eHeating;
    }

    public int getSleep() {
        return sleep;
    }
}
