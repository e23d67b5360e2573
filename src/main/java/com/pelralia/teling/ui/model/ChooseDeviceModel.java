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

    public static class DatasBean {

        private String name;
        private int size;
        private WifiModelBean wifiModel;
        public boolean isCheck;

        public String getName() {
            return name;
        }

        public int getSize() {
            return size;
        }

        public WifiModelBean getWifiModel() {
            return wifiModel;
        }

        public static class WifiModelBean {

            private String mac;
            private DeviceTypeBean deviceType;

            public String getMac() {
                return mac;
            }

            public DeviceTypeBean getDeviceType() {
                return deviceType;
            }

            public static class DeviceTypeBean {

                private String deviceModel;

                public String getDeviceModel() {
                    return deviceModel;
                }
            }
        }
    }
}
