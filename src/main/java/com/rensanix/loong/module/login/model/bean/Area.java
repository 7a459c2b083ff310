/*
 * Containers for the area lists. Provice holds a region's id and name and City holds a city's id
 * and name, all as strings with getters only.
 */
package com.rensanix.loong.module.login.model.bean;

/**
 * Regions (provinces) and their cities, as getAreaRegionList and getAreaCityList send them.
 */
public class Area {

    public static class Provice {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public static class City {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
