/*
 * Static entry point for usage statistics: one global flag gates recording and uploading, each
 * map-load, search or POI event is written at once as a row in the default statistics database,
 * and uploads go through the StatisticManager singleton, which also supplies the person ID stamped
 * on each record.
 */
package com.zalvania.statistic;

import java.util.Date;

public class BRTStatistic {
    /**
     * Read at call time by the recording methods and uploadTodayStatistic only.
     */
    public static Boolean enableStatistic = true;

    public static void setStatisticEnable(Boolean enable)
    {
        enableStatistic = enable;
    }

    public static boolean getStatisticEnable(){
    	return enableStatistic;
    }
    
    public static void setStastisticMapVersion(String mapVersion){
        StatisticManager.getInstance().setMapVersion(mapVersion);
    }

    public static void setStastisticLocVersion(String locVersion){
        StatisticManager.getInstance().setLocVersion(locVersion);
    }
    public static void resetPersonID() {  StatisticManager.getInstance().resetPersonID(); }

    public static String getPersonID() { return StatisticManager.getInstance().getPersonID();}

    /**
     * The person ID is reset as soon as the upload call returns, not in its success callback, so
     * later events carry a new ID however the upload ends.
     */
    public static void uploadTodayStatistic(){
        if(enableStatistic){
            StatisticManager.getInstance().uploadTodayStatistic();
            StatisticManager.getInstance().resetPersonID();
        }
    }

    /**
     * Each call opens a new StatisticDatabase in the default directory and stores the current
     * epoch milliseconds; map loads store empty data.
     */
    public static void stastisticMapLoadTimes( String buildingID){
        if(enableStatistic){
            StatisticDatabase db = new StatisticDatabase(null);
            StatisticRecord r = new StatisticRecord();
            r.setBuildingID(buildingID);
            r.setOperationType(StatisticRecord.OperationType.OTMapLoad);
            r.setOperationTime(new Date().getTime());
            r.setPersonID(StatisticManager.getInstance().getPersonID());
            r.setData("");
            db.insertStatistic(r);
        }
    }
    public static void stastisticKeySearch(String buildingID, String keywords){
        if(enableStatistic){
            StatisticDatabase db = new StatisticDatabase(null);
            StatisticRecord r = new StatisticRecord();
            r.setBuildingID(buildingID);
            r.setOperationType(StatisticRecord.OperationType.OTKeySearch);
            r.setOperationTime(new Date().getTime());
            r.setPersonID(StatisticManager.getInstance().getPersonID());
            r.setData(keywords);
            db.insertStatistic(r);
        }
    }
    /**
     * Stored as OTMapRoute, which the upload counts per POI name.
     */
    public static void stastisticPoi( String buildingID, String poiName){
        if(enableStatistic){
            StatisticDatabase db = new StatisticDatabase(null);
            StatisticRecord r = new StatisticRecord();
            r.setBuildingID(buildingID);
            r.setOperationType(StatisticRecord.OperationType.OTMapRoute);
            r.setOperationTime(new Date().getTime());
            r.setPersonID(StatisticManager.getInstance().getPersonID());
            r.setData(poiName);
            db.insertStatistic(r);
        }
    }
}
