/*
 * Parses outdoor unit status reports from JSON with Gson. The two static factories each build a
 * new Gson and fill the private fields by matching JSON keys to field names, so out_dia1 comes
 * from the key "out_dia1". Keys absent from the JSON leave a field at 0, 0.0 or null; the getters
 * and setters only expose the fields.
 */
package com.pelralia.teling.mqtt.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class OutDeviceStatus {
    private String action;
    private int mode;

    private int out_dia1;
    private int out_dia2;
    private double out_ver; // 版本号
    private int online_capacity;
    private int capacity_all; // 全部容量
    /**
     * A null string yields null, and malformed JSON makes Gson throw JsonSyntaxException.
     */
    public static OutDeviceStatus objectFromData(String str) {

        return new Gson().fromJson(str, OutDeviceStatus.class);
    }

    public static List<OutDeviceStatus> arrayOutDeviceStatusFromData(String str) {

        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // OutDeviceStatus objects for each array entry instead of generic maps.
        Type listType = new TypeToken<ArrayList<OutDeviceStatus>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getOut_dia1() {
        return out_dia1;
    }

    public void setOut_dia1(int out_dia1) {
        this.out_dia1 = out_dia1;
    }

    public int getOut_dia2() {
        return out_dia2;
    }

    public void setOut_dia2(int out_dia2) {
        this.out_dia2 = out_dia2;
    }

    public double getOut_ver() {
        return out_ver;
    }

    public void setOut_ver(double out_ver) {
        this.out_ver = out_ver;
    }

    public int getOnline_capacity() {
        return online_capacity;
    }

    public void setOnline_capacity(int online_capacity) {
        this.online_capacity = online_capacity;
    }

    public int getCapacity_all() {
        return capacity_all;
    }

    public void setCapacity_all(int capacity_all) {
        this.capacity_all = capacity_all;
    }
}
