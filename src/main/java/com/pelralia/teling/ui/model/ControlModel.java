/*
 * Holds one control entry: published info, flags for whether it was published and whether it
 * succeeded, set info, and a name.
 */
package com.pelralia.teling.ui.model;

public class ControlModel {
    public String mPubInfo;
    public boolean isPub;
    public boolean isSuccess;
    public String mSetInfo;
    public String mName;
    public String id = "";

    public ControlModel() {}

    public ControlModel(String mPubInfo, boolean isPub, boolean isSuccess, String mSetInfo,String mName) {
        this.mPubInfo = mPubInfo;
        this.isPub = isPub;
        this.isSuccess = isSuccess;
        this.mSetInfo = mSetInfo;
        // id joins pub and set info; for example "a" and "b" give "ab", and a null part appears as
        // "null". The no-argument constructor leaves id empty.
        id = mPubInfo+mSetInfo;
        this.mName = mName;
    }
}
