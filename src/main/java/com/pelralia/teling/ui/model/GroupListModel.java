/*
 * Gson mirror of a group list. Each group has an id, a name, a size and its indoor units, which
 * reuse DeviceCardModel's indoor unit fields, plus flags the UI sets after parsing.
 */
package com.pelralia.teling.ui.model;

import com.google.gson.Gson;

import java.util.List;

public class GroupListModel {

    private List<DatasBean> datas;

    public static GroupListModel objectFromData(String str) {

        return new Gson().fromJson(str, GroupListModel.class);
    }

    public List<DatasBean> getDatas() {
        return datas;
    }

    public static class DatasBean {

        private String id;
        private String name;
        /**
         * Read as sent; it is not checked against the length of innerDevices.
         */
        private int size;
        /**
         * Worked out from the group's units' modes after loading, not sent by the server.
         */
        private int openMode;
        private List<InnerDevicesBean> innerDevices;
        /**
         * Selection and expanded flags, false after parsing unless the JSON carries them.
         */
        public boolean isCheck;
        public boolean isOpen;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getSize() {
            return size;
        }

        public int getOpenMode() {
            return openMode;
        }

        public void setOpenMode(int openMode) {
            this.openMode = openMode;
        }

        public List<InnerDevicesBean> getInnerDevices() {
            return innerDevices;
        }

        /** One indoor unit of the group, in the shape the device list gives it. */
        public static class InnerDevicesBean extends DeviceCardModel.DatasBean.InnerDevicesBean {
        }
    }
}
