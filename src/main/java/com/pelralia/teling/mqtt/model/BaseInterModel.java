/*
 * Common base for the Inter* control models: a numeric id plus an action string, which each
 * subclass fixes.
 */
package com.pelralia.teling.mqtt.model;

public class BaseInterModel {

    public int id;
    public String action;

    public BaseInterModel(){
    }

    public BaseInterModel(int id, String action){
        this.id = id;
        this.action = action;
    }

}
