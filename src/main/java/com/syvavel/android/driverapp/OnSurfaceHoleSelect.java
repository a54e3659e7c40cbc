/*
 * Callback that takes a site id, pattern number and hole number and returns an int.
 */
package com.syvavel.android.driverapp;

public interface OnSurfaceHoleSelect {
    public abstract int execute(int siteId, String patternNo, String holeNo);
}
