package com.pelralia.teling.ui.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Last known state of an outdoor unit, one row per mac: the raw net_status and out_status JSON
 * and the values read from out_status.
 */
@DatabaseTable(tableName = "outDevice")
public class OutDeviceDB {
    @DatabaseField(generatedId = true, columnName = "id", dataType = DataType.INTEGER, unique = true)
    private int id;

    @DatabaseField(columnName = "mac", canBeNull = false, dataType = DataType.STRING, unique = true)
    private String mac;

    @DatabaseField(columnName = "net", dataType = DataType.STRING)
    private String net;

    @DatabaseField(columnName = "status", dataType = DataType.STRING)
    private String status;

    /**
     * -1 means not yet known.
     */
    @DatabaseField(columnName = "mode", dataType = DataType.INTEGER)
    private int mode = -1;

    @DatabaseField(columnName = "power", dataType = DataType.INTEGER)
    private int power = -1;

    @DatabaseField(columnName = "outVersion", dataType = DataType.DOUBLE)
    private double outVersion = -1;

    public String getNet() {
        return net;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public double getOutVersion() {
        return outVersion;
    }

    public void setOutVersion(double outVersion) {
        this.outVersion = outVersion;
    }
}
