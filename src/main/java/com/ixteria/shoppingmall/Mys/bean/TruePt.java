/*
 * Carries one group-buy entry as a mutable bean: identifiers, item name, image and QR code links,
 * original and discount prices, a sub type, a description, a total, and start and end times. Every
 * value is stored exactly as given through plain accessors, with no validation, parsing or
 * cross-field checks.
 */
package com.ixteria.shoppingmall.Mys.bean;

public class TruePt {
    private String groupBuyId;
    /**
     * Stored as text and never parsed here, and nothing checks that it falls after startLine.
     */
    private String deadLine;
    /**
     * Prices are ints, so no fractional amount fits; nothing here keeps the discount at or below
     * originalPrice.
     */
    private int discountPrice;
    private String goodName;
    private String goodPhotoUrl;
    private String groupRecordId;
    private int originalPrice;
    private String qrCodeUrl;
    /**
     * Zero until set, so an unset bean cannot be told from one whose sub type really is zero.
     */
    private int subType;
    private String discountDesc;
    /**
     * Spelled as in its accessors getPerchaseTotal and setPerchaseTotal; any renaming must change
     * the field and both accessor names together.
     */
    private int perchaseTotal;
    private String startLine;

    public String getGroupBuyId() {
        return groupBuyId;
    }

    public void setGroupBuyId(String groupBuyId) {
        this.groupBuyId = groupBuyId;
    }

    public String getDeadLine() {
        return deadLine;
    }

    public void setDeadLine(String deadLine) {
        this.deadLine = deadLine;
    }

    public int getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(int discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getGoodName() {
        return goodName;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public String getGoodPhotoUrl() {
        return goodPhotoUrl;
    }

    public void setGoodPhotoUrl(String goodPhotoUrl) {
        this.goodPhotoUrl = goodPhotoUrl;
    }

    public String getGroupRecordId() {
        return groupRecordId;
    }

    public void setGroupRecordId(String groupRecordId) {
        this.groupRecordId = groupRecordId;
    }

    public int getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(int originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getDiscountDesc() {
        return discountDesc;
    }

    public void setDiscountDesc(String discountDesc) {
        this.discountDesc = discountDesc;
    }

    public int getPerchaseTotal() {
        return perchaseTotal;
    }

    public void setPerchaseTotal(int perchaseTotal) {
        this.perchaseTotal = perchaseTotal;
    }

    public String getStartLine() {
        return startLine;
    }

    public void setStartLine(String startLine) {
        this.startLine = startLine;
    }
}
