/*
 * Values for one people row, written by DbPeopleAdapter.add.
 */
package com.syvavel.android.driverapp;

public class DbPeopleRecord {
	public Integer id;
	public Integer typeId;
	public String name;
}
