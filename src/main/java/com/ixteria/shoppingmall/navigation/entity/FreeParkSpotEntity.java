/*
 * Groups three string lists, freeSpot, orderSpot and usedSpot, as a plain mutable bean.
 */
package com.ixteria.shoppingmall.navigation.entity;

import java.util.List;

public class FreeParkSpotEntity {

    /**
     * Each list is kept by reference and stays null until its setter runs; nothing stops the same
     * string from appearing in more than one list.
     */
    private List<String> freeSpot;
    private List<String> orderSpot;
    private List<String> usedSpot;

    public List<String> getFreeSpot() {
        return freeSpot;
    }

    public void setFreeSpot(List<String> freeSpot) {
        this.freeSpot = freeSpot;
    }

    public List<String> getOrderSpot() {
        return orderSpot;
    }

    public void setOrderSpot(List<String> orderSpot) {
        this.orderSpot = orderSpot;
    }

    public List<String> getUsedSpot() {
        return usedSpot;
    }

    public void setUsedSpot(List<String> usedSpot) {
        this.usedSpot = usedSpot;
    }

}
