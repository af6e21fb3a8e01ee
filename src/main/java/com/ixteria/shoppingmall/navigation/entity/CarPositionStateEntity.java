/*
 * Holds a map from map points of interest to integers and a set of such points; both are stored
 * and returned by reference and stay null until set.
 */
package com.ixteria.shoppingmall.navigation.entity;

import com.zalvania.map.map3d.entity.BRTPoi;

import java.util.Map;
import java.util.Set;

public class CarPositionStateEntity {

    private Map<BRTPoi,Integer> poiMap;
    private Set<BRTPoi> poiSet;
    public Map<BRTPoi,Integer> getPoiMap (){
        return poiMap;
    }

    public void setPoiMap(Map<BRTPoi,Integer> poiMap){
        this.poiMap = poiMap;
    }

    public Set<BRTPoi> getPoiSet(){
        return  poiSet;
    }

    public void setPoiSet(Set<BRTPoi> poiSet){
        this.poiSet = poiSet;
    }
}
