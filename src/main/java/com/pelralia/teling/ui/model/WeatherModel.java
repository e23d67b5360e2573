/*
 * Maps a weather response through Gson: an envelope holding a success flag, an error message and a
 * DataBean payload of current, day and night conditions. The static factories parse a JSON object
 * or array string with a new Gson instance on each call. Gson fills the private fields by matching
 * JSON member names to field names, so renaming a field such as error_msg or wind_direction
 * changes which JSON member it reads. The remaining methods only expose the fields.
 */
package com.pelralia.teling.ui.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class WeatherModel {

    /**
     * Stays false when the JSON has no success member.
     */
    private boolean success;
    /**
     * Null when the response has no data member.
     */
    private DataBean data;
    private String error_msg;

    /**
     * Gson throws JsonSyntaxException on malformed JSON and returns null for a null or empty
     * string.
     */
    public static WeatherModel objectFromData(String str) {

        return new Gson().fromJson(str, WeatherModel.class);
    }

    public static List<WeatherModel> arrayWeatherModelFromData(String str) {

        // The anonymous TypeToken subclass keeps the generic type ArrayList<WeatherModel>, which a
        // class literal cannot express because of erasure.
        Type listType = new TypeToken<ArrayList<WeatherModel>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    /**
     * Payload of the response, filled by Gson from the data member or parsed on its own through
     * its factories.
     */
    public static class DataBean {

        private String id;
        private String city;
        private long datetime;
        private String weather;
        /**
         * Numeric fields that are missing from the JSON stay 0, which cannot be told apart from a
         * reported 0.
         */
        private double temperature;
        /**
         * Declared as Object, so Gson fills it with whatever shape the JSON holds, such as maps,
         * lists, strings or doubles, and callers must check and cast it.
         */
        private Object next7Days;
        private long timestamp;
        private String wind_direction;
        private String wind_power;
        private String weather_code;
        /**
         * Like next7Days, the day and night fields typed Object receive Gson's generic maps,
         * lists, strings or doubles, or null when absent.
         */
        private Object day_wind_direction;
        private Object day_wind_power;
        private Object day_weather;
        private Object day_weather_code;
        private double day_air_temperature;
        private Object night_wind_direction;
        private Object night_wind_power;
        private Object night_weather;
        private Object night_weather_code;
        private double night_air_temperature;

        /**
         * Parses a payload object on its own, without the surrounding success and error_msg
         * envelope.
         */
        public static DataBean objectFromData(String str) {

            return new Gson().fromJson(str, DataBean.class);
        }

        public static List<DataBean> arrayDataBeanFromData(String str) {

            // Same TypeToken approach as the outer list factory, here for ArrayList<DataBean>.
            Type listType = new TypeToken<ArrayList<DataBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public long getDatetime() {
            return datetime;
        }

        public void setDatetime(long datetime) {
            this.datetime = datetime;
        }

        public String getWeather() {
            return weather;
        }

        public void setWeather(String weather) {
            this.weather = weather;
        }

        public double getTemperature() {
            return temperature;
        }

        public void setTemperature(double temperature) {
            this.temperature = temperature;
        }

        public Object getNext7Days() {
            return next7Days;
        }

        public void setNext7Days(Object next7Days) {
            this.next7Days = next7Days;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public String getWind_direction() {
            return wind_direction;
        }

        public void setWind_direction(String wind_direction) {
            this.wind_direction = wind_direction;
        }

        public String getWind_power() {
            return wind_power;
        }

        public void setWind_power(String wind_power) {
            this.wind_power = wind_power;
        }

        public String getWeather_code() {
            return weather_code;
        }

        public void setWeather_code(String weather_code) {
            this.weather_code = weather_code;
        }

        public Object getDay_wind_direction() {
            return day_wind_direction;
        }

        public void setDay_wind_direction(Object day_wind_direction) {
            this.day_wind_direction = day_wind_direction;
        }

        public Object getDay_wind_power() {
            return day_wind_power;
        }

        public void setDay_wind_power(Object day_wind_power) {
            this.day_wind_power = day_wind_power;
        }

        public Object getDay_weather() {
            return day_weather;
        }

        public void setDay_weather(Object day_weather) {
            this.day_weather = day_weather;
        }

        public Object getDay_weather_code() {
            return day_weather_code;
        }

        public void setDay_weather_code(Object day_weather_code) {
            this.day_weather_code = day_weather_code;
        }

        public double getDay_air_temperature() {
            return day_air_temperature;
        }

        public void setDay_air_temperature(double day_air_temperature) {
            this.day_air_temperature = day_air_temperature;
        }

        public Object getNight_wind_direction() {
            return night_wind_direction;
        }

        public void setNight_wind_direction(Object night_wind_direction) {
            this.night_wind_direction = night_wind_direction;
        }

        public Object getNight_wind_power() {
            return night_wind_power;
        }

        public void setNight_wind_power(Object night_wind_power) {
            this.night_wind_power = night_wind_power;
        }

        public Object getNight_weather() {
            return night_weather;
        }

        public void setNight_weather(Object night_weather) {
            this.night_weather = night_weather;
        }

        public Object getNight_weather_code() {
            return night_weather_code;
        }

        public void setNight_weather_code(Object night_weather_code) {
            this.night_weather_code = night_weather_code;
        }

        public double getNight_air_temperature() {
            return night_air_temperature;
        }

        public void setNight_air_temperature(double night_air_temperature) {
            this.night_air_temperature = night_air_temperature;
        }
    }
}
