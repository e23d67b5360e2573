package com.pelralia.teling.mqtt.model;

/**
 * 外机查询
 */
public class OutQueryModel extends BaseQueryModel {

    /**
     * Only fixes the query action to "out_status"; there are no other fields.
     */
    public OutQueryModel() {
        super("out_status");
    }
}
