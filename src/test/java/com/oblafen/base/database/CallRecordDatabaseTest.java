/*
 * Exercises the call-record DAO against the app database under Robolectric. One test takes a
 * single call through insert, answer and end, checking that a second insert with the same id
 * leaves the first row as it was. The other checks that expiry removes only the rows whose record
 * time is below the cut-off. Both tests get the DAO from DatabaseManager and block on its reactive
 * results, so each assertion sees the write that comes before it.
 */
package com.oblafen.base.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.oblafen.base.TestApplication;
import com.oblafen.base.database.dao.CallRecordDao;
import com.oblafen.base.database.opt.CallRecordOpt;
import com.oblafen.base.database.table.CallRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class CallRecordDatabaseTest {

    /**
     * Builds a record in which only the call id varies; the tests rely on its stored device name
     * being "Gate 1".
     */
    private static CallRecord record(String callId) {
        return new CallRecord(callId, "socket", "socket", "U42", "20261214101010000", "D9", "Garden", "Gate 1");
    }

    @Test
    public void aCallIsRecordedOnceThenAnsweredAndEnded() throws Exception {
        CallRecordDao dao = DatabaseManager.getAppDatabase().callRecordDao();
        dao.insertWhenNotExist(record("C1")).blockingAwait();
        CallRecord again = record("C1");
        again.setDeviceName("changed");
        // A second insert with the same id and a changed device name must be ignored, so the name
        // read back is still the first one.
        dao.insertWhenNotExist(again).blockingAwait();
        assertEquals("Gate 1", dao.findById("C1").getDeviceName());
        // Before the answer update, the record counts as not responded.
        assertFalse(CallRecordOpt.existsAndResponsed("C1"));

        dao.updateByAnswered("C1", "answerSucceed", "2026-12-14 10:10:12", "");
        // The end update must leave the record responded and connected, with the door opened and a
        // duration of 60, as the checks below read back.
        dao.updateByCallEnd("C1", true, "2026-12-14 10:10:13", "2026-12-14 10:11:13", "0", 60, true);
        CallRecord stored = dao.findById("C1");
        assertTrue(CallRecordOpt.existsAndResponsed("C1"));
        assertTrue(stored.isConnected() && stored.isDoorOpened());
        assertEquals(60, stored.getCallDuration());
        // An id that was never inserted reads back as null.
        assertNull(dao.findById("C2"));

        // With only C1 stored, the newest-first query of up to 10 rows starts with it.
        List<CallRecord> newestFirst = dao.findByDescLimit(10).blockingFirst();
        assertEquals("C1", newestFirst.get(0).getCallId());
    }

    @Test
    public void onlyRecordsOlderThanTheCutOffExpire() {
        CallRecordDao dao = DatabaseManager.getAppDatabase().callRecordDao();
        CallRecord old = record("OLD");
        old.setRecordTime(1000);
        CallRecord edge = record("EDGE");
        edge.setRecordTime(2000);
        dao.insertOrReplace(old).blockingAwait();
        dao.insertOrReplace(edge).blockingAwait();

        // The cut-off is exclusive: with 2000, the row at 1000 is deleted and the row at exactly
        // 2000 stays, so the reported count is 1.
        assertEquals(Integer.valueOf(1), dao.deleteExpired(2000).blockingGet());
        assertNull(dao.findById("OLD"));
        assertEquals(2000, dao.findById("EDGE").getRecordTime());
    }
}
