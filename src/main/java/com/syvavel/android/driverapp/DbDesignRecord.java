/*
 * Holds one design row as written or read by DbDesignAdapter, with boxed fields so that a value
 * can be null.
 */
package com.syvavel.android.driverapp;

public class DbDesignRecord {
	public Integer id;
	public Integer siteId;
	public String patternNo;
	public String holeNo;
	public Integer deckNo;
	public Double latitude;
	public Double longitude;
	public Integer diameter;
	public Integer startDepth;
	public Integer columnHeight;
	public Integer columnWeight;
	public String productType;
	public Integer productTypeId;
	public Double density;
	public Integer stemmingHeight;
	public String stemmingType;
	public Integer stemmingTypeId;
	public Integer adjColumnWeight;
	public Integer txState;
	
	/**
	 * Sets deckNo to 1 and the ids and txState to 0; the other numeric fields start as null.
	 */
	public DbDesignRecord(){
		id = 0;
		siteId = 0;
		patternNo = "";
		holeNo = "";
		deckNo = 1;
		txState = 0;
	}
}
