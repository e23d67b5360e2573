/*
 * Parses the user-profile reply with Gson: the success flag, a numeric code and a data block with
 * image name, nickname, sex, age and address. Fields missing from the JSON keep Java defaults:
 * false, 0 and null.
 */
package com.pelralia.teling.ui.model;

import com.google.gson.Gson;

public class UserInfoModel {

    private boolean success;
    private int code;
    private DataBean data;

    public static UserInfoModel objectFromData(String str) {

        return new Gson().fromJson(str, UserInfoModel.class);
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String imageName;
        private String nickName;
        /**
         * Null when the user has not set it.
         */
        private Integer sex;
        /**
         * Boxed like sex, so a missing age reads as null rather than 0.
         */
        private Integer age;
        private String address;

        public String getImageName() {
            return imageName;
        }

        public String getNickName() {
            return nickName;
        }

        public Integer getSex() {
            return sex;
        }

        public Integer getAge() {
            return age;
        }

        public String getAddress() {
            return address;
        }
    }
}
