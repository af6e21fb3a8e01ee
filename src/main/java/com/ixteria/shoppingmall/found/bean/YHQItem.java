/*
 * Carries one coupon as the server describes it, with getters only. Having no setters or
 * constructor, each field stays null or 0 until something fills it by reflection, as JSON binding
 * does.
 */
package com.ixteria.shoppingmall.found.bean;

/**
 * One coupon. receiveStatus is 0 (can be received), 1 (none left) or 2 (received, can take
 * another). receiveNum counts the current user's coupons, allReceiveNum everybody's.
 */
public class YHQItem {

    private String couponId;
    private String couponName;
    private String couponContent;
    private String couponCondition;
    private String poiName;
    private String rule;
    private String link;
    /**
     * All four time fields stay raw strings; nothing here parses or compares them.
     */
    private String startTime;
    private String endTime;
    private String receiveStartTime;
    private int receiveNum;
    private int allReceiveNum;
    private int total;
    /**
     * Being an int, receiveStatus defaults to 0 when the key is missing, which reads as a coupon
     * that can still be received.
     */
    private int receiveStatus;

    public String getCouponId() {
        return couponId;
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

    public String getPoiName() {
        return poiName;
    }

    public String getRule() {
        return rule;
    }

    public String getLink() {
        return link;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getReceiveStartTime() {
        return receiveStartTime;
    }

    public int getReceiveNum() {
        return receiveNum;
    }

    public int getAllReceiveNum() {
        return allReceiveNum;
    }

    public int getTotal() {
        return total;
    }

    public int getReceiveStatus() {
        return receiveStatus;
    }
}
