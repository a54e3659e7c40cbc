/*
 * Keeps the people table of drivers (typeId 1) and blasters (typeId 2) behind a handle that open()
 * takes from DbThreadSafe and close() returns, so queries need open() first. clear empties the
 * table and reseeds one "Unknown" entry per type with ids -2 and -1, so each type keeps an entry
 * afterwards. getNames and getIds share a case-insensitive name order, so their lists line up by
 * position when names differ ignoring case.
 */
package com.syvavel.android.driverapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class DbPeopleAdapter {
	private SQLiteDatabase database;
	private DbHelper dbHelper;
	private Context context;

	public static final Integer TYPE_ID_DRIVER = 1;
	public static final Integer TYPE_ID_BLASTER = 2;
	public static final String KEY_ID = "id";
	public static final String KEY_TYPE_ID = "typeId";
	public static final String KEY_NAME = "name";
	public static final int UNKOWN_BLASTER_ID = -2;
	public static final int UNKOWN_DRIVER_ID = -1;
	private static final String DATABASE_TABLE = "people";
	
    /**
     * Created eagerly at class load; the public constructor still allows separate instances, each
     * needing its own open().
     */
    private static final DbPeopleAdapter instance = new DbPeopleAdapter(HomeActivity.getAppContext());
	
    public DbPeopleAdapter(Context context) {
		this.context = context;
	}
    
    public static DbPeopleAdapter getInstance() {
        return instance;
    }
	
	// ---opens the database---
	public void open() throws SQLException {
		dbHelper = new DbHelper(context);
		database =  DbThreadSafe.getInstance().openDatabase();
	}

	// ---closes the database---
	public void close() {
	    DbThreadSafe.getInstance().closeDatabase();
	}
	
	/**
	 * Returns false only when replace reports an error with -1.
	 */
	public boolean add(DbPeopleRecord peopleRecord) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_NAME, peopleRecord.name);
		initialValues.put(KEY_ID,peopleRecord.id);
		initialValues.put(KEY_TYPE_ID, peopleRecord.typeId);
		long rowId = database.replace(DATABASE_TABLE, null, initialValues);
		return rowId!=-1;
	}
	
	public boolean clear() {
		// Reflects only this delete, taken before the reseed, so clearing an empty table returns
		// false although the two Unknown rows are still inserted.
		Boolean success = database.delete(DATABASE_TABLE, null, null) > 0;
		// insert two pseudo people: Unknown Driver and Unknown Blaster
		database.execSQL("INSERT INTO "+DATABASE_TABLE+" ("+KEY_ID+", "+KEY_TYPE_ID+", "+KEY_NAME+") VALUES ("+UNKOWN_BLASTER_ID+","+TYPE_ID_BLASTER+",\"Unknown\");");
		database.execSQL("INSERT INTO "+DATABASE_TABLE+" ("+KEY_ID+", "+KEY_TYPE_ID+", "+KEY_NAME+") VALUES ("+UNKOWN_DRIVER_ID+","+TYPE_ID_DRIVER+",\"Unknown\");");
		return success;
	}

	/**
	 * Sorts with SQLite's default case-sensitive order, unlike getNames and getIds, so "Bob"
	 * precedes "alice" here but follows it there. A null typeId produces typeId=null, which
	 * matches no row.
	 */
	public ArrayList<DbPeopleRecord> getPeople(Integer typeId) {
		ArrayList<DbPeopleRecord> peopleRecords = new ArrayList<DbPeopleRecord>();
		String selectQuery = "SELECT " +KEY_ID+","+KEY_NAME+ " FROM "+DATABASE_TABLE+ " WHERE "+KEY_TYPE_ID+"="+typeId+" ORDER BY "+KEY_NAME+" ASC";
		Cursor cursor = database.rawQuery(selectQuery, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			DbPeopleRecord peopleRecord = new DbPeopleRecord();
		    peopleRecord.id = cursor.getInt(0);   
			peopleRecord.name = cursor.getString(1);
			peopleRecords.add(peopleRecord);
			cursor.moveToNext();
		}
		cursor.close();
		return peopleRecords;
	}
	
	public ArrayList<String> getNames(Integer typeId) {
		ArrayList<String> names = new ArrayList<String>();
		String selectQuery = "SELECT " +KEY_NAME + " FROM "+DATABASE_TABLE+ " WHERE "+KEY_TYPE_ID+"="+typeId+" ORDER BY "+KEY_NAME+" COLLATE NOCASE ASC";
		Cursor cursor = database.rawQuery(selectQuery, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			names.add(cursor.getString(0));
			cursor.moveToNext();
		}
		cursor.close();
		return names;
	}
	
	public ArrayList<Integer> getIds(Integer typeId) {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		String selectQuery = "SELECT " +KEY_ID + " FROM "+DATABASE_TABLE+ " WHERE "+KEY_TYPE_ID+"="+typeId+" ORDER BY "+KEY_NAME+" COLLATE NOCASE ASC";
		Cursor cursor = database.rawQuery(selectQuery, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ids.add(cursor.getInt(0));
			cursor.moveToNext();
		}
		cursor.close();
		return ids;
	}
	
	
}
