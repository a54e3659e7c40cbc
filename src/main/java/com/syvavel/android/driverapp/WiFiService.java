/*
 * Finds the access-point MAC (BSSID) for a given network name with a one-shot Wi-Fi scan and
 * reports it by broadcast. requestSsidMac stores the wanted SSID, turns Wi-Fi on if needed,
 * registers a static receiver on the application context and starts a scan. When results arrive,
 * the receiver unregisters itself, searches them and calls sendCommandIntent, which broadcasts the
 * outcome and resets the pending command. All state is in static fields, so the lookup works
 * without a service instance; a second request before results arrive replaces mSsid.
 */
package com.syvavel.android.driverapp;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.util.Log;

import java.util.List;

public class WiFiService extends Service {

    // Constants **********************************************************************************************************************************
    private static final String TAG = "WiFiService";
    public static final String BROADCAST_ACTION ="com.ifleetx.wifiService";  // Used for broadcasting data to other classes

    // Static and final Members *******************************************************************************************************************
    private static  Integer command = 0;
    static WifiManager mWifi;
    public static String mSsid;
    public static final int COMMAND_NONE = 0;
    public static final int COMMAND_REQUEST_SSID_MAC = 1;

    // Public Methods *****************************************************************************************************************************
    //requestSsidMac--------------------------------------------------------------------------------------------------------------------------------------------------------
    public static boolean requestSsidMac(String desiredSsid) {
        boolean successfullyStartedScan = true;
        mSsid = desiredSsid;

        mWifi = (WifiManager) HomeActivity.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (!mWifi.isWifiEnabled()) {
            // Scanning needs Wi-Fi on, so it is switched on first when it is off.
            mWifi.setWifiEnabled(true);
        }

        // Register the BroadcastReceiver before calling startScan - this way we are sure to be waiting when scan completes
        HomeActivity.getAppContext().registerReceiver(broadcastReceiver,  new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION), Context.RECEIVER_NOT_EXPORTED);
        // If the scan does not start, the receiver is removed at once, command is left unchanged
        // and false is returned, so the caller knows no result broadcast will follow.
        successfullyStartedScan = mWifi.startScan();
        if(!successfullyStartedScan) {
            HomeActivity.getAppContext().unregisterReceiver(broadcastReceiver);
        } else {
            // Set only after a scan has started, so the result broadcast reports this command.
            command = COMMAND_REQUEST_SSID_MAC;
        }
        return successfullyStartedScan;
    }

    //sendCommandIntent--------------------------------------------------------------------------------------------------------------------
    private static void sendCommandIntent(boolean success) {
        // Failure form, sending an empty MAC.
        sendCommandIntent(success, "");
    }
    private static void sendCommandIntent(boolean success, String mac) {
        Intent intent = new Intent(BROADCAST_ACTION);
        // setPackage limits delivery to receivers in this app.
        intent.setPackage(HomeActivity.getAppContext().getPackageName());
        intent.putExtra("id", Id.WIFI_COMMAND_INTENT);
        intent.putExtra("command", command);
        intent.putExtra("success", success);
        // ssid and mac are added only on success for this command, so listeners must check
        // "success" before reading them.
        if(success && command == COMMAND_REQUEST_SSID_MAC) {
            intent.putExtra("ssid", mSsid);
            intent.putExtra("mac", mac);
        }
        // Reset after its value has gone into the extras, so the next request starts from
        // COMMAND_NONE.
        command = COMMAND_NONE;
        HomeActivity.getAppContext().sendBroadcast(intent);
    }

    //onCreate--------------------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    //broadcastReceiver--------------------------------------------------------------------------------------------------------------------
    private static BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String TAG = "WifScanner";
            Log.d(TAG, "onReceive");
            List<ScanResult> mScanResults = mWifi.getScanResults();
            int i = mScanResults.size();
            // Unregistered at once so this receiver handles only one scan-results broadcast per
            // request.
            HomeActivity.getAppContext().unregisterReceiver(this);
            boolean gotMatchingMac = false;
            String mac = "";
            // Walks the results from the end backward and stops at the first match, so when
            // several access points share the SSID the one latest in the list supplies the MAC.
            while (i >= 0 && !gotMatchingMac) {
                --i;
                try {
                    if(mScanResults.get(i).SSID.equals(mSsid)) {
                        gotMatchingMac = true;
                        mac = mScanResults.get(i).BSSID;
                    }
                }
                catch(Exception ex) {
                    Log.w(TAG, "Exception: "+ex);
                    break;
                    // We probably ran off the end of the list
                }
            }
            // With no match, success is false and the MAC stays empty.
            sendCommandIntent(gotMatchingMac, mac);
        }
    };
}
