/*
 * Plain holder of one indoor unit's identity and display fields. It is Serializable, so it can
 * travel in an Intent or a Bundle.
 */
package com.pelralia.teling.ui.model;

import java.io.Serializable;

/**
 * The indoor unit a screen works on, passed between screens under "content".
 */
public class ClickDevice implements Serializable {
    /**
     * mId and mInterId are separate values, like id and innerId in DeviceCardModel's indoor units.
     * mMac with mInterId makes the mac_innerId key of the local rows.
     */
    private String mId;
    private String mInterId;
    private String mMac;
    private String mDeviceType;
    private String mName;
    private int mPicType;
    /**
     * Whether the unit is shared with the account rather than owned.
     */
    private boolean isShare;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getInterId() {
        return mInterId;
    }

    public void setInterId(String interId) {
        mInterId = interId;
    }

    public String getMac() {
        return mMac;
    }

    public void setMac(String mac) {
        mMac = mac;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public void setDeviceType(String deviceType) {
        mDeviceType = deviceType;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getPicType() {
        return mPicType;
    }

    public void setPicType(int picType) {
        mPicType = picType;
    }

    public boolean isShare() {
        return isShare;
    }

    public void setShare(boolean share) {
        isShare = share;
    }
}
