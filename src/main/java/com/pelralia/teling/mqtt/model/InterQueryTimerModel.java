/*
 * Timer query with action "in_timers" for one id, kept in a public field.
 */
package com.pelralia.teling.mqtt.model;

public class InterQueryTimerModel extends BaseQueryModel {

    public int id;

    public InterQueryTimerModel(int id){
        super("in_timers");
        this.id = id;
    }

}
