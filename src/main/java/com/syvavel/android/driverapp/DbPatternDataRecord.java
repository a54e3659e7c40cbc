/*
 * Holds one patternData row; DbPatternDataAdapter.add copies each scalar field except id into its
 * column, while the deck, load and survey lists are not written by add.
 */
package com.syvavel.android.driverapp;

import java.util.ArrayList;

public class DbPatternDataRecord {
	public Integer id;
	public Integer siteId;
	public String siteDescription;
	public String patternNo;
	public String holeNo;
	public Double latitude;
	public Double longitude;
	public Integer altitude;
	public Integer diameter;
	public Integer angle;
	public Integer surveyState;
	public Integer postDrillState;
	public Integer preLoadState;
	public Integer postLoadState;
	public Integer preStemState;
	public Integer holeState;
	public Integer loadedWeight;
	public Integer surveyWaterDepth;
	public Integer surveyTemperature;
	public Integer designWeight;
	public Integer noLoads;
	public String dateTime;
	public String surveyNotes;
	public String productDescription;

	public ArrayList<DbDeckRecord> decks;
	public ArrayList<DbLoadRecord> loads;
	public ArrayList<DbSurveyDataRecord> surveys;



}
