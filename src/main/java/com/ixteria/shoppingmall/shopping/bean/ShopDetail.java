/*
 * Holds one shop's detail in private fields exposed only by getters; no code in the class assigns
 * them.
 */
package com.ixteria.shoppingmall.shopping.bean;

import java.util.List;

/**
 * Detail of one shop with its current discounts.
 */
public class ShopDetail {

    private String logoUrl;
    private String categoryName;
    private String roomNum;
    private String telephone;
    private String description;
    private List<DiscsBean> discs;

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getRoomNum() {
        return roomNum;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller reach this object.
     */
    public List<DiscsBean> getDiscs() {
        return discs;
    }

    /**
     * One discount entry; only its text is kept.
     */
    public static class DiscsBean {

        private String desc;

        public String getDesc() {
            return desc;
        }
    }
}
