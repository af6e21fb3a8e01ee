/*
 * Pairs a BRTPoint with a String POI id so both travel together; both fields are package-visible
 * and replaceable through setters, and neither is checked for null.
 */
package map.entity;

import com.zalvania.map.map3d.entity.BRTPoint;

public class ZCBRTPoint {
    BRTPoint mBRTPoint;
    String poiId;

    public ZCBRTPoint(BRTPoint mBRTPoint, String poiId) {
        this.mBRTPoint = mBRTPoint;
        this.poiId = poiId;
    }

    public BRTPoint getmBRTPoint() {
        return mBRTPoint;
    }

    public void setmBRTPoint(BRTPoint mBRTPoint) {
        this.mBRTPoint = mBRTPoint;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }
}
