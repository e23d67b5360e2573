/*
 * Gson-mapped record of action, mac, ver and inner_ids. objectFromData parses a single JSON
 * object. The list variant needs a TypeToken so that Gson knows the element type; otherwise erased
 * generics would give LinkedTreeMap elements. Keys missing from the JSON leave fields at Java
 * defaults: null, or 0.0 for ver. Gson matches keys to field names, so inner_ids must keep that
 * exact spelling.
 */
package com.pelralia.teling.mqtt.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ConnectModel {
    private String action;
    private String mac;
    private double ver;
    private List<Integer> inner_ids;

    public static ConnectModel objectFromData(String str) {

        return new Gson().fromJson(str, ConnectModel.class);
    }

    public static List<ConnectModel> arrayConnectModelFromData(String str) {

        Type listType = new TypeToken<ArrayList<ConnectModel>>(){}.getType();

        return new Gson().fromJson(str, listType);
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public double getVer() {
        return ver;
    }

    public void setVer(double ver) {
        this.ver = ver;
    }

    public List<Integer> getInner_ids() {
        return inner_ids;
    }

    public void setInner_ids(List<Integer> inner_ids) {
        this.inner_ids = inner_ids;
    }
}
