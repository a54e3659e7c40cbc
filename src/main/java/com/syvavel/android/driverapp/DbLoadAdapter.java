/*
 * Maps DbLoadRecord objects to and from rows of the "loads" table. open must run first, because it
 * fills the database field that every other method uses, and close releases the connection through
 * the same DbThreadSafe instance. add writes one record, the two clear methods delete rows, and
 * getLoads reads the rows for one pattern and hole back into new records. beginTransaction and
 * endTransaction bracket a batch of these calls so that the batch commits together.
 */
package com.syvavel.android.driverapp;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class DbLoadAdapter {
	// Fields
	public static final String DATABASE_TABLE = "loads";
	public static final String KEY_ID = "id";
	public static final String KEY_DATE_TIME = "dateTime";
	public static final String KEY_SITE_ID = "siteId";
	public static final String KEY_PATTERN_NO = "patternNo";
	public static final String KEY_HOLE_NO = "holeNo";
	public static final String KEY_DECK_NO = "deckNo";
	public static final String KEY_LOADED_WEIGHT = "loadedWeight";
	public static final String KEY_PRODUCT_DESCRIPTION = "productDescription";
	public static final String KEY_DENSITY = "density";
	public static final String KEY_VEHICLE_NAME = "vehicleName";
	public static final String KEY_BLASTER_NAME = "blasterName";
	public static final String KEY_DRIVER_NAME = "driverName";
	public static final String KEY_TX_STATE = "txState";

	public SQLiteDatabase database; // Thread-safe DB access through
									// 'DbThreadSafe'
	private DbHelper dbHelper;

	// Open
	public void open() throws SQLException {
		// Until this runs, database is null and every other method fails with
		// NullPointerException.
		database = DbThreadSafe.getInstance().openDatabase();
	}

	// Close
	public void close() {
		// Closing goes through DbThreadSafe rather than database.close(), and each close pairs
		// with an earlier open.
		DbThreadSafe.getInstance().closeDatabase();
	}

	// Add
	public boolean add(DbLoadRecord dbLoadRecord) {
		// The id column is not put, so its value on insert is left to the table definition;
		// replace inserts the row, or replaces an existing row that conflicts on a unique
		// constraint of the schema.
		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_DATE_TIME, dbLoadRecord.dateTime);
		contentValues.put(KEY_SITE_ID, dbLoadRecord.siteId);
		contentValues.put(KEY_PATTERN_NO, dbLoadRecord.patternNo);
		contentValues.put(KEY_HOLE_NO, dbLoadRecord.holeNo);
		contentValues.put(KEY_DECK_NO, dbLoadRecord.deckNo);
		contentValues.put(KEY_LOADED_WEIGHT, dbLoadRecord.loadedWeight);
		contentValues.put(KEY_PRODUCT_DESCRIPTION, dbLoadRecord.productDescription);
		contentValues.put(KEY_DENSITY, dbLoadRecord.density);
		contentValues.put(KEY_VEHICLE_NAME, dbLoadRecord.vehicleName);
		contentValues.put(KEY_BLASTER_NAME, dbLoadRecord.blasterName);
		contentValues.put(KEY_DRIVER_NAME, dbLoadRecord.driverName);
		contentValues.put(KEY_TX_STATE, dbLoadRecord.txState);
		// replace returns the new row ID, or -1 on error, so false means the write failed.
		return database.replace(DATABASE_TABLE, null, contentValues) != -1;
	}

	// Clear
	public boolean clear() {
		// delete returns the number of rows removed, so an already empty table gives false even
		// though nothing failed.
		return database.delete(DATABASE_TABLE, null, null) > 0;
	}

	// Clear
	public boolean clear(Integer siteId, String patternNo) {
		// Only rows that match both the site and the pattern are removed; siteId is bound as text,
		// and a null siteId throws NullPointerException before any query runs.
		return database.delete(DATABASE_TABLE, KEY_SITE_ID + "=? AND " + KEY_PATTERN_NO + "=?", new String[] { siteId.toString(), patternNo }) > 0;
	}

	// Begin Transaction
	public void beginTransaction() {
		database.beginTransaction();
	}

	// End Transaction
	public void endTransaction() {
		// Marking success before ending means every transaction begun with beginTransaction
		// commits. Both calls must run on the thread that began the transaction.
		database.setTransactionSuccessful();
		database.endTransaction();
	}

	public ArrayList<DbLoadRecord> getLoads(Integer siteId, String patternNo, String holeNo) {
		String sql = "SELECT " + KEY_ID + "," + KEY_DATE_TIME + "," + KEY_SITE_ID + "," + KEY_PATTERN_NO + "," + KEY_HOLE_NO + "," + KEY_DECK_NO + "," + KEY_LOADED_WEIGHT + "," + KEY_PRODUCT_DESCRIPTION + "," + KEY_DENSITY + "," + KEY_VEHICLE_NAME + "," + KEY_BLASTER_NAME + "," + KEY_DRIVER_NAME + "," + KEY_TX_STATE + " FROM " + DATABASE_TABLE + " WHERE " + KEY_PATTERN_NO + "=? AND " + KEY_HOLE_NO + "=?";
		// Comparing the Integer with -1 unboxes it, so a null siteId throws here. Example: siteId
		// 7 appends " AND siteId=7", while -1 appends nothing.
		if (siteId != -1) {
			sql += " AND siteId=" + siteId; // -1 matches any site
		}
		// String.valueOf turns a null argument into the text "null", which is then bound as the
		// search value.
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(patternNo), String.valueOf(holeNo) });
		// On an empty result moveToFirst fails and isAfterLast is true at once, so an empty list
		// is returned.
		cursor.moveToFirst();
		ArrayList<DbLoadRecord> dbLoadRecords = new ArrayList<DbLoadRecord>();
		while (!cursor.isAfterLast()) {
			DbLoadRecord dbLoadRecord = new DbLoadRecord();
			// Indices 0 to 12 follow the column order of the SELECT above; adding or reordering a
			// column means changing both.
			dbLoadRecord.id = cursor.getInt(0);
			dbLoadRecord.dateTime = cursor.getString(1);
			dbLoadRecord.siteId = cursor.getInt(2);
			dbLoadRecord.patternNo = cursor.getString(3);
			dbLoadRecord.holeNo = cursor.getString(4);
			dbLoadRecord.deckNo = cursor.getInt(5);
			dbLoadRecord.loadedWeight = cursor.getString(6);
			dbLoadRecord.productDescription = cursor.getString(7);
			dbLoadRecord.density = cursor.getString(8);
			dbLoadRecord.vehicleName = cursor.getString(9);
			dbLoadRecord.blasterName = cursor.getString(10);
			dbLoadRecord.driverName = cursor.getString(11);
			dbLoadRecord.txState = cursor.getInt(12);

			dbLoadRecords.add(dbLoadRecord);
			cursor.moveToNext();
		}
		cursor.close();
		return dbLoadRecords;
	}

}
