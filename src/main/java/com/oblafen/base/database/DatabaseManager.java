package com.oblafen.base.database;

import androidx.room.Room;

import com.oblafen.base.utils.Utils;

/**
 * The app's one Room database. Main-thread queries are allowed: PushManager reads a call record
 * synchronously on the main thread.
 */
public class DatabaseManager {

    private static final String DATABASE_NAME = "safeguard.db";

    private static volatile AppDatabase appDatabase;

    /**
     * Double-checked on a volatile field, so one database instance exists per process.
     */
    public static AppDatabase getAppDatabase() {
        if (appDatabase == null) {
            synchronized (DatabaseManager.class) {
                // A version change without a migration drops call_record and its records instead
                // of failing to open.
                if (appDatabase == null)
                    appDatabase = Room.databaseBuilder(Utils.getApplicationContext(), AppDatabase.class, DATABASE_NAME)
                            .allowMainThreadQueries()
                            .fallbackToDestructiveMigration()
                            .build();
            }
        }
        return appDatabase;
    }
}
