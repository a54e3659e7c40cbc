package com.syvavel.android.driverapp;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Reference-counted holder of one connection shared by all adapters.
 */
public class DbThreadSafe {
    //Single Instance throughout the application
    private static DbThreadSafe instance;

    //One SQLiteOpenHelper is used throughout the application
    private static SQLiteOpenHelper mDatabaseHelper;

    //Shared database connection
    private SQLiteDatabase mDatabase;

    //Number of open requests; the connection is closed when it drops back to zero
    private int mOpenCounter;

    //Sets the single SQLiteOpenHelper, only on the first call
    public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
        if (instance == null) {
            instance = new DbThreadSafe();
            mDatabaseHelper = helper;
        }
    }

    public static synchronized DbThreadSafe getInstance() {
        if (instance == null) {
            // Created lazily with a DbHelper, so a later initializeInstance call is ignored.
            initializeInstance(new DbHelper( HomeActivity.getAppContext()));
        }
        return instance;
    }

    //Used at begining of functions to put open count of DB to +1 or if first creates database instance.
    public synchronized SQLiteDatabase openDatabase() {
        mOpenCounter++;
        // Only the first opener gets the connection; later callers share it until the count
        // returns to 0.
        if (mOpenCounter == 1) {
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    //Used at end of functions to put open count of DB to -1 or if eventually closes database instance.
    public synchronized void closeDatabase() {
        // The connection closes when the last holder releases it. The next openDatabase() then
        // reopens it.
        mOpenCounter--;
        if (mOpenCounter == 0) {
            mDatabase.close();
        }
    }
}
