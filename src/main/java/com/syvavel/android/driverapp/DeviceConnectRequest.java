package com.syvavel.android.driverapp;

import android.bluetooth.BluetoothDevice;

/**
 * A device waiting in BlueToothService.deviceConnectQ to be connected, with a one-byte state value.
 */
public class DeviceConnectRequest {
    BluetoothDevice btDevice;
    Byte state;

}
