/*
 * Holds one row of the surveys table. The constructor gives each field except id a default: empty
 * strings, zeros, 0.0 coordinates and a null image. A new record therefore starts at txState 0,
 * the state getSurveysTx picks up, and id stays null until a row is read back from the table.
 */
package com.syvavel.android.driverapp;

public class DbSurveyDataRecord {
    public Integer id;
    public Integer siteId;
    public String patternNo;
    public String holeNo;
    public String deckNo;
    public String depth;
    public String stemming;
    public String notes;
    public Integer holeState;
    public String dateTime;
    public Integer surveyerId;
    public Integer options;
    public Double latitude;
    public Double longitude;
    public Integer utc;
    public Integer txState;
    public String waterDepth;
    public byte[] image;
    public String temperature;

    public DbSurveyDataRecord() {
        siteId = 0;
        patternNo ="";
        holeNo ="";
        deckNo ="";
        depth = "";
        stemming ="";
        notes ="";
        holeState = 0;
        dateTime ="";
        surveyerId = 0;
        options = 0;
        latitude = longitude = 0.0;
        utc = 0;
        txState = 0;
        waterDepth = "";
        image = null;
        temperature ="";
    }
}
