/*
 * Plain holder for one hole-loading entry with its site, pattern, hole, position, weights, names
 * and canvas position.
 */
package com.syvavel.android.driverapp;

public class DbLoadPDFRecord {
	public Integer id;
	public String  dateTime;
	public Integer siteId;
	public String  patternNo;
	public String  holeNo;
	public double  latitude;
	public double  longitude;
	public Double  loadedWeight;
	public Double  designWeight;
	public Integer noLoads;
	public String  surveyNotes;
	public Integer holeState;
	public String  vehicleName;
	public String  blasterName;
	public String  driverName;
	public Integer canvasX;
	public Integer canvasY;
	public String productDescription;
	
	/**
	 * Fills most fields with zero or empty text; canvasX, canvasY and productDescription are left
	 * null.
	 */
	public DbLoadPDFRecord(){
		id = 0;
		dateTime = "";
		siteId = 0;
		patternNo = "";
		holeNo = "";
		latitude = 0.0;
		longitude = 0.0;
		loadedWeight=0.0;
		designWeight=0.0;
		noLoads = 0;
		surveyNotes = "";
		holeState = 0;
		vehicleName = "";
		blasterName = "";
		driverName = "";
	}
}
