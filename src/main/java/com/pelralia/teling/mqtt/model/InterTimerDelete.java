/*
 * Message with the action "del_timer" naming the timer slot no to remove for unit id.
 */
package com.pelralia.teling.mqtt.model;

public class InterTimerDelete extends BaseInterModel {

    public InterTimerDelete(int id, int no) {
        super(id, "del_timer");
        this.no = no;
    }

    public int no;
}
