package com.ixteria.shoppingmall.found.bean;

/**
 * A received coupon: codeLibraryId is its code, shown as text and as a QR code.
 */
public class YhqGetBean {

    private String codeLibraryId;
    private String couponName;
    private String startTime;
    private String endTime;
    private String link;

    public String getCodeLibraryId() {
        return codeLibraryId;
    }

    public String getCouponName() {
        return couponName;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getLink() {
        return link;
    }
}
