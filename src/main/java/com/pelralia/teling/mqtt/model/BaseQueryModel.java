/*
 * Base for query models. It holds only an action string, which subclasses fix.
 */
package com.pelralia.teling.mqtt.model;

public class BaseQueryModel {

    public String action;

    public BaseQueryModel(){
    }

    public BaseQueryModel(String action){
        this.action = action;
    }

}
