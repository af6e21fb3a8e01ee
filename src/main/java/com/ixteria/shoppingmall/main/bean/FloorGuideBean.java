/*
 * Holds one floor of the guide with its nested lists. Every nested class is Serializable too, as
 * Java serialization of the whole object into a Bundle requires of each list element.
 */
package com.ixteria.shoppingmall.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One floor of the floor guide as selectFloorGuide sends it: its categories and a few shops.
 */
public class FloorGuideBean implements Serializable {

    private String floorName;
    /**
     * floorNum is the numeric floor and floorName its display label; they are stored separately
     * and neither is derived from the other here.
     */
    private int floorNum;
    /**
     * Either list is null when the floor omits it.
     */
    private List<CategoryBean> category;
    private List<PoiBean> poi;

    public String getFloorName() {
        return floorName;
    }

    public int getFloorNum() {
        return floorNum;
    }

    public List<CategoryBean> getCategory() {
        return category;
    }

    public List<PoiBean> getPoi() {
        return poi;
    }

    /** A shop category on the floor. */
    public static class CategoryBean implements Serializable {

        /**
         * Unlike PoiBean, CategoryBean has setters, so categories can also be built or renamed
         * locally.
         */
        private String categoryId;
        private String categoryName;

        public String getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }
    }

    /** A shop on the floor. */
    public static class PoiBean implements Serializable {

        private String poiId;
        private String poiName;
        private String shortDesc;
        private String shopLogo;

        public String getPoiId() {
            return poiId;
        }

        public String getPoiName() {
            return poiName;
        }

        public String getShortDesc() {
            return shortDesc;
        }

        public String getShopLogo() {
            return shopLogo;
        }
    }
}
