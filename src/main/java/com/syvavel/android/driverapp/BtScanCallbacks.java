/*
 * Sends single and batched BLE scan results down one path that keeps only devices whose advertised
 * name starts with the requested type, "GoPro" or "MyESP32". Each new address is added to the
 * caller's list. Unless best-RSSI mode is on, a connect request with state 0 is also queued on
 * BlueToothService.deviceConnectQ.
 */
package com.syvavel.android.driverapp;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import java.util.ArrayList;
import java.util.List;

public class BtScanCallbacks extends ScanCallback {

        private ArrayList<BtDevice> mScanDeviceList =new ArrayList<>();
        private boolean mConnectBestRssi;
        private String mDeviceName;

        BtScanCallbacks(ArrayList<BtDevice> scanDeviceList,boolean connectBestRssi,String deviceName){
            super();
            // Stored by reference, so devices added here are visible to the caller that owns the
            // list.
            mScanDeviceList = scanDeviceList;
            mConnectBestRssi = connectBestRssi;
            mDeviceName = deviceName;
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            addScanResult(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                addScanResult(result);
            }
        }

        /**
         * Scan failures are ignored, and neither the list nor any flag changes.
         */
        @Override
        public void onScanFailed(int errorCode) {
        }

        private void addScanResult(ScanResult result) {
            // Queue newly seen devices whose name matches the requested device type

            BluetoothDevice device = result.getDevice();
            String address = device.getAddress();
            String deviceName = device.getName();
            int rssi = result.getRssi();

            boolean foundDevice = false;
            // A device that advertises no name never matches. Only one of these two checks can
            // succeed, because mDeviceName holds a single value.
            if(deviceName != null && deviceName.startsWith("GoPro") && mDeviceName.equals("GoPro")) {
                foundDevice = true;
            }
            if(deviceName != null && deviceName.startsWith("MyESP32") && mDeviceName.equals("MyESP32")) {
                foundDevice = true;
            }

            if(foundDevice) {
                // Only the first sighting of an address is kept, so later results never update its
                // RSSI.
                if (!BtDevice.contains(mScanDeviceList, address)) {
                    DeviceConnectRequest request = new DeviceConnectRequest();
                    request.btDevice = device;
                    request.state = 0;
                    BtDevice btdev = new BtDevice(address, device, rssi);
                    mScanDeviceList.add(btdev);
                    // In best-RSSI mode the device is only recorded, and no connect request is
                    // queued here.
                    if (!mConnectBestRssi)
                        BlueToothService.deviceConnectQ.add(request);
                    BlueToothService.mScanDeviceFound = true;
                }
            }
        }


    }
