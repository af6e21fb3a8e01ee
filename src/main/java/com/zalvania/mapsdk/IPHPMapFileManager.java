package com.zalvania.mapsdk;

import com.zalvania.mapdata.BRTBuilding;

import java.io.File;

/**
 * 地图文件路径
 */
class IPHPMapFileManager {

    /**
     * The building's map data file, the same .tymap that BRTMapDatabase opens.
     */
    static String getMapDataDBPath(BRTBuilding building) {
        return BRTMapEnvironment.getDirectoryForBuilding(building) + File.separator + building.getBuildingID() + ".tymap";
    }
}
