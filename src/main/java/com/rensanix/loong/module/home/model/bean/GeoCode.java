/*
 * Parsed reply of a nearby-place search. It holds a list of results, each with a name, a vicinity
 * text, a list of type tags and a geometry. The geometry nests a location holding latitude and
 * longitude. The classes only have getters and mirror the nesting results → geometry → location.
 */
package com.rensanix.loong.module.home.model.bean;

import java.util.List;

/**
 * 附近地点查询结果（nearbysearch）
 */
public class GeoCode {
    private List<ResultsBean> results;

    public List<ResultsBean> getResults() {
        return results;
    }

    /**
     * One place found. name is the main text and vicinity the short address next to it.
     */
    public static class ResultsBean {
        private String name;
        private String vicinity;
        private List<String> types;
        private GeometryBean geometry;

        public String getName() {
            return name;
        }

        public String getVicinity() {
            return vicinity;
        }

        public List<String> getTypes() {
            return types;
        }

        public GeometryBean getGeometry() {
            return geometry;
        }

        public static class GeometryBean {
            private LocationBean location;

            public LocationBean getLocation() {
                return location;
            }

            /**
             * Coordinates of the place as doubles. lat comes before lng, the same order as
             * MapInfo's lat and lon.
             */
            public static class LocationBean {
                private double lat;
                private double lng;

                public double getLat() {
                    return lat;
                }

                public double getLng() {
                    return lng;
                }
            }
        }
    }
}
