/*
 * Parses the status reports that units send, from JSON via Gson, into one object or a list. Each
 * static factory creates its own Gson and fills the private fields by exact field name, so a JSON
 * key must match, such as "speed_real" or "isOnline". Unmatched keys are dropped, and missing ones
 * keep defaults of 0, 0.0 or null. The getters and setters only read and write those fields.
 */
package com.pelralia.teling.mqtt.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 上报的信息
 */

public class ReportInfoModel {

    private String action;
    private int id;
    /**
     * The four temperatures and ver are doubles, so a value such as 26.5 keeps its decimals, while
     * the int fields expect whole numbers in the JSON.
     */
    private double bw_temp;
    private double in_temp;
    private double mid_temp; // 中间温度
    private double out_temp; // 环境温度
    private int capacity;
    private int speed_real; // 风速
    private int pump;
    private int exv;
    private int isOnline;
    private double ver;

    /**
     * A null string yields null rather than an empty model; invalid JSON throws Gson's
     * JsonSyntaxException.
     */
    public static ReportInfoModel objectFromData(String str) {

        return new Gson().fromJson(str, ReportInfoModel.class);
    }

    public static List<ReportInfoModel> arrayReportInfoModelFromData(String str) {

        // The TypeToken subclass records ArrayList<ReportInfoModel> at runtime; without it, Gson
        // would return the elements as generic maps.
        Type listType = new TypeToken<ArrayList<ReportInfoModel>>() {
        }.getType();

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

    public double getBw_temp() {
        return bw_temp;
    }

    public void setBw_temp(double bw_temp) {
        this.bw_temp = bw_temp;
    }

    public double getIn_temp() {
        return in_temp;
    }

    public void setIn_temp(double in_temp) {
        this.in_temp = in_temp;
    }

    public double getMid_temp() {
        return mid_temp;
    }

    public void setMid_temp(double mid_temp) {
        this.mid_temp = mid_temp;
    }

    public double getOut_temp() {
        return out_temp;
    }

    public void setOut_temp(double out_temp) {
        this.out_temp = out_temp;
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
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

    public int getExv() {
        return exv;
    }

    public void setExv(int exv) {
        this.exv = exv;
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
}
