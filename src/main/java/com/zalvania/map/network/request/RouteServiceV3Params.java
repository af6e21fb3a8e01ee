/*
 * Carries the inputs of a route request (building, credentials, start and end points, intermediate
 * stops and several flags) in a form Android can pass through a Parcel between components.
 * RoutePoint holds one location as x, y and floor number and parcels itself the same way.
 * writeToParcel and the Parcel constructor must handle the fields in exactly the same order, and
 * CREATOR links the two so Android can rebuild an instance.
 */
package com.zalvania.map.network.request;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RouteServiceV3Params implements Parcelable {

    public static class RoutePoint implements Parcelable {

        double x;
        double y;
        int floorNumber;

        public double getX() {
            return x;
        }

        public void setX(double x) {
            this.x = x;
        }

        public double getY() {
            return y;
        }

        public void setY(double y) {
            this.y = y;
        }

        public int getFloorNumber() {
            return floorNumber;
        }

        public void setFloorNumber(int floorNumber) {
            this.floorNumber = floorNumber;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order here must match the Parcel constructor below; swapping x and y on one side
            // would silently transpose every point.
            dest.writeDouble(this.x);
            dest.writeDouble(this.y);
            dest.writeInt(this.floorNumber);
        }

        /**
         * The no-argument constructor leaves x, y and floorNumber at 0.
         */
        public RoutePoint() {
        }

        public RoutePoint(double x, double y, int floorNumber) {
            this.x = x;
            this.y = y;
            this.floorNumber = floorNumber;
        }

        protected RoutePoint(Parcel in) {
            this.x = in.readDouble();
            this.y = in.readDouble();
            this.floorNumber = in.readInt();
        }

        public static final Creator<RoutePoint> CREATOR = new Creator<RoutePoint>() {
            @Override
            public RoutePoint createFromParcel(Parcel source) {
                return new RoutePoint(source);
            }

            @Override
            public RoutePoint[] newArray(int size) {
                return new RoutePoint[size];
            }
        };
    }

    public String buildingID;

    public String token;

    public String appkey;

    public String license;

    public RoutePoint start;

    public RoutePoint end;

    /**
     * Starts as an empty list so callers can add stops without a null check; setStops(null) or
     * unparcelling a null list can still make it null.
     */
    public List<RoutePoint> stops = new ArrayList<>();

    public boolean rearrangeStops;

    public boolean vehicle;

    public String ignore;

    public boolean sameFloorFirst;

    public RouteServiceV3Params() {
    }

    public String getBuildingID() {
        return buildingID;
    }

    public void setBuildingID(String buildingID) {
        this.buildingID = buildingID;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public RoutePoint getStart() {
        return start;
    }

    public void setStart(RoutePoint start) {
        this.start = start;
    }

    public RoutePoint getEnd() {
        return end;
    }

    public void setEnd(RoutePoint end) {
        this.end = end;
    }

    public List<RoutePoint> getStops() {
        return stops;
    }

    public void setStops(List<RoutePoint> stops) {
        this.stops = stops;
    }

    public boolean isRearrangeStops() {
        return rearrangeStops;
    }

    public void setRearrangeStops(boolean rearrangeStops) {
        this.rearrangeStops = rearrangeStops;
    }

    public boolean isVehicle() {
        return vehicle;
    }

    public void setVehicle(boolean vehicle) {
        this.vehicle = vehicle;
    }

    public String getIgnore() {
        return ignore;
    }

    public void setIgnore(String ignore) {
        this.ignore = ignore;
    }

    public boolean isSameFloorFirst() {
        return sameFloorFirst;
    }

    public void setSameFloorFirst(boolean sameFloorFirst) {
        this.sameFloorFirst = sameFloorFirst;
    }

    @Override
    public int describeContents() {
        // Zero means no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.buildingID);
        dest.writeString(this.token);
        dest.writeString(this.appkey);
        dest.writeString(this.license);
        // writeParcelable records the class name before the point, so a null start or end survives
        // the round trip as null.
        dest.writeParcelable(this.start, flags);
        dest.writeParcelable(this.end, flags);
        // writeTypedList writes the element count, then each RoutePoint without its class name; a
        // null list is written as -1 and read back as null.
        dest.writeTypedList(this.stops);
        // Booleans go out as one byte, 1 for true and 0 for false; the constructor maps any
        // non-zero byte back to true.
        dest.writeByte(this.rearrangeStops ? (byte) 1 : (byte) 0);
        dest.writeByte(this.vehicle ? (byte) 1 : (byte) 0);
        dest.writeString(this.ignore);
        dest.writeByte(this.sameFloorFirst ? (byte) 1 : (byte) 0);
    }

    protected RouteServiceV3Params(Parcel in) {
        this.buildingID = in.readString();
        this.token = in.readString();
        this.appkey = in.readString();
        this.license = in.readString();
        // The RoutePoint class loader lets readParcelable find the class named in the stream.
        this.start = in.readParcelable(RoutePoint.class.getClassLoader());
        this.end = in.readParcelable(RoutePoint.class.getClassLoader());
        // Uses RoutePoint.CREATOR directly because writeTypedList stored no class names; an empty
        // list comes back as a new empty ArrayList.
        this.stops = in.createTypedArrayList(RoutePoint.CREATOR);
        this.rearrangeStops = in.readByte() != 0;
        this.vehicle = in.readByte() != 0;
        this.ignore = in.readString();
        this.sameFloorFirst = in.readByte() != 0;
    }

    /**
     * Android calls CREATOR to rebuild instances from a Parcel and to allocate arrays of them.
     */
    public static final Creator<RouteServiceV3Params> CREATOR = new Creator<RouteServiceV3Params>() {
        @Override
        public RouteServiceV3Params createFromParcel(Parcel source) {
            return new RouteServiceV3Params(source);
        }

        @Override
        public RouteServiceV3Params[] newArray(int size) {
            return new RouteServiceV3Params[size];
        }
    };
}
