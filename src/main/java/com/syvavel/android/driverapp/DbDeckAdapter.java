/*
 * Stores and reads per-deck loading data in the decks table, using a handle from DbThreadSafe that
 * open assigns and every other call needs. add writes one DbDeckRecord, beginTransaction and
 * endTransaction let a run of adds commit together, and getDecks returns every deck of one hole.
 * The database field is public, so callers may also use the handle directly.
 */
package com.syvavel.android.driverapp;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class DbDeckAdapter {
  public static final String KEY_ID = "id";
  public static final String KEY_SITE_ID = "siteId";
  public static final String KEY_PATTERN_NO = "patternNo";
  public static final String KEY_HOLE_NO = "holeNo";
  public static final String KEY_DECK_NO = "deckNo";
  public static final String KEY_COLUMN_HEIGHT = "columnHeight";
  public static final String KEY_COLUMN_WEIGHT = "columnWeight";
  public static final String KEY_PRODUCT_TYPE = "productType";
  public static final String KEY_DENSITY = "density";
  public static final String KEY_DECKING_HEIGHT = "deckingHeight";
  public static final String KEY_ADJ_COLUMN_WEIGHT = "adjColumnWeight";
  public static final String KEY_ADJ_STEMMING = "adjStemming";
  public static final String KEY_ADJ_DEPTH = "adjDepth";
  public static final String KEY_DECKING_TYPE = "deckingType";
  public static final String KEY_START_DEPTH = "startDepth";
  public static final String KEY_BLASTER_NAME = "blasterName";
  public static final String KEY_DRIVER_NAME = "driverName";  
  public static final String KEY_TX_STATE = "txState";

  public static final String DATABASE_TABLE = "decks";

  private DbHelper dbHelper;

  public SQLiteDatabase database;
  
  public DbDeckAdapter() {
  }

  public void open() throws SQLException { 
    database = DbThreadSafe.getInstance().openDatabase();
  }
  
  public void close() { 
    DbThreadSafe.getInstance().closeDatabase();
  }

  public boolean add(DbDeckRecord record) {
    ContentValues values = new ContentValues();
    values.put(KEY_SITE_ID, record.siteId);
    values.put(KEY_PATTERN_NO, record.patternNo); 
    values.put(KEY_HOLE_NO, record.holeNo);
    values.put(KEY_DECK_NO, record.deckNo);
    values.put(KEY_COLUMN_HEIGHT, record.columnHeight);
    values.put(KEY_COLUMN_WEIGHT, record.columnWeight);
    values.put(KEY_PRODUCT_TYPE, record.productType);
    values.put(KEY_DENSITY, record.density);
    values.put(KEY_DECKING_HEIGHT, record.deckingHeight);
    values.put(KEY_ADJ_COLUMN_WEIGHT, record.adjColumnWeight);
    values.put(KEY_ADJ_STEMMING, record.adjStemming);
    values.put(KEY_ADJ_DEPTH, record.adjDepth);
    values.put(KEY_DECKING_TYPE, record.deckingType);
    values.put(KEY_BLASTER_NAME, record.blasterName);
    values.put(KEY_DRIVER_NAME, record.driverName);
    values.put(KEY_START_DEPTH, record.startDepth);
    values.put(KEY_TX_STATE, record.txState);
    // id is not put, so SQLite assigns one; UNIQUE(siteId,patternNo,holeNo,deckNo) makes a second
    // add of the same deck replace the first, e.g. saving deck 2 of hole H1 twice leaves one row
    // with a fresh id.
    return database.replace(DATABASE_TABLE, null, values) != -1L;
  }

  public boolean clear() {
    // Deletes every deck row; false when there was nothing to delete.
    return database.delete(DATABASE_TABLE, null, null) > 0;
  }

  public void beginTransaction() {
    database.beginTransaction();
  }

  /**
   * Always marks the transaction successful first, so every change since beginTransaction is
   * committed; this adapter gives no way to roll back.
   */
  public void endTransaction() {
    database.setTransactionSuccessful();
    database.endTransaction();
  }

  /**
   * A siteId of -1 skips the site filter, so getDecks(-1, "P1", "H3") returns hole H3 of pattern
   * P1 from every site; siteId must not be null, since the comparison unboxes it. With no ORDER
   * BY, deck order is not guaranteed.
   */
  public ArrayList<DbDeckRecord> getDecks(Integer siteId, String patternNo, String holeNo) {
    String sql = "SELECT id,siteId,patternNo,holeNo,deckNo,columnHeight,columnWeight,productType,density,deckingHeight,adjColumnWeight,adjStemming,adjDepth,deckingType,blasterName,driverName,startDepth,txState " +
                 "FROM decks " +
                 "WHERE patternNo=? AND holeNo=?";
    if (siteId != -1) sql += " AND siteId="+siteId;
    // Bound as text so quotes in pattern or hole numbers cannot alter the query
    Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(patternNo), String.valueOf(holeNo) });
    // String.valueOf binds a null patternNo or holeNo as the text "null", so such a call matches
    // only rows that store that literal text.
    cursor.moveToFirst();
    ArrayList<DbDeckRecord> result = new ArrayList<DbDeckRecord>();
    while (cursor.isAfterLast() == false) {
      DbDeckRecord row = new DbDeckRecord();
      // Indexes follow the SELECT list order; adding or moving a column there means renumbering
      // every getter below.
      row.id = cursor.getInt(0);
      row.siteId = cursor.getInt(1);
      row.patternNo = cursor.getString(2);
      row.holeNo = cursor.getString(3);
      row.deckNo = cursor.getInt(4);
      row.columnHeight = cursor.getInt(5);
      row.columnWeight = cursor.getInt(6);
      row.productType = cursor.getString(7);
      row.density = cursor.getDouble(8);
      row.deckingHeight = cursor.getInt(9);
      row.adjColumnWeight = cursor.getInt(10);
      row.adjStemming = cursor.getInt(11);
      row.adjDepth = cursor.getInt(12); 
      row.deckingType = cursor.getString(13);
      row.blasterName = cursor.getString(14);
      row.driverName = cursor.getString(15);
      row.startDepth = cursor.getInt(16);      
      row.txState = cursor.getInt(17);      
      result.add(row); 
      cursor.moveToNext();
    }
    cursor.close();
    return result;
  }

}
