/*
 * Wraps a list of devices that each carry only a checked flag. The list stays null until
 * setDevices is called.
 */
package com.pelralia.teling.ui.model;

import java.util.List;

public class GroupModel {
    public static class InterDevice{
        public boolean isCheck;
    }



    private List<InterDevice> mDevices;

    public List<InterDevice> getDevices() {
        return mDevices;
    }

    public void setDevices(List<InterDevice> devices) {
        mDevices = devices;
    }
}
