/*
 * Holds one manualLoads row as public fields; every field defaults to zero or empty text except
 * id, which stays null until getTx fills it.
 */
package com.syvavel.android.driverapp;

public class DbManualLoadRecord {
	public Integer id;
	public Integer siteId = 0;
	public String patternNo = "";
	public String holeNo = "";
	public String deckNo = "";
	public Integer depthCm = 0; // integer cm
	public Integer stemmingCm = 0; // integer cm
	public Double latitude = 0d;
	public Double longitude = 0d;
	public String dateTime = "";
	public Integer driverId = 0;
	public Integer blasterId = 0;
	public Double weightKg = 0d;
	public Double density = 0d;
	public Integer diameterCm = 0; // integer cm
	public Integer productType = 0;
	public String notes = "";
	public Integer holeState = 0;
	public Integer txState = 0;
}
