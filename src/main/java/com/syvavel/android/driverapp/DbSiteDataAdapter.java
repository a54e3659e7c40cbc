/*
 * Stores site boundary points in the siteData table, one row per point holding the site's id,
 * name, latitude and longitude. getSites reduces those points to one DbSiteRecord per distinct id
 * and name. getSiteData returns all the points of one site, and inSite tests whether a position
 * lies inside the polygon they form. open() must come before any query, and each open() needs one
 * close() on the shared DbThreadSafe connection.
 */
package com.syvavel.android.driverapp;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class DbSiteDataAdapter {
    private static final String DATABASE_TABLE = "siteData";

    public static final String KEY_SITE_ID = "siteId";
    public static final String KEY_SITE_NAME = "siteName";
    public static final String KEY_LATITUDE ="latitude";
    public static final String KEY_LONGITUDE ="longitude";

    private static DbHelper dbHelper = new DbHelper(HomeActivity.getAppContext());

    //Shared database connection obtained from DbThreadSafe
    private SQLiteDatabase database;

    public void open() throws SQLException {
        database = DbThreadSafe.getInstance().openDatabase();
    }

    public void close() {
        DbThreadSafe.getInstance().closeDatabase();
    }

    public boolean add(DbSiteDataRecord dbSiteDataRecord) {
        ContentValues data = new ContentValues();
        data.put(KEY_SITE_ID, dbSiteDataRecord.siteId);
        data.put(KEY_SITE_NAME, dbSiteDataRecord.siteName);
        data.put(KEY_LATITUDE, dbSiteDataRecord.latitude);
        data.put(KEY_LONGITUDE, dbSiteDataRecord.longitude);
        // INSERT OR REPLACE; an error returns -1, which becomes false.
        return database.replace( DATABASE_TABLE, null, data) != -1;
    }

    public boolean clear() {
        // True only when at least one row was removed; an empty table gives false.
        return database.delete(DATABASE_TABLE, null, null) > 0;
    }

    public ArrayList<DbSiteRecord> getSites() {
        ArrayList<DbSiteRecord> sites = new ArrayList<DbSiteRecord>();
        // DISTINCT on both columns: a site stored as 12 boundary points gives one entry, while the
        // same siteId stored under two names gives two.
        Cursor cursor = database.rawQuery("SELECT DISTINCT siteId,siteName FROM siteData ORDER BY siteName ASC", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            DbSiteRecord dbSiteRecord = new DbSiteRecord();
            dbSiteRecord.siteId = cursor.getInt(0);
            dbSiteRecord.siteName = cursor.getString(1);
            sites.add(dbSiteRecord);
            cursor.moveToNext();
        }
        cursor.close();
        return sites;
    }

    public ArrayList<DbSiteDataRecord> getSiteData( Integer siteId) {
        ArrayList<DbSiteDataRecord> localRecords = new ArrayList<DbSiteDataRecord>();
        // Rows come back without an ORDER BY; inSite joins them into edges in list order, each
        // point to the one before it.
        String sql = "SELECT siteId,siteName,latitude,longitude FROM siteData WHERE siteId=" + siteId;
        Cursor cursor = database.rawQuery(sql, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            DbSiteDataRecord localRecord = new DbSiteDataRecord();
            localRecord.siteId = cursor.getInt(0);
            localRecord.siteName = cursor.getString(1);
            localRecord.latitude = cursor.getDouble(2);
            localRecord.longitude = cursor.getDouble(3);
            localRecords.add(localRecord);
            cursor.moveToNext();
        }
        cursor.close();
        return localRecords;
    }

    //Point-in-polygon test (ray casting) of the position against the site boundary
    public static boolean inSite(double myLatitude, double myLongitude, ArrayList<DbSiteDataRecord> polygon)
    {
        // Any exception, such as a null polygon or a null latitude or longitude being unboxed,
        // makes the method report the position as outside.
        try {
            boolean result = false;
            // j starts at the last point, so the first edge runs from the last point back to the
            // first and closes the polygon. An empty list skips the loop and returns false.
            int j = polygon.size() - 1;
            for (int i = 0; i < polygon.size(); i++) {
                // The edge straddles the position's latitude, with one end strictly below it and
                // the other at or above it. Because of this, an edge with equal latitudes at both
                // ends is never counted, and a vertex shared by two edges is counted once.
                if ((polygon.get(i).latitude < myLatitude && polygon.get(j).latitude >= myLatitude) || (polygon.get(j).latitude < myLatitude && polygon.get(i).latitude >= myLatitude)) {
                    // Computes the longitude where the edge meets myLatitude and counts a crossing
                    // when it lies below myLongitude. Example: edge (lat 0, lon 0) to (lat 10, lon
                    // 10) with position (5, 7) gives 0 + (5 - 0) / (10 - 0) * (10 - 0) = 5, and 5
                    // < 7 flips result.
                    if (polygon.get(i).longitude + (myLatitude - polygon.get(i).latitude) / (polygon.get(j).latitude - polygon.get(i).latitude) * (polygon.get(j).longitude - polygon.get(i).longitude) < myLongitude) {
                        // Each crossing toggles the result, so an odd number of crossings means
                        // inside.
                        result = !result;
                    }
                }
                // Moves j up to i, so the next edge runs from this point to the next one.
                j = i;
            }
            return result;
        }
        catch( Exception ex )
        {
            return false;
        }
    }
}
