/*
 * Status query with action "in_status" for one id, fixed in the constructor.
 */
package com.pelralia.teling.mqtt.model;

public class InterQueryModel extends BaseQueryModel {

    int id;

    public InterQueryModel(int id){
        super("in_status");
        this.id = id;
    }

}
