/*
 * Keeps the state that an indoor navigation run shares with whatever reads it after the route page
 * closes: a stage number, five Tip endpoints and a navigation type, all plain fields.
 */
package com.ixteria.shoppingmall.navigation.entity;

import map.entity.Tip;

/**
 * Used to cache the Indoor Navigation data.
 */

public class NaviCache {

    /**
     * Starts at 0. IndoorNaviHelper records 1 when the user declines the second leg, 2 when the
     * user accepts it, 3 when no spot is found or the lookup is abandoned, and 4 for the skipped
     * destination category. It discards the cache on exit only while the stage is still 0.
     */
    private int naviStage = 0;
    private Tip outTip;
    private Tip startTip;
    private Tip endTip;
    private Tip indoorTip;
    /**
     * Filled with the recommended free spot, converted to a Tip, just before the recommendation
     * dialog appears.
     */
    private Tip mSecondIndoorStart;
    private int naviType;


    public int getNaviStage() {
        return naviStage;
    }

    public void setNaviStage(int naviStage) {
        this.naviStage = naviStage;
    }

    public Tip getSecondIndoorStart() {
        return mSecondIndoorStart;
    }

    public void setSecondIndoorStart(Tip mSecondIndoorStart) {
        this.mSecondIndoorStart = mSecondIndoorStart;
    }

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

    public int getNaviType() {
        return naviType;
    }

    public void setNaviType(int naviType) {
        this.naviType = naviType;
    }

    public Tip getOutTip() {
        return outTip;
    }

    public void setOutTip(Tip outTip) {
        this.outTip = outTip;
    }

    public Tip getIndoorTip() {
        return indoorTip;
    }

    public void setIndoorTip(Tip indoorTip) {
        this.indoorTip = indoorTip;
    }
}
