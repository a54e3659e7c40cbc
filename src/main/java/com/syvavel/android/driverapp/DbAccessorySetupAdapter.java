/*
 * Reads and writes the accessorySetup table through a SQLiteDatabase handle obtained from
 * DbThreadSafe. open must be called before any query or write, because the database field is only
 * assigned there, and close must be called when the work is done. Writes copy a
 * DbAccessorySetupRecord into columns named by the KEY_ constants. Reads build records or plain
 * lists by column position from hand-written SELECTs.
 */
package com.syvavel.android.driverapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class DbAccessorySetupAdapter {
  public static final String KEY_DESCRIPTION = "description";
  public static final String KEY_BARCODE = "barcode";
  public static final String KEY_TYPE = "type";
  public static final String KEY_ID = "id";

  private static final String DATABASE_TABLE = "accessorySetup";

  /**
   * Built once when the class loads, using HomeActivity.getAppContext(), and handed out by
   * getInstance.
   */
  private static final DbAccessorySetupAdapter instance = new DbAccessorySetupAdapter(HomeActivity.getAppContext());

  private SQLiteDatabase database;   
  private DbHelper dbHelper;
  private Context context = null;

  public DbAccessorySetupAdapter(Context context) {
    this.context = context;
  }

  public static DbAccessorySetupAdapter getInstance() {  
    return instance;
  }

  public void open() throws SQLException { 
    database = DbThreadSafe.getInstance().openDatabase();
  }

  public void close() {    
    DbThreadSafe.getInstance().closeDatabase();
  }

  public boolean add(DbAccessorySetupRecord record) {
    ContentValues values = new ContentValues();
    values.put(KEY_DESCRIPTION, record.description);
    values.put(KEY_ID, record.id);
    values.put(KEY_BARCODE, record.barcode);
    values.put(KEY_TYPE, record.type);
    // replace inserts the row, or overwrites the row with the same id because id is the primary
    // key; it returns -1 on error, which gives false here.
    return database.replace(DATABASE_TABLE, null, values) != -1L;
  }

  public boolean clear() {
    // A null where clause deletes every row, so false also comes back when the table was already
    // empty.
    return database.delete(DATABASE_TABLE, null, null) > 0;
  }

  /**
   * Sorts by description with the default binary collation, so "Bolt" comes before "apple";
   * getDescriptions and getIds sort with NOCASE and put "apple" first, so positions in this list
   * need not match theirs.
   */
  public ArrayList<DbAccessorySetupRecord> getAccessories() {
    String sql = "SELECT id,description,barcode,type " +
                 "FROM accessorySetup " +
                 "ORDER BY description ASC";
    Cursor cursor = database.rawQuery(sql, null);
    cursor.moveToFirst();
    ArrayList<DbAccessorySetupRecord> result = new ArrayList<DbAccessorySetupRecord>();
    // On an empty table moveToFirst leaves the cursor after the last row, so the loop is skipped
    // and an empty list comes back.
    while (cursor.isAfterLast() == false) {
      DbAccessorySetupRecord row = new DbAccessorySetupRecord();
      row.id = cursor.getInt(0);
      row.description = cursor.getString(1);      
      row.barcode = cursor.getString(2);
      row.type = cursor.getString(3);
      result.add(row); 
      cursor.moveToNext();
    }
    cursor.close();
    return result;
  }

  /**
   * When no row has this id, a record with all fields null is returned rather than null; a null id
   * fails at toString.
   */
  public DbAccessorySetupRecord getAccessory(Integer id) {
    DbAccessorySetupRecord record = new DbAccessorySetupRecord();

    String sql = "SELECT id,description,barcode,type " +
                 "FROM accessorySetup " +
                 "WHERE id="+id.toString()+" " + 
                 "ORDER BY description ASC";
    Cursor cursor = database.rawQuery(sql, null);
    cursor.moveToFirst();
    if (cursor.isAfterLast() == false) {
      record.id = cursor.getInt(0);
      record.description = cursor.getString(1);      
      record.barcode = cursor.getString(2);
      record.type = cursor.getString(3);
    }
    cursor.close();
    return record;
  }

  public ArrayList<String> getDescriptions() {
    String sql = "SELECT description FROM accessorySetup ORDER BY description COLLATE NOCASE ASC";
    Cursor cursor = database.rawQuery(sql, null);
    cursor.moveToFirst();
    ArrayList<String> result = new ArrayList<String>();
    while (cursor.isAfterLast() == false) {
      result.add(cursor.getString(0)); 
      cursor.moveToNext();
    }
    cursor.close();
    return result;
  }

  /**
   * Uses the same ORDER BY as getDescriptions, so entry i here belongs to description i there
   * while the table is unchanged between the two calls.
   */
  public ArrayList<Integer> getIds() {
    String sql = "SELECT id FROM accessorySetup ORDER BY description COLLATE NOCASE ASC";
    Cursor cursor = database.rawQuery(sql, null);
    cursor.moveToFirst();
    ArrayList<Integer> result = new ArrayList<Integer>();
    while (cursor.isAfterLast() == false) {
      result.add(cursor.getInt(0)); 
      cursor.moveToNext();
    }
    cursor.close();
    return result;
  }
}
