/*
 * Parses a device-choosing answer with Gson: a datas list of outdoor units, each with every
 * DeviceCardModel field plus an indoor unit count and a selection flag.
 */
package com.pelralia.teling.ui.model;

import com.google.gson.Gson;

import java.util.List;

public class ChooseDeviceModel {

    private List<DatasBean> datas;

    public static ChooseDeviceModel objectFromData(String str) {

        return new Gson().fromJson(str, ChooseDeviceModel.class);
    }

    public List<DatasBean> getDatas() {
        return datas;
    }

    /** One outdoor unit, in the shape the device list gives it, with its number of indoor units. */
    public static class DatasBean extends DeviceCardModel.DatasBean {

        private int size;
        /**
         * False after parsing unless the JSON has an isCheck key.
         */
        public boolean isCheck;

        public int getSize() {
            return size;
        }
    }
}
