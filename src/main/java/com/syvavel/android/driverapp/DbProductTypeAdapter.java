/*
 * Stores and reads product types in the productTypes SQLite table, turning each row into a
 * DbProductTypeRecord. Callers take the shared instance, call open() to borrow the connection from
 * DbThreadSafe, run add, clear or a query, then call close() so the shared open count drops again.
 * The gassed and manual flags are stored as 1 or 0 and read back as true only when the stored
 * value is 1. getDescriptions and getIds sort by description with COLLATE NOCASE, so "apple" comes
 * before "Banana" in both. getProducts sorts without NOCASE, so there "Banana" comes before
 * "apple".
 */
package com.syvavel.android.driverapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class DbProductTypeAdapter {
    private static final String DATABASE_TABLE = "productTypes";

    public static final String KEY_ID = "id";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_GASSED = "gassed";
    public static final String KEY_DENSITY_START = "densityStart";
    public static final String KEY_DENSITY_FINAL = "densityFinal";
    public static final String KEY_MANUAL = "manual";
    public static final String KEY_UNIT_WEIGHT = "unitWeight";

    //Shared database connection obtained from DbThreadSafe
    private SQLiteDatabase database;
    private Context context;
    private DbHelper dbHelper;
    /**
     * Id of the placeholder row that clear() writes back after emptying the table.
     */
    public static final Integer UNKOWN_PRODUCT_TYPE_ID = -1;

    //Singleton object, built on the application context
    private static final DbProductTypeAdapter instance = new DbProductTypeAdapter( HomeActivity.getAppContext() );

    /**
     * Only keeps the context; no connection exists until open() is called.
     */
    public DbProductTypeAdapter(Context context) {
        this.context = context;
    }

    //Singleton object
    public static DbProductTypeAdapter getInstance() {
        return instance;
    }

    /**
     * Each open() must be matched by one close(), because DbThreadSafe counts open requests and
     * closes the connection only when the count returns to zero.
     */
    public void open() throws SQLException {
        database = DbThreadSafe.getInstance().openDatabase();
    }

    /**
     * Lowers the shared open count; other adapters that still hold the connection keep working
     * until every one of them has closed.
     */
    public void close() {
        DbThreadSafe.getInstance().closeDatabase();
    }

    //Using Map for values ColumnName -> value
    public boolean add(DbProductTypeRecord productType) {
        ContentValues data = new ContentValues();
        data.put(KEY_DESCRIPTION, productType.description);
        data.put(KEY_ID, productType.id);
        data.put(KEY_DENSITY_START, productType.densityStart);
        data.put(KEY_DENSITY_FINAL, productType.densityFinal);
        // Flags are written as 1 or 0; the readers in this class map only 1 back to true.
        data.put(KEY_GASSED, productType.gassed ? 1 : 0);
        data.put(KEY_MANUAL, productType.manual ? 1 : 0);
        data.put(KEY_UNIT_WEIGHT, productType.unitWeight);
        // replace() runs INSERT OR REPLACE, so a row that clashes with a uniqueness constraint is
        // overwritten instead of rejected; it returns -1 on error, which becomes false here.
        return database.replace(DATABASE_TABLE, null, data) != -1;
    }

    //Empties the table and re-inserts the "Unknown" product type
    public boolean clear() {
        // The result only says whether any rows were deleted, read before the placeholder goes
        // back in; an already empty table gives false.
        Boolean result = database.delete(DATABASE_TABLE, null, null) > 0;
        // Runs after the delete so the placeholder is present again once clear() returns; its
        // start and final densities are both 1.24.
        database.execSQL( "INSERT INTO productTypes (id, description, gassed, densityStart, densityFinal) VALUES (" + UNKOWN_PRODUCT_TYPE_ID + ",\"Unknown\", 0, 1.24, 1.24 );" );
        return result;
    }

    //Fetch all product types ordered by description
    public ArrayList<DbProductTypeRecord> getProducts() {
        ArrayList<DbProductTypeRecord> tmpProductTypes = new ArrayList<DbProductTypeRecord>();
        Cursor cursor = database.rawQuery("SELECT id,description,densityStart,densityFinal,gassed,manual,unitWeight FROM productTypes ORDER BY description ASC", null);
        // On an empty result moveToFirst leaves isAfterLast true, so the loop adds nothing and an
        // empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            DbProductTypeRecord tmpRecord = new DbProductTypeRecord();
            // Column indexes follow the order of the SELECT list above, not the order of the KEY_
            // constants.
            tmpRecord.id = cursor.getInt(0);
            tmpRecord.description = cursor.getString(1);
            tmpRecord.densityStart = cursor.getDouble(2);
            tmpRecord.densityFinal = cursor.getDouble(3);
            tmpRecord.gassed = cursor.getInt(4) == 1;
            tmpRecord.manual = cursor.getInt(5) == 1;
            tmpRecord.unitWeight = cursor.getDouble(6);
            tmpProductTypes.add(tmpRecord);
            cursor.moveToNext();
        }
        cursor.close();
        return tmpProductTypes;
    }

    /**
     * Returns a new record in every case; when no row has this id, every field stays null. id must
     * not be null, since toString() is called on it.
     */
    public DbProductTypeRecord getProduct(Integer id) {
        DbProductTypeRecord tmpRecord = new DbProductTypeRecord();
        String sql = "SELECT id,description,densityStart,densityFinal,gassed,manual,unitWeight FROM productTypes WHERE id=" + id.toString() + " ORDER BY description ASC";
        Cursor cursor = database.rawQuery(sql, null);
        cursor.moveToFirst();
        // At most one row is read; a missing row leaves the record empty rather than returning
        // null.
        if ( !cursor.isAfterLast()) {
            tmpRecord.id = cursor.getInt(0);
            tmpRecord.description = cursor.getString(1);
            tmpRecord.densityStart = cursor.getDouble(2);
            tmpRecord.densityFinal = cursor.getDouble(3);
            tmpRecord.gassed = cursor.getInt(4) == 1;
            tmpRecord.manual = cursor.getInt(5) == 1;
            tmpRecord.unitWeight = cursor.getDouble(6);
        }
        cursor.close();
        return tmpRecord;
    }

    /**
     * The sort ignores case, so "apple", "Banana", "cherry" come back in that order.
     */
    public ArrayList<String> getDescriptions() {
            ArrayList<String> tmpDescriptions = new ArrayList<String>();
            Cursor cursor = database.rawQuery("SELECT description FROM productTypes ORDER BY description COLLATE NOCASE ASC", null);
            cursor.moveToFirst();
            while ( ! cursor.isAfterLast()) {
                tmpDescriptions.add( cursor.getString(0) );
                cursor.moveToNext();
            }
            cursor.close();
            return tmpDescriptions;
    }

    /**
     * Uses the same ordering clause as getDescriptions, so both lists are sorted by description
     * ignoring case.
     */
    public ArrayList<Integer> getIds() {
        ArrayList<Integer> tmpProductIds = new ArrayList<Integer>();
        Cursor cursor = database.rawQuery("SELECT id FROM productTypes ORDER BY description COLLATE NOCASE ASC", null);
        cursor.moveToFirst();
        while ( ! cursor.isAfterLast()) {
            tmpProductIds.add(cursor.getInt(0));
            cursor.moveToNext();
        }
        cursor.close();
        return tmpProductIds;
    }
}
