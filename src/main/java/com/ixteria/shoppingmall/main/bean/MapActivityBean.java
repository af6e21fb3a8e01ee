/*
 * Groups the map markers of one floor, keyed by floorNum, into two lists: events in spec and shop
 * discounts in disc. The class and both nested types are Serializable, so a whole floor can pass
 * through a Bundle.
 */
package com.ixteria.shoppingmall.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The welfare markers of one floor as selectActModel sends them: events (spec) and shop
 * discounts (disc) at indoor map coordinates xlng/ylat.
 */
public class MapActivityBean implements Serializable {

    private int floorNum;
    /**
     * Either list is null when the floor has none sent, so check it before drawing markers.
     */
    private List<SpecBean> spec;
    private List<DiscBean> disc;

    public int getFloorNum() {
        return floorNum;
    }

    public List<SpecBean> getSpec() {
        return spec;
    }

    public List<DiscBean> getDisc() {
        return disc;
    }

    /** An event at a POI. */
    public static class SpecBean implements Serializable {

        private String poiId;
        private String actId;
        private String actTitle;
        private String actUrl;
        /**
         * xlng and ylat are doubles that default to 0.0 when absent, leaving the point at 0.0,
         * 0.0.
         */
        private double xlng;
        private double ylat;

        public String getPoiId() {
            return poiId;
        }

        public String getActId() {
            return actId;
        }

        public String getActTitle() {
            return actTitle;
        }

        public String getActUrl() {
            return actUrl;
        }

        public double getXlng() {
            return xlng;
        }

        public double getYlat() {
            return ylat;
        }
    }

    /** A shop discount at a POI. */
    public static class DiscBean implements Serializable {

        private String poiId;
        private String poiName;
        private String shortDesc;
        private String desc;
        private String logo;
        /**
         * Same coordinate pair as in SpecBean, so events and discounts sit in the same indoor map
         * coordinates.
         */
        private double xlng;
        private double ylat;

        public String getPoiId() {
            return poiId;
        }

        public String getPoiName() {
            return poiName;
        }

        public String getShortDesc() {
            return shortDesc;
        }

        public String getDesc() {
            return desc;
        }

        public String getLogo() {
            return logo;
        }

        public double getXlng() {
            return xlng;
        }

        public double getYlat() {
            return ylat;
        }
    }
}
