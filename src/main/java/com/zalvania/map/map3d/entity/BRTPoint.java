/*
 * Represents a geographic position on a given floor as floor number, latitude and longitude, and
 * converts it to the Mapbox LatLng, GeoJSON Point and Mercator forms used elsewhere in the map
 * code. It can be built from raw values, from a LatLng, or from a BRTLocalPoint, whose planar x/y
 * BRTConvert turns into latitude/longitude. The three fields are parcelled in a fixed order, and
 * the conversion methods create a new object on each call.
 */
package com.zalvania.map.map3d.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalvania.map.map3d.utils.BRTConvert;
import com.zalvania.mapdata.BRTLocalPoint;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;

public class BRTPoint implements Parcelable {

    private int floorNumber;
    private double latitude;
    private double longitude;

    /**
     * Takes latitude before longitude; the GeoJSON conversion in getPoint uses the opposite order.
     */
    public BRTPoint(int floorNumber, double latitude, double longitude) {
        this.floorNumber = floorNumber;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Construct A Point From Mapbox LatLng
     */
    public BRTPoint(int floorNumber, LatLng point) {
        // Copies the two coordinates out of the LatLng, so later changes to that LatLng do not
        // affect this point; point must be non-null.
        this.floorNumber = floorNumber;
        this.latitude = point.getLatitude();
        this.longitude = point.getLongitude();
    }

    public int getFloorNumber() {
        return floorNumber;
    }

    public void setFloorNumber(int floorNumber) {
        this.floorNumber = floorNumber;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * To Mapbox LatLng Object
     */
    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

    /**
     * To Mercator Array Object
     */
    public double[] getMercator() {
        // Delegates to BRTConvert with latitude first; the layout of the returned array is
        // whatever BRTConvert defines.
        return BRTConvert.toMercator(latitude, longitude);
    }

    /**
     * To Point Object
     */
    public Point getPoint() {
        // GeoJSON puts longitude first, so latitude 31.2 with longitude 121.5 becomes coordinates
        // [121.5, 31.2].
        return Point.fromLngLat(longitude, latitude);
    }

    /**
     * Returns null for a null input instead of throwing, so callers must check the result.
     */
    public static BRTPoint from(BRTLocalPoint localPoint) {
        return localPoint == null ? null :
                new BRTPoint(localPoint.getFloor(), BRTConvert.toLatLng(localPoint.getX(), localPoint.getY()));
    }

    @Override
    public String toString() {
        return "BRTPoint{" +
                "floorNumber=" + floorNumber +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes floorNumber, latitude and longitude in the same order the Parcel constructor reads
     * them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.floorNumber);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
    }

    protected BRTPoint(Parcel in) {
        this.floorNumber = in.readInt();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
    }

    public static final Parcelable.Creator<BRTPoint> CREATOR = new Parcelable.Creator<BRTPoint>() {
        @Override
        public BRTPoint createFromParcel(Parcel source) {
            return new BRTPoint(source);
        }

        @Override
        public BRTPoint[] newArray(int size) {
            return new BRTPoint[size];
        }
    };
}
