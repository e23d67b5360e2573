/*
 * Lock message for one id with action "lock". The constructor needs all four lock values, so each
 * message carries every one of them. MODE_LOCK_* and TEMP_LOCK_* list the codes for mode_lock and
 * temp_lock, with 0 meaning off. power_lock and op_lock have no constants here.
 */
package com.pelralia.teling.mqtt.model;

public class InterLock extends BaseInterModel {

    public static final int MODE_LOCK_OFF = 0;
    public static final int MODE_LOCK_CODE = 1;
    public static final int MODE_LOCK_HOT = 2;
    public static final int MODE_LOCK_WIND = 3;

    public static final int TEMP_LOCK_OFF = 0;
    public static final int TEMP_LOCK_22 = 1;
    public static final int TEMP_LOCK_24 = 2;
    public static final int TEMP_LOCK_26 = 3;

    public int power_lock;
    public int mode_lock;
    public int temp_lock;
    public int op_lock;

    public InterLock(int id, int power, int mode, int temp, int op){
        super(id, "lock");
        power_lock = power;
        mode_lock = mode;
        temp_lock = temp;
        op_lock = op;
    }

}
