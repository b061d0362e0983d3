/*
 * Room database with the single CallRecord entity at schema version 1; it hands out that entity's
 * DAO.
 */
package com.oblafen.base.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.oblafen.base.database.dao.CallRecordDao;
import com.oblafen.base.database.table.CallRecord;

@Database(entities = {CallRecord.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    public abstract CallRecordDao callRecordDao();
}
