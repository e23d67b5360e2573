/*
 * Sleep message for one id, with action "sleep" and the given code.
 */
package com.pelralia.teling.mqtt.model;

public class InterSleep extends BaseInterModel {

    public int sleep;

    public InterSleep(int id, int code){
        super(id, "sleep");
        sleep = code;
    }

}
