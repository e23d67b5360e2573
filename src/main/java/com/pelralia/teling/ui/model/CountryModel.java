/*
 * Parses a provinces list with Gson, each entry a name and its city names. objectFromData returns
 * null for null or empty input and throws on malformed JSON.
 */
package com.pelralia.teling.ui.model;

import com.google.gson.Gson;

import java.util.List;

public class CountryModel {

    private List<ProvincesBean> provinces;

    public static CountryModel objectFromData(String str) {

        return new Gson().fromJson(str, CountryModel.class);
    }

    public List<ProvincesBean> getProvinces() {
        return provinces;
    }

    public static class ProvincesBean {

        private String name;
        private List<String> citys;

        public String getName() {
            return name;
        }

        public List<String> getCitys() {
            return citys;
        }
    }
}
