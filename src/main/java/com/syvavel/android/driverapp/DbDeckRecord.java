/*
 * Holds one decks row; the constructor sets the keys to empty defaults and deckNo to 1 and leaves
 * the measurements null, so add stores them as SQL NULL.
 */
package com.syvavel.android.driverapp;

public class DbDeckRecord {
  public Integer id;
  public Integer siteId;
  public String patternNo;
  public String holeNo;
  public Integer deckNo;
  public Integer columnHeight;
  public Integer columnWeight;
  public String productType;
  public Double density;
  public Integer deckingHeight;
  public Integer adjColumnWeight;
  public Integer adjStemming;
  public Integer adjDepth;
  public String deckingType;
  public String blasterName;
  public String driverName;
  public Integer startDepth;
  public Integer txState;
  
  public DbDeckRecord() {
    id = 0;
    siteId = 0;
    patternNo = "";
    holeNo = "";
    deckNo = 1;
    txState = 0;
  }
}
