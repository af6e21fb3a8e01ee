/*
 * Serializable holder for a start Tip and an end Tip, created empty and filled by setters, or
 * given both at once.
 */
package com.ixteria.shoppingmall.navigation.entity;

import java.io.Serializable;

import map.entity.Tip;

public class IndoorDeatailEntity implements Serializable {

    public IndoorDeatailEntity() {
    }

    /**
     * Stores both references as given; serialization succeeds only if the Tip objects are
     * themselves serializable.
     */
    public IndoorDeatailEntity(Tip startTip, Tip endTip) {
        this.startTip = startTip;
        this.endTip = endTip;
    }

    private Tip startTip;
    private Tip endTip;

    public Tip getStartTip() {
        return startTip;
    }

    public void setStartTip(Tip startTip) {
        this.startTip = startTip;
    }

    public Tip getEndTip() {
        return endTip;
    }

    public void setEndTip(Tip endTip) {
        this.endTip = endTip;
    }
}
