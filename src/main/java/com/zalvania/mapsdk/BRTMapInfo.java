/*
 * Holds one floor's map metadata as plain mutable fields with getters and setters. The static
 * parseAllMapInfo builds a building's list of these by reading its CBM JSON file with Gson. It
 * then passes the floor entries through BRTEntityConvert. BRTOfflineRouteManager later picks an
 * instance for each route part by comparing floorNumber.
 */
package com.zalvania.mapsdk;

import com.google.gson.Gson;
import com.zalvania.map.map3d.utils.BRTEntityConvert;
import com.zalvania.map.network.entity.building.BuildingCBMResult;
import com.zalvania.mapdata.BRTBuilding;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * 楼层地图信息
 */
public class BRTMapInfo {

    /**
     * Used by BRTOfflineRouteManager to attach route parts to a floor. Nothing here keeps it
     * unique; with duplicates the last matching entry wins there.
     */
    private int floorNumber;
    private String floorName;
    private String buildingID;
    private String cityID;
    private String mapID;
    private double size_x;
    private double size_y;
    /**
     * Bounds are stored as given. No setter checks that xmin is at most xmax or that the bounds
     * agree with size_x and size_y.
     */
    private double xmin;
    private double xmax;
    private double ymin;
    private double ymax;

    /**
     * 读取建筑目录下的建筑信息文件(<bid>.json，即CBM数据)中的楼层；文件不存在或无法读取时返回空列表
     */
    public static List<BRTMapInfo> parseAllMapInfo(BRTBuilding building) {
        // The file sits in the building's directory and is named after the building ID; for
        // example, ID B1 gives B1.json.
        File file = new File(BRTMapEnvironment.getDirectoryForBuilding(building), building.getBuildingID() + ".json");
        // Decoded as UTF-8. Try-with-resources closes the reader on both the return path and the
        // exception path.
        try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            BuildingCBMResult cbm = new Gson().fromJson(reader, BuildingCBMResult.class);
            // Map infos become floor-info entities first, then BRTMapInfo objects. A null CBM
            // result throws here and is handled by the catch below.
            return BRTEntityConvert.toMapInfoList(BRTEntityConvert.toFloorInfoList(cbm.getMapInfos()));
        } catch (Exception e) {
            // Any failure (missing file, bad JSON or a conversion error) is only printed. Callers
            // get an empty list and cannot tell it apart from a building with no floors.
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public int getFloorNumber() {
        return floorNumber;
    }

    public void setFloorNumber(int floorNumber) {
        this.floorNumber = floorNumber;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public String getBuildingID() {
        return buildingID;
    }

    public void setBuildingID(String buildingID) {
        this.buildingID = buildingID;
    }

    public String getCityID() {
        return cityID;
    }

    public void setCityID(String cityID) {
        this.cityID = cityID;
    }

    public String getMapID() {
        return mapID;
    }

    public void setMapID(String mapID) {
        this.mapID = mapID;
    }

    public double getSize_x() {
        return size_x;
    }

    public void setSize_x(double size_x) {
        this.size_x = size_x;
    }

    public double getSize_y() {
        return size_y;
    }

    public void setSize_y(double size_y) {
        this.size_y = size_y;
    }

    public double getXmin() {
        return xmin;
    }

    public void setXmin(double xmin) {
        this.xmin = xmin;
    }

    public double getXmax() {
        return xmax;
    }

    public void setXmax(double xmax) {
        this.xmax = xmax;
    }

    public double getYmin() {
        return ymin;
    }

    public void setYmin(double ymin) {
        this.ymin = ymin;
    }

    public double getYmax() {
        return ymax;
    }

    public void setYmax(double ymax) {
        this.ymax = ymax;
    }
}
