/*
 * Holds one scan hit: its address, its device handle and the signal strength seen when it was
 * recorded. contains does a linear search by exact address, so callers can skip devices already in
 * a list.
 */
package com.syvavel.android.driverapp;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;

public class BtDevice {
    public String address;
    public BluetoothDevice device;
    public Integer rssi;

    public BtDevice(String address,BluetoothDevice device,int rssi){
        this.address = address;
        this.device = device;
        this.rssi = rssi;
    }


    static boolean contains(ArrayList<BtDevice> list, String addr) {
        for (BtDevice item : list) {
            if (item.address.equals(addr)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public String toString() {
        return "[ address="+address+", rssi="+rssi+ "]";
    }
}
