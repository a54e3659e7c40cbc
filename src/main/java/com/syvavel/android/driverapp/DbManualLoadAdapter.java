/*
 * Stores DbManualLoadRecord objects in the "manualLoads" table and tracks each row's txState. add
 * writes a record, and getTx reads back every row whose txState is 0 with its id filled in.
 * updateTxState and deleteTxRecords then use that id to change or remove the matching row. open
 * must run before any other method because it sets the database field they all use, and close
 * releases the connection through DbThreadSafe.
 */
package com.syvavel.android.driverapp;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

class DbManualLoadAdapter {
	// Fields
	public static final String DATABASE_TABLE = "manualLoads";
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
	public static final String KEY_DRIVER_ID = "driverId";
	public static final String KEY_BLASTER_ID = "blasterId";
	public static final String KEY_LATITUDE = "latitude";
	public static final String KEY_LONGITUDE = "longitude";
	public static final String KEY_WEIGHT = "weight";
	public static final String KEY_PRODUCT_TYPE = "productType";
	public static final String KEY_DENSITY = "density";
	public static final String KEY_DIAMETER = "diameter";
	public static final String KEY_TX_STATE = "txState";

	public SQLiteDatabase database; // Thread-safe DB access through
									// 'DbThreadSafe'
	private DbHelper dbHelper;

	// Open
	public void open() throws SQLException {
		// database stays null until this runs, so every other method needs open first.
		database = DbThreadSafe.getInstance().openDatabase();
	}

	// Close
	public void close() {
		DbThreadSafe.getInstance().closeDatabase();
	}

	// Add
	public boolean add(DbManualLoadRecord dbManualLoadRecord) {
		// id is left out, so the table assigns it; replace swaps in a new row when a unique
		// constraint of the schema conflicts. depthCm, stemmingCm and diameterCm go in as whole
		// centimetres.
		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_SITE_ID, dbManualLoadRecord.siteId);
		contentValues.put(KEY_PATTERN_NO, dbManualLoadRecord.patternNo);
		contentValues.put(KEY_HOLE_NO, dbManualLoadRecord.holeNo);
		contentValues.put(KEY_DECK_NO, dbManualLoadRecord.deckNo);
		contentValues.put(KEY_DEPTH, dbManualLoadRecord.depthCm);
		contentValues.put(KEY_STEMMING, dbManualLoadRecord.stemmingCm);
		contentValues.put(KEY_NOTES, dbManualLoadRecord.notes);
		contentValues.put(KEY_HOLE_STATE, dbManualLoadRecord.holeState);
		contentValues.put(KEY_DATE_TIME, dbManualLoadRecord.dateTime);
		contentValues.put(KEY_DRIVER_ID, dbManualLoadRecord.driverId);
		contentValues.put(KEY_BLASTER_ID, dbManualLoadRecord.blasterId);
		contentValues.put(KEY_LATITUDE, dbManualLoadRecord.latitude);
		contentValues.put(KEY_LONGITUDE, dbManualLoadRecord.longitude);
		contentValues.put(KEY_WEIGHT, dbManualLoadRecord.weightKg);
		contentValues.put(KEY_DENSITY, dbManualLoadRecord.density);
		contentValues.put(KEY_DIAMETER, dbManualLoadRecord.diameterCm);
		contentValues.put(KEY_PRODUCT_TYPE, dbManualLoadRecord.productType);
		contentValues.put(KEY_TX_STATE, dbManualLoadRecord.txState);
		// The result is false only when replace reports -1 for a failed write.
		return database.replace(DATABASE_TABLE, null, contentValues) != -1;
	}

	// Clear
	public boolean clear() {
		// Empties the whole table and returns false when no row existed.
		return database.delete(DATABASE_TABLE, null, null) > 0;
	}

	/**
	 * Returns the rows with txState 0 in whatever order SQLite yields, since no ORDER BY is given;
	 * an empty table gives an empty list.
	 */
	public ArrayList<DbManualLoadRecord> getTx() {
		String sql = "SELECT " + KEY_ID + "," + KEY_SITE_ID + "," + KEY_PATTERN_NO + "," + KEY_HOLE_NO + "," + KEY_DECK_NO + "," + KEY_DEPTH + "," + KEY_STEMMING + "," + KEY_NOTES + "," + KEY_HOLE_STATE + "," + KEY_DATE_TIME + "," + KEY_DRIVER_ID + "," + KEY_BLASTER_ID + "," + KEY_LATITUDE + "," + KEY_LONGITUDE + "," + KEY_WEIGHT + "," + KEY_PRODUCT_TYPE + "," + KEY_DENSITY + "," + KEY_DIAMETER + "," + KEY_TX_STATE + " FROM " + DATABASE_TABLE + " WHERE " + KEY_TX_STATE + "=0";
		Cursor cursor = database.rawQuery(sql, null);
		cursor.moveToFirst();
		ArrayList<DbManualLoadRecord> dbManualLoadRecords = new ArrayList<DbManualLoadRecord>();
		while (!cursor.isAfterLast()) {
			DbManualLoadRecord dbManualLoadRecord = new DbManualLoadRecord();
			dbManualLoadRecord.id = cursor.getInt(0);
			dbManualLoadRecord.siteId = cursor.getInt(1);
			dbManualLoadRecord.patternNo = cursor.getString(2);
			dbManualLoadRecord.holeNo = cursor.getString(3);
			// deckNo is read as text here to match its String field, unlike the Integer deck
			// number in the loads table.
			dbManualLoadRecord.deckNo = cursor.getString(4);
			dbManualLoadRecord.depthCm = cursor.getInt(5);
			dbManualLoadRecord.stemmingCm = cursor.getInt(6);
			dbManualLoadRecord.notes = cursor.getString(7);
			dbManualLoadRecord.holeState = cursor.getInt(8);
			dbManualLoadRecord.dateTime = cursor.getString(9);
			dbManualLoadRecord.driverId = cursor.getInt(10);
			dbManualLoadRecord.blasterId = cursor.getInt(11);
			// Indices follow the SELECT order, which differs from the put order in add:
			// productType is column 15, before density and diameter.
			dbManualLoadRecord.latitude = cursor.getDouble(12);
			dbManualLoadRecord.longitude = cursor.getDouble(13);
			dbManualLoadRecord.weightKg = cursor.getDouble(14);
			dbManualLoadRecord.productType = cursor.getInt(15);
			dbManualLoadRecord.density = cursor.getDouble(16);
			dbManualLoadRecord.diameterCm = cursor.getInt(17);
			dbManualLoadRecord.txState = cursor.getInt(18);
			dbManualLoadRecords.add(dbManualLoadRecord);
			cursor.moveToNext();
		}
		cursor.close();
		return dbManualLoadRecords;
	}

	public Boolean updateTxState(DbManualLoadRecord dbManualLoadRecord, Integer txState) {
		// txState is written as a number, while the id is compared as quoted text. The record must
		// come from getTx, because a new DbManualLoadRecord has a null id, which the concatenation
		// turns into 'null'.
		String sql = "UPDATE " + DATABASE_TABLE + " SET " + KEY_TX_STATE + "=" + txState.toString() + " WHERE " + KEY_ID + "='" + dbManualLoadRecord.id + "'";
		database.execSQL(sql);
		// execSQL returns nothing, so the result is true whenever no SQLException was thrown,
		// including when no row matched.
		return true;
	}

	public Boolean deleteTxRecords(DbManualLoadRecord dbManualLoadRecord) {
		// Removes the rows whose id equals the record's id; like updateTxState, it needs an id
		// filled in by getTx.
		String sql = "DELETE FROM " + DATABASE_TABLE + " WHERE " + KEY_ID + "='" + dbManualLoadRecord.id + "'";
		database.execSQL(sql);
		// Reaching this line means execSQL threw nothing; a missing row still yields true.
		return true;
	}
}
