/*
 * Read-only: every field has a getter and none has a setter. A single coupon comes from
 * YhqApi.getYhq, and pages of them come in MysYhqBean's list from getYhqList, matching
 * MysYhqView.showYhq and showYhqList. status is the only int; the times stay strings, so code that
 * checks validity or sorts by date must parse them first.
 */
package com.ixteria.shoppingmall.Mys.bean;

/**
 * A coupon code of the user. status 1 usable, 2 used, 3 expired; times are "yyyy-MM-dd HH:mm:ss".
 */
public class MysYhq {
    private String codeLibraryId;
    private String couponName;
    private String couponContent;
    private String couponCondition;
    private String startTime;
    private String endTime;
    private String receiveTime;
    private String link;
    private String poiName;
    private String shopDesc;
    private int status;

    public String getCodeLibraryId() {
        return codeLibraryId;
    }

    public String getCouponName() {
        return couponName;
    }

    public String getCouponContent() {
        return couponContent;
    }

    public String getCouponCondition() {
        return couponCondition;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public String getLink() {
        return link;
    }

    public String getPoiName() {
        return poiName;
    }

    public String getShopDesc() {
        return shopDesc;
    }

    public int getStatus() {
        return status;
    }
}
