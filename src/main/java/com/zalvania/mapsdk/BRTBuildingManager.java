package com.zalvania.mapsdk;

import android.content.Context;

import com.google.gson.Gson;
import com.zalvania.map.map3d.utils.BRTEntityConvert;
import com.zalvania.map.network.entity.building.BuildingCBMResult;
import com.zalvania.mapdata.BRTBuilding;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * 本地建筑信息
 */
public class BRTBuildingManager {

    /**
     * Reads the building from its local file {@code <bid>.json} (the building's CBM data) in the
     * building directory. Returns null when the file is missing or unreadable.
     */
    public static BRTBuilding parseBuildingFromFilesById(Context context, String cityID, String buildingID) {
        File file = new File(BRTMapEnvironment.getDirectoryForBuilding(cityID, buildingID), buildingID + ".json");
        if (!file.exists())
            return null;
        try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            BuildingCBMResult cbm = new Gson().fromJson(reader, BuildingCBMResult.class);
            return cbm == null || cbm.getBuilding() == null ? null : BRTEntityConvert.toBuilding(cbm.getBuilding());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
