/*
 * Stores, changes and reads rows of the call_record table through a Room database on behalf of the
 * CallRecordDao interface. The constructor prepares one reusable statement holder per write: three
 * inserts that differ only in how they treat an existing call_id, a delete and a full-row update
 * keyed on call_id, and four fixed SQL statements. Each write runs inside its own database
 * transaction and returns its shared statement in a finally block. Inserts and the two bulk
 * deletes are RxJava sources that do nothing until subscribed, while the other writes run at once
 * on the calling thread. Reads map every column back onto a CallRecord, and findByDescLimit
 * re-emits its list whenever the table changes.
 */
package com.oblafen.base.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.oblafen.base.database.table.CallRecord;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every member works through the one database passed to the constructor, and the statement holders
 * made there are reused by each call, so one instance serves every call made against that
 * database.
 */
public final class CallRecordDao_Impl implements CallRecordDao {
  /**
   * Database that all statements, transactions and queries here go through; every adapter and
   * prepared statement below is bound to it in the constructor.
   */
  private final RoomDatabase __db;

  /**
   * Plain insert with conflict clause ABORT: a row that collides with an existing key makes the
   * statement fail, so the Completable from insert ends in an error.
   */
  private final EntityInsertionAdapter<CallRecord> __insertionAdapterOfCallRecord;

  /**
   * Insert with conflict clause IGNORE: a colliding row is skipped with no error, and the stored
   * row keeps its old values.
   */
  private final EntityInsertionAdapter<CallRecord> __insertionAdapterOfCallRecord_1;

  /**
   * Insert with conflict clause REPLACE: SQLite removes the colliding row and writes the new one,
   * so every one of the 20 columns takes the new record's value.
   */
  private final EntityInsertionAdapter<CallRecord> __insertionAdapterOfCallRecord_2;

  /**
   * Deletes by call_id only; no other field of the passed record is read.
   */
  private final EntityDeletionOrUpdateAdapter<CallRecord> __deletionAdapterOfCallRecord;

  /**
   * Rewrites all 20 columns of the row whose call_id equals the record's own call_id.
   */
  private final EntityDeletionOrUpdateAdapter<CallRecord> __updateAdapterOfCallRecord;

  /**
   * Shared statement for deleteExpired, with one timestamp argument.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteExpired;

  /**
   * Shared statement for deleteAll, with no arguments.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Shared statement for updateByAnswered, with four arguments.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateByAnswered;

  /**
   * Shared statement for updateByCallEnd, with seven arguments.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateByCallEnd;

  /**
   * Each holder built here only supplies SQL text and, for the adapters, a bind routine; the
   * library compiles the SQL when a statement is first acquired, so building all nine does not
   * touch the database yet.
   */
  public CallRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCallRecord = new EntityInsertionAdapter<CallRecord>(__db) {
      @Override
      public String createQuery() {
        // Column list and placeholder count (20) must stay in step with bind: placeholder n
        // receives column n of this list.
        return "INSERT OR ABORT INTO `call_record` (`call_id`,`record_type`,`record_time`,`response_time`,`push_brand`,`message_type`,`user_id`,`call_time`,`device_no`,`community_name`,`device_name`,`answer_type`,`answer_time`,`answer_reason`,`connected`,`connecte_time`,`end_time`,`end_reason`,`call_duration`,`door_opened`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds in column order: a nullable string goes in as NULL when absent, recordTime and
      // callDuration go in as numbers, and the two booleans as 1 or 0. For example, a connected
      // call with the door not opened gets 1 at position 15 and 0 at position 20.
      @Override
      public void bind(SupportSQLiteStatement stmt, CallRecord value) {
        // A null call id is bound as NULL rather than skipped, so the position count stays at 20
        // whatever the record holds.
        if (value.getCallId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCallId());
        }
        if (value.getRecordType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRecordType());
        }
        // Bound with no null branch, unlike the string fields, so this column always receives a
        // number.
        stmt.bindLong(3, value.getRecordTime());
        if (value.getResponseTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getResponseTime());
        }
        if (value.getPushBrand() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPushBrand());
        }
        if (value.getMessageType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMessageType());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUserId());
        }
        if (value.getCallTime() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCallTime());
        }
        if (value.getDeviceNo() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDeviceNo());
        }
        if (value.getCommunityName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCommunityName());
        }
        if (value.getDeviceName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDeviceName());
        }
        if (value.getAnswerType() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAnswerType());
        }
        if (value.getAnswerTime() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getAnswerTime());
        }
        if (value.getAnswerReason() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getAnswerReason());
        }
        // SQLite has no boolean type; true is stored as 1 and false as 0, and the readers below
        // treat any nonzero value as true.
        final int _tmp;
        _tmp = value.isConnected() ? 1 : 0;
        stmt.bindLong(15, _tmp);
        if (value.getConnecteTime() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getConnecteTime());
        }
        if (value.getEndTime() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getEndTime());
        }
        if (value.getEndReason() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getEndReason());
        }
        // Stored as an integer; findById, findAll and findByDescLimit read it back with getInt.
        stmt.bindLong(19, value.getCallDuration());
        final int _tmp_1;
        _tmp_1 = value.isDoorOpened() ? 1 : 0;
        stmt.bindLong(20, _tmp_1);
      }
    };
    // Same column list and binding as the ABORT adapter; any column added to the table has to
    // appear in all three insert adapters and in the update adapter, at matching positions.
    this.__insertionAdapterOfCallRecord_1 = new EntityInsertionAdapter<CallRecord>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE: when this row breaks a constraint such as the key, SQLite skips just this row
        // and reports no error.
        return "INSERT OR IGNORE INTO `call_record` (`call_id`,`record_type`,`record_time`,`response_time`,`push_brand`,`message_type`,`user_id`,`call_time`,`device_no`,`community_name`,`device_name`,`answer_type`,`answer_time`,`answer_reason`,`connected`,`connecte_time`,`end_time`,`end_reason`,`call_duration`,`door_opened`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CallRecord value) {
        if (value.getCallId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCallId());
        }
        if (value.getRecordType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRecordType());
        }
        stmt.bindLong(3, value.getRecordTime());
        if (value.getResponseTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getResponseTime());
        }
        if (value.getPushBrand() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPushBrand());
        }
        if (value.getMessageType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMessageType());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUserId());
        }
        if (value.getCallTime() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCallTime());
        }
        if (value.getDeviceNo() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDeviceNo());
        }
        if (value.getCommunityName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCommunityName());
        }
        if (value.getDeviceName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDeviceName());
        }
        if (value.getAnswerType() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAnswerType());
        }
        if (value.getAnswerTime() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getAnswerTime());
        }
        if (value.getAnswerReason() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getAnswerReason());
        }
        final int _tmp;
        _tmp = value.isConnected() ? 1 : 0;
        stmt.bindLong(15, _tmp);
        if (value.getConnecteTime() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getConnecteTime());
        }
        if (value.getEndTime() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getEndTime());
        }
        if (value.getEndReason() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getEndReason());
        }
        stmt.bindLong(19, value.getCallDuration());
        final int _tmp_1;
        _tmp_1 = value.isDoorOpened() ? 1 : 0;
        stmt.bindLong(20, _tmp_1);
      }
    };
    // Binding matches the other two insert adapters; only the conflict clause in the SQL differs.
    this.__insertionAdapterOfCallRecord_2 = new EntityInsertionAdapter<CallRecord>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE: on a key collision SQLite deletes the existing row first and then inserts
        // this one, so a field the caller left null becomes NULL. For example, a stored row with
        // answer_type set, replaced by a record whose answerType is null, ends with answer_type
        // NULL.
        return "INSERT OR REPLACE INTO `call_record` (`call_id`,`record_type`,`record_time`,`response_time`,`push_brand`,`message_type`,`user_id`,`call_time`,`device_no`,`community_name`,`device_name`,`answer_type`,`answer_time`,`answer_reason`,`connected`,`connecte_time`,`end_time`,`end_reason`,`call_duration`,`door_opened`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CallRecord value) {
        if (value.getCallId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCallId());
        }
        if (value.getRecordType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRecordType());
        }
        stmt.bindLong(3, value.getRecordTime());
        if (value.getResponseTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getResponseTime());
        }
        if (value.getPushBrand() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPushBrand());
        }
        if (value.getMessageType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMessageType());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUserId());
        }
        if (value.getCallTime() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCallTime());
        }
        if (value.getDeviceNo() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDeviceNo());
        }
        if (value.getCommunityName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCommunityName());
        }
        if (value.getDeviceName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDeviceName());
        }
        if (value.getAnswerType() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAnswerType());
        }
        if (value.getAnswerTime() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getAnswerTime());
        }
        if (value.getAnswerReason() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getAnswerReason());
        }
        final int _tmp;
        _tmp = value.isConnected() ? 1 : 0;
        stmt.bindLong(15, _tmp);
        if (value.getConnecteTime() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getConnecteTime());
        }
        if (value.getEndTime() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getEndTime());
        }
        if (value.getEndReason() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getEndReason());
        }
        stmt.bindLong(19, value.getCallDuration());
        final int _tmp_1;
        _tmp_1 = value.isDoorOpened() ? 1 : 0;
        stmt.bindLong(20, _tmp_1);
      }
    };
    // Matches only on call_id; a record whose call id is null binds NULL, and since call_id = NULL
    // is never true in SQL, nothing is deleted.
    this.__deletionAdapterOfCallRecord = new EntityDeletionOrUpdateAdapter<CallRecord>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `call_record` WHERE `call_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CallRecord value) {
        if (value.getCallId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCallId());
        }
      }
    };
    this.__updateAdapterOfCallRecord = new EntityDeletionOrUpdateAdapter<CallRecord>(__db) {
      @Override
      public String createQuery() {
        // Sets every column, call_id included, to the record's values; if no row has that call_id
        // nothing changes and no row is added.
        return "UPDATE OR REPLACE `call_record` SET `call_id` = ?,`record_type` = ?,`record_time` = ?,`response_time` = ?,`push_brand` = ?,`message_type` = ?,`user_id` = ?,`call_time` = ?,`device_no` = ?,`community_name` = ?,`device_name` = ?,`answer_type` = ?,`answer_time` = ?,`answer_reason` = ?,`connected` = ?,`connecte_time` = ?,`end_time` = ?,`end_reason` = ?,`call_duration` = ?,`door_opened` = ? WHERE `call_id` = ?";
      }

      // Positions 1 to 20 fill the SET list in column order, and position 21 fills the WHERE
      // clause.
      @Override
      public void bind(SupportSQLiteStatement stmt, CallRecord value) {
        if (value.getCallId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCallId());
        }
        if (value.getRecordType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRecordType());
        }
        stmt.bindLong(3, value.getRecordTime());
        if (value.getResponseTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getResponseTime());
        }
        if (value.getPushBrand() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPushBrand());
        }
        if (value.getMessageType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMessageType());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUserId());
        }
        if (value.getCallTime() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCallTime());
        }
        if (value.getDeviceNo() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDeviceNo());
        }
        if (value.getCommunityName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCommunityName());
        }
        if (value.getDeviceName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDeviceName());
        }
        if (value.getAnswerType() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAnswerType());
        }
        if (value.getAnswerTime() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getAnswerTime());
        }
        if (value.getAnswerReason() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getAnswerReason());
        }
        final int _tmp;
        _tmp = value.isConnected() ? 1 : 0;
        stmt.bindLong(15, _tmp);
        if (value.getConnecteTime() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getConnecteTime());
        }
        if (value.getEndTime() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getEndTime());
        }
        if (value.getEndReason() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getEndReason());
        }
        stmt.bindLong(19, value.getCallDuration());
        final int _tmp_1;
        _tmp_1 = value.isDoorOpened() ? 1 : 0;
        stmt.bindLong(20, _tmp_1);
        // The WHERE key comes from the same getter as position 1, so the row keeps its call_id; a
        // null id matches no row.
        if (value.getCallId() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getCallId());
        }
      }
    };
    // Holds one statement that deleteExpired reuses; a caller that finds it already in use gets a
    // freshly compiled statement instead of waiting.
    this.__preparedStmtOfDeleteExpired = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The bound timestamp is exclusive, as the DAO says: with a threshold of 1000, a row at 999
        // goes and a row at 1000 stays.
        final String _query = "DELETE FROM call_record WHERE record_time < ?";
        return _query;
      }
    };
    // No WHERE clause, so every row in the table is removed.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM call_record";
        return _query;
      }
    };
    // Touches only the three answer columns; the call id goes last, at position 4.
    this.__preparedStmtOfUpdateByAnswered = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE call_record SET answer_type= ?,answer_time= ?,answer_reason= ? WHERE call_id = ?";
        return _query;
      }
    };
    // Touches only the six end-of-call columns; the call id goes last, at position 7.
    this.__preparedStmtOfUpdateByCallEnd = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE call_record SET connected= ?,connecte_time= ?,end_time= ?,end_reason= ?,call_duration= ?,door_opened= ? WHERE call_id = ?";
        return _query;
      }
    };
  }

  /**
   * Nothing runs until the Completable is subscribed, and each subscription inserts again.
   * Subscribing twice with the same record therefore fails on the second run, because the key then
   * already exists.
   */
  @Override
  public Completable insert(final CallRecord record) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The insert and its commit form one step: if the insert throws, setTransactionSuccessful
        // is never reached and endTransaction rolls back, and the exception reaches the subscriber
        // as an error.
        __db.beginTransaction();
        try {
          __insertionAdapterOfCallRecord.insert(record);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Completes normally whether or not a row with the same key already existed, so the caller
   * cannot tell from the result which case happened.
   */
  @Override
  public Completable insertWhenNotExist(final CallRecord record) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfCallRecord_1.insert(record);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Completes once the row holds exactly this record's values, whether the row was new or replaced
   * an existing one.
   */
  @Override
  public Completable insertOrReplace(final CallRecord record) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfCallRecord_2.insert(record);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Runs at once on the calling thread and blocks until the delete is committed or rolled back.
   */
  @Override
  public void delete(CallRecord record) {
    // Room's guard that throws if this blocking call is made from a coroutine context inherited
    // from a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfCallRecord.handle(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes each record by its call_id inside one transaction, so on an exception partway through
   * none of the deletes is kept. An empty list commits a transaction that changes nothing.
   */
  @Override
  public void delete(List<CallRecord> record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfCallRecord.handleMultiple(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Blocking full-row update; the count of changed rows that the adapter returns is dropped, so an
   * unknown call_id passes without any sign.
   */
  @Override
  public void update(CallRecord record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfCallRecord.handle(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deferred until subscription; emits the number of rows removed. With rows at 500, 999 and 1500
   * and a threshold of 1000, it emits 2 and keeps the row at 1500.
   */
  @Override
  public Single<Integer> deleteExpired(final long expiredTimeStamp) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // The statement is bound before the transaction opens; it is shared, so it has to be
        // released after every run.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteExpired.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, expiredTimeStamp);
        __db.beginTransaction();
        try {
          // executeUpdateDelete returns the count of affected rows, which becomes the value the
          // Single emits.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          // Released after endTransaction and on failure too, so the shared statement is free for
          // the next caller instead of forcing a new one each time.
          __preparedStmtOfDeleteExpired.release(_stmt);
        }
      }
    });
  }

  /**
   * Emits how many rows were removed; an empty table gives 0.
   */
  @Override
  public Single<Integer> deleteAll() {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          // The delete count is taken before the commit; if the commit step throws, the Single
          // errors instead of emitting it.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    });
  }

  /**
   * Parameters are bound in SQL order, not method order: the three answer values take positions 1
   * to 3 and callId takes 4. A null argument writes NULL into its column, and a null or unknown
   * callId changes no row, with no sign of that to the caller.
   */
  @Override
  public void updateByAnswered(final String callId, final String answerType,
      final String answerTime, final String answerReason) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateByAnswered.acquire();
    int _argIndex = 1;
    if (answerType == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, answerType);
    }
    _argIndex = 2;
    if (answerTime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, answerTime);
    }
    _argIndex = 3;
    if (answerReason == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, answerReason);
    }
    _argIndex = 4;
    if (callId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, callId);
    }
    // Binding happens before the transaction opens; only the execution is inside it, so a failed
    // update rolls back and the statement is still released.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateByAnswered.release(_stmt);
    }
  }

  /**
   * Writes the six end-of-call columns of one row at once; the other fourteen columns, including
   * the answer fields, keep their values. For example, callId c1, connected true, duration 42 and
   * door not opened bind 1 at position 1, 42 at 5, 0 at 6 and c1 at 7.
   */
  @Override
  public void updateByCallEnd(final String callId, final boolean isConnected,
      final String connecteTime, final String endTime, final String endReason, final int duration,
      final boolean isdoorOpened) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateByCallEnd.acquire();
    int _argIndex = 1;
    final int _tmp;
    // Same 1 or 0 encoding the insert adapters use, so rows written either way read back alike.
    _tmp = isConnected ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    if (connecteTime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, connecteTime);
    }
    _argIndex = 3;
    if (endTime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, endTime);
    }
    _argIndex = 4;
    if (endReason == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, endReason);
    }
    _argIndex = 5;
    // The int duration widens to a long for binding, so the stored number is the same.
    _stmt.bindLong(_argIndex, duration);
    _argIndex = 6;
    final int _tmp_1;
    _tmp_1 = isdoorOpened ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp_1);
    _argIndex = 7;
    if (callId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, callId);
    }
    __db.beginTransaction();
    try {
      // The count of changed rows is ignored, as in updateByAnswered.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateByCallEnd.release(_stmt);
    }
  }

  /**
   * Blocking lookup that returns null when no row matches, including when callId is null, since
   * call_id = NULL never matches.
   */
  @Override
  public CallRecord findById(final String callId) {
    final String _sql = "SELECT * FROM call_record WHERE call_id = ?";
    // Takes a pooled query object sized for one argument; it goes back to the pool in the finally
    // block, after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (callId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, callId);
    }
    __db.assertNotSuspendingTransaction();
    // Opens the cursor with no cancellation signal and without first copying the rows into memory.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so the order SELECT * returns does not matter; a missing column
      // throws IllegalArgumentException instead of reading the wrong field.
      final int _cursorIndexOfCallId = CursorUtil.getColumnIndexOrThrow(_cursor, "call_id");
      final int _cursorIndexOfRecordType = CursorUtil.getColumnIndexOrThrow(_cursor, "record_type");
      final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_time");
      final int _cursorIndexOfResponseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "response_time");
      final int _cursorIndexOfPushBrand = CursorUtil.getColumnIndexOrThrow(_cursor, "push_brand");
      final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "message_type");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfCallTime = CursorUtil.getColumnIndexOrThrow(_cursor, "call_time");
      final int _cursorIndexOfDeviceNo = CursorUtil.getColumnIndexOrThrow(_cursor, "device_no");
      final int _cursorIndexOfCommunityName = CursorUtil.getColumnIndexOrThrow(_cursor, "community_name");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
      final int _cursorIndexOfAnswerType = CursorUtil.getColumnIndexOrThrow(_cursor, "answer_type");
      final int _cursorIndexOfAnswerTime = CursorUtil.getColumnIndexOrThrow(_cursor, "answer_time");
      final int _cursorIndexOfAnswerReason = CursorUtil.getColumnIndexOrThrow(_cursor, "answer_reason");
      final int _cursorIndexOfConnected = CursorUtil.getColumnIndexOrThrow(_cursor, "connected");
      final int _cursorIndexOfConnecteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "connecte_time");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
      final int _cursorIndexOfEndReason = CursorUtil.getColumnIndexOrThrow(_cursor, "end_reason");
      final int _cursorIndexOfCallDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "call_duration");
      final int _cursorIndexOfDoorOpened = CursorUtil.getColumnIndexOrThrow(_cursor, "door_opened");
      final CallRecord _result;
      // Only the first row is read; with no row the result stays null.
      if (_cursor.moveToFirst()) {
        final String _tmpCallId;
        _tmpCallId = _cursor.getString(_cursorIndexOfCallId);
        final String _tmpPushBrand;
        _tmpPushBrand = _cursor.getString(_cursorIndexOfPushBrand);
        final String _tmpMessageType;
        _tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpCallTime;
        _tmpCallTime = _cursor.getString(_cursorIndexOfCallTime);
        final String _tmpDeviceNo;
        _tmpDeviceNo = _cursor.getString(_cursorIndexOfDeviceNo);
        final String _tmpCommunityName;
        _tmpCommunityName = _cursor.getString(_cursorIndexOfCommunityName);
        final String _tmpDeviceName;
        _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
        // The constructor takes eight values in its own order, not the table's column order: call
        // id, push brand, message type, user id, call time, device number, community name, device
        // name. Swapping two of them still compiles but puts values into the wrong fields.
        _result = new CallRecord(_tmpCallId,_tmpPushBrand,_tmpMessageType,_tmpUserId,_tmpCallTime,_tmpDeviceNo,_tmpCommunityName,_tmpDeviceName);
        // The other twelve columns are set after construction through setters.
        final String _tmpRecordType;
        _tmpRecordType = _cursor.getString(_cursorIndexOfRecordType);
        _result.setRecordType(_tmpRecordType);
        final long _tmpRecordTime;
        _tmpRecordTime = _cursor.getLong(_cursorIndexOfRecordTime);
        _result.setRecordTime(_tmpRecordTime);
        final String _tmpResponseTime;
        _tmpResponseTime = _cursor.getString(_cursorIndexOfResponseTime);
        _result.setResponseTime(_tmpResponseTime);
        final String _tmpAnswerType;
        _tmpAnswerType = _cursor.getString(_cursorIndexOfAnswerType);
        _result.setAnswerType(_tmpAnswerType);
        final String _tmpAnswerTime;
        _tmpAnswerTime = _cursor.getString(_cursorIndexOfAnswerTime);
        _result.setAnswerTime(_tmpAnswerTime);
        final String _tmpAnswerReason;
        _tmpAnswerReason = _cursor.getString(_cursorIndexOfAnswerReason);
        _result.setAnswerReason(_tmpAnswerReason);
        final boolean _tmpConnected;
        final int _tmp;
        // Any nonzero stored value reads back as true, so 1 and 2 both mean connected.
        _tmp = _cursor.getInt(_cursorIndexOfConnected);
        _tmpConnected = _tmp != 0;
        _result.setConnected(_tmpConnected);
        final String _tmpConnecteTime;
        _tmpConnecteTime = _cursor.getString(_cursorIndexOfConnecteTime);
        _result.setConnecteTime(_tmpConnecteTime);
        final String _tmpEndTime;
        _tmpEndTime = _cursor.getString(_cursorIndexOfEndTime);
        _result.setEndTime(_tmpEndTime);
        final String _tmpEndReason;
        _tmpEndReason = _cursor.getString(_cursorIndexOfEndReason);
        _result.setEndReason(_tmpEndReason);
        final int _tmpCallDuration;
        _tmpCallDuration = _cursor.getInt(_cursorIndexOfCallDuration);
        _result.setCallDuration(_tmpCallDuration);
        final boolean _tmpDoorOpened;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfDoorOpened);
        _tmpDoorOpened = _tmp_1 != 0;
        _result.setDoorOpened(_tmpDoorOpened);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to the pool even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Blocking read of the whole table in whatever order SQLite returns; an empty table gives an
   * empty list, never null.
   */
  @Override
  public List<CallRecord> findAll() {
    final String _sql = "SELECT * FROM call_record";
    // Zero arguments, so nothing is bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCallId = CursorUtil.getColumnIndexOrThrow(_cursor, "call_id");
      final int _cursorIndexOfRecordType = CursorUtil.getColumnIndexOrThrow(_cursor, "record_type");
      final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_time");
      final int _cursorIndexOfResponseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "response_time");
      final int _cursorIndexOfPushBrand = CursorUtil.getColumnIndexOrThrow(_cursor, "push_brand");
      final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "message_type");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfCallTime = CursorUtil.getColumnIndexOrThrow(_cursor, "call_time");
      final int _cursorIndexOfDeviceNo = CursorUtil.getColumnIndexOrThrow(_cursor, "device_no");
      final int _cursorIndexOfCommunityName = CursorUtil.getColumnIndexOrThrow(_cursor, "community_name");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
      final int _cursorIndexOfAnswerType = CursorUtil.getColumnIndexOrThrow(_cursor, "answer_type");
      final int _cursorIndexOfAnswerTime = CursorUtil.getColumnIndexOrThrow(_cursor, "answer_time");
      final int _cursorIndexOfAnswerReason = CursorUtil.getColumnIndexOrThrow(_cursor, "answer_reason");
      final int _cursorIndexOfConnected = CursorUtil.getColumnIndexOrThrow(_cursor, "connected");
      final int _cursorIndexOfConnecteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "connecte_time");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
      final int _cursorIndexOfEndReason = CursorUtil.getColumnIndexOrThrow(_cursor, "end_reason");
      final int _cursorIndexOfCallDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "call_duration");
      final int _cursorIndexOfDoorOpened = CursorUtil.getColumnIndexOrThrow(_cursor, "door_opened");
      // The list is sized from the row count up front, so adding rows does not grow it.
      final List<CallRecord> _result = new ArrayList<CallRecord>(_cursor.getCount());
      // Each row maps the same way as in findById: the eight-value constructor first, then setters
      // for the rest.
      while(_cursor.moveToNext()) {
        final CallRecord _item;
        final String _tmpCallId;
        _tmpCallId = _cursor.getString(_cursorIndexOfCallId);
        final String _tmpPushBrand;
        _tmpPushBrand = _cursor.getString(_cursorIndexOfPushBrand);
        final String _tmpMessageType;
        _tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpCallTime;
        _tmpCallTime = _cursor.getString(_cursorIndexOfCallTime);
        final String _tmpDeviceNo;
        _tmpDeviceNo = _cursor.getString(_cursorIndexOfDeviceNo);
        final String _tmpCommunityName;
        _tmpCommunityName = _cursor.getString(_cursorIndexOfCommunityName);
        final String _tmpDeviceName;
        _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
        _item = new CallRecord(_tmpCallId,_tmpPushBrand,_tmpMessageType,_tmpUserId,_tmpCallTime,_tmpDeviceNo,_tmpCommunityName,_tmpDeviceName);
        final String _tmpRecordType;
        _tmpRecordType = _cursor.getString(_cursorIndexOfRecordType);
        _item.setRecordType(_tmpRecordType);
        final long _tmpRecordTime;
        _tmpRecordTime = _cursor.getLong(_cursorIndexOfRecordTime);
        _item.setRecordTime(_tmpRecordTime);
        final String _tmpResponseTime;
        _tmpResponseTime = _cursor.getString(_cursorIndexOfResponseTime);
        _item.setResponseTime(_tmpResponseTime);
        final String _tmpAnswerType;
        _tmpAnswerType = _cursor.getString(_cursorIndexOfAnswerType);
        _item.setAnswerType(_tmpAnswerType);
        final String _tmpAnswerTime;
        _tmpAnswerTime = _cursor.getString(_cursorIndexOfAnswerTime);
        _item.setAnswerTime(_tmpAnswerTime);
        final String _tmpAnswerReason;
        _tmpAnswerReason = _cursor.getString(_cursorIndexOfAnswerReason);
        _item.setAnswerReason(_tmpAnswerReason);
        final boolean _tmpConnected;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfConnected);
        _tmpConnected = _tmp != 0;
        _item.setConnected(_tmpConnected);
        final String _tmpConnecteTime;
        _tmpConnecteTime = _cursor.getString(_cursorIndexOfConnecteTime);
        _item.setConnecteTime(_tmpConnecteTime);
        final String _tmpEndTime;
        _tmpEndTime = _cursor.getString(_cursorIndexOfEndTime);
        _item.setEndTime(_tmpEndTime);
        final String _tmpEndReason;
        _tmpEndReason = _cursor.getString(_cursorIndexOfEndReason);
        _item.setEndReason(_tmpEndReason);
        final int _tmpCallDuration;
        _tmpCallDuration = _cursor.getInt(_cursorIndexOfCallDuration);
        _item.setCallDuration(_tmpCallDuration);
        final boolean _tmpDoorOpened;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfDoorOpened);
        _tmpDoorOpened = _tmp_1 != 0;
        _item.setDoorOpened(_tmpDoorOpened);
        _result.add(_item);
      }
      // Callers get a new list on each call; the rows are not cached here.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns a live stream: RxRoom runs the query on subscription and again each time a write
   * invalidates call_record, emitting a fresh list each time. Rows come newest record_time first;
   * with 8 rows and a limit of 5 it emits the 5 largest record_time values. A limit of 0 emits
   * empty lists, and SQLite treats a negative limit as no limit.
   */
  @Override
  public Observable<List<CallRecord>> findByDescLimit(final int limit) {
    final String _sql = "SELECT * FROM call_record ORDER BY record_time DESC LIMIT ?";
    // The query is built and bound once, outside the callable, so every re-run uses the same limit
    // and the same pooled query object.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    // false runs each query outside a transaction; the table name array decides which writes
    // trigger a re-run.
    return RxRoom.createObservable(__db, false, new String[]{"call_record"}, new Callable<List<CallRecord>>() {
      @Override
      public List<CallRecord> call() throws Exception {
        // A new cursor is opened on each run from the statement bound above.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCallId = CursorUtil.getColumnIndexOrThrow(_cursor, "call_id");
          final int _cursorIndexOfRecordType = CursorUtil.getColumnIndexOrThrow(_cursor, "record_type");
          final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_time");
          final int _cursorIndexOfResponseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "response_time");
          final int _cursorIndexOfPushBrand = CursorUtil.getColumnIndexOrThrow(_cursor, "push_brand");
          final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "message_type");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfCallTime = CursorUtil.getColumnIndexOrThrow(_cursor, "call_time");
          final int _cursorIndexOfDeviceNo = CursorUtil.getColumnIndexOrThrow(_cursor, "device_no");
          final int _cursorIndexOfCommunityName = CursorUtil.getColumnIndexOrThrow(_cursor, "community_name");
          final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
          final int _cursorIndexOfAnswerType = CursorUtil.getColumnIndexOrThrow(_cursor, "answer_type");
          final int _cursorIndexOfAnswerTime = CursorUtil.getColumnIndexOrThrow(_cursor, "answer_time");
          final int _cursorIndexOfAnswerReason = CursorUtil.getColumnIndexOrThrow(_cursor, "answer_reason");
          final int _cursorIndexOfConnected = CursorUtil.getColumnIndexOrThrow(_cursor, "connected");
          final int _cursorIndexOfConnecteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "connecte_time");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
          final int _cursorIndexOfEndReason = CursorUtil.getColumnIndexOrThrow(_cursor, "end_reason");
          final int _cursorIndexOfCallDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "call_duration");
          final int _cursorIndexOfDoorOpened = CursorUtil.getColumnIndexOrThrow(_cursor, "door_opened");
          // Mapping matches findAll: a list sized from the row count, filled one CallRecord per
          // row.
          final List<CallRecord> _result = new ArrayList<CallRecord>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CallRecord _item;
            final String _tmpCallId;
            _tmpCallId = _cursor.getString(_cursorIndexOfCallId);
            final String _tmpPushBrand;
            _tmpPushBrand = _cursor.getString(_cursorIndexOfPushBrand);
            final String _tmpMessageType;
            _tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            final String _tmpCallTime;
            _tmpCallTime = _cursor.getString(_cursorIndexOfCallTime);
            final String _tmpDeviceNo;
            _tmpDeviceNo = _cursor.getString(_cursorIndexOfDeviceNo);
            final String _tmpCommunityName;
            _tmpCommunityName = _cursor.getString(_cursorIndexOfCommunityName);
            final String _tmpDeviceName;
            _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
            // Constructor argument order is the same eight-value order as in findById.
            _item = new CallRecord(_tmpCallId,_tmpPushBrand,_tmpMessageType,_tmpUserId,_tmpCallTime,_tmpDeviceNo,_tmpCommunityName,_tmpDeviceName);
            final String _tmpRecordType;
            _tmpRecordType = _cursor.getString(_cursorIndexOfRecordType);
            _item.setRecordType(_tmpRecordType);
            final long _tmpRecordTime;
            _tmpRecordTime = _cursor.getLong(_cursorIndexOfRecordTime);
            _item.setRecordTime(_tmpRecordTime);
            final String _tmpResponseTime;
            _tmpResponseTime = _cursor.getString(_cursorIndexOfResponseTime);
            _item.setResponseTime(_tmpResponseTime);
            final String _tmpAnswerType;
            _tmpAnswerType = _cursor.getString(_cursorIndexOfAnswerType);
            _item.setAnswerType(_tmpAnswerType);
            final String _tmpAnswerTime;
            _tmpAnswerTime = _cursor.getString(_cursorIndexOfAnswerTime);
            _item.setAnswerTime(_tmpAnswerTime);
            final String _tmpAnswerReason;
            _tmpAnswerReason = _cursor.getString(_cursorIndexOfAnswerReason);
            _item.setAnswerReason(_tmpAnswerReason);
            final boolean _tmpConnected;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfConnected);
            _tmpConnected = _tmp != 0;
            _item.setConnected(_tmpConnected);
            final String _tmpConnecteTime;
            _tmpConnecteTime = _cursor.getString(_cursorIndexOfConnecteTime);
            _item.setConnecteTime(_tmpConnecteTime);
            final String _tmpEndTime;
            _tmpEndTime = _cursor.getString(_cursorIndexOfEndTime);
            _item.setEndTime(_tmpEndTime);
            final String _tmpEndReason;
            _tmpEndReason = _cursor.getString(_cursorIndexOfEndReason);
            _item.setEndReason(_tmpEndReason);
            final int _tmpCallDuration;
            _tmpCallDuration = _cursor.getInt(_cursorIndexOfCallDuration);
            _item.setCallDuration(_tmpCallDuration);
            final boolean _tmpDoorOpened;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDoorOpened);
            _tmpDoorOpened = _tmp_1 != 0;
            _item.setDoorOpened(_tmpDoorOpened);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the query object has to outlive each run because the
          // next invalidation runs it again.
          _cursor.close();
        }
      }

      // Returns the pooled query to the pool only when the garbage collector finalizes this
      // callable, not when a subscriber disposes.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
