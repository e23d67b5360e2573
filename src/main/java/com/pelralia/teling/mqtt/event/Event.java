/*
 * Base for app events. clone() hands off to copy(), which makes a shallow Object.clone copy, so
 * the copy shares any objects the fields refer to.
 */
package com.pelralia.teling.mqtt.event;

/**
 * 事件的基类
 */
public abstract class Event implements Cloneable {

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * 默认复制实现，复制失败时返回 null
     */
    public Event copy() {
        Event e = null;
        try {
            e = (Event) super.clone();
        } catch (CloneNotSupportedException ex) {
            ex.printStackTrace();
        }
        return e;
    }

}
