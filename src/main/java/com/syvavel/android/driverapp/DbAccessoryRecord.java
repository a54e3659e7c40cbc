/*
 * Holds one row of the accessories table for `DbAccessoriesAdapter`. Fields default to zero or
 * empty strings, so a partly filled record can still be written, and `id` stays null until the
 * record is read back.
 */
package com.syvavel.android.driverapp;

public class DbAccessoryRecord {
    public Integer id;
    public Integer siteId = 0;
    public String patternNo = "";
    public String holeNo = "";
    public String deckNo = "";
    public Double latitude = 0.0;
    public Double longitude = 0.0;
    public String dateTime = "";
    public Integer blasterId = 0;
    public String blasterName = "";
    public Integer accessoryId = 0;
    public String description = "";
    public String type = "";
    public Integer quantity = 0;
    public String notes = "";
    public Integer holeState = 0;
    public Integer depthCm = 0;
    public byte[] image = null;
    public Integer txState = 0; // 0 - Not Sent; 1 - Transmit
}
