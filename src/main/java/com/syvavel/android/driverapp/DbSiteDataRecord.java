/*
 * Holds one boundary point of a site as stored in siteData.
 */
package com.syvavel.android.driverapp;

public class DbSiteDataRecord {
    public Integer siteId;
    public String siteName;
    public Double latitude;
    public Double longitude;
}
