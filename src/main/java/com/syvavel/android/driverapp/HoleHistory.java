/*
 * Holds a pattern number, a hole number and an error flag for one hole, all set through the
 * constructor.
 */
package com.syvavel.android.driverapp;

public final class HoleHistory {
    public String patternNo;
    public String holeNo;
    public Boolean error;

    public HoleHistory(String patternNo, String holeNo, Boolean error) {
        this.patternNo = patternNo;
        this.holeNo = holeNo;
        this.error = error;
    }
}
