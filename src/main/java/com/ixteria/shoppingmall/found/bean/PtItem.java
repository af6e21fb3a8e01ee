/*
 * A plain data holder for one group-buy entry in the listing. It carries an id string, the goods
 * name and picture URL, a discount description, and integer figures for purchase total, original
 * price and discount price. FoundPresenter copies lists of these into the view.
 */
package com.ixteria.shoppingmall.found.bean;

public class PtItem {

    private String groupBuyId;
    private String goodName;
    private String goodPhotoUrl;
    private String discountDesc;
    private int perchaseTotal;
    /**
     * Both prices are plain ints, with no currency or scale attached in this class.
     */
    private int originalPrice;
    private int discountPrice;

    public String getGroupBuyId() {
        return groupBuyId;
    }

    public void setGroupBuyId(String groupBuyId) {
        this.groupBuyId = groupBuyId;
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

    public int getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(int originalPrice) {
        this.originalPrice = originalPrice;
    }

    public int getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(int discountPrice) {
        this.discountPrice = discountPrice;
    }
}
