/*
 * Parses the device-sharing reply with Gson into a list of entries, each with a phone, an image
 * name, a size and its shared indoor units. The units reuse the device list's InnerDevicesBean
 * fields and add only the share state.
 */
package com.pelralia.teling.ui.model;

import com.google.gson.Gson;

import java.util.List;

public class ShareDeviceModel {

    private List<DatasBean> datas;

    /**
     * A new Gson is made per call; text that is not JSON of this shape throws Gson's
     * JsonSyntaxException.
     */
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

        /** One shared indoor unit, in the shape the device list gives it, with the share's state. */
        public static class InnerDevicesBean extends DeviceCardModel.DatasBean.InnerDevicesBean {

            private int state;

            public int getState() {
                return state;
            }
        }
    }
}
