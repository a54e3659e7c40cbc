/*
 * Reads and writes the `accessories` table through the database handle shared by `DbThreadSafe`,
 * mapping rows to and from `DbAccessoryRecord`. Call `open()` before any other method and
 * `close()` afterwards; `beginTransaction()` and `endTransaction()` may bracket a batch of calls.
 * The `txState` column tracks sending: `getAccessoriesTx` returns rows still at 0, `updateTxState`
 * changes the state of all rows for a hole, and the `clear` and `deleteTxRecords` methods remove
 * rows whose state is non-zero. A `siteId` of -1 means no site filter wherever a site is taken.
 */
package com.syvavel.android.driverapp;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

class DbAccessoriesAdapter {

    public static final String DATABASE_TABLE = "accessories";

    public static final String KEY_ID = "id";
    public static final String KEY_SITE_ID = "siteId";
    public static final String KEY_PATTERN_NO = "patternNo";
    public static final String KEY_HOLE_NO = "holeNo";
    public static final String KEY_DECK_NO = "deckNo";
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LONGITUDE = "longitude";
    public static final String KEY_DATE_TIME = "dateTime";
    public static final String KEY_BLASTER_ID = "blasterId";
    public static final String KEY_BLASTER_NAME = "blasterName";
    public static final String KEY_ACCESSORY_ID = "accessoryId";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_TYPE = "type";
    public static final String KEY_QUANTITY = "quantity";
    public static final String KEY_NOTES = "notes";
    public static final String KEY_HOLE_STATE = "holeState";
    public static final String KEY_DEPTH = "depth";
    public static final String KEY_IMAGE = "image";
    public static final String KEY_TX_STATE = "txState";

    private DbHelper dbHelper;
    /**
     * Set by `open()`; every other method uses it directly, so calling one before `open()` fails
     * on a null handle.
     */
    public SQLiteDatabase database;

    public void open() throws SQLException {
        // The handle comes from the shared `DbThreadSafe` instance, and `close()` is paired with
        // this call through that instance rather than by closing `database` itself.
        database = DbThreadSafe.getInstance().openDatabase();
    }

    public void beginTransaction() {
        database.beginTransaction();
    }

    public void endTransaction() {
        // Marks the transaction successful on every call, so everything done since
        // `beginTransaction()` is committed; this class has no call that rolls back.
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    public void close() {
        DbThreadSafe.getInstance().closeDatabase();
    }

    /**
     * The id is not written, so the row gets a new key unless another unique constraint on the
     * table makes `replace` overwrite an existing row. Returns false when SQLite reports -1 for a
     * failed insert.
     */
    public boolean add(DbAccessoryRecord record) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_SITE_ID, record.siteId);
        contentValues.put(KEY_PATTERN_NO, record.patternNo);
        contentValues.put(KEY_HOLE_NO, record.holeNo);
        contentValues.put(KEY_DECK_NO, record.deckNo);
        contentValues.put(KEY_LATITUDE, record.latitude);
        contentValues.put(KEY_LONGITUDE, record.longitude);
        contentValues.put(KEY_DATE_TIME, record.dateTime);
        contentValues.put(KEY_BLASTER_NAME, record.blasterName);
        contentValues.put(KEY_BLASTER_ID, record.blasterId);
        contentValues.put(KEY_DESCRIPTION, record.description);
        contentValues.put(KEY_TYPE, record.type);
        contentValues.put(KEY_ACCESSORY_ID, record.accessoryId);
        contentValues.put(KEY_QUANTITY, record.quantity);
        contentValues.put(KEY_NOTES, record.notes);
        contentValues.put(KEY_HOLE_STATE, record.holeState);
        contentValues.put(KEY_DEPTH, record.depthCm);
        contentValues.put(KEY_IMAGE, record.image);
        contentValues.put(KEY_TX_STATE, record.txState);

        long id = database.replace(DATABASE_TABLE, null, contentValues);
        return (id != -1);
    }

    public boolean clear(Integer siteId, String patternNo, String holeNo) {
        String where = "patternNo=? AND holeNo=? ";
        // The site id is joined into the SQL text, while pattern and hole are bound parameters.
        // Example: `clear(5, "P1", "H3")` deletes where `patternNo='P1' AND holeNo='H3' AND
        // siteId=5`, whatever the row's `txState`.
        if (siteId != -1) {
            where += " AND " + KEY_SITE_ID + "=" + siteId;
        }
        return database.delete(DATABASE_TABLE, where, new String[]{String.valueOf(patternNo), String.valueOf(holeNo)}) > 0;
    }

    public boolean clear(Integer siteId, String patternNo) {
        // Unlike the three-argument form, this version keeps rows whose `txState` is 0 and removes
        // every other row of the pattern.
        String where = KEY_TX_STATE + " != 0 AND patternNo=? ";
        if (siteId != -1) {
            where += " AND " + KEY_SITE_ID + "=" + siteId;
        }
        return database.delete(DATABASE_TABLE, where, new String[]{String.valueOf(patternNo)}) > 0;
    }

    public boolean clear() {
        // Removes rows with any non-zero `txState` across all sites and patterns. Returns false
        // when nothing matched.
        return database.delete(DATABASE_TABLE, KEY_TX_STATE + "!=0", null) > 0;
    }

    /**
     * Returns all rows for one deck of a hole, newest first by the `dateTime` string. The result
     * is empty when nothing matches, because `moveToFirst` on an empty cursor leaves
     * `isAfterLast()` true.
     */
    public ArrayList<DbAccessoryRecord> getAccessories(Integer siteId, String patternNo, String holeNo, String deckNo) {
        // Select fields from database.
        String selectQuery = "SELECT " + KEY_ID + "," +
                KEY_SITE_ID + "," + KEY_PATTERN_NO + "," + KEY_HOLE_NO + "," + KEY_DECK_NO + "," + KEY_LATITUDE + "," + KEY_LONGITUDE + "," +
                KEY_DATE_TIME + "," + KEY_BLASTER_ID + "," + KEY_BLASTER_NAME + "," + KEY_ACCESSORY_ID + "," + KEY_DESCRIPTION + "," +
                KEY_TYPE + "," + KEY_QUANTITY + "," + KEY_NOTES + "," + KEY_HOLE_STATE + "," + KEY_DEPTH + "," + KEY_IMAGE + "," +
                KEY_TX_STATE +
                " FROM " + DATABASE_TABLE + " WHERE " + KEY_PATTERN_NO + "=? AND " + KEY_HOLE_NO + "=? AND " + KEY_DECK_NO + "=?";
        if (siteId != -1) {
            selectQuery += " AND " + KEY_SITE_ID + "=" + siteId;
        }
        // Add a sort order
        selectQuery += " ORDER BY " + KEY_DATE_TIME + " DESC";
        Cursor cursor = database.rawQuery(selectQuery,
                new String[]{String.valueOf(patternNo), String.valueOf(holeNo), String.valueOf(deckNo)});

        // Move to the first row in the cursor.
        cursor.moveToFirst();

        // Populate the accessories array.
        ArrayList<DbAccessoryRecord> accessories = new ArrayList<>();
        while (!cursor.isAfterLast()) {
            DbAccessoryRecord accessory = new DbAccessoryRecord();
            // The column indexes 0 to 18 follow the order of the SELECT list above. Adding or
            // reordering a column means changing both places.
            accessory.id = cursor.getInt(0);
            accessory.siteId = cursor.getInt(1);
            accessory.patternNo = cursor.getString(2);
            accessory.holeNo = cursor.getString(3);
            accessory.deckNo = cursor.getString(4);
            accessory.latitude = cursor.getDouble(5);
            accessory.longitude = cursor.getDouble(6);
            accessory.dateTime = cursor.getString(7);
            accessory.blasterId = cursor.getInt(8);
            accessory.blasterName = cursor.getString(9);
            accessory.accessoryId = cursor.getInt(10);
            accessory.description = cursor.getString(11);
            accessory.type = cursor.getString(12);
            accessory.quantity = cursor.getInt(13);
            accessory.notes = cursor.getString(14);
            accessory.holeState = cursor.getInt(15);
            accessory.depthCm = cursor.getInt(16);
            accessory.image = cursor.getBlob(17);
            accessory.txState = cursor.getInt(18);
            accessories.add(accessory);
            cursor.moveToNext();
        }

        // Close cursor.
        cursor.close();

        // Return the accessories.
        return accessories;
    }

    /**
     * Returns every row whose `txState` is still 0, across all sites. The rows are grouped by
     * site, pattern, hole and deck so that one hole's decks come out together.
     */
    public ArrayList<DbAccessoryRecord> getAccessoriesTx() {
        // Select fields from database.
        String selectQuery = "SELECT " + KEY_ID + "," +
                KEY_SITE_ID + "," + KEY_PATTERN_NO + "," + KEY_HOLE_NO + "," + KEY_DECK_NO + "," + KEY_LATITUDE + "," + KEY_LONGITUDE + "," +
                KEY_DATE_TIME + "," + KEY_BLASTER_ID + "," + KEY_BLASTER_NAME + "," + KEY_ACCESSORY_ID + "," + KEY_DESCRIPTION + "," +
                KEY_TYPE + "," + KEY_QUANTITY + "," + KEY_NOTES + "," + KEY_HOLE_STATE + "," + KEY_DEPTH + "," + KEY_IMAGE + "," +
                KEY_TX_STATE +
                " FROM " + DATABASE_TABLE + " WHERE " + KEY_TX_STATE + "=0 ORDER BY " + KEY_SITE_ID + "," + KEY_PATTERN_NO + "," + KEY_HOLE_NO + "," + KEY_DECK_NO;
        Cursor cursor = database.rawQuery(selectQuery, null);

        // Move to the first row in the cursor.
        cursor.moveToFirst();

        // Populate the accessories array.
        ArrayList<DbAccessoryRecord> accessories = new ArrayList<>();
        while (!cursor.isAfterLast()) {
            DbAccessoryRecord accessory = new DbAccessoryRecord();
            accessory.id = cursor.getInt(0);
            accessory.siteId = cursor.getInt(1);
            accessory.patternNo = cursor.getString(2);
            accessory.holeNo = cursor.getString(3);
            accessory.deckNo = cursor.getString(4);
            accessory.latitude = cursor.getDouble(5);
            accessory.longitude = cursor.getDouble(6);
            accessory.dateTime = cursor.getString(7);
            accessory.blasterId = cursor.getInt(8);
            accessory.blasterName = cursor.getString(9);
            accessory.accessoryId = cursor.getInt(10);
            accessory.description = cursor.getString(11);
            accessory.type = cursor.getString(12);
            accessory.quantity = cursor.getInt(13);
            accessory.notes = cursor.getString(14);
            accessory.holeState = cursor.getInt(15);
            accessory.depthCm = cursor.getInt(16);
            accessory.image = cursor.getBlob(17);
            accessory.txState = cursor.getInt(18);
            accessories.add(accessory);
            cursor.moveToNext();
        }

        // Close cursor.
        cursor.close();

        // Return the accessories.
        return accessories;
    }

    /**
     * Applies the state to every deck of the hole, since `deckNo` is not in the WHERE clause.
     * Example: site 5 and state 1 give `UPDATE accessories SET txState=1 WHERE patternNo=? AND
     * siteId=5 AND holeNo=?`. It returns true whether or not any row matched.
     */
    public Boolean updateTxState(DbAccessoryRecord accessoryRecord, Integer txState) {
        String sqlUpdate = "UPDATE " + DATABASE_TABLE + " SET " + KEY_TX_STATE + "=" + txState.toString() +
                " WHERE " + KEY_PATTERN_NO + "=? AND ";
        if (accessoryRecord.siteId != -1) {
            sqlUpdate += KEY_SITE_ID + "=" + accessoryRecord.siteId + " AND ";
        }
        sqlUpdate += KEY_HOLE_NO + "=? ";
        database.execSQL(sqlUpdate,
                new Object[]{String.valueOf(accessoryRecord.patternNo), String.valueOf(accessoryRecord.holeNo)});
        return true;
    }

    public Boolean deleteTxRecords() {
        // Removes only rows with state 1. `clear()` removes every non-zero state.
        database.execSQL("DELETE FROM " + DATABASE_TABLE + " WHERE " + KEY_TX_STATE + "=1");
        return true;
    }
}
