/*
 * Room implementation of AppDatabase. It creates the call_record table and Room's master table
 * holding the identity hash, opens the database through the configured open-helper factory, and
 * lazily creates one CallRecordDao_Impl. RoomOpenHelper compares the stored identity hash with
 * IDENTITY_HASH when the database opens, so this constant and the table definition must change
 * together.
 */
package com.oblafen.base.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.oblafen.base.database.dao.CallRecordDao;
import com.oblafen.base.database.dao.CallRecordDao_Impl;

import java.util.HashMap;

/**
 * The implementation that Room's builder looks up for AppDatabase, written in the form that
 * Room's code generator gives it (the build runs no annotation processor): the call_record table
 * of the CallRecord entity and the first commit's CallRecordDao_Impl.
 */
public final class AppDatabase_Impl extends AppDatabase {

    private static final String IDENTITY_HASH = "call_record_v1";

    /**
     * call_id is the NOT NULL primary key. record_time, connected, call_duration and door_opened
     * are NOT NULL integers, and every other column is nullable text.
     */
    static final String CREATE_CALL_RECORD = "CREATE TABLE IF NOT EXISTS `call_record` (`call_id` TEXT NOT NULL, "
            + "`record_type` TEXT, `record_time` INTEGER NOT NULL, `response_time` TEXT, `push_brand` TEXT, "
            + "`message_type` TEXT, `user_id` TEXT, `call_time` TEXT, `device_no` TEXT, `community_name` TEXT, "
            + "`device_name` TEXT, `answer_type` TEXT, `answer_time` TEXT, `answer_reason` TEXT, "
            + "`connected` INTEGER NOT NULL, `connecte_time` TEXT, `end_time` TEXT, `end_reason` TEXT, "
            + "`call_duration` INTEGER NOT NULL, `door_opened` INTEGER NOT NULL, PRIMARY KEY(`call_id`))";

    private volatile CallRecordDao callRecordDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Version 1 here must match the version in the @Database annotation.
        RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL(CREATE_CALL_RECORD);
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores IDENTITY_HASH for RoomOpenHelper to compare on later opens; INSERT OR
                // REPLACE keeps a single row.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Drops only call_record; RoomOpenHelper calls this when it falls back to a
                // destructive migration.
                db.execSQL("DROP TABLE IF EXISTS `call_record`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Hands the open connection to RoomDatabase for its transactions and queries, then
                // starts the invalidation tracker on it.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }
        };
        SupportSQLiteOpenHelper.Callback callback = new RoomOpenHelper(configuration, delegate, IDENTITY_HASH, IDENTITY_HASH);
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name).callback(callback).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The tracker watches call_record only, with no views or shadow tables.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, java.util.Set<String>>(0), "call_record");
    }

    @Override
    public void clearAllTables() {
        // Throws if called on the main thread.
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            db.execSQL("DELETE FROM `call_record`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
            // After the transaction ends, the WAL is checkpointed and VACUUM frees the deleted
            // space. VACUUM cannot run inside a transaction, hence the check.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction())
                db.execSQL("VACUUM");
        }
    }

    @Override
    public CallRecordDao callRecordDao() {
        // Double-checked locking on the volatile field creates the DAO once per database instance.
        if (callRecordDao == null) {
            synchronized (this) {
                if (callRecordDao == null)
                    callRecordDao = new CallRecordDao_Impl(this);
            }
        }
        return callRecordDao;
    }
}
