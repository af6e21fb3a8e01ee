/*
 * Holds two int counts, purchases and coupons, both zero until set; the setters accept any int,
 * including negative values.
 */
package com.ixteria.shoppingmall.Mys.bean;

public class PtQBean {

    private int purchasesCount;
    private int couponsCount;

    public int getPurchasesCount() {
        return purchasesCount;
    }

    public void setPurchasesCount(int purchasesCount) {
        this.purchasesCount = purchasesCount;
    }

    public int getCouponsCount() {
        return couponsCount;
    }

    public void setCouponsCount(int couponsCount) {
        this.couponsCount = couponsCount;
    }
}
