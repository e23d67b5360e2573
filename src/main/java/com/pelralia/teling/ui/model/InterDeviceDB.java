/*
 * ORMLite-mapped row in the interDevice table that links a device id to a timer string.
 */
package com.pelralia.teling.ui.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "interDevice")
public class InterDeviceDB {
    /**
     * The key is generated by the database on insert.
     */
    @DatabaseField(generatedId = true, columnName = "id",dataType = DataType.INTEGER, unique = true)
    private int id;

    /**
     * Each device id may appear only once and must be set before saving, because the column is
     * unique and not null.
     */
    @DatabaseField(columnName = "deviceId", canBeNull = false, dataType = DataType.STRING, unique = true)
    private String deviceId;

    @DatabaseField(columnName = "deviceTimer", dataType = DataType.STRING)
    private String deviceTimer;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceTimer() {
        return deviceTimer;
    }

    public void setDeviceTimer(String deviceTimer) {
        this.deviceTimer = deviceTimer;
    }
}
