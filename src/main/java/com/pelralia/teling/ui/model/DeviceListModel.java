/*
 * List entry for a device with a name, picture, type and an integer tag, all set by the
 * constructor.
 */
package com.pelralia.teling.ui.model;

public class DeviceListModel {
    public String deviceName;
    public String devicePic;
    public String deviceType;
    public int tag;

    public DeviceListModel(int tag,String deviceName, String devicePic, String deviceType) {
        this.tag = tag;
        this.deviceName = deviceName;
        this.devicePic = devicePic;
        this.deviceType = deviceType;
    }
}
