/*
 * Sets one mode on the units listed in ids under the action "all_mode"; ids goes to
 * BaseMultiControl.
 */
package com.pelralia.teling.mqtt.model;

import java.util.List;

public class MultiModeControl extends BaseMultiControl {
    public MultiModeControl(List<Integer> ids, int mode) {
        super(ids);
        this.mode = mode;
    }

    public String action = "all_mode";
    public int mode;
}
