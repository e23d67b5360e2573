/*
 * Process-wide singleton holding a query flag and a set of topics. It is created lazily with
 * double-checked locking on a volatile field.
 */
package com.pelralia.teling.ui.model;

import java.util.HashSet;

public class DeviceData {

    private static volatile DeviceData sDeviceData;
    private HashSet<String> topics;
    //是否查询设备
    private boolean isQuery;

    public static DeviceData getInstance(){
        if (sDeviceData == null) {
            synchronized (UserInfo.class) {
                if (sDeviceData == null) {
                    sDeviceData = new DeviceData();
                }
            }
        }
        return sDeviceData;
    }

    /**
     * Must run before getTopics is used, because topics stays null until then. Each call replaces
     * the set with an empty one and clears the flag.
     */
    public void init(){
        isQuery = false;
        topics = new HashSet<>();
    }

    private DeviceData(){

    }

    public boolean isQuery() {
        return isQuery;
    }

    public void setQuery(boolean query) {
        isQuery = query;
    }

    /**
     * Returns the live set, so changes made by callers are shared.
     */
    public HashSet<String> getTopics() {
        return topics;
    }
}
