/*
 * Plain holder for one productTypes row, filled by DbProductTypeAdapter's queries and written by
 * its add().
 */
package com.syvavel.android.driverapp;

public class DbProductTypeRecord {
    public Integer id;
    public String description;
    public Double densityStart;
    public Double densityFinal;
    public Boolean gassed;
    public Boolean manual;
    public Double unitWeight;
}
