/*
 * Plain holder for a pattern's number, hole count, site description and total weight.
 */
package com.syvavel.android.driverapp;

@SuppressWarnings({"WeakerAccess"})
public class Pattern {
    public Integer noHoles;
    public String patternNo;
    public String siteDescription;
    public Integer weight;

}
