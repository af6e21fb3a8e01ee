/*
 * Pairs a POI id and a floor number with a SpecBean and a DiscBean, both nested types of
 * MapActivityBean; either can stay null until its own setter runs.
 */
package com.ixteria.shoppingmall.main.bean;

public class MapFuliPoiBean {

    private String poiId;
    /**
     * floorNum is an int, so it reads 0 until setFloorNum is called.
     */
    private int floorNum;
    private MapActivityBean.SpecBean specBean;
    private MapActivityBean.DiscBean discBean;

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public int getFloorNum() {
        return floorNum;
    }

    public void setFloorNum(int floorNum) {
        this.floorNum = floorNum;
    }

    public MapActivityBean.SpecBean getSpecBean() {
        return specBean;
    }

    public void setSpecBean(MapActivityBean.SpecBean specBean) {
        this.specBean = specBean;
    }

    public MapActivityBean.DiscBean getDiscBean() {
        return discBean;
    }

    public void setDiscBean(MapActivityBean.DiscBean discBean) {
        this.discBean = discBean;
    }
}
