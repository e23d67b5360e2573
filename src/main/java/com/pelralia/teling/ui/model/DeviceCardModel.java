/*
 * Gson mirror of the device list answer: a success flag and one entry per outdoor unit, each with
 * its Wi-Fi module and its indoor units. Field names must match the JSON keys, because Gson maps
 * by name. Keys missing from the JSON leave fields at their Java initial values, so mode and power
 * stay -1. Setters exist only where the app writes state back after parsing.
 */
package com.pelralia.teling.ui.model;

import com.google.gson.Gson;

import java.util.List;

public class DeviceCardModel {

    /**
     * False when the key is missing; showDevices treats that as a failed answer.
     */
    private boolean success;
    private List<DatasBean> datas;

    public static DeviceCardModel objectFromData(String str) {

        // Returns null for null or empty input and throws JsonSyntaxException on malformed JSON.
        return new Gson().fromJson(str, DeviceCardModel.class);
    }

    public boolean isSuccess() {
        return success;
    }

    public List<DatasBean> getDatas() {
        return datas;
    }

    public void setDatas(List<DatasBean> datas) {
        this.datas = datas;
    }

    public static class DatasBean {

        private String name;
        private String phone;
        /**
         * True for a unit shared with this account. DeviceFragment counts the account as an owner
         * if any entry is false.
         */
        private boolean share;
        /**
         * mode and power are the outdoor unit's state, filled in from OutDeviceDB; -1 until known.
         */
        private int mode = -1;
        private int power = -1;
        /**
         * Holds the mac and device model that name the unit's MQTT topics and local rows.
         */
        private WifiModelBean wifiModel;
        /**
         * Each entry's innerId is joined to the mac to key that unit's local rows.
         */
        private List<InnerDevicesBean> innerDevices;

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public boolean isShare() {
            return share;
        }

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public int getPower() {
            return power;
        }

        public void setPower(int power) {
            this.power = power;
        }

        public WifiModelBean getWifiModel() {
            return wifiModel;
        }

        public List<InnerDevicesBean> getInnerDevices() {
            return innerDevices;
        }

        public void setInnerDevices(List<InnerDevicesBean> innerDevices) {
            this.innerDevices = innerDevices;
        }

        public static class WifiModelBean {

            private String mac;
            private boolean online;
            private String note;
            private String binFileName;
            private String lastVersion;
            private DeviceTypeBean deviceType;

            public String getMac() {
                return mac;
            }

            public boolean isOnline() {
                return online;
            }

            public void setOnline(boolean online) {
                this.online = online;
            }

            public String getNote() {
                return note;
            }

            public String getBinFileName() {
                return binFileName;
            }

            public String getLastVersion() {
                return lastVersion;
            }

            public DeviceTypeBean getDeviceType() {
                return deviceType;
            }

            public static class DeviceTypeBean {

                /**
                 * A string in the JSON; DeviceFragment puts it in the topic path.
                 */
                private String deviceModel;

                public String getDeviceModel() {
                    return deviceModel;
                }
            }
        }

        public static class InnerDevicesBean {

            /**
             * Server id of the indoor unit, separate from innerId.
             */
            private String id;
            /**
             * The unit's number under its outdoor unit. DeviceFragment parses it as an int and
             * joins it to the mac as mac_innerId.
             */
            private String innerId;
            private String name;
            private int tag;
            private int temp;
            private int speed;
            private int power;
            private int runState;
            /**
             * Each indoor unit can carry its own copy of the module and outdoor unit details.
             */
            private WifiModelBean wifiModel;
            private OuterDeviceBean outerDevice;
            /**
             * Selection flag, false after parsing unless the JSON has an isCheck key. Unlike the
             * private fields read by Gson, it is public.
             */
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

            public static class OuterDeviceBean {

                private String name;
                private boolean share;

                public String getName() {
                    return name;
                }

                /**
                 * Same meaning as DatasBean's share, seen from the indoor unit.
                 */
                public boolean isShare() {
                    return share;
                }
            }
        }
    }
}
