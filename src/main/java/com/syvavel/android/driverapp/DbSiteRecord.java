/*
 * Holds one site's id and name, as listed by getSites().
 */
package com.syvavel.android.driverapp;

public class DbSiteRecord {
    public Integer siteId;
    public String siteName;
}
