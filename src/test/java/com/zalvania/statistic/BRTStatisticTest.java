/*
 * Checks that map loads, keyword searches and route targets each add one row to the statistics
 * database, in call order, and that a record survives a JSON round trip. The first test clears the
 * table, makes the three calls and reads today's rows back. It then tries an upload and checks the
 * return values of delete and insert.
 */
package com.zalvania.statistic;

import android.app.Application;

import com.zalvania.mapsdk.BRTSearchAdapter;
import com.zalvania.mapsdk.TestBuilding;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Usage statistics (J46): map loads, keyword searches and route targets go to the statistics
 * database; rows stay there until an upload succeeds (its server is not reachable here).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BRTStatisticTest {

    @Test
    public void recordsStayUntilUploaded() throws Exception {
        TestBuilding.install();
        String bid = TestBuilding.BUILDING_ID;
        StatisticDatabase db = new StatisticDatabase(null);
        // Cleared first, so the count starts from zero whatever earlier runs left.
        db.deleteAllStatistic();
        BRTStatistic.stastisticMapLoadTimes(bid);
        // The search itself writes the keyword row; no separate statistics call is made.
        new BRTSearchAdapter(bid).queryPoi("咖啡");
        BRTStatistic.stastisticPoi(bid, "07550035P004");

        List<StatisticRecord> records = db.getTodayStatistc();
        assertEquals(3, records.size());
        // Rows come back in the order of the three calls above.
        assertEquals(StatisticRecord.OperationType.OTMapLoad, records.get(0).getOperationType());
        assertEquals(StatisticRecord.OperationType.OTKeySearch, records.get(1).getOperationType());
        assertEquals("咖啡", records.get(1).getData());
        assertEquals(StatisticRecord.OperationType.OTMapRoute, records.get(2).getOperationType());
        assertEquals("07550035P004", records.get(2).getData());

        BRTStatistic.uploadTodayStatistic();
        assertEquals(3, db.getTodayStatistc().size());

        // Delete reports true when rows were removed and false on the now-empty table.
        assertTrue(db.deleteAllStatistic());
        assertFalse(db.deleteAllStatistic());
        // A record read back from the database can be inserted again.
        assertTrue(db.insertStatistic(records.get(0)));
    }

    @Test
    public void recordJsonRoundTrip() throws Exception {
        StatisticRecord record = new StatisticRecord();
        record.setBuildingID(TestBuilding.BUILDING_ID);
        record.setPersonID("1");
        record.setData("");
        record.setOperationType(StatisticRecord.OperationType.OTMapLoad);
        StatisticRecord copy = new StatisticRecord();
        // The record goes through its JSON text, not just the object, before being parsed into a
        // new record.
        copy.parseJson(new JSONObject(record.buildJson().toString()));
        assertEquals(StatisticRecord.OperationType.OTMapLoad, copy.getOperationType());
    }
}
