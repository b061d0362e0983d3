/*
 * Clears stored data by starting an asynchronous delete of all call records.
 */
package com.oblafen.base.database.opt;

public class AppDatabaseOpt {
    public static void clearData() {
        CallRecordOpt.deleteAll();
    }
}
