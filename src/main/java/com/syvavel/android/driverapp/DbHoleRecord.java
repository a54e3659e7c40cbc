/*
 * Holds one hole. Many fields share names with patternData columns, alongside selected, canvasX
 * and canvasY, which have no column. selected starts false, canvasX and canvasY start at 0, and
 * decks stays null until a caller fills it.
 */
package com.syvavel.android.driverapp;

import java.util.ArrayList;

public class DbHoleRecord {
  public Integer id;
  public Integer siteId;
  public String siteName;
  public String patternNo;
  public String holeNo;
  public Double latitude;
  public Double longitude;
  public Integer diameter;  
  public String notes;
  public String dateTime;
  public Integer noAccessories;
  public Integer noLoads;
  public Integer preLoadState;
  public Integer preStemState;
  public Integer postLoadState;
  public Integer postDrillState;   
  public Integer surveyState;
  public String surveyNotes;
  public Integer surveyWaterDepth;
  public Integer surveyTemperature;
  public Integer holeState;  
  public boolean selected = false; 
  public int canvasX; 
  public int canvasY; 
  public ArrayList<DbDeckRecord> decks;
  public Integer loadedWeight;
  public Integer txState;
  public Integer designWeight;
  public String productDescription;
}
