/*
 * Singleton that holds the person ID and the map and loc version strings, and turns the current
 * UTC day's stored events into one encrypted upload. uploadTodayStatistic reads rows through
 * StatisticDatabase, buildUploadJson groups them by building and then by person into per-person
 * summaries, the JSON text is encrypted with AESUtil and handed to HttpHandler, and the success
 * callback deletes today's rows.
 */
package com.zalvania.statistic;

import com.zalvania.util.AESUtil;
import com.zalvania.util.HttpHandler;
import com.zalvania.util.Identifier;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticManager {

    private static final String DEFAULT_MAP_VERSION = "0.0.0";
    private static final String DEFAULT_LOC_VERSION = "0.0.0";

    /**
     * Lazily set by getPersonID and replaced by resetPersonID; records taken between two resets
     * share it.
     */
    private String personID;
    String mapVersion = DEFAULT_MAP_VERSION;
    String locVersion = DEFAULT_LOC_VERSION;

    /**
     * Holder class: the JVM creates INSTANCE once, when getInstance first touches it.
     */
    private static class InstanceHolder {
        private static final StatisticManager INSTANCE = new StatisticManager();
    }

    public static synchronized StatisticManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setMapVersion(String mapVersion)
    {
        this.mapVersion = mapVersion;
    }

    public void setLocVersion(String locVersion)
    {
        this.locVersion = locVersion;
    }

    /**
     * The ID is the current epoch time in milliseconds as text, so two resets within the same
     * millisecond yield the same ID.
     */
    public void resetPersonID() {
        personID = "" + new Date().getTime();
    }

    public String getPersonID() {
        if (personID == null)
            resetPersonID();
        return personID;
    }

    /**
     * Only records from the current UTC day are sent, and nothing is sent when there are none. On
     * success the current day's rows are deleted, including rows inserted after loading; older
     * rows stay. On error the rows stay in place for the next upload.
     */
    public void uploadTodayStatistic() {

        List<StatisticRecord> records = loadTodayRecords();
        if (records.size()>0){
            JSONObject uploadObj = buildUploadJson(records);
            String data = AESUtil.encrypt(uploadObj.toString());

            // The upload time t goes as a separate plain-string argument beside the encrypted
            // body.
            HttpHandler.uploadStatistic(AESUtil.toXor("2A262023075B5B46125A0B1136303132170E1A471D111D4C233125261D121D1D1A1B074C2F1B", "BRTStatistic"), data, uploadObj.optString("t"), new HttpHandler.XUtils3Callback<String>() {
                @Override
                public void onSuccess(String result) {
                    clearTodayRecords();//上传完成后将数据上传数据清空
                }

                @Override
                public void onError(String exception,Integer request) {
                    System.out.println(exception);
                }
            });
        }
    }

    /**
     * The first pass builds b as building ID to person ID to a summary with running min and max
     * times and keyword and POI counters keyed by the data text; map-load records only widen the
     * time span. The second pass flattens the summaries into the array b, with d the span in
     * seconds and ks and pois turned into arrays. Returns null if a put throws.
     */
    private JSONObject buildUploadJson(List<StatisticRecord> records) {
        JSONObject obj = new JSONObject();
        String bmac = Identifier.getBLEMac();
        try {
            obj.put("di", bmac);
            obj.put("dt", "1");
            obj.put("vm", mapVersion);
            obj.put("vl", locVersion);
            obj.put("t", "" + new Date().getTime());

            JSONObject b = new JSONObject();
            for (StatisticRecord r : records){    //数据重组
                JSONObject x = b.optJSONObject(r.getBuildingID()); //building
                if (x==null){
                    x = new JSONObject();
                    b.put(r.getBuildingID(), x);
                }
                JSONObject p = x.optJSONObject(r.getPersonID());
                if (p==null){
                    p = new JSONObject();
                    p.put("bi",r.getBuildingID());
                    p.put("pi",r.getPersonID());
                    p.put("ks", new JSONObject());
                    p.put("pois", new JSONObject());
                    // The summary's t keeps the time of the first record met for that building and
                    // person, in query order.
                    p.put("timeMax", r.getOperationTime());
                    p.put("timeMin", r.getOperationTime());
                    p.put("t",r.getOperationTime());
                    p.put("d",0);

                    x.put(r.getPersonID(),p);
                }
                double opertime =  r.getOperationTime();
                double mtime = p.optDouble("timeMax");
                double nmtime = p.optDouble("timeMin");
                // else-if is enough: after the first record both bounds equal its time, and a time
                // cannot be above the max and below the min at once.
                if(opertime > mtime){
                    p.put("timeMax",opertime);
                }else if(opertime <nmtime){
                    p.put("timeMin",opertime);
                }

                if (r.getOperationType()== StatisticRecord.OperationType.OTKeySearch) {
                    JSONObject k = p.optJSONObject("ks");
                    // A repeated keyword raises n by one and a new one starts at 1; the put below
                    // stores new entries and rewrites existing ones.
                    JSONObject keyword = k.optJSONObject(r.getData());
                    if(keyword != null){
                        keyword.put("n",keyword.optInt("n")+1);
                    }else{
                        keyword = new JSONObject();
                        keyword.put("k",r.getData());
                        keyword.put("n",1);
                    }
                    k.put(r.getData(),keyword);

                } else if(r.getOperationType()== StatisticRecord.OperationType.OTMapRoute){
                    JSONObject poi = p.optJSONObject("pois");
                    JSONObject tmp = poi.optJSONObject(r.getData());
                    if(tmp != null){
                        tmp.put("n",tmp.optInt("n")+1);
                    }else{
                        tmp = new JSONObject();
                        tmp.put("poi",r.getData());
                        tmp.put("n",1);
                    }
                    poi.put(r.getData(),tmp);
                }
            }

            //数据格式整理
            JSONArray ba = new JSONArray();
            Iterator<String> bIterator = b.keys();
            while (bIterator.hasNext()){
                JSONObject xx = b.optJSONObject(bIterator.next());
                Iterator<String> xIterator = xx.keys();
                while (xIterator.hasNext()) {
                    JSONObject x = xx.optJSONObject(xIterator.next());
                    // Span in seconds: records at 1,000 and 61,000 ms give d = 60.0.
                    x.put("d",(x.optDouble("timeMax") - x.optDouble("timeMin")) / 1000);
                    x.remove("timeMax");
                    x.remove("timeMin");
                    JSONObject ks = x.optJSONObject("ks");
                    Iterator<String> kIterator = ks.keys();
                    JSONArray ka = new JSONArray();
                    // A keyword is dropped when any other keyword contains it, so from "cafe" and
                    // "cafe bar" only "cafe bar" is sent, with its own count only.
                    while (kIterator.hasNext()) {
                        String kk = kIterator.next();
                        Boolean failed = true;
                        Iterator<String> kkIterator = ks.keys();
                        while (kkIterator.hasNext()) {  //只选择长关键字作为关键字类型
                            String res = kkIterator.next();
                            if (res != kk && res.contains(kk)) {
                                failed = false;
                                break;
                            }
                        }
                        if (failed) {
                            ka.put(ks.optJSONObject(kk));
                        }

                    }
                    x.put("ks", ka);
                    JSONObject pois = x.optJSONObject("pois");
                    Iterator<String> piIterator = pois.keys();
                    JSONArray pa = new JSONArray();
                    // Every POI entry is sent, unfiltered.
                    while (piIterator.hasNext()) {
                        pa.put(pois.optJSONObject(piIterator.next()));
                    }
                    x.put("pois", pa);
                    ba.put(x);
                }
            }
            obj.put("b",ba);

        } catch (JSONException e) {
            e.printStackTrace();
            obj = null;
        }

        return obj;
    }


    /**
     * Both helpers open a new StatisticDatabase in the default directory, the same file
     * BRTStatistic writes to.
     */
    private List<StatisticRecord> loadTodayRecords(){
        StatisticDatabase db = new StatisticDatabase(null);
        return db.getTodayStatistc();
    }

    private Boolean clearTodayRecords() {
        StatisticDatabase db = new StatisticDatabase(null);
        return db.deleteTodayStatistic();
    }
}
