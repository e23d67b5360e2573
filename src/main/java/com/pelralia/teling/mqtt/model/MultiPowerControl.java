/*
 * Switches power for the units listed in ids under the action "all_power"; ids goes to
 * BaseMultiControl.
 */
package com.pelralia.teling.mqtt.model;

import java.util.List;

public class MultiPowerControl extends BaseMultiControl {
    public MultiPowerControl(List<Integer> ids, int power) {
        super(ids);
        this.power = power;
    }

    public String action = "all_power";
    public int power;
}
