/*
 * Mirrors the results array of a geocoding response: each result has a formatted address and
 * address components with type tags and long and short names.
 */
package com.rensanix.loong.module.home.model.bean;

import java.util.List;

public class GoogleAddress {

    public List<GoogleAddressInfo> results;

    public static class GoogleAddressInfo {
        public String formatted_address;

        public List<AddressInfo> address_components;

        public static class AddressInfo {
            public List<String> types;//street_number,route(国家，时区)

            public String long_name;//路号

            public String short_name;
        }
    }
}
