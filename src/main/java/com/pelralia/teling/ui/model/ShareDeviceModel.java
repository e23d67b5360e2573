package com.pelralia.teling.ui.model;

import com.google.gson.Gson;

import java.util.List;

public class ShareDeviceModel {

    private List<DatasBean> datas;

    public static ShareDeviceModel objectFromData(String str) {

        return new Gson().fromJson(str, ShareDeviceModel.class);
    }

    public List<DatasBean> getDatas() {
        return datas;
    }

    public static class DatasBean {

        private String phone;
        private String imageName;
        private int size;
        private List<InnerDevicesBean> innerDevices;

        public String getPhone() {
            return phone;
        }

        public String getImageName() {
            return imageName;
        }

        public int getSize() {
            return size;
        }

        public List<InnerDevicesBean> getInnerDevices() {
            return innerDevices;
        }

        public static class InnerDevicesBean {

            private String id;
            private String innerId;
            private String name;
            private int tag;
            private int state;
            private WifiModelBean wifiModel;
            private OuterDeviceBean outerDevice;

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

            public int getState() {
                return state;
            }

            public WifiModelBean getWifiModel() {
                return wifiModel;
            }

            public OuterDeviceBean getOuterDevice() {
                return outerDevice;
            }

            public static class WifiModelBean {

                private String mac;

                public String getMac() {
                    return mac;
                }
            }

            public static class OuterDeviceBean {

                private String name;

                public String getName() {
                    return name;
                }
            }
        }
    }
}
