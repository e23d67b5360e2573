/*
 * ORMLite-mapped row in the order table that pairs a deviceInfo string with a deviceIds string.
 */
package com.pelralia.teling.ui.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "order")
public class OrderModel {
    /**
     * The key is generated by the database on insert.
     */
    @DatabaseField(generatedId = true, columnName = "id", dataType = DataType.INTEGER, unique = true)
    private int id;

    @DatabaseField(columnName = "deviceIds", dataType = DataType.STRING)
    private String deviceIds;

    /**
     * deviceInfo is required and unique, so two rows cannot share it. deviceIds has neither
     * constraint.
     */
    @DatabaseField(canBeNull = false, columnName = "deviceInfo", dataType = DataType.STRING, unique = true)
    private String deviceInfo;

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getDeviceIds() {
        return deviceIds;
    }

    public void setDeviceIds(String deviceIds) {
        this.deviceIds = deviceIds;
    }
}
