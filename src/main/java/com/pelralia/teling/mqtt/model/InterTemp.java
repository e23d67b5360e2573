/*
 * Temperature message for one id: action "temp", with temp set to the given code.
 */
package com.pelralia.teling.mqtt.model;

public class InterTemp extends BaseInterModel {

    public int temp;

    public InterTemp(int id, int code){
        super(id, "temp");
        temp = code;
    }

}
