/*
 * Serializable holder for one device's details, read and written only through getters and setters.
 * The fields are name, MAC, interface ids and names, share flag, version, type, update info and
 * file name. Setters store the given lists directly and getters return them, so callers share the
 * same list objects.
 */
package com.pelralia.teling.ui.model;

import java.io.Serializable;
import java.util.ArrayList;

public class OutClickDevice implements Serializable{
    private String mName;
    private String mMac;
    /**
     * Interface ids and names are kept in separate lists; nothing here keeps them the same length.
     */
    private ArrayList<Integer> mInterIds;
    private ArrayList<String> mInterNames;
    private boolean isShare;
    private double mVersion;
    private String mDeviceType;
    private String mUpdateInfo;
    private String mFileName;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getMac() {
        return mMac;
    }

    public void setMac(String mac) {
        mMac = mac;
    }

    public ArrayList<Integer> getInterIds() {
        return mInterIds;
    }

    public void setInterIds(ArrayList<Integer> interIds) {
        mInterIds = interIds;
    }

    public boolean isShare() {
        return isShare;
    }

    public void setShare(boolean share) {
        isShare = share;
    }

    public double getVersion() {
        return mVersion;
    }

    public void setVersion(double version) {
        mVersion = version;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public void setDeviceType(String deviceType) {
        mDeviceType = deviceType;
    }

    public ArrayList<String> getInterNames() {
        return mInterNames;
    }

    public void setInterNames(ArrayList<String> interNames) {
        mInterNames = interNames;
    }

    public String getUpdateInfo() {
        return mUpdateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        mUpdateInfo = updateInfo;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }
}
