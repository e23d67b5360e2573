/*
 * Parses a list of indoor units with Gson; each entry reuses DeviceCardModel's indoor unit fields.
 */
package com.pelralia.teling.ui.model;

import com.google.gson.Gson;

import java.util.List;

public class InterDeviceModel {

    /**
     * Filled from the data key, not datas as in the other list models.
     */
    private List<DataBean> data;

    public static InterDeviceModel objectFromData(String str) {

        return new Gson().fromJson(str, InterDeviceModel.class);
    }

    public List<DataBean> getData() {
        return data;
    }

    /** One indoor unit, in the shape the device list gives it. */
    public static class DataBean extends DeviceCardModel.DatasBean.InnerDevicesBean {
    }
}
