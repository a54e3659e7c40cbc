/*
 * Per-pattern summary filled by DbPatternDataAdapter.getPatterns and tested by inPattern.
 */
package com.syvavel.android.driverapp;

public class DbPatternRecord  {
	public String patternNo;
	public String siteName;
	public Integer siteId;
	public Integer weight;
	public Integer noHoles;
	public Double maxLatitude;
	public Double maxLongitude;
	public Double minLatitude;
	public Double minLongitude;
}
