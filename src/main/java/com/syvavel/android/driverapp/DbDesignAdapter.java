/*
 * Stores and reads blast-hole design rows in the "design" SQLite table. A caller calls open() to
 * take the shared database from DbThreadSafe, uses add() to write records, clear() to delete them,
 * and getDesigns() or getDesign() to map rows back into DbDesignRecord objects, then calls
 * close(). The public database field is the state these methods share, so everything apart from
 * open() and close() needs open() to have run first. Bulk writes can be wrapped between
 * beginTransaction() and endTransaction(), which commits them.
 */
package com.syvavel.android.driverapp;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class DbDesignAdapter {
	/**
	 * Column names; the SELECT lists below read these columns in a fixed order, and the cursor
	 * indices in the read code must follow that order.
	 */
	public static final String KEY_ID = "id";
	public static final String KEY_SITE_ID = "siteId";
	public static final String KEY_PATTERN_NO = "patternNo";
	public static final String KEY_HOLE_NO = "holeNo";
	public static final String KEY_DECK_NO = "deckNo";
	public static final String KEY_LATITUDE = "latitude";
	public static final String KEY_LONGITUDE = "longitude";
	public static final String KEY_DIAMETER = "diameter";
	public static final String KEY_START_DEPTH = "startDepth";
	public static final String KEY_COLUMN_HEIGHT = "columnHeight";
	public static final String KEY_COLUMN_WEIGHT = "columnWeight";
	public static final String KEY_PRODUCT_TYPE = "productType";
	public static final String KEY_PRODUCT_TYPE_ID = "productTypeId";
	public static final String KEY_DENSITY = "density";
	public static final String KEY_STEMMING_HEIGHT = "stemmingHeight";
	public static final String KEY_STEMMING_TYPE = "stemmingType";
	public static final String KEY_STEMMING_TYPE_ID = "stemmingTypeId";
	public static final String KEY_ADJ_COLUMN_WEIGHT = "adjColumnWeight";
	public static final String KEY_TX_STATE = "txState";

	public static final String DATABASE_TABLE = "design";

	private DbHelper dbHelper;
	/**
	 * Set by open() and null until then, so any query or write made before open() fails.
	 */
	public SQLiteDatabase database;

	// ---opens the database---
	public void open() throws SQLException {
		// The database comes from the shared DbThreadSafe instance rather than being opened here,
		// and close() calls closeDatabase() on that same instance, so open() and close() calls
		// should be paired.
		database = DbThreadSafe.getInstance().openDatabase();
	}

	// ---closes the database---
	public void close() {
		DbThreadSafe.getInstance().closeDatabase();
	}

	// ---insert or replace a design record in the database---
	public boolean add(DbDesignRecord d) {
		// Every column except id is copied from the record; d.id is not written, so whether an
		// existing row is replaced depends on the table's own keys.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_SITE_ID, d.siteId);
		initialValues.put(KEY_PATTERN_NO, d.patternNo);
		initialValues.put(KEY_HOLE_NO, d.holeNo);
		initialValues.put(KEY_DECK_NO, d.deckNo);
		initialValues.put(KEY_LATITUDE, d.latitude);
		initialValues.put(KEY_LONGITUDE, d.longitude);
		initialValues.put(KEY_DIAMETER, d.diameter);
		initialValues.put(KEY_START_DEPTH, d.startDepth);
		initialValues.put(KEY_COLUMN_HEIGHT, d.columnHeight);
		initialValues.put(KEY_COLUMN_WEIGHT, d.columnWeight);
		initialValues.put(KEY_PRODUCT_TYPE, d.productType);
		initialValues.put(KEY_PRODUCT_TYPE_ID, d.productTypeId);
		initialValues.put(KEY_DENSITY, d.density);
		initialValues.put(KEY_STEMMING_HEIGHT, d.stemmingHeight);
		initialValues.put(KEY_STEMMING_TYPE, d.stemmingType);
		initialValues.put(KEY_STEMMING_TYPE_ID, d.stemmingTypeId);
		initialValues.put(KEY_ADJ_COLUMN_WEIGHT, d.adjColumnWeight);
		initialValues.put(KEY_TX_STATE, d.txState);

		// replace() inserts the row, or removes a conflicting row and inserts this one, and
		// returns the new row id or -1 on error; -1 maps to false.
		long rc = database.replace(DATABASE_TABLE, null, initialValues);
		return (rc != -1);
	}

	// ---delete all instances in the database---
	public boolean clear() {
		// A null where-clause deletes every row; the result is false when the table was already
		// empty, since zero rows were deleted.
		return database.delete(DATABASE_TABLE, null, null) > 0;
	}

	// ---delete design objects for a particular site and pattern---
	public boolean clear(Integer siteId, String patternNo) {
		// Both values are bound as arguments, so only rows matching both site and pattern are
		// removed; false means none matched.
		return database
				.delete(DATABASE_TABLE, KEY_SITE_ID + "=? AND " + KEY_PATTERN_NO + "=?", new String[] {
						siteId.toString(), patternNo }) > 0;
	}

	/**
	 * Starts a transaction on the opened database; every write until endTransaction() joins it.
	 */
	public void beginTransaction(){
	    database.beginTransaction();
	}
	
	public void endTransaction(){
	    // Marks the transaction successful before ending it, so endTransaction() commits whatever
	    // was written since beginTransaction(); it must follow a beginTransaction() call on the
	    // same database.
	    database.setTransactionSuccessful();
	    database.endTransaction();
	}
	
	// ---retrieves design for a particular hole or decks---
	public ArrayList<DbDesignRecord> getDesigns(Integer siteId, String pattern, String hole) {
		// Column order here fixes the cursor indices 0 to 18 read below, so a column must be added
		// or moved in both places together; pattern and hole go in through the ? placeholders.
		String selectQuery = "SELECT " + KEY_ID + "," + 
		                           KEY_SITE_ID + "," + 
				                   KEY_PATTERN_NO + "," + 
		                           KEY_HOLE_NO + "," + 
				                   KEY_DECK_NO + "," +
		                           KEY_LATITUDE + "," +
				                   KEY_LONGITUDE + "," +
				                   KEY_DIAMETER + "," +
		                           KEY_START_DEPTH + "," + 
				                   KEY_COLUMN_HEIGHT + "," +
				                   KEY_COLUMN_WEIGHT + "," +
		                           KEY_PRODUCT_TYPE + "," + 
				                   KEY_PRODUCT_TYPE_ID + "," +
				                   KEY_DENSITY + "," +
		                           KEY_STEMMING_HEIGHT + "," + 
				                   KEY_STEMMING_TYPE + "," +
				                   KEY_STEMMING_TYPE_ID + "," +
		                           KEY_ADJ_COLUMN_WEIGHT + "," +
				                   KEY_TX_STATE +
		                           " FROM " + DATABASE_TABLE + 
                        " WHERE " + KEY_PATTERN_NO + "=? AND " + KEY_HOLE_NO + "=?";
		
		// Add in the site id only if not -1
		if (siteId != -1)
			selectQuery += " AND "+KEY_SITE_ID + "=" + siteId;
		
		// For siteId 7 the query ends with AND siteId=7; with -1 nothing is appended, and rows
		// from every site with this pattern and hole are returned.
		Cursor c = database.rawQuery(selectQuery, new String[] { String.valueOf(pattern), String.valueOf(hole) });

		// On an empty result the cursor is already after the last row, so the loop never runs and
		// an empty list, not null, is returned.
		c.moveToFirst();

		// Generate ArrayList of records
		ArrayList<DbDesignRecord> designs = new ArrayList<DbDesignRecord>();

		// Loop through list and add design objects to list 
		while (c.isAfterLast() == false) {
			// Add design object to list
			DbDesignRecord d = new DbDesignRecord();				
			// Indices follow the SELECT order, for example 0 id, 1 siteId, 4 deckNo, 13 density
			// and 18 txState.
			d.id	                = c.getInt(0);
			d.siteId	            = c.getInt(1);
			d.patternNo		        = c.getString(2);
			d.holeNo		        = c.getString(3);
			d.deckNo			= c.getInt(4);
			d.latitude		        = c.getDouble(5);
			d.longitude		        = c.getDouble(6);
			d.diameter		        = c.getInt(7);
			d.startDepth		= c.getInt(8);
			d.columnHeight		= c.getInt(9);
			d.columnWeight		= c.getInt(10);
			d.productType           = c.getString(11);
			d.productTypeId		= c.getInt(12);
			d.density		        = c.getDouble(13);
			d.stemmingHeight	= c.getInt(14);
			d.stemmingType		= c.getString(15);
			d.stemmingTypeId	= c.getInt(16);
			d.adjColumnWeight       = c.getInt(17);
			d.txState		        = c.getInt(18);
			

			designs.add(d);

			// Move to the next item.
			c.moveToNext();
		}

		// The cursor is closed before returning; the records hold the values read from it and no
		// reference to it.
		c.close();				
		return designs;
	}

	// ---get deck design for a particular hole deck---
	public DbDesignRecord getDesign(Integer siteId, String pattern, String hole, Integer deckNo) {
		// Same column list as getDesigns(), so the same index mapping applies; deckNo adds a third
		// bound argument.
		String selectQuery = "SELECT " + KEY_ID + "," + 
		                           KEY_SITE_ID + "," + 
				                   KEY_PATTERN_NO + "," + 
		                           KEY_HOLE_NO + "," + 
				                   KEY_DECK_NO + "," +
		                           KEY_LATITUDE + "," +
				                   KEY_LONGITUDE + "," +
				                   KEY_DIAMETER + "," +
		                           KEY_START_DEPTH + "," + 
				                   KEY_COLUMN_HEIGHT + "," +
				                   KEY_COLUMN_WEIGHT + "," +
		                           KEY_PRODUCT_TYPE + "," + 
				                   KEY_PRODUCT_TYPE_ID + "," +
				                   KEY_DENSITY + "," +
		                           KEY_STEMMING_HEIGHT + "," + 
				                   KEY_STEMMING_TYPE + "," +
				                   KEY_STEMMING_TYPE_ID + "," +
		                           KEY_ADJ_COLUMN_WEIGHT + "," +
				                   KEY_TX_STATE +
		                           " FROM " + DATABASE_TABLE + 
                        " WHERE " + KEY_PATTERN_NO + "=? AND " + 
		                            KEY_HOLE_NO + "=? AND " + 
				                    KEY_DECK_NO + "=?";
		
		// Add in the site id only if not -1
		if (siteId != -1)
			selectQuery += " AND "+KEY_SITE_ID + "=" + siteId;
		// Stays null when no row matches, and that null is what the caller receives.
		DbDesignRecord d = null;

		// ---retrieves the single design record---
		Cursor c = database.rawQuery(selectQuery, new String[] {
				String.valueOf(pattern), String.valueOf(hole), String.valueOf(deckNo) });

		c.moveToFirst();

		// Only the first row is used; if several rows share pattern, hole and deck, for example
		// across sites when siteId is -1, the rest are ignored.
		if (c.isAfterLast() == false) {
			// Build the design object from the first row
			d = new DbDesignRecord();
			d.id	                = c.getInt(0);
			d.siteId	            = c.getInt(1);
			d.patternNo		        = c.getString(2);
			d.holeNo		        = c.getString(3);
			d.deckNo			= c.getInt(4);
			d.latitude		        = c.getDouble(5);
			d.longitude		        = c.getDouble(6);
			d.diameter		        = c.getInt(7);
			d.startDepth		= c.getInt(8);
			d.columnHeight		= c.getInt(9);
			d.columnWeight		= c.getInt(10);
			d.productType           = c.getString(11);
			d.productTypeId		= c.getInt(12);
			d.density		        = c.getDouble(13);
			d.stemmingHeight	= c.getInt(14);
			d.stemmingType		= c.getString(15);
			d.stemmingTypeId	= c.getInt(16);
			d.adjColumnWeight       = c.getInt(17);
			d.txState		        = c.getInt(18);
		}

		c.close();
		return d;
	}
}
