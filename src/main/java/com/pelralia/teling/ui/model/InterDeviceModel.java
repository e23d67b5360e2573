package com.pelralia.teling.ui.model;

import com.google.gson.Gson;

import java.util.List;

public class InterDeviceModel {

    private List<DataBean> data;

    public static InterDeviceModel objectFromData(String str) {

        return new Gson().fromJson(str, InterDeviceModel.class);
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String id;
        private String innerId;
        private String name;
        private int tag;
        private int temp;
        private int speed;
        private int power;
        private int runState;
        private WifiModelBean wifiModel;
        private OuterDeviceBean outerDevice;
        public boolean isCheck;

        public String getId() {
            return id;
        }

        public String getInnerId() {
            return innerId;
        }

        public String getName() {
            return name;
        }

        public int getTag() {
            return tag;
        }

        public int getTemp() {
            return temp;
        }

        public void setTemp(int temp) {
            this.temp = temp;
        }

        public int getSpeed() {
            return speed;
        }

        public void setSpeed(int speed) {
            this.speed = speed;
        }

        public int getPower() {
            return power;
        }

        public void setPower(int power) {
            this.power = power;
        }

        public int getRunState() {
            return runState;
        }

        public void setRunState(int runState) {
            this.runState = runState;
        }

        public WifiModelBean getWifiModel() {
            return wifiModel;
        }

        public OuterDeviceBean getOuterDevice() {
            return outerDevice;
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

        public static class OuterDeviceBean {

            private String name;
            private boolean share;

            public String getName() {
                return name;
            }

            public boolean isShare() {
                return share;
            }
        }
    }
}
