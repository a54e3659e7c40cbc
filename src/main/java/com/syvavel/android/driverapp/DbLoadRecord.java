/*
 * Holds one row of the loads table as public fields; a new record starts at deck 1 and txState 0,
 * with its six name and product strings null.
 */
package com.syvavel.android.driverapp;

public class DbLoadRecord {
	public Integer id = 0;
	public String dateTime = "";
	public Integer siteId = 0;
	public String patternNo = "";
	public String holeNo = "";
	public Integer deckNo = 1;
	public String loadedWeight;
	public String productDescription;
	public String density;
	public String vehicleName;
	public String blasterName;
	public String driverName;
	public Integer txState = 0;
}
