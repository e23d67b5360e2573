/*
 * Sets the speed for the units in ids. Unlike its siblings, the action "all_speed" is assigned in
 * the constructor after super(ids) returns.
 */
package com.pelralia.teling.mqtt.model;

import java.util.List;

public class MultiWindControl extends BaseMultiControl {
    public MultiWindControl(List<Integer> ids, int speed) {
        super(ids);
        this.speed = speed;
        action = "all_speed";
    }

    public String action;
    public int speed;
}
