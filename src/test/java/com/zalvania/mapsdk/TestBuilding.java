package com.zalvania.mapsdk;

import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.map.map3d.entity.BRTPoint;
import com.zalvania.map.map3d.utils.BRTConvert;
import com.zalvania.map.map3d.utils.BRTEntityConvert;
import com.zalvania.mapdata.BRTBuilding;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import standin.IndoorMapServer;

/**
 * The test building 07550035 (the map server stand-in's copy, stubs/standin/indoormap): two floors,
 * corridors, a lift and an escalator between them. Coordinates are Mercator offsets from (X0, Y0).
 */
public class TestBuilding {

    public static final String BUILDING_ID = "07550035";
    public static final double X0 = 12683743;
    public static final double Y0 = 2575278;

    /**
     * A test class that runs against the map server stand-in: started before its tests, stopped after.
     */
    public abstract static class WithServer {
        protected static IndoorMapServer server;

        @BeforeClass
        public static void startServer() throws Exception {
            server = new IndoorMapServer();
            server.start();
        }

        @AfterClass
        public static void stopServer() {
            server.stop();
        }
    }

    /**
     * Copies the building's files into a new SDK data folder and points the SDK at it.
     */
    public static void install() throws IOException {
        File root = Files.createTempDirectory("BRTData").toFile();
        File dir = new File(root, "0755/" + BUILDING_ID);
        dir.mkdirs();
        for (String suffix : new String[]{".json", ".tymap", "_POI.db"}) {
            Files.copy(new File("stubs/standin/indoormap/0755/" + BUILDING_ID, BUILDING_ID + suffix).toPath(),
                    new File(dir, BUILDING_ID + suffix).toPath());
        }
        BRTMapEnvironment.setRootDirectoryForMapFiles(root.getPath());
    }

    public static BRTBuilding building() {
        return BRTBuildingManager.parseBuildingFromFilesById(null, "0755", BUILDING_ID);
    }

    public static List<BRTFloorInfo> floors(BRTBuilding building) {
        List<BRTFloorInfo> floors = new ArrayList<>();
        for (BRTMapInfo info : BRTMapInfo.parseAllMapInfo(building)) {
            floors.add(BRTEntityConvert.toFloorInfo(info));
        }
        return floors;
    }

    public static BRTPoint point(int floor, double dx, double dy) {
        return new BRTPoint(floor, BRTConvert.toLatLng(X0 + dx, Y0 + dy));
    }

    /**
     * Offset of a Mercator coordinate from the origin, {dx, dy}.
     */
    public static double[] offset(double x, double y) {
        return new double[]{x - X0, y - Y0};
    }
}
