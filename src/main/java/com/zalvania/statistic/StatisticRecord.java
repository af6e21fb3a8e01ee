/*
 * One statistic event: building ID, person ID, free-text data, epoch-millisecond time and an
 * operation type, with conversion to and from a JSON object whose keys match the database column
 * names.
 */
package com.zalvania.statistic;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticRecord {

    /**
     * The int codes are what the ot column stores; they equal the ordinals, which parseJson relies
     * on when it indexes values().
     */
    public enum OperationType {
        OTMapLoad(0),
        OTKeySearch(1),
        OTMapRoute(2);

        private int type;

        OperationType(int t) { type = t; }

        public int type() { return type; }
        /**
         * Maps a stored code back to its constant; any code other than 0, 1 or 2 gives null.
         */
        public static OperationType valueOf(int t){
            OperationType ret = null;
            switch (t){
                case 0:ret = OTMapLoad;break;
                case 1:ret = OTKeySearch;break;
                case 2:ret = OTMapRoute;break;
            }
            return ret;
        }
    }

    private static final String KEY_BUILDING_ID = "bi";
    private static final String KEY_PERSON_ID = "pi";
    private static final String KEY_DATA = "data";
    private static final String KEY_OPERATION_TYPE = "ot";
    private static final String KEY_OPERATION_TIME = "oti";

    private String  buildingID;
    private String  personID;
    private String  data;     // search keyword or POI
    private double  operationTime;
    private OperationType operationType;


    public String getPersonID() { return personID; }
    public void setPersonID(String pid) {  this.personID = pid; }

    public String getData()  {return data;}
    public void setData(String data) {
        this.data = data;
    }

    public String getBuildingID() {
        return buildingID;
    }
    public void setBuildingID(String bid) {
        this.buildingID = bid;
    }

    public double getOperationTime() {
        return operationTime;
    }
    public void setOperationTime(double t) {
        this.operationTime = t;
    }

    public OperationType getOperationType() {
        return operationType;
    }
    public void setOperationType(OperationType t) {
        this.operationType = t;
    }

    /**
     * Keys that are absent or JSON null leave the matching field unchanged. ot is used as an index
     * into values(), so a value outside 0 to 2 throws ArrayIndexOutOfBoundsException, and optInt
     * turns a non-numeric ot into 0, OTMapLoad.
     */
    public void parseJson(JSONObject jsonObject) {

        if (!jsonObject.isNull(KEY_BUILDING_ID)) {
            setBuildingID(jsonObject.optString(KEY_BUILDING_ID));
        }
        if (!jsonObject.isNull(KEY_PERSON_ID)) {
            setPersonID(jsonObject.optString(KEY_PERSON_ID));
        }
        if (!jsonObject.isNull(KEY_DATA)) {
            setData(jsonObject.optString(KEY_DATA));
        }
        if (!jsonObject.isNull(KEY_OPERATION_TYPE)) {
            int judge = jsonObject.optInt(KEY_OPERATION_TYPE);
            setOperationType(OperationType.values()[judge]);
        }
        if (!jsonObject.isNull(KEY_OPERATION_TIME)) {
            setOperationTime(jsonObject.optDouble(KEY_OPERATION_TIME));
        }
    }

    /**
     * If a put throws JSONException, for instance on a NaN or infinite time, the stack trace is
     * printed and the object is returned with the keys put so far.
     */
    public JSONObject buildJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_BUILDING_ID, buildingID);
            jsonObject.put(KEY_OPERATION_TYPE, operationType.type);
            jsonObject.put(KEY_OPERATION_TIME, operationTime);
            jsonObject.put(KEY_PERSON_ID, personID);
            jsonObject.put(KEY_DATA, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
