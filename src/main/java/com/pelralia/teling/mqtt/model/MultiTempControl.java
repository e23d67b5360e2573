/*
 * Sets one temperature for the units in ids under the action "all_temp"; ids goes to
 * BaseMultiControl.
 */
package com.pelralia.teling.mqtt.model;

import java.util.List;

public class MultiTempControl extends BaseMultiControl {
    public MultiTempControl(List<Integer> ids, int temp) {
        super(ids);
        this.temp = temp;
    }
    public String action = "all_temp";
    public int temp;
}
