/*
 * Holds the province-city-county tree. Each level holds an id, a name and, above county, a list of
 * the level below.
 */
package com.beldefen.wang.ui.bean;

import java.util.List;

/**
 * 省市区列表 (v1/public-info/city-list, cached as JSON under "CitylistBeans"): provinces, their
 * cities and the cities' counties. Each level shows its name on the city wheels.
 */
public class CitylistBean {
    /**
     * May be null when the JSON has no province key; callers must check before walking the tree.
     */
    private List<ProvinceBean> province;

    public List<ProvinceBean> getProvince() {
        return province;
    }

    public void setProvince(List<ProvinceBean> province) {
        this.province = province;
    }

    public static class ProvinceBean {
        private String id;
        private String name;
        private List<CityBean> city;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<CityBean> getCity() {
            return city;
        }

        public void setCity(List<CityBean> city) {
            this.city = city;
        }

        /**
         * The wheels print an item through toString; returning the name makes the item show as its
         * name, and a missing name shows as null.
         */
        @Override
        public String toString() {
            return name;
        }

        /**
         * Nested inside ProvinceBean so each city stays under its province; a city's counties come
         * only from getCounty.
         */
        public static class CityBean {
            private String id;
            private String name;
            private List<CountyBean> county;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            /**
             * Null or empty when a city has no counties, so a county wheel has nothing to show.
             */
            public List<CountyBean> getCounty() {
                return county;
            }

            public void setCounty(List<CountyBean> county) {
                this.county = county;
            }

            @Override
            public String toString() {
                return name;
            }

            /**
             * The leaf level; it has no list below it.
             */
            public static class CountyBean {
                private String id;
                private String name;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                @Override
                public String toString() {
                    return name;
                }
            }
        }
    }
}
