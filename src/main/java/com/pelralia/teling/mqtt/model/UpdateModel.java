/*
 * Update request under the action "bin_update", holding the version ver, a url and a type string
 * given to the constructor.
 */
package com.pelralia.teling.mqtt.model;

public class UpdateModel {

    public UpdateModel(double ver, String url, String type) {
        this.ver = ver;
        this.url = url;
        this.type = type;
    }

    public String action = "bin_update";
    public double ver;
    public String url;
    public String type;
}
