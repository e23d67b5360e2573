/*
 * Holds a list of integer ids in a field named id, stored as given.
 */
package com.pelralia.teling.mqtt.model;

import java.util.List;

public class BaseMultiControl {

    public List<Integer> id;

    public BaseMultiControl(List<Integer> ids){
        id = ids;
    }

}
