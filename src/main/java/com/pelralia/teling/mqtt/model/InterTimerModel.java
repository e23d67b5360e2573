/*
 * Gson maps the JSON directly onto these fields by name, so each field name, repeate included,
 * must match its key exactly; renaming a field silently drops that value. objectFromData is the
 * only way in, and the beans expose read-only getters.
 */
package com.pelralia.teling.mqtt.model;

import com.google.gson.Gson;

import java.util.List;

/**
 * Parsed in_timers / all_timers message: a unit's timers, at most five.
 */
public class InterTimerModel {

    private List<TimersBean> timers;

    public static InterTimerModel objectFromData(String str) {

        // A new Gson is created on every call; malformed JSON throws JsonSyntaxException to the
        // caller.
        return new Gson().fromJson(str, InterTimerModel.class);
    }

    public List<TimersBean> getTimers() {
        // Null when the message has no timers key.
        return timers;
    }

    public static class TimersBean {

        /**
         * A key absent from a timer entry leaves its int at 0.
         */
        private int no;
        private int hour;
        private int minute;
        private int power;
        private int mode;
        private int temp;
        private int speed;
        private int repeate;
        private int enable;

        public int getNo() {
            return no;
        }

        public int getHour() {
            return hour;
        }

        public int getMinute() {
            return minute;
        }

        public int getPower() {
            return power;
        }

        public int getMode() {
            return mode;
        }

        public int getTemp() {
            return temp;
        }

        public int getSpeed() {
            return speed;
        }

        public int getRepeate() {
            return repeate;
        }

        public int getEnable() {
            return enable;
        }
    }
}
