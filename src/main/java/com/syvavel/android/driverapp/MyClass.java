package com.syvavel.android.driverapp;

import android.bluetooth.BluetoothDevice;

/**
 * Pairs a Bluetooth device with a one-byte state value.
 */
public class MyClass {
    BluetoothDevice btDevice;
    Byte state;

}
