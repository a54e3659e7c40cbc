/*
 * Holds the figures of one deck within a hole; txState starts at 0 and every other field starts
 * null.
 */
package com.syvavel.android.driverapp;

public class Deck {
    public Integer no; //Deck number
    public Integer startDepth;
    public Integer columnWeight;
    public Integer adjColumnWeight;
    public Integer columnHeight;
    public Integer deckingHeight;
    public String productType;
    public Double density;
    public String deckingType;
    public Integer adjDepth;
    public Integer adjStemming;
    public Integer txState = 0;
}
