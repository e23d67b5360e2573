/*
 * Gson-mapped status of one indoor unit, parsed from a single JSON object or from an array. Field
 * names mirror those that the InterLock, InterMode, InterSpeed, InterSwitch and similar models
 * send, such as hor_swing, power_lock and mode. Gson matches JSON keys to field names exactly, not
 * to getter names, so each key must be spelled as the field is here.
 */
package com.pelralia.teling.mqtt.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class InterDeviceStatus {

    private String action;
    /**
     * id has no initializer, so a status without an id key parses as 0, and action parses as null.
     */
    private int id;
    /**
     * The class has an implicit no-arg constructor, so Gson runs these initializers. Any key
     * missing from the JSON leaves its field at -1, which a reader can check before trusting a
     * value.
     */
    private int isOnline = -1;
    private double ver = -1;
    private int speed_real = -1;
    private int pump = -1;
    private int power = -1;
    private int mode = -1;
    private int speed = -1;
    private int temp = -1;
    private int sleep = -1;
    /**
     * The JSON key must be "eHeating"; the getter's name, getEHeating, plays no part in parsing.
     */
    private int eHeating = -1;
    private int hor_swing = -1;
    private int ver_swing = -1;
    private int power_lock = -1;
    private int mode_lock = -1;
    private int temp_lock = -1;
    private int op_lock = -1;
    private int wind = -1;
    /**
     * Defaults to -99999 rather than -1, so a -1 that was actually parsed is not mistaken for a
     * missing key.
     */
    private double bw_temp = -99999;

    public static InterDeviceStatus objectFromData(String str) {

        return new Gson().fromJson(str, InterDeviceStatus.class);
    }

    /**
     * The TypeToken keeps the element type, so each array entry is built as an InterDeviceStatus
     * with the defaults above.
     */
    public static List<InterDeviceStatus> arrayInterDeviceStatusFromData(String str) {

        Type listType = new TypeToken<ArrayList<InterDeviceStatus>>(){}.getType();

        return new Gson().fromJson(str, listType);
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public double getVer() {
        return ver;
    }

    public void setVer(double ver) {
        this.ver = ver;
    }

    public int getSpeed_real() {
        return speed_real;
    }

    public void setSpeed_real(int speed_real) {
        this.speed_real = speed_real;
    }

    public int getPump() {
        return pump;
    }

    public void setPump(int pump) {
        this.pump = pump;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getTemp() {
        return temp;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    public int getSleep() {
        return sleep;
    }

    public void setSleep(int sleep) {
        this.sleep = sleep;
    }

    public int getEHeating() {
        return eHeating;
    }

    public void setEHeating(int eHeating) {
        this.eHeating = eHeating;
    }

    public int getHor_swing() {
        return hor_swing;
    }

    public void setHor_swing(int hor_swing) {
        this.hor_swing = hor_swing;
    }

    public int getVer_swing() {
        return ver_swing;
    }

    public void setVer_swing(int ver_swing) {
        this.ver_swing = ver_swing;
    }

    public int getPower_lock() {
        return power_lock;
    }

    public void setPower_lock(int power_lock) {
        this.power_lock = power_lock;
    }

    public int getMode_lock() {
        return mode_lock;
    }

    public void setMode_lock(int mode_lock) {
        this.mode_lock = mode_lock;
    }

    public int getTemp_lock() {
        return temp_lock;
    }

    public void setTemp_lock(int temp_lock) {
        this.temp_lock = temp_lock;
    }

    public int getOp_lock() {
        return op_lock;
    }

    public void setOp_lock(int op_lock) {
        this.op_lock = op_lock;
    }

    public int getWind() {
        return wind;
    }

    public void setWind(int wind) {
        this.wind = wind;
    }

    public double getBw_temp() {
        return bw_temp;
    }

    public void setBw_temp(double bw_temp) {
        this.bw_temp = bw_temp;
    }
}
