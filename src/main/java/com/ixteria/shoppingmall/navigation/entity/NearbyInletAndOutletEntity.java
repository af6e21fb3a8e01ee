/*
 * Carries the nearest car and walk entrances of the mall, each with an outdoor point and an indoor
 * point.
 */
package com.ixteria.shoppingmall.navigation.entity;

/**
 * Nearest car and walk entrances of the mall (shortMallEntry). Each holds its outdoor point and
 * its indoor point with floor.
 */
public class NearbyInletAndOutletEntity {

    /**
     * Either entry is null when the answer omits it, so check it before using carEntry or
     * walkEntry.
     */
    private InletAndOutletEntity carEntry;
    private InletAndOutletEntity walkEntry;

    public InletAndOutletEntity getCarEntry() {
        return carEntry;
    }

    public InletAndOutletEntity getWalkEntry() {
        return walkEntry;
    }

    public static class InletAndOutletEntity {
        private String entryName;
        /**
         * outLat and outLng place the entrance outdoors; indoorX and indoorY, with floorNum and
         * floorId, place it on the indoor map, so one entrance links both kinds of navigation.
         */
        private double outLat;
        private double outLng;
        private double indoorX;
        private double indoorY;
        private String floorName;
        private int floorNum;
        private String floorId;

        public String getEntryName() {
            return entryName;
        }

        public double getOutLat() {
            return outLat;
        }

        public double getOutLng() {
            return outLng;
        }

        public double getIndoorX() {
            return indoorX;
        }

        public double getIndoorY() {
            return indoorY;
        }

        public String getFloorName() {
            return floorName;
        }

        public int getFloorNum() {
            return floorNum;
        }

        public String getFloorId() {
            return floorId;
        }
    }
}
