/*
 * Stores and reads hole rows of the patternData table through a database handle that open() takes
 * from DbThreadSafe and close() gives back, so every other instance method needs open() first. add
 * writes a whole row with replace, the two update methods set one column for one hole, and the
 * read methods return pattern summaries, pattern or hole numbers, and hole records whose decks
 * come from a DbDeckAdapter opened and closed inside the same call. A siteId of -1 drops the site
 * filter everywhere except getHoleNos. The static methods test a GPS point against a pattern's
 * bounding box or buffered convex hull.
 */
package com.syvavel.android.driverapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;

public class DbPatternDataAdapter {
	/**
	 * Null until open() runs, so any instance method called before it throws NullPointerException.
	 */
	private SQLiteDatabase database;
	private Context context;

	public static final String KEY_SITE_ID = "siteId";
	public static final String KEY_SITE_DESCRIPTION = "siteDescription";
	public static final String KEY_PATTERN_NO = "patternNo";
	public static final String KEY_HOLE_NO = "holeNo";
	public static final String KEY_LATITUDE = "latitude";
	public static final String KEY_LONGITUDE = "longitude";
	public static final String KEY_ALTITUDE = "altitude";
	public static final String KEY_DIAMETER = "diameter";
	public static final String KEY_ANGLE = "angle";
	public static final String KEY_SURVEY_STATE = "surveyState";
	public static final String KEY_SURVEY_WATER_DEPTH = "surveyWaterDepth";
	public static final String KEY_SURVEY_TEMPERATURE = "surveyTemperature";
	public static final String KEY_SURVEY_NOTES = "surveyNotes";
	public static final String KEY_POSTDRILL_STATE = "postDrillState";
	public static final String KEY_PRELOAD_STATE = "preLoadState";
	public static final String KEY_POSTLOAD_STATE = "postLoadState";
	public static final String KEY_PRESTEM_STATE = "preStemState";
	public static final String KEY_LOADED_WEIGHT = "loadedWeight";
	public static final String KEY_HOLE_STATE = "holeState";
	public static final String KEY_DESIGN_WEIGHT = "designWeight";
	public static final String KEY_DATE_TIME = "dateTime";
	public static final String KEY_NO_LOADS = "noLoads";
	public static final String KEY_PRODUCT_DESCRIPTION = "productDescription";

	private static final String DATABASE_TABLE = "patternData";

	/**
	 * Built once when the class loads, from HomeActivity's application context; the methods here
	 * reach the database through DbThreadSafe, not through this helper.
	 */
	private static DbHelper dbHelper = new DbHelper(HomeActivity.getAppContext());
	// ---opens the database---
	public void open() throws SQLException {
	    // Each open() should be matched by one close(), which hands the handle back through the
	    // same singleton.
	    database = DbThreadSafe.getInstance().openDatabase();
	}
	
	public void beginTransaction() {
		database.beginTransaction();
	}
	
	public void endTransaction() {
		// Marking the transaction successful just before ending it means everything since
		// beginTransaction() is committed.
		database.setTransactionSuccessful();
		database.endTransaction();
	}

	// ---closes the database---
	public void close() {
		DbThreadSafe.getInstance().closeDatabase();
	}

	/**
	 * Copies every record field except id and calls replace, so a row that clashes with an
	 * existing unique key is replaced rather than rejected. Returns 1 on success and 0 when
	 * replace reports an error with -1; a null field is stored as NULL.
	 */
	public int add(DbPatternDataRecord patternRecord) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_SITE_ID, patternRecord.siteId);
		initialValues.put(KEY_SITE_DESCRIPTION,patternRecord.siteDescription);
		initialValues.put(KEY_PATTERN_NO, patternRecord.patternNo);
		initialValues.put(KEY_HOLE_NO, patternRecord.holeNo);
		initialValues.put(KEY_LATITUDE, patternRecord.latitude);
		initialValues.put(KEY_LONGITUDE, patternRecord.longitude);
		initialValues.put(KEY_ALTITUDE, patternRecord.altitude);
		initialValues.put(KEY_DIAMETER, patternRecord.diameter);
		initialValues.put(KEY_ANGLE, patternRecord.angle);
		initialValues.put(KEY_SURVEY_STATE, patternRecord.surveyState);
		initialValues.put(KEY_SURVEY_NOTES, patternRecord.surveyNotes);
		initialValues.put(KEY_POSTDRILL_STATE,patternRecord.postDrillState);
		initialValues.put(KEY_PRELOAD_STATE, patternRecord.preLoadState);
		initialValues.put(KEY_POSTLOAD_STATE, patternRecord.postLoadState);
		initialValues.put(KEY_PRESTEM_STATE, patternRecord.preStemState);
		initialValues.put(KEY_LOADED_WEIGHT, patternRecord.loadedWeight);
		initialValues.put(KEY_HOLE_STATE,patternRecord.holeState);
		initialValues.put(KEY_SURVEY_WATER_DEPTH,patternRecord.surveyWaterDepth);
		initialValues.put(KEY_SURVEY_TEMPERATURE,patternRecord.surveyTemperature);
		initialValues.put(KEY_DESIGN_WEIGHT, patternRecord.designWeight);
		initialValues.put(KEY_NO_LOADS, patternRecord.noLoads);
		initialValues.put(KEY_DATE_TIME,patternRecord.dateTime);
		initialValues.put(KEY_PRODUCT_DESCRIPTION,patternRecord.productDescription);
		long rowId = database.replace(DATABASE_TABLE, null, initialValues);
		return rowId!=-1 ? 1 : 0;
	}

	public boolean clear() {
		// A null where clause removes every row; the result is false when the table was already
		// empty.
		return database.delete(DATABASE_TABLE, null, null) > 0;
	}

	/**
	 * Builds one summary per pattern number. The LEFT JOIN repeats a hole row once per matching
	 * deck, which leaves MAX/MIN unchanged and is why holes are counted DISTINCT; a hole without
	 * decks still counts. Example: holes 1 and 2 of pattern P1, hole 1 with decks of 100 and 50
	 * and hole 2 with none, give weight 150 and noHoles 2. With siteId -1 the grouping is by
	 * pattern number alone, so one number used at two sites yields a single row.
	 */
	public  ArrayList<DbPatternRecord> getPatterns(Integer siteId) {
		ArrayList<DbPatternRecord> patternRecords = new ArrayList<DbPatternRecord>();
		String selectQuery = "SELECT patternData."+KEY_PATTERN_NO+",patternData."+KEY_SITE_ID+",patternData."+KEY_SITE_DESCRIPTION 
				+ ", SUM(decks.columnWeight)"
				+ ", COUNT( DISTINCT patternData."+KEY_HOLE_NO+")"
				+ ", MAX("+KEY_LATITUDE+")"
				+ ", MIN("+KEY_LATITUDE+")"
				+ ", MAX("+KEY_LONGITUDE+")"
				+ ", MIN("+KEY_LONGITUDE+")"
				+ " FROM patternData LEFT JOIN decks ON patternData."+KEY_SITE_ID+"=decks.siteId AND patternData."+KEY_PATTERN_NO+"=decks.patternNo AND patternData."+KEY_HOLE_NO+"=decks.holeNo";
		if(siteId != -1){
			selectQuery += " WHERE patternData."+KEY_SITE_ID+"=" +siteId;			
		}
		selectQuery += " GROUP BY patternData."+KEY_PATTERN_NO+" ORDER BY patternData."+KEY_PATTERN_NO + " ASC";

		Cursor cursor = database.rawQuery(selectQuery, null);
		// On an empty result moveToFirst leaves the cursor past the end, so the loop is skipped
		// and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			DbPatternRecord patternRecord = new DbPatternRecord();
			patternRecord.patternNo = cursor.getString(0);
			patternRecord.siteId = cursor.getInt(1);
			patternRecord.siteName = cursor.getString(2);
			// A pattern with no decks has a NULL sum, which getInt reads as 0.
			patternRecord.weight = cursor.getInt(3);
			patternRecord.noHoles = cursor.getInt(4);
			patternRecord.maxLatitude = cursor.getDouble(5);
			patternRecord.minLatitude = cursor.getDouble(6);
			patternRecord.maxLongitude = cursor.getDouble(7);
			patternRecord.minLongitude = cursor.getDouble(8);
			patternRecords.add(patternRecord);
			cursor.moveToNext();
		}
		cursor.close();
		return patternRecords;
	}
	
	public  ArrayList<String> getPatternNos(Integer siteId ) {
		ArrayList<String> patternNos = new ArrayList<String>();
		String selectQuery = "SELECT DISTINCT  "+KEY_PATTERN_NO+" FROM patternData";
		if(siteId!=-1){
			selectQuery+=" WHERE " + KEY_SITE_ID + "="+siteId;
		}
		selectQuery+=" ORDER BY " + KEY_PATTERN_NO + " ASC";
		
		Cursor cursor = database.rawQuery(selectQuery, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			patternNos.add(cursor.getString(0));
			cursor.moveToNext();
		}
		cursor.close();
		return patternNos;
	}
	
	/**
	 * The site filter is always applied here, so siteId -1 matches only rows stored with siteId
	 * -1. The pattern number is bound as a parameter rather than written into the SQL.
	 */
	public  ArrayList<String> getHoleNos(Integer siteId, String patternNo ) {
		ArrayList<String> holeNos = new ArrayList<String>();
		String selectQuery = "SELECT DISTINCT "+
				KEY_HOLE_NO +" FROM patternData WHERE " + 
				KEY_SITE_ID + "="+siteId+" AND "+
				KEY_PATTERN_NO+"=? "+
				" ORDER BY " +
						KEY_HOLE_NO +
						" ASC";
		
		Cursor cursor = database.rawQuery(selectQuery, new String[] { String.valueOf(patternNo) });
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			holeNos.add(cursor.getString(0));
			cursor.moveToNext();
		}
		cursor.close();
		return holeNos;
	}
	
	/**
	 * Returns one hole with its decks but without the survey and load state columns. Each matching
	 * row replaces record, so when several rows match (for example siteId -1 and the same hole at
	 * two sites) the last one read wins; with no match the result is null.
	 */
	public  DbHoleRecord getDeck(Integer siteId, String patternNo, String holeNo, Byte deckNo ) {
		DbHoleRecord record = null;
		String selectQuery = "SELECT " +
				" rowId," +
				KEY_SITE_ID + "," +
				KEY_SITE_DESCRIPTION + "," +
				KEY_PATTERN_NO + "," +
				KEY_HOLE_NO + "," +
				KEY_LATITUDE + "," +
				KEY_LONGITUDE + "," +
				KEY_DIAMETER + 
				" FROM patternData WHERE " + 
				KEY_PATTERN_NO + "=? AND "+
				KEY_HOLE_NO + "=? ";
		if(!siteId.equals(-1)){
			selectQuery+=" AND " + KEY_SITE_ID + "="+siteId;
		}
		Cursor cursor = database.rawQuery(selectQuery, new String[] { String.valueOf(patternNo), String.valueOf(holeNo) });
		cursor.moveToFirst();
		// One deck adapter serves every row and is closed after the loop, even when nothing
		// matched.
		DbDeckAdapter deckAdapter = new DbDeckAdapter(); deckAdapter.open();
		while (!cursor.isAfterLast()) {
			record = new DbHoleRecord();
			record.id = cursor.getInt(0);
			record.siteId = cursor.getInt(1);
			record.siteName = cursor.getString(2);
			record.patternNo = cursor.getString(3);
			record.holeNo = cursor.getString(4);
			record.latitude = cursor.getDouble(5);
			record.longitude = cursor.getDouble(6);
			record.diameter = cursor.getInt(7);
			
			// get the decks
			record.decks = deckAdapter.getDecks(record.siteId,record.patternNo, record.holeNo);
			
			cursor.moveToNext();
		}
		deckAdapter.close();
		cursor.close();	
		return record;
	}
	
	
	/**
	 * Sets the survey state on the rows of one hole. The state is written into the SQL text while
	 * pattern and hole numbers are bound. The result is always true; a failing statement surfaces
	 * as an SQLException from execSQL instead.
	 */
	public Boolean updateHoleSurveyState(Integer siteId, String patternNo, String holeNo, Integer state){
		String strSQL = "UPDATE " + DATABASE_TABLE
				+ " SET " + KEY_SURVEY_STATE + "=" + state.toString()
				+ " WHERE "
				+ KEY_PATTERN_NO + "=? AND ";
		if(!siteId.equals(-1)){
			// The site clause carries its own trailing AND so the hole clause appended next
			// completes the condition; bind order stays pattern then hole either way.
			strSQL += KEY_SITE_ID + "=" + siteId+" AND " ;
		}
		strSQL += KEY_HOLE_NO + "=? ";
		database.execSQL(strSQL, new Object[] { String.valueOf(patternNo), String.valueOf(holeNo) });	
		return true;

	}
	
	/**
	 * Same statement shape as updateHoleSurveyState, writing loadedWeight to every matching row of
	 * the hole.
	 */
	public Boolean updateHoleLoadedWeight(Integer siteId, String patternNo, String holeNo, Integer loadedWeight){
		String strSQL = "UPDATE " + DATABASE_TABLE
				+ " SET " + KEY_LOADED_WEIGHT + "=" + loadedWeight.toString()
				+ " WHERE "
				+ KEY_PATTERN_NO + "=? AND ";
		if(!siteId.equals(-1)){
			strSQL += KEY_SITE_ID + "=" + siteId+" AND " ;
		}
		strSQL += KEY_HOLE_NO + "=? ";
		database.execSQL(strSQL, new Object[] { String.valueOf(patternNo), String.valueOf(holeNo) });	
		return true;

	}
	
	/**
	 * Returns a pattern's holes, each with its decks and a combined transmit state. Grouping also
	 * by deckNo gives a hole with several decks several consecutive rows; a record is built only
	 * when the hole number changes. Casting the hole number to INTEGER sorts numerically, so hole
	 * "9" precedes "10", which a text sort would reverse.
	 */
	public  ArrayList<DbHoleRecord> getHoles(Integer siteId, String patternNo ) {
		ArrayList<DbHoleRecord> holes = new ArrayList<DbHoleRecord>();
		String selectQuery = "SELECT patternData." +
				" rowId" +
				",patternData." + KEY_SITE_ID + 
				",patternData." + KEY_SITE_DESCRIPTION + 
				",patternData." + KEY_PATTERN_NO + 
				",patternData." + KEY_HOLE_NO + 
				",patternData." + KEY_LATITUDE + 
				",patternData." + KEY_LONGITUDE + 
				",patternData." + KEY_DIAMETER + 
				",patternData." + KEY_SURVEY_STATE + 
				",patternData." + KEY_POSTDRILL_STATE + 
				",patternData." + KEY_PRELOAD_STATE + 
				",patternData." + KEY_POSTLOAD_STATE + 
				",patternData." + KEY_PRESTEM_STATE + 
				",patternData." + KEY_LOADED_WEIGHT + 
				",patternData." + KEY_HOLE_STATE + 
				",patternData." + KEY_SURVEY_WATER_DEPTH + 
				",patternData." + KEY_SURVEY_TEMPERATURE +
				",COUNT(accessories.dateTime)"+
				" , patternData." + KEY_DESIGN_WEIGHT +
				",patternData." + KEY_DATE_TIME +
				",patternData." + KEY_NO_LOADS +
				",patternData." + KEY_SURVEY_NOTES +
				",patternData." + KEY_PRODUCT_DESCRIPTION + 
				",surveys.txState" + 
				",accessories.txState" +
				",manualLoads.txState" +
				" FROM patternData LEFT JOIN surveys ON patternData."+KEY_SITE_ID+"=surveys.siteId AND patternData."+KEY_PATTERN_NO+"=surveys.patternNo AND patternData."+KEY_HOLE_NO+"=surveys.holeNo" +
						" LEFT JOIN accessories ON patternData."+KEY_SITE_ID+"=accessories.siteId AND patternData."+KEY_PATTERN_NO+"=accessories.patternNo AND patternData."+KEY_HOLE_NO+"=accessories.holeNo" +
						" LEFT JOIN manualLoads ON patternData."+KEY_SITE_ID+"=manualLoads.siteId AND patternData."+KEY_PATTERN_NO+"=manualLoads.patternNo AND patternData."+KEY_HOLE_NO+"=manualLoads.holeNo" + 
				" WHERE patternData."+KEY_PATTERN_NO+"=?";
		if(!siteId.equals(-1)){
			selectQuery+=" AND patternData."+KEY_SITE_ID + "="+siteId;
		}
		// Per-deck groups mean the accessory count and txState values come from whichever of the
		// hole's rows is read first.
		selectQuery += " GROUP BY patternData."+KEY_SITE_ID+",patternData."+KEY_PATTERN_NO+",patternData."+KEY_HOLE_NO+",patternData.deckNo";
		selectQuery += " ORDER BY CAST(patternData." + KEY_HOLE_NO + " AS INTEGER) ASC ";
		
		Cursor cursor = database.rawQuery(selectQuery, new String[] { String.valueOf(patternNo) });
		cursor.moveToFirst();
		
		DbDeckAdapter deckAdapter = new DbDeckAdapter(); deckAdapter.open();
		DbHoleRecord holeRecord = null;
		// Starts empty so the first row always opens a new record.
		String previousHoleNo = "";
		String holeNo;
		while (!cursor.isAfterLast()) {
			holeNo = cursor.getString(4);
			if(!previousHoleNo.equals(holeNo)){				
				holeRecord = new DbHoleRecord();
				holeRecord.id = cursor.getInt(0);
				holeRecord.siteId = cursor.getInt(1);
				holeRecord.siteName = cursor.getString(2);
				holeRecord.patternNo = cursor.getString(3);
				holeRecord.holeNo = cursor.getString(4);
				holeRecord.latitude = cursor.getDouble(5);
				holeRecord.longitude = cursor.getDouble(6);
				holeRecord.diameter = cursor.getInt(7);
				holeRecord.surveyState = cursor.getInt(8);
				holeRecord.postDrillState = cursor.getInt(9);
				holeRecord.preLoadState = cursor.getInt(10);
				holeRecord.postLoadState = cursor.getInt(11);
				holeRecord.preStemState = cursor.getInt(12);
				holeRecord.loadedWeight = cursor.getInt(13);
				holeRecord.holeState = cursor.getInt(14);
				holeRecord.surveyWaterDepth = cursor.getInt(15);
				holeRecord.surveyTemperature = cursor.getInt(16);			
				holeRecord.noAccessories = 0;
				// COUNT never yields NULL, so the count is always read; a nonzero count is raised
				// by one, e.g. 2 accessory rows give noAccessories 3, while 0 stays 0.
				if(!cursor.isNull(17)){            
					holeRecord.noAccessories = cursor.getInt(17);
					if(holeRecord.noAccessories > 0){
						holeRecord.noAccessories++;
					}
				}
				 
				holeRecord.designWeight = cursor.getInt(18);
				holeRecord.dateTime = cursor.getString(19);
				holeRecord.noLoads = cursor.getInt(20);
				holeRecord.surveyNotes = cursor.getString(21);
				holeRecord.productDescription = cursor.getString(22);
				// txState: 0 if any joined survey, accessory or manual load is not yet transmitted
				if(
						(!cursor.isNull(23) && cursor.getInt(23) == 0)
						|| (!cursor.isNull(24) && cursor.getInt(24) == 0)
						|| (!cursor.isNull(25) && cursor.getInt(25) == 0)
						){
					holeRecord.txState = 0;
				}else{
					// Also reached when a hole has no rows in any of the three joined tables,
					// since all three txState columns are then NULL.
					holeRecord.txState = 1;
				}
				holes.add(holeRecord);
				previousHoleNo = holeNo;
			}
			// get the decks
			holeRecord.decks = deckAdapter.getDecks(holeRecord.siteId,holeRecord.patternNo, holeRecord.holeNo);
			cursor.moveToNext();
		}
		deckAdapter.close();
		cursor.close();
		return holes;
	}	
	
	/**
	 * Returns one hole with all its state columns and decks, or null when nothing matches. Column
	 * order differs from getHoles (survey notes at 9, product description at 15), so index changes
	 * must follow this query's own list. When several rows match, the record ends with the last
	 * row's values.
	 */
	public  DbHoleRecord getHole(Integer siteId, String patternNo, String holeNo ) {
		DbHoleRecord record = null;
		String selectQuery = "SELECT " +
				" rowId," +
				KEY_SITE_ID + "," +
				KEY_SITE_DESCRIPTION + "," +
				KEY_PATTERN_NO + "," +
				KEY_HOLE_NO + "," +
				KEY_LATITUDE + "," +
				KEY_LONGITUDE + "," +
				KEY_DIAMETER + "," +
				KEY_SURVEY_STATE + "," +
				KEY_SURVEY_NOTES + "," +
				KEY_POSTDRILL_STATE + "," +
				KEY_PRELOAD_STATE + "," +
				KEY_POSTLOAD_STATE + "," +
				KEY_PRESTEM_STATE + "," +
				KEY_LOADED_WEIGHT + "," +
				KEY_PRODUCT_DESCRIPTION + "," +
				KEY_HOLE_STATE + "," +
				KEY_SURVEY_WATER_DEPTH + "," +
				KEY_SURVEY_TEMPERATURE + "," +
				KEY_DESIGN_WEIGHT + "," +
				KEY_DATE_TIME + "," +
				KEY_NO_LOADS + 				
				" FROM patternData WHERE " + 
				KEY_PATTERN_NO + "=? AND ";
		if(!siteId.equals(-1)){
			selectQuery+= KEY_SITE_ID + "="+siteId+" AND " ;
		}
		selectQuery += KEY_HOLE_NO + "=? ";
		Cursor cursor = database.rawQuery(selectQuery, new String[] { String.valueOf(patternNo), String.valueOf(holeNo) });
		cursor.moveToFirst();
		// The deck adapter is opened only when a row exists.
		if(cursor.getCount()>0){
			record = new DbHoleRecord();
			DbDeckAdapter deckAdapter = new DbDeckAdapter(); deckAdapter.open();
			while (!cursor.isAfterLast()) {
				record.id = cursor.getInt(0);
				record.siteId = cursor.getInt(1);
				record.siteName = cursor.getString(2);
				record.patternNo = cursor.getString(3);
				record.holeNo = cursor.getString(4);
				record.latitude = cursor.getDouble(5);
				record.longitude = cursor.getDouble(6);
				record.diameter = cursor.getInt(7);
				record.surveyState = cursor.getInt(8);
				record.surveyNotes = cursor.getString(9);
				record.postDrillState = cursor.getInt(10);
				record.preLoadState = cursor.getInt(11);
				record.postLoadState = cursor.getInt(12);
				record.preStemState = cursor.getInt(13);
				record.loadedWeight = cursor.getInt(14);
				record.productDescription = cursor.getString(15);
				record.holeState = cursor.getInt(16);
				record.surveyWaterDepth = cursor.getInt(17);
				record.surveyTemperature = cursor.getInt(18);
				record.designWeight = cursor.getInt(19);
				record.dateTime = cursor.getString(20);
				record.noLoads = cursor.getInt(21);
				
				record.decks = deckAdapter.getDecks(record.siteId,record.patternNo, record.holeNo);
				
				cursor.moveToNext();
			}
			deckAdapter.close();
		}
		cursor.close();		
	
		return record;
	}	
	
	/**
	 * Tests the point against the bounding box widened by 0.0005 degrees on each side, with strict
	 * comparisons. Example: maxLatitude -31.9500 gives an upper limit of -31.9495, so latitude
	 * -31.9496 passes and -31.9494 fails. A null bound throws NullPointerException on unboxing.
	 */
	static public boolean inPattern(double latitude, double longitude, DbPatternRecord patternRecord){
		double latBuffer = .0005;
		double longBuffer = .0005;
		
		if(
			latitude>patternRecord.minLatitude - latBuffer 
			&& latitude< patternRecord.maxLatitude+latBuffer
			&& longitude>patternRecord.minLongitude-longBuffer 
			&& longitude<patternRecord.maxLongitude+longBuffer){
			return true;
		}else{
			return false;
		}
	}
	
	// checks whether the point lies within the slightly buffered convex hull of the holes
	static public boolean inPatternHull(double latitude, double longitude, ArrayList<DbHoleRecord> holeRecords){
		
		// Points are (latitude, longitude), the same axis order as the tested point below, so the
		// JTS x axis holds latitude.
		Coordinate[] holePoints = new Coordinate[holeRecords.size()];
		for(int i=0; i<holeRecords.size(); i++){
			holePoints[i] = new Coordinate(holeRecords.get(i).latitude,holeRecords.get(i).longitude);
		}
		
		GeometryFactory factory = new GeometryFactory();
		// ConvexHull also receives the tested point; a null hull counts as outside.
		ArrayList<Coordinate> hullCoords = ConvexHull.convexHull(holePoints, holePoints.length, latitude, longitude);
		if(hullCoords==null){
			return false;
		}else{
			// JTS builds a polygon only from a closed ring of at least four points, so a hull list
			// with fewer than three points makes this block throw.
			Coordinate[] hullPoints = new Coordinate[hullCoords.size()+1];
			
			for(int i=0; i<hullCoords.size(); i++){
				hullPoints[i] = hullCoords.get(i);
			}
			// has to be closed polygon
			hullPoints[hullCoords.size()] = hullCoords.get(0);
			
			Geometry poly = factory.createPolygon(hullPoints);
			// Widens the hull by 0.0001 degrees on every side so points just beyond the outer
			// holes still count; contains is false for a point exactly on the boundary.
			poly = poly.buffer(0.0001);			
			return poly.contains(factory.createPoint(new Coordinate(latitude, longitude)));
		}
	}
}
