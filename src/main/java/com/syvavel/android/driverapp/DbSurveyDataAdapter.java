/*
 * Keeps survey entries for holes in the surveys table and tracks their sending state through
 * txState. add() writes entries, getSurveysTx reads the rows still at txState 0, and updateTxState
 * sets a new state on every row of one pattern and hole. deleteTxRecords removes rows at state 1,
 * while both clear methods remove any row whose state is not 0. Every call needs open() first and
 * a matching close(). beginTransaction and endTransaction can wrap several writes in one
 * transaction.
 */
package com.syvavel.android.driverapp;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

class DbSurveyDataAdapter {
    public static final String DATABASE_TABLE = "surveys";
    public static final String KEY_ID = "id";
    public static final String KEY_SITE_ID = "siteId";
    public static final String KEY_PATTERN_NO = "patternNo";
    public static final String KEY_HOLE_NO = "holeNo";
    public static final String KEY_DECK_NO = "deckNo";
    public static final String KEY_DEPTH = "depth";
    public static final String KEY_STEMMING = "stemming";
    public static final String KEY_NOTES = "notes";
    public static final String KEY_HOLE_STATE = "holeState";
    public static final String KEY_DATE_TIME = "dateTime";
    public static final String KEY_SURVEYER_ID = "surveyerId";
    public static final String KEY_OPTIONS = "options";
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LONGITUDE = "longitude";
    public static final String KEY_UTC = "utc";
    public static final String KEY_WATER_DEPTH = "waterDepth";
    public static final String KEY_TEMPERATURE = "temperature";
    public static final String KEY_IMAGE = "image";
    public static final String KEY_TX_STATE = "txState";

    //Shared database connection obtained from DbThreadSafe
    public SQLiteDatabase database;
    private DbHelper dbHelper;

    public void open() throws SQLException {
        database = DbThreadSafe.getInstance().openDatabase();
    }

    public void close() {
        DbThreadSafe.getInstance().closeDatabase();
    }

    /**
     * Must be followed by endTransaction on the same thread; an SQLiteDatabase transaction belongs
     * to the thread that began it.
     */
    public void beginTransaction() {
        database.beginTransaction();
    }

    public void endTransaction() {
        // Marks the transaction successful before ending it, so everything written since
        // beginTransaction is committed.
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * id is left out of the values, so the table decides the stored id, not the record.
     */
    public boolean add(DbSurveyDataRecord surveyData) {
        ContentValues data = new ContentValues();
        data.put(KEY_SITE_ID, surveyData.siteId);
        data.put(KEY_PATTERN_NO, surveyData.patternNo);
        data.put(KEY_HOLE_NO, surveyData.holeNo);
        data.put(KEY_DECK_NO, surveyData.deckNo);
        data.put(KEY_DEPTH, surveyData.depth);
        data.put(KEY_STEMMING, surveyData.stemming);
        data.put(KEY_NOTES, surveyData.notes);
        data.put(KEY_HOLE_STATE, surveyData.holeState);
        data.put(KEY_SURVEYER_ID, surveyData.surveyerId);
        data.put(KEY_OPTIONS, surveyData.options);
        data.put(KEY_LATITUDE, surveyData.latitude);
        data.put(KEY_LONGITUDE, surveyData.longitude);
        data.put(KEY_UTC, surveyData.utc);
        data.put(KEY_DATE_TIME, surveyData.dateTime);
        data.put(KEY_WATER_DEPTH, surveyData.waterDepth);
        data.put(KEY_TEMPERATURE, surveyData.temperature);
        data.put(KEY_IMAGE, surveyData.image);
        data.put(KEY_TX_STATE, surveyData.txState);

        // INSERT OR REPLACE; an error returns -1, which becomes false.
        return database.replace(DATABASE_TABLE, null, data) != -1;
    }

    public boolean clear() {
        // True only when at least one row was removed; the filter matches the two-argument clear
        // without its site and pattern limits.
        return database.delete(DATABASE_TABLE, KEY_TX_STATE + "!=0", null) > 0;
    }

    /**
     * siteId must not be null. Both values are bound as text arguments. Unsent rows (txState 0)
     * stay, here and in clear().
     */
    public boolean clear(Integer siteId, String patternNo) {
        return database.delete(DATABASE_TABLE, KEY_TX_STATE + "!=0 AND " + KEY_SITE_ID + "=? AND " + KEY_PATTERN_NO + "=?", new String[]{siteId.toString(), patternNo}) > 0;
    }

    /**
     * Returns every row for one pattern and hole, one entry per stored row (for example per deck);
     * an empty list means none matched.
     */
    public ArrayList<DbSurveyDataRecord> getSurveys(Integer siteId, String patternNo, String holeNo) {
        String sql = "SELECT id,siteId,patternNo,holeNo,deckNo,depth,stemming,notes,holeState,dateTime,surveyerId,options,latitude,longitude,utc,waterDepth,temperature,image,txState " +
                "FROM surveys WHERE patternNo=? AND holeNo=?";
        // Passing -1 drops the site filter: siteId -1 with pattern "P1" and hole "7" matches that
        // hole at every site. siteId must not be null, because the comparison with -1 unboxes it.
        if (siteId != -1) sql += " AND siteId=" + siteId;
        // String.valueOf turns a null pattern or hole into the text "null", so null arguments do
        // not throw here; they match only rows that literally hold "null".
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(patternNo), String.valueOf(holeNo)});
        cursor.moveToFirst();
        ArrayList<DbSurveyDataRecord> surveyData = new ArrayList<DbSurveyDataRecord>();
        while (!cursor.isAfterLast()) {
            DbSurveyDataRecord surveyRecord = new DbSurveyDataRecord();
            // Indexes follow the column order of the SELECT above; adding a column means updating
            // both places.
            surveyRecord.id = cursor.getInt(0);
            surveyRecord.siteId = cursor.getInt(1);
            surveyRecord.patternNo = cursor.getString(2);
            surveyRecord.holeNo = cursor.getString(3);
            surveyRecord.deckNo = cursor.getString(4);
            surveyRecord.depth = cursor.getString(5);
            surveyRecord.stemming = cursor.getString(6);
            surveyRecord.notes = cursor.getString(7);
            surveyRecord.holeState = cursor.getInt(8);
            surveyRecord.dateTime = cursor.getString(9);
            surveyRecord.surveyerId = cursor.getInt(10);
            surveyRecord.options = cursor.getInt(11);
            surveyRecord.latitude = cursor.getDouble(12);
            surveyRecord.longitude = cursor.getDouble(13);
            surveyRecord.utc = cursor.getInt(14);
            surveyRecord.waterDepth = cursor.getString(15);
            surveyRecord.temperature = cursor.getString(16);
            // getBlob gives null for a NULL image column.
            surveyRecord.image = cursor.getBlob(17);
            surveyRecord.txState = cursor.getInt(18);
            surveyData.add(surveyRecord);
            cursor.moveToNext();
        }
        cursor.close();
        return surveyData;
    }

    /**
     * Reads every row still at txState 0, the state a new DbSurveyDataRecord starts with; each row
     * is mapped the same way as in getSurveys.
     */
    public ArrayList<DbSurveyDataRecord> getSurveysTx() {
        Cursor cursor = database.rawQuery("SELECT id,siteId,patternNo,holeNo,deckNo,depth,stemming,notes,holeState,dateTime,surveyerId,options,latitude,longitude,utc,waterDepth,temperature,image,txState FROM surveys WHERE txState=0", null);
        cursor.moveToFirst();
        ArrayList<DbSurveyDataRecord> surveysData = new ArrayList<DbSurveyDataRecord>();
        while (!cursor.isAfterLast()) {
            DbSurveyDataRecord surveyRecord = new DbSurveyDataRecord();
            surveyRecord.id = cursor.getInt(0);
            surveyRecord.siteId = cursor.getInt(1);
            surveyRecord.patternNo = cursor.getString(2);
            surveyRecord.holeNo = cursor.getString(3);
            surveyRecord.deckNo = cursor.getString(4);
            surveyRecord.depth = cursor.getString(5);
            surveyRecord.stemming = cursor.getString(6);
            surveyRecord.notes = cursor.getString(7);
            surveyRecord.holeState = cursor.getInt(8);
            surveyRecord.dateTime = cursor.getString(9);
            surveyRecord.surveyerId = cursor.getInt(10);
            surveyRecord.options = cursor.getInt(11);
            surveyRecord.latitude = cursor.getDouble(12);
            surveyRecord.longitude = cursor.getDouble(13);
            surveyRecord.utc = cursor.getInt(14);
            surveyRecord.waterDepth = cursor.getString(15);
            surveyRecord.temperature = cursor.getString(16);
            surveyRecord.image = cursor.getBlob(17);
            surveyRecord.txState = cursor.getInt(18);
            surveysData.add(surveyRecord);
            cursor.moveToNext();
        }
        cursor.close();
        return surveysData;
    }

    /**
     * Sets txState on every row with the record's pattern and hole, and its site unless siteId is
     * -1, so all decks of that hole change together. reportState and siteId must not be null. The
     * method returns true whenever execSQL does not throw.
     */
    public Boolean updateTxState( DbSurveyDataRecord surveyDataRecord, Integer reportState ) {
        String sql = "UPDATE surveys SET txState="+reportState.toString()+" WHERE patternNo=? AND ";
        // Example: siteId 3, pattern "P1", hole "7" and reportState 1 give UPDATE surveys SET
        // txState=1 WHERE patternNo=? AND siteId=3 AND holeNo=?, with the two ? bound to "P1" and
        // "7".
        if (surveyDataRecord.siteId != -1) sql += "siteId=" + surveyDataRecord.siteId + " AND ";
        sql += "holeNo=? ";
        database.execSQL( sql, new Object[]{String.valueOf(surveyDataRecord.patternNo), String.valueOf(surveyDataRecord.holeNo)} );
        return true;
    }

    /**
     * Removes only rows at state 1, unlike clear(), which removes every state other than 0;
     * returns true whenever execSQL does not throw.
     */
    public Boolean deleteTxRecords() {
        String sql = "DELETE FROM surveys WHERE txState=1";
        database.execSQL( sql );
        return true;
    }
}
