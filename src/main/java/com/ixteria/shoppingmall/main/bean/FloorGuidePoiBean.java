/*
 * Holds one page of shops for the floor guide list. Unlike FloorGuideBean it is not Serializable,
 * so it cannot be put in a Bundle as a Serializable.
 */
package com.ixteria.shoppingmall.main.bean;

import java.util.List;

/**
 * One page of the floor guide's shop list as selectFloorGuidebyPage sends it.
 */
public class FloorGuidePoiBean {

    private List<ListBean> list;
    /**
     * The caller asks for the next page only while this is true; a missing key leaves it false,
     * which ends paging.
     */
    private boolean hasNextPage;

    public List<ListBean> getList() {
        return list;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    /** A shop of the page. */
    public static class ListBean {

        private String poiId;
        private String poiName;
        private String shopProperty;
        /**
         * preCost and the other shop fields stay strings, so any numeric use means parsing them
         * first.
         */
        private String preCost;
        private String categoryName;
        private String floorName;
        private String roomNum;
        private String shortDesc;
        private String shopLogo;

        public String getPoiId() {
            return poiId;
        }

        public String getPoiName() {
            return poiName;
        }

        public String getShopProperty() {
            return shopProperty;
        }

        public String getPreCost() {
            return preCost;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public String getFloorName() {
            return floorName;
        }

        public String getRoomNum() {
            return roomNum;
        }

        public String getShortDesc() {
            return shortDesc;
        }

        public String getShopLogo() {
            return shopLogo;
        }
    }
}
