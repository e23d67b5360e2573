/*
 * Update message: action, version number, url and type, all set by the single constructor and kept
 * in public fields.
 */
package com.pelralia.teling.mqtt.model;

public class DeviceUpdate {

    public String action;
    public double ver;
    public String url;
    public String type;

    public DeviceUpdate(String action, double ver, String url, String type){
        this.action = action;
        this.ver = ver;
        this.url = url;
        this.type = type;
    }

}
