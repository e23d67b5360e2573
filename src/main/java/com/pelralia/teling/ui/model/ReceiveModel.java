/*
 * Wraps a list of ReceiveDevice entries, a nested type with no fields. The list is null until
 * setDevices is called.
 */
package com.pelralia.teling.ui.model;

import java.util.List;

public class ReceiveModel {


    private List<ReceiveDevice> mDevices;

    public List<ReceiveDevice> getDevices() {
        return mDevices;
    }

    public void setDevices(List<ReceiveDevice> devices) {
        mDevices = devices;
    }

    public static class ReceiveDevice{

    }
}
