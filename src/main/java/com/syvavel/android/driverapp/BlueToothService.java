/*
 * Runs as a foreground service that finds a nearby Bluetooth LE peripheral, connects to it over
 * GATT, carries out one pending command and reports each step as a broadcast intent. The static
 * entry points record the command in `command` and then either start a timed scan or queue a
 * connect request right away. When the scan ends, `stopScan` sorts the results by signal strength
 * and queues the strongest device. The `DeviceConnectQHandler` thread takes queued requests one at
 * a time and calls `connectDevice`, and `GattESP32ClientCallback` then runs service discovery, the
 * command's writes and the disconnect. All shared state sits in static fields touched from the
 * caller's thread, the queue thread and the GATT callback threads. `onCreate` must run before any
 * entry point, because it sets `mBluetoothAdapter`.
 */
package com.syvavel.android.driverapp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.IBinder;
import android.os.ParcelUuid;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class BlueToothService extends Service {
    private static final String TAG = "syvavel:BlueToothService";
    public static final String BROADCAST_ACTION = "com.ifleetx.bluetoothService";
    /**
     * Created and acquired as a partial wake lock in onCreate and released in onDestroy, so the
     * CPU keeps running while the service lives.
     */
    private static PowerManager.WakeLock WAKELOCK = null;
    /**
     * Command codes; `command` holds the single pending command, each new request overwrites it,
     * and it returns to COMMAND_NONE once a command ends in complete or error.
     */
    public static final int COMMAND_NONE = 0;
    public static final int COMMAND_SET_HOLE_STATE = 1;
    public static final int COMMAND_TX_BLOB = 4;
    public static final int COMMAND_REQUEST_ESP_STATE = 3;
    public static final int COMMAND_CONNECT_BEST_RSSI_ESP_DEVICE = 2;
    private static Integer command = COMMAND_NONE;

    /**
     * Result codes sent under the "status" extra of command intents.
     */
    public static final int COMMAND_COMPLETE = 0;
    public static final int COMMAND_ERROR = 1;
    public static final int COMMAND_RETRY = 2;

    /**
     * Progress codes sent under the "status" extra of status intents by sendStatusIntent.
     */
    public static final int STATUS_SCANNING = 2;
    public static final int STATUS_SCAN_COMPLETE_NO_DEVICE_FOUND = 3;
    public static final int STATUS_SCAN_COMPLETE_DEVICE_FOUND = 4;
    public static final int STATUS_CONNECTING = 5;
    public static final int STATUS_CONNECTED = 6;
    public static final int STATUS_DISCONNECTED = 7;
    public static final int STATUS_READ_ERROR = 8;

    /**
     * Set by startScan; the entry points reuse an earlier scan only when this equals DEVICE_ESP32
     * and the result list is not empty.
     */
    private static int mDevice = 0;

    public static final String KEY_SSID = "wifi_ssid";
    public static final String KEY_PASSWORD = "wifi_password";
    public static final String KEY_CURRENT_MAC = "current_mac";

    static final int DEVICE_NONE = 0;
    static final int DEVICE_ESP32 = 1;
    /**
     * Values broadcast under the updateHoleState and txBlobState extras; an entry point sets
     * UPDATE_STATE_Q when it queues its request.
     */
    static final int UPDATE_STATE_TX = 1;
    static final int UPDATE_STATE_COMPLETE = 2;
    static final int UPDATE_STATE_Q = 0;

    /**
     * Connection flags that getState reads; disconnectGattServer clears all three at once, and the
     * queue thread starts a connect only while mConnected and mConnecting are both false.
     */
    private static boolean mStayConnected = false;
    private static boolean mConnected = false;
    private static boolean mConnecting = false;
    private static BluetoothDevice currentDevice = null;
    private static String currentMac = "";
    private static BluetoothGatt mGatt;
    /**
     * Command arguments are captured here by the entry points and read later on a GATT callback
     * thread once services are discovered; txBlobPageNo is the 1-based number of the last blob
     * page written.
     */
    private static byte holeState = 0;
    private static byte txBlobId = 0;
    private static byte txBlobPageNo = 0;
    private static byte[] txBlob;

    private static boolean mScanning = false;
    private static Handler mHandler;
    /**
     * Read by stopScan only when the scan was started without best-RSSI selection.
     */
    public static boolean mScanDeviceFound = false;

    private static BluetoothAdapter mBluetoothAdapter;
    private static BluetoothLeScanner mBluetoothLeScanner;
    private static ScanCallback mScanCallback;
    /**
     * Cleared and handed to a new BtScanCallbacks on each startScan; before index 0 is taken it is
     * sorted so the strongest signal comes first.
     */
    private static ArrayList<BtDevice> mScanDeviceList = new ArrayList<>();
    private static long mScanCompleteTime = 0;
    public static Boolean mConnectBestRssi = false;

    /**
     * The queue holds at most 16 requests, and add throws once it is full, but every producer
     * clears the queue before adding, so at most one request waits and a stale one is dropped.
     */
    static final int DEVICE_CONNECT_Q_SIZE = 16;
    public static BlockingQueue<DeviceConnectRequest> deviceConnectQ = new LinkedBlockingQueue<>(DEVICE_CONNECT_Q_SIZE);
    /**
     * Counts GATT retries for the current device; the retry branch in onConnectionStateChange runs
     * only while this is below 1.
     */
    int retries = 0;
    private static Thread deviceConnectQHandler;


    public static String mqttSsid = "";
    public static String mqttPassword = "";


    private volatile boolean destroy = false;

    /**
     * Both states start as COMPLETE, so getUpdateHoleState reports idle before any request.
     */
    static int updateHoleState = UPDATE_STATE_COMPLETE;
    static int txBlobState = UPDATE_STATE_COMPLETE;
    static final int UPDATE_DEVICE_STATE = 1;

    /**
     * Forgets the device in memory and stores an empty MAC; onCreate skips an empty MAC, so no
     * device is restored on the next start. commit writes synchronously.
     */
    public static void clearCurrentDevice() {
        currentDevice = null;
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(HomeActivity.getAppContext());
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putString(KEY_CURRENT_MAC, "");
        prefsEditor.commit();
    }

    /**
     * Broadcasts the combined state from getState.
     */
    private static void sendIntent() {
        Intent intent = new Intent(BROADCAST_ACTION);
        intent.putExtra("id", Id.BLUETOOTH_SERVICE_INTENT);
        intent.putExtra("state", getState());
        HomeActivity.getAppContext().sendBroadcast(intent);
    }

    private static void sendUpdateHoleStateIntent() {
        Intent intent = new Intent(BROADCAST_ACTION);
        intent.putExtra("id", Id.BLUETOOTH_SERVICE_INTENT);
        intent.putExtra("updateHoleState", updateHoleState);
        HomeActivity.getAppContext().sendBroadcast(intent);
    }

    private static void sendTxBlobIntent() {
        Intent intent = new Intent(BROADCAST_ACTION);
        intent.putExtra("id", Id.BLUETOOTH_SERVICE_INTENT);
        intent.putExtra("txBlobState", txBlobState);
        HomeActivity.getAppContext().sendBroadcast(intent);
    }

    /**
     * Adds the current command so that receivers can tell which command the status belongs to.
     */
    public static void sendStatusIntent(int status) {
        Intent intent = new Intent(BROADCAST_ACTION);
        intent.putExtra("id", Id.BLUETOOTH_STATUS_INTENT);
        intent.putExtra("command", command);
        intent.putExtra("status", status);
        HomeActivity.getAppContext().sendBroadcast(intent);
    }

    /**
     * Receivers must read these values by extra key, not by parameter name; for example, the scan
     * interval arrives under "counter" and the SD fill percent under "numElements".
     */
    private static void sendEsp32StateIntent(
            byte deviceState, int blueToothEspScanIntervalS, float latitude, float longitude,
            int locationAccuracyM, int rtcDateTimeEpocSecs, byte sdFillPercent, byte mqttFillPercent) {
        Intent intent = new Intent(BROADCAST_ACTION);
        intent.putExtra("id", Id.BLUETOOTH_ESP32_STATUS_INTENT);
        intent.putExtra("flags", deviceState);
        intent.putExtra("counter", blueToothEspScanIntervalS);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra("accuracy", locationAccuracyM);
        intent.putExtra("gpsDateTime", rtcDateTimeEpocSecs);
        intent.putExtra("numElements", sdFillPercent);
        intent.putExtra("sdFileCount", mqttFillPercent);
        HomeActivity.getAppContext().sendBroadcast(intent);
    }

    /**
     * Shorthand that sends a command result with empty messages.
     */
    private static void sendCommandIntent(int state) {
        sendCommandIntent(state, "", "", "");
    }

    private static void sendCommandIntent(int state, String message1, String message2, String message3) {
        Intent intent = new Intent(BROADCAST_ACTION);
        intent.putExtra("id", Id.BLUETOOTH_COMMAND_INTENT);
        intent.putExtra("command", command);
        intent.putExtra("status", state);
        HomeActivity.getAppContext().sendBroadcast(intent);
    }

    /**
     * Asks the UI to turn Bluetooth on; sent through requestBluetoothEnable when startScan finds
     * the adapter missing or off.
     */
    private static void sendBtRequestIntent() {
        Intent intent = new Intent(BROADCAST_ACTION);
        intent.putExtra("id", Id.BLUETOOTH_SERVICE_INTENT);
        intent.putExtra("btRequest", true);
        HomeActivity.getAppContext().sendBroadcast(intent);
    }

    /**
     * Scan window in milliseconds that every entry point passes to startScan.
     */
    static final long ESP32_SCAN_TIME = 10000;
    static final int SCAN_INTERVAL = 60000;


    /**
     * Runs on the handler's thread once the scan window ends. In best-RSSI mode an empty result
     * reports no device and fails any pending command; otherwise the strongest device is queued
     * for the connect thread. Without best-RSSI, mScanDeviceFound alone decides between error and
     * complete.
     */
    static Runnable stopScan = new Runnable() {
        @Override
        public void run() {
            if (mScanning) {
                if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
                    if (mBluetoothLeScanner != null) {
                        mBluetoothLeScanner.stopScan(mScanCallback);
                        mScanCompleteTime = System.currentTimeMillis();
                        if (mConnectBestRssi) {
                            if (mScanDeviceList.isEmpty()) {
                                sendStatusIntent(STATUS_SCAN_COMPLETE_NO_DEVICE_FOUND);
                                if (command != COMMAND_NONE) {
                                    sendCommandIntent(COMMAND_ERROR);
                                    command = COMMAND_NONE;
                                }
                            } else {
                                // Compares the second device's rssi with the first's, which gives
                                // a descending order: readings of -50, -70 and -62 sort to -50,
                                // -62, -70, so index 0 is the device at -50.
                                Collections.sort(mScanDeviceList, new Comparator<BtDevice>() {
                                    @Override
                                    public int compare(BtDevice btScanDevice, BtDevice btScanDevice1) {
                                        return btScanDevice1.rssi.compareTo(btScanDevice.rssi);
                                    }
                                });
                                DeviceConnectRequest request = new DeviceConnectRequest();
                                request.btDevice = mScanDeviceList.get(0).device;
                                // Clearing first keeps the queue below its capacity and drops any
                                // request left from an earlier command.
                                deviceConnectQ.clear();
                                deviceConnectQ.add(request);
                                sendStatusIntent(STATUS_SCAN_COMPLETE_DEVICE_FOUND);
                            }
                        } else {
                            if (!mScanDeviceFound) {
                                sendStatusIntent(STATUS_SCAN_COMPLETE_NO_DEVICE_FOUND);
                                if (command != COMMAND_NONE) {
                                    sendCommandIntent(COMMAND_ERROR);
                                    command = COMMAND_NONE;
                                }
                            } else {
                                sendCommandIntent(COMMAND_COMPLETE);
                                command = COMMAND_NONE;
                                sendStatusIntent(STATUS_DISCONNECTED);
                            }
                        }
                    }
                }
            }
            // These resets also run when the scanner could not be stopped, for example with the
            // adapter off, so the next startScan begins from a clean state.
            mScanCallback = null;
            mScanning = false;
            sendIntent();
            mHandler = null;
            log("Stopped scanning.");
        }
    };

    /**
     * Listens for "com.homeActivity" broadcasts; only the UI_ACTIVITY id is looked at.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Boolean forceScan;
            Integer id = intent.getIntExtra("id", -1);
            switch (id) {
                case Id.UI_ACTIVITY:
                    forceScan = intent.getBooleanExtra("startScan", false);
                    if (forceScan && !mScanning) {
                        // Forced scan requests are currently ignored.
                    }
                    break;

            }
        }
    };

    /**
     * A connection takes priority over scanning: while scanning with a link up, this returns
     * STATE_CONNECTED, and with neither scanning nor connecting nor connected it returns
     * STATE_DISCONNECTED.
     */
    public static int getState() {
        int state = BluetoothGatt.STATE_DISCONNECTED;
        if (mScanning || mConnecting) {
            state = BluetoothGatt.STATE_CONNECTING;
        }
        if (mConnected) {
            return BluetoothGatt.STATE_CONNECTED;
        }
        return state;
    }

    public static int getUpdateHoleState() {
        return updateHoleState;
    }

    /**
     * Rescans when startScan is true, when no results are stored, or when the last scan was for
     * another device type; otherwise it reuses the stored results and skips the 10-second wait. It
     * returns false only when startScan refuses because Bluetooth is unavailable.
     */
    public static boolean connectBestRssiEspDevice(boolean startScan) {
        boolean started = true;
        command = COMMAND_CONNECT_BEST_RSSI_ESP_DEVICE;
        if (startScan || mScanDeviceList.size() == 0 || mDevice != DEVICE_ESP32) {
            started = startScan(DEVICE_ESP32, ESP32_SCAN_TIME, true);
        } else {
            Collections.sort(mScanDeviceList, new Comparator<BtDevice>() {
                @Override
                public int compare(BtDevice btScanDevice, BtDevice btScanDevice1) {
                    return btScanDevice1.rssi.compareTo(btScanDevice.rssi);
                }
            });
            DeviceConnectRequest request = new DeviceConnectRequest();
            request.btDevice = mScanDeviceList.get(0).device;
            sendStatusIntent(STATUS_SCAN_COMPLETE_DEVICE_FOUND);
            deviceConnectQ.clear();
            deviceConnectQ.add(request);
        }
        return started;
    }

    public static boolean disconnectDevice() {
        disconnectGattServer(mGatt);
        return true;
    }

    /**
     * Uses the same rescan-or-reuse rule as connectBestRssiEspDevice, but sets
     * COMMAND_REQUEST_ESP_STATE, which onServicesDiscovered answers with a single state write.
     */
    public static boolean requestEsp32State(boolean startNewScan) {
        boolean started = true;
        command = COMMAND_REQUEST_ESP_STATE;
        if (startNewScan || mScanDeviceList.size() == 0 || mDevice != DEVICE_ESP32) {
            started = startScan(DEVICE_ESP32, ESP32_SCAN_TIME, true);
        } else {
            Collections.sort(mScanDeviceList, new Comparator<BtDevice>() {
                @Override
                public int compare(BtDevice btScanDevice, BtDevice btScanDevice1) {
                    return btScanDevice1.rssi.compareTo(btScanDevice.rssi);
                }
            });
            DeviceConnectRequest request = new DeviceConnectRequest();
            request.btDevice = mScanDeviceList.get(0).device;
            sendStatusIntent(STATUS_SCAN_COMPLETE_DEVICE_FOUND);
            deviceConnectQ.clear();
            deviceConnectQ.add(request);
        }
        return started;
    }

    /**
     * Takes no rescan flag, so stored results are always reused when present; the queued state is
     * broadcast before any connection is tried.
     */
    public static boolean setHoleState(byte state) {
        holeState = state;
        boolean started = true;
        command = COMMAND_SET_HOLE_STATE;
        updateHoleState = UPDATE_STATE_Q;
        sendUpdateHoleStateIntent();

        if (mScanDeviceList.size() == 0 || mDevice != DEVICE_ESP32) {
            started = startScan(DEVICE_ESP32, ESP32_SCAN_TIME, true);
        } else {
            Collections.sort(mScanDeviceList, new Comparator<BtDevice>() {
                @Override
                public int compare(BtDevice btScanDevice, BtDevice btScanDevice1) {
                    return btScanDevice1.rssi.compareTo(btScanDevice.rssi);
                }
            });
            DeviceConnectRequest request = new DeviceConnectRequest();
            request.btDevice = mScanDeviceList.get(0).device;
            sendStatusIntent(STATUS_SCAN_COMPLETE_DEVICE_FOUND);
            deviceConnectQ.clear();
            deviceConnectQ.add(request);
        }
        return started;
    }

    /**
     * Connects to currentDevice, which is the last connected device or the one restored from
     * preferences, instead of the scan list; it scans only when no such device is known.
     */
    public static boolean txBlob(byte[] blob, byte id) {
        boolean started = true;
        command = COMMAND_TX_BLOB;
        txBlobState = UPDATE_STATE_Q;
        txBlob = blob;
        txBlobId = id;
        sendTxBlobIntent();
        if (currentDevice == null) {
            started = startScan(DEVICE_ESP32, ESP32_SCAN_TIME, true);
        } else {
            DeviceConnectRequest request = new DeviceConnectRequest();
            request.btDevice = currentDevice;
            sendStatusIntent(STATUS_SCAN_COMPLETE_DEVICE_FOUND);
            deviceConnectQ.clear();
            deviceConnectQ.add(request);
        }
        return started;
    }

    /**
     * Returns false with no state changed when the adapter is missing or off. Otherwise it stops
     * any running scan, drops the current GATT link, resets the result list and found flag, and
     * starts a timed scan.
     */
    public static boolean startScan(int device, Long scanTime, boolean connectBestRssi) {
        if (!hasPermissions()) {
            return false;
        }

        if (mScanning) {
            // This must happen before mScanCallback is replaced below, because stopScan needs the
            // callback the scan was started with.
            mBluetoothLeScanner.stopScan(mScanCallback);
            mScanning = false;
        }
        mDevice = device;
        // Disconnecting clears mConnected and mConnecting, so the queue thread can accept the
        // request that this scan later produces.
        disconnectGattServer(mGatt);

        mConnectBestRssi = connectBestRssi;
        mScanDeviceList.clear();
        mScanDeviceFound = false;
        mScanCallback = new BtScanCallbacks(mScanDeviceList, connectBestRssi, "MyESP32");
        mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();

        UUID SERVICE_ESP32_UUID =
                UUID.fromString("67e4f9d3-2d6b-483c-823d-5e8eeef92797");
        ParcelUuid parcelUuid = new ParcelUuid((UUID.fromString("67e4f9d3-2d6b-483c-823d-5e8eeef92797")));

        ScanFilter scanFilter = new ScanFilter.Builder().setDeviceName("MyESP32").build();
        List<ScanFilter> scanFilters = new ArrayList<>();

        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
                .build();

        // Scans with default settings and no filter, so every advertiser reaches mScanCallback.
        mBluetoothLeScanner.startScan(mScanCallback);

        // The handler is bound to the calling thread's looper, so startScan must run on a thread
        // that has one, such as the main thread. A stop still pending from an earlier scan is
        // dropped, so it can't end this one early.
        if (mHandler != null) {
            mHandler.removeCallbacks(stopScan);
        }
        mHandler = new Handler();
        // stopScan runs after scanTime milliseconds; the entry points pass ESP32_SCAN_TIME, which
        // is 10000.
        mHandler.postDelayed(stopScan, scanTime);

        mScanning = true;
        sendStatusIntent(STATUS_SCANNING);
        log("Started scanning.");
        return true;
    }

    /**
     * Checks only that an adapter exists and is enabled; if not, it asks the UI to enable
     * Bluetooth and returns false.
     */
    private static boolean hasPermissions() {
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            requestBluetoothEnable();
            return false;
        }
        return true;
    }

    private static void requestBluetoothEnable() {
        sendBtRequestIntent();
        log("Requested user enables Bluetooth. Try starting the scan again.");
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Clears the flags before anything else so the queue thread can start the next request. It
     * still sends both intents when gatt is null, and it sends STATUS_SCANNING again when a scan
     * is running, so the last status the UI sees is "scanning" and not "disconnected".
     */
    public static void disconnectGattServer(BluetoothGatt gatt) {
        log("Closing Gatt connection");
        mConnected = false;
        mConnecting = false;
        mStayConnected = false;
        sendIntent();
        if (gatt != null) {
            gatt.close();
            gatt.disconnect();
        }
        sendStatusIntent(STATUS_DISCONNECTED);
        if (mScanning) {
            sendStatusIntent(STATUS_SCANNING);
        }
    }

    /**
     * Missing keys fall back to an empty string; an empty currentMac means onCreate restores no
     * device.
     */
    private void settingsReload() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        mqttSsid = sharedPreferences.getString(KEY_SSID, "");
        mqttPassword = sharedPreferences.getString(KEY_PASSWORD, "");
        currentMac = sharedPreferences.getString(KEY_CURRENT_MAC, "");
    }

    public BlueToothService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service works only as a started service; any attempt to bind throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Sets up in this order: foreground notification, wake lock, saved settings, receiver,
     * adapter, queue thread, and last the restored device.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");

        String CHANNEL_ID = "com.syvavel.android.driverapp";
        NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID, "syvaVel", NotificationManager.IMPORTANCE_NONE);
        channel.setLightColor(Color.BLUE);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        Notification notification = notificationBuilder.setOngoing(true)
                        .setSmallIcon(R.drawable.pump)
                        .setContentTitle("syvaVel")
                        .setPriority(NotificationManager.IMPORTANCE_MIN)
                        .setCategory(Notification.CATEGORY_SERVICE)
                        .build();

        // Must be called soon after the service starts; the connected-device type matches its
        // Bluetooth work, and notification id 2 identifies the ongoing notification.
        startForeground(2, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE);

        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        WAKELOCK = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "syvavel:BlueToothService");
        WAKELOCK.acquire();
        settingsReload();
        registerReceiver(broadcastReceiver, new IntentFilter("com.homeActivity"), RECEIVER_EXPORTED);
        // Initializes Bluetooth adapter.
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        String name = mBluetoothAdapter.getName();
        String address = mBluetoothAdapter.getAddress();
        String deviceInfo = "Device Info" + "\n" + "Name: " + name + "\n" + "Address: " + address;

        // Logs when the device has no Bluetooth LE support.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            logError("No LE Support.");
        }

        // The queue thread starts only after mBluetoothAdapter is set, so requests it takes can be
        // connected.
        deviceConnectQHandler = new DeviceConnectQHandler();
        deviceConnectQHandler.setName("deviceConnectQHandler");
        deviceConnectQHandler.start();
        // A device is restored only when the stored MAC is non-empty and has a valid address
        // format; otherwise currentDevice stays null and txBlob falls back to scanning.
        if (!currentMac.isEmpty() && BluetoothAdapter.checkBluetoothAddress(currentMac)) {
            currentDevice = mBluetoothAdapter.getRemoteDevice(currentMac);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again and restores the saved device.
        return START_STICKY;
    }

    /**
     * Stops the queue thread first so it can't start a new connection while the scan and GATT link
     * are torn down.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        unregisterReceiver(broadcastReceiver);
        deviceConnectQHandler.interrupt();
        // The scan, its pending stop and the GATT connection end with the service.
        if (mHandler != null) {
            mHandler.removeCallbacks(stopScan);
        }
        if (mScanning && mBluetoothAdapter.isEnabled()) {
            mBluetoothLeScanner.stopScan(mScanCallback);
        }
        mScanning = false;
        disconnectGattServer(mGatt);
        WAKELOCK.release();
        stopForeground(true);
    }

    /**
     * Polls the shared queue every 500 ms. It takes a request only when the queue is not empty and
     * no link is up or pending, so connections happen one at a time.
     */
    class DeviceConnectQHandler extends Thread {
        private boolean stop = false;

        @Override
        public void run() {
            long connectTime = 0;
            while (!stop && !isInterrupted() && !destroy) {
                connectTime = System.currentTimeMillis();
                try {
                    if (!deviceConnectQ.isEmpty() && !mConnected && !mConnecting) {

                        // Since this thread is the queue's only consumer and the queue was just
                        // seen non-empty, take returns without blocking.
                        DeviceConnectRequest request = deviceConnectQ.take();
                        if (request != null) {
                            connectDevice(request.btDevice);
                        }
                    }
                    sleep(500);
                } catch (InterruptedException e) {
                    // An interrupt, such as the one from onDestroy during sleep, ends the loop;
                    // other exceptions are swallowed so polling continues.
                    stop = true;
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * A new instance is made for each connect attempt; its characteristic fields stay null until
     * onServicesDiscovered matches them by UUID.
     */
    private class GattESP32ClientCallback extends BluetoothGattCallback {
        public String SERVICE_STRING = "67e4f9d3-2d6b-483c-823d-5e8eeef92797";
        public UUID SERVICE_UUID =
                UUID.fromString(SERVICE_STRING);

        public String CHARACTERISTIC_ESP32_TX_BLOB_STRING = "37d23fbf-a5f6-41a3-b556-325b02c58129";
        public UUID CHARACTERISTIC_ESP32_TX_BLOB_UUID =
                UUID.fromString(CHARACTERISTIC_ESP32_TX_BLOB_STRING);

        public String CHARACTERISTIC_ESP32_STATE_STRING =
                "44c48b5f-6850-4fb8-b871-881e4be97dcd";
        public UUID CHARACTERISTIC_ESP32_STATE_UUID =
                UUID.fromString(CHARACTERISTIC_ESP32_STATE_STRING);

        BluetoothGattCharacteristic characteristicEsp32TxBlob;
        BluetoothGattCharacteristic characteristicEsp32HoleState;
        BluetoothGattCharacteristic characteristicEsp32State;

        byte deviceState;

        GattESP32ClientCallback() {
            super();
        }

        /**
         * On success, a connect sets the flags, starts discovery, saves the MAC and resets
         * retries, and a disconnect cleans up. Status 133 or 22 gets one reconnect to
         * currentDevice, and any other failure ends the pending command with an error.
         */
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            log("onConnectionStateChange newState: " + newState);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    log("Connected to device " + gatt.getDevice().getAddress());
                    mConnected = true;
                    mConnecting = false;
                    characteristicEsp32HoleState = null;
                    characteristicEsp32State = null;
                    characteristicEsp32TxBlob = null;
                    sendIntent();
                    // Discovery is asynchronous; its result arrives in onServicesDiscovered, where
                    // the command is carried out.
                    gatt.discoverServices();
                    sendStatusIntent(STATUS_CONNECTED);
                    SharedPreferences sharedPreferences =
                            PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                    SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
                    // The device connected last is restored on the next onCreate.
                    prefsEditor.putString(KEY_CURRENT_MAC, gatt.getDevice().getAddress());
                    prefsEditor.commit();
                    retries = 0;
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    log("Disconnected from device");
                    disconnectGattServer(gatt);
                }
            } else if ((status == 133 || status == 22) && retries < 1) {
                logError("Retry GATT Connect. Status " + status);
                sendCommandIntent(COMMAND_RETRY);
                disconnectGattServer(gatt);
                reConnectDevice();
                retries++;
            } else {
                logError("Connection not GATT success status " + status);
                if (command != COMMAND_NONE) {
                    sendCommandIntent(COMMAND_ERROR);
                    command = COMMAND_NONE;
                }
                disconnectGattServer(gatt);
            }
        }

        /**
         * Stores the live gatt in mGatt so that later disconnectGattServer calls reach it. It then
         * matches characteristics by UUID and issues the first write for the pending command. A
         * write that can't be started disconnects at once.
         */
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            mGatt = gatt;
            if (status == BluetoothGatt.GATT_SUCCESS) {
                List<BluetoothGattCharacteristic> characteristicList = BlueToothUtils.findCharacteristics(gatt);
                if (!characteristicList.isEmpty()) {
                    for (BluetoothGattCharacteristic characteristic : characteristicList) {
                        if (characteristic.getUuid().equals(CHARACTERISTIC_ESP32_TX_BLOB_UUID)) {
                            characteristicEsp32TxBlob = characteristic;
                            characteristicEsp32TxBlob.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                        }
                        if (characteristic.getUuid().equals(CHARACTERISTIC_ESP32_STATE_UUID)) {
                            characteristicEsp32State = characteristic;
                            characteristicEsp32State.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                            // Turns on local notifications for the state characteristic; changes
                            // then arrive in onCharacteristicChanged.
                            gatt.setCharacteristicNotification(characteristic, true);
                        }
                    }

                    boolean success = false;
                    // Only the best-RSSI path sets this to true, and only once its state write has
                    // been attempted, so onCharacteristicWrite keeps that link open.
                    mStayConnected = false;
                    if (command == COMMAND_CONNECT_BEST_RSSI_ESP_DEVICE) {
                        if (characteristicEsp32State != null) {
                            byte[] buf = new byte[1];
                            buf[0] = 8;
                            characteristicEsp32State.setValue(buf);
                            success = gatt.writeCharacteristic(characteristicEsp32State);
                            mStayConnected = true;
                        }
                        if (!success) {
                            disconnectGattServer(gatt);
                        }
                    } else if (command == COMMAND_SET_HOLE_STATE) {
                        if (characteristicEsp32HoleState != null) {
                            byte[] buf = new byte[1];
                            buf[0] = holeState;
                            characteristicEsp32HoleState.setValue(buf);
                            success = gatt.writeCharacteristic(characteristicEsp32HoleState);
                        }
                        if (!success) {
                            disconnectGattServer(gatt);
                        }
                    } else if (command == COMMAND_TX_BLOB) {
                        if (characteristicEsp32TxBlob != null) {
                            // Blob pages hold 17 data bytes behind a 3-byte header: blob id,
                            // 1-based page number, and total page count. For example, a 40-byte
                            // blob gives (40+16)/17 = 3 pages carrying 17, 17 and 6 bytes.
                            byte totalNumPages = (byte) ((txBlob.length + 16) / 17);
                            txBlobPageNo = 1;
                            int txLen = 17;
                            // A blob shorter than a page is sent whole: 5 bytes give a single
                            // 8-byte write. An empty blob gives 0 pages and a 3-byte header-only
                            // write, which onCharacteristicWrite then treats as the end.
                            if (txBlob.length < 17) {
                                txLen = txBlob.length;
                            }
                            byte[] txBuf = new byte[3 + txLen];
                            txBuf[0] = txBlobId;
                            txBuf[1] = txBlobPageNo;
                            txBuf[2] = totalNumPages;
                            System.arraycopy(txBlob, 0, txBuf, 3, txLen);
                            characteristicEsp32TxBlob.setValue(txBuf);
                            success = gatt.writeCharacteristic(characteristicEsp32TxBlob);
                        }
                        if (!success) {
                            disconnectGattServer(gatt);
                        }
                    } else if (command == COMMAND_REQUEST_ESP_STATE) {
                        if (characteristicEsp32State != null) {
                            byte[] buf = new byte[1];
                            buf[0] = 8;
                            characteristicEsp32State.setValue(buf);
                            success = gatt.writeCharacteristic(characteristicEsp32State);
                        }
                        // Don't stay connected.
                        if (!success) {
                            disconnectGattServer(gatt);
                        }
                    } else {
                        // Any other command, including COMMAND_NONE, only disconnects.
                        disconnectGattServer(gatt);
                    }
                } else {
                    // If no characteristics are found, the link is dropped and reconnected; this
                    // path does not count toward retries.
                    logError("Unable to find characteristics.");
                    sendStatusIntent(STATUS_READ_ERROR);
                    disconnectGattServer(gatt);
                    reConnectDevice();
                }
            } else {
                log("Device service discovery unsuccessful, status " + status);
                disconnectGattServer(gatt);
            }
        }

        /**
         * Each successful write of a blob page starts the next one, so only one write is in flight
         * at a time. For 40 bytes: after page 1, offset 17 and length 17 make page 2; after page
         * 2, offset 34 and length 6 make page 3; after page 3 the count of 3 is reached and the
         * transfer completes.
         */
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {

                if (characteristic.getUuid().equals(CHARACTERISTIC_ESP32_TX_BLOB_UUID)) {
                    byte totalNumPages = (byte) ((txBlob.length + 16) / 17);
                    if (totalNumPages > txBlobPageNo) {
                        // The offset is computed before the increment, while txBlobPageNo still
                        // counts the pages already sent.
                        int offset = txBlobPageNo * 17;
                        int txLen = 17;
                        if ((txBlob.length - (txBlobPageNo * 17)) < 17) {
                            txLen = (txBlob.length - (txBlobPageNo * 17));
                        }
                        txBlobPageNo++;
                        byte[] txBuf = new byte[3 + txLen];
                        txBuf[0] = txBlobId;
                        txBuf[1] = txBlobPageNo;
                        txBuf[2] = totalNumPages;
                        System.arraycopy(txBlob, offset, txBuf, 3, txLen);
                        characteristicEsp32TxBlob.setValue(txBuf);
                        boolean success = gatt.writeCharacteristic(characteristicEsp32TxBlob);
                        if (!success) {
                            disconnectGattServer(gatt);
                        }
                    } else {
                        // Disconnects before reporting completion, so receivers see the link down
                        // before they see the result.
                        disconnectGattServer(gatt);
                        txBlobState = UPDATE_STATE_COMPLETE;
                        sendTxBlobIntent();
                        sendCommandIntent(COMMAND_COMPLETE);
                        command = COMMAND_NONE;
                    }
                }
                // Closes the link after a state write unless best-RSSI mode asked to stay
                // connected or the command is a state request.
                if (characteristic.getUuid().equals(CHARACTERISTIC_ESP32_STATE_UUID)) {
                    if (!mStayConnected && command != COMMAND_REQUEST_ESP_STATE) {
                        disconnectGattServer(gatt);
                    }
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
        }

        /**
         * Only logs changes to the state characteristic; a change on any other UUID drops the
         * link.
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            log("Characteristic changed, " + characteristic.getUuid().toString());
            if (!characteristic.getUuid().equals(CHARACTERISTIC_ESP32_STATE_UUID)) {
                logError("Unhandled Characteristic read");
                disconnectGattServer(gatt);
            }
        }
    }

    public void logError(String msg) {
        log("Error: " + msg);
    }

    /**
     * Called on the queue thread. mConnecting is set before connectGatt so the thread won't take
     * another request meanwhile, and currentDevice is kept for txBlob and reConnectDevice.
     * autoConnect false requests a direct connection.
     */
    private void connectDevice(BluetoothDevice device) {
        mConnecting = true;
        String address = device.getAddress();
        log("Connecting to " + address);
        currentDevice = device;
        sendStatusIntent(STATUS_CONNECTING);
        GattESP32ClientCallback gattClientCallback = new GattESP32ClientCallback();
        mGatt = device.connectGatt(this, false, gattClientCallback);
        sendStatusIntent(STATUS_CONNECTING);
        retries = 0;
    }

    /**
     * Relies on currentDevice, which connectDevice set for the failing attempt. It leaves retries
     * untouched so the single-retry limit holds, and it always returns true.
     */
    private boolean reConnectDevice() {
        mConnecting = true;
        log("reConnecting to " + currentDevice.getAddress());
        GattESP32ClientCallback gattClientCallback = new GattESP32ClientCallback();
        mGatt = currentDevice.connectGatt(this, false, gattClientCallback);
        sendStatusIntent(STATUS_CONNECTING);
        return true;
    }
}
