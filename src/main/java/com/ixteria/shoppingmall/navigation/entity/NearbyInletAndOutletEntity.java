package com.ixteria.shoppingmall.navigation.entity;

/**
 * Nearest car and walk entrances of the mall (shortMallEntry). Each holds its outdoor point and
 * its indoor point with floor.
 */
public class NearbyInletAndOutletEntity {

    private InletAndOutletEntity carEntry;
    private InletAndOutletEntity walkEntry;

    public InletAndOutletEntity getCarEntry() {
        return carEntry;
    }

    public void setCarEntry(InletAndOutletEntity carEntry) {
        this.carEntry = carEntry;
    }

    public InletAndOutletEntity getWalkEntry() {
        return walkEntry;
    }

    public void setWalkEntry(InletAndOutletEntity walkEntry) {
        this.walkEntry = walkEntry;
    }

    public static class InletAndOutletEntity {
        private String entryName;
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

        public void setEntryName(String entryName) {
            this.entryName = entryName;
        }

        public double getOutLat() {
            return outLat;
        }

        public void setOutLat(double outLat) {
            this.outLat = outLat;
        }

        public double getOutLng() {
            return outLng;
        }

        public void setOutLng(double outLng) {
            this.outLng = outLng;
        }

        public double getIndoorX() {
            return indoorX;
        }

        public void setIndoorX(double indoorX) {
            this.indoorX = indoorX;
        }

        public double getIndoorY() {
            return indoorY;
        }

        public void setIndoorY(double indoorY) {
            this.indoorY = indoorY;
        }

        public String getFloorName() {
            return floorName;
        }

        public void setFloorName(String floorName) {
            this.floorName = floorName;
        }

        public int getFloorNum() {
            return floorNum;
        }

        public void setFloorNum(int floorNum) {
            this.floorNum = floorNum;
        }

        public String getFloorId() {
            return floorId;
        }

        public void setFloorId(String floorId) {
            this.floorId = floorId;
        }
    }
}
