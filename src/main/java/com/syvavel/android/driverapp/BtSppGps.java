/*
 * Runs a foreground service that finds a Bluetooth serial GPS receiver, reads its NMEA text and
 * publishes the latest position in static fields that other code reads. The receiver `mReceiver`
 * watches discovery and link events: a found device whose name has the expected prefix becomes
 * `btDevice`, and link events switch `btConnected`. `UpdateThread` wakes once a second to start
 * discovery, open and connect an RFCOMM socket, and drain complete lines into `procGGA` and
 * `procRMC`. It drops the socket after 15 silent seconds. `sendIntent` broadcasts a status summary
 * at most once a second. `cancel` or `onDestroy` interrupts the thread, which then cancels
 * discovery and closes its socket.
 */
package com.syvavel.android.driverapp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.UUID;

public final class BtSppGps extends Service {
    private static final String TAG = "syvavel:BtSppGps";
    public static final String BROADCAST_ACTION = "com.ifleetx.btSppGps";

    /**
     * Last decoded fix values, written only by the update thread through `procGGA` and `procRMC`
     * and read by other classes without locking. When a sentence fails to parse, the previous
     * values stay, so check `isValid()` before using them.
     */
    public static Double latitude = 0.0, longitude = 0.0, altitude = 0.0, hdop = 0.0;
    public static Integer satellites = 0, gpsQuality = 0;
    public static Double speed = 0.0,course = 0.0;
    public static boolean differential = false;
    /**
     * Seconds since the epoch in UTC, taken from the RMC time and date fields; it is left
     * unchanged when the RMC time field is empty.
     */
    public static int utc = 0;

    /**
     * Set by `mReceiver` when discovery reports a matching device that is bonded or whose bonding
     * started. While it is null, the update thread keeps restarting discovery.
     */
    static BluetoothDevice btDevice = null;              // Found Bluetooth device
    private static PowerManager.WakeLock WAKELOCK = null;
    private static volatile Thread btSppGpsThread = null;
    /**
     * Both flags must be true for `isValid()`. They are cleared when a new socket is created, when
     * the 15 second receive timeout fires, and when the matching sentence fails to parse.
     */
    private static boolean rmcValid = false, ggaValid = false;

    final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Time of the last broadcast in milliseconds. It starts at 0, so the first `sendIntent` call
     * always sends.
     */
    long txTimeIntent;

    /**
     * Only sets the interrupt. The thread stops at its next loop check, or at once if it is in its
     * one second sleep.
     */
    public static void cancel() {
        if (btSppGpsThread != null) {
            btSppGpsThread.interrupt();
        }
    }

    public static String getDeviceName() {
        if (btDevice == null) return "Not Connected";
        return btDevice.getName();
    }

    public static boolean isValid() {
        return (rmcValid && ggaValid);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    Context context = this;
    /**
     * Follows the link events for the matching device only. While it is false, the update thread
     * closes any connected socket instead of reading it.
     */
    boolean btConnected = false;
    private BluetoothAdapter btAdapter = null;

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationManager  notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel("com.syvavel.android.driverapp", "syvaVel", NotificationManager.IMPORTANCE_NONE);
        channel.setLightColor(Color.BLUE);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        notificationManager.createNotificationChannel(channel);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,"com.syvavel.android.driverapp")
                .setOngoing(true)
                .setSmallIcon(R.drawable.pump) //TODO change icon to something better
                .setContentTitle("syvaVel")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_SERVICE);

        // The notification channel must exist before this call, because the notification is built
        // against that channel id.
        startForeground(9, builder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE);

        WAKELOCK = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "syvavel:BtSppGps");
        // Acquired with no timeout, so the CPU stays awake until `onDestroy` releases it.
        WAKELOCK.acquire();

        settingsReload();
        // Shared static state is reset before the thread starts, so values left by an earlier
        // instance of the service are neither broadcast nor reported as valid.
        btDevice = null;
        btConnected = false;
        rmcValid = false;
        ggaValid = false;

        btAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without an adapter, neither the thread nor the receiver is set up; `onDestroy` relies on
        // `btAdapter` still being null to skip unregistering.
        if (btAdapter == null) {
            Log.d(TAG, "Bluetooth adapter is not available");
            return;
        }

        btSppGpsThread = new UpdateThread();
        btSppGpsThread.setName("BtSppGpsThread");
        btSppGpsThread.start();

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
    }

    // The BroadcastReceiver that listens for Bluetooth Connections
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // When discovery finds a device
            String action = intent.getAction();
            // Read before the action check; actions that carry no device yield null here, which
            // the found branch checks.
            BluetoothDevice btPairedDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            if (action == null) {
                return;
            }

            switch (action) {
                case BluetoothDevice.ACTION_FOUND:
                    if (btPairedDevice == null) {
                        break;
                    }
                    if (btPairedDevice.getName() == null) { // Name of the device to connect to.
                        break;
                    }
                    // The name is lower-cased first, so the prefix test ignores case. Discovery is
                    // cancelled as soon as a match appears.
                    if (btPairedDevice.getName().toLowerCase().startsWith("reach-rover")) { // Name of the device to connect to.
                        btAdapter.cancelDiscovery();      // Found it, stop discovery
                        // An unbonded device is kept only if `createBond()` reports that bonding
                        // started; otherwise `btDevice` stays null and the thread restarts
                        // discovery on a later pass.
                        if (btPairedDevice.getBondState()==BluetoothDevice.BOND_BONDED) {
                            btDevice=btPairedDevice;
                        } else if (btPairedDevice.createBond()) {
                            btDevice=btPairedDevice;
                        }
                    }
                    break;
                case BluetoothDevice.ACTION_ACL_CONNECTED:
                    // Only link events for a device with the same name prefix change
                    // `btConnected`.
                    if (btPairedDevice.getName()==null) {
                        break;
                    }
                    if (btPairedDevice.getName().toLowerCase().startsWith("reach-rover")) { // Name of the device to connect to.
                        btConnected = true;
                    }
                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                    break;
                case BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED:
                    break;
                case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                    if (btPairedDevice.getName()==null) {
                        break;
                    }
                    if (btPairedDevice.getName().toLowerCase().startsWith("reach-rover")) // Name of the device to connect to.
                        btConnected = false;
                    break;
                default:
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (btSppGpsThread !=null) {
            btSppGpsThread.interrupt();
        }
        // Releases the lock taken in `onCreate`; the update thread may still be finishing its
        // cleanup after the interrupt.
        WAKELOCK.release();
        // onCreate registers the receiver only when there is an adapter.
        if (btAdapter != null) {
            unregisterReceiver(mReceiver);
        }

        stopForeground(true);
    }

    /**
     * Converts a signed NMEA value in ddmm.mmmm form to decimal degrees. The whole minutes and
     * their fractional part (as seconds) are added separately. Example: 4807.038 gives deg 48,
     * minutes 7, seconds 0.038×60 = 2.28, so the result is 48 + 7/60 + 2.28/3600 ≈ 48.1173. The
     * sign is removed before the split and put back at the end.
     */
    private double ddmmss2degrees(double d) {
        int deg, minutes;
        double value, seconds, result;

        value = Math.abs(d);
        deg = (int) (value / 100.0);
        value = value - 100 * deg;
        minutes = (int) value;
        seconds = (value - minutes) * 60.0;
        result = deg + minutes / 60.0 + seconds / 3600.0;

        if (d < 0)
            result = -result;

        return result;
    }

    /**
     * Reads position, fix quality, satellite count, HDOP and altitude from a GGA sentence into the
     * static fields in field order. An empty numeric field throws `NumberFormatException`; the
     * fields before it are already updated but `ggaValid` becomes false and no broadcast is sent.
     */
    private void procGGA(String sentence) {
        // $GNGGA,time,latitude,N/S,longitude,E/W,quality,satellites,hdop,altitude,...
        String[] tokens = sentence.split(",");

        try {
            double d;

            // Latitude
            d = Double.parseDouble(tokens[2]);
            // The hemisphere sign is applied before conversion, and `ddmmss2degrees` carries it
            // through to the result.
            if (tokens[3].charAt(0) == 'S') {
                d = -d;
            }
            latitude = ddmmss2degrees(d);

            // Longitude
            d = Double.parseDouble(tokens[4]);
            if (tokens[5].charAt(0) == 'W') {
                d = -d;
            }
            longitude = ddmmss2degrees(d);

            // GPS Quality
            gpsQuality = Integer.parseInt(tokens[6]);

            // Number of satellites
            satellites = Integer.parseInt(tokens[7]);

            // HDOP
            hdop = Double.parseDouble(tokens[8]);

            // Altitude
            altitude = Double.parseDouble(tokens[9]);

            // Set only after every field parsed, so a fix counts as valid only when the whole
            // sentence parsed.
            ggaValid = true;

            sendIntent();
        } catch (NumberFormatException ignored) {
            ggaValid = false;
        }
    }

    /**
     * Takes the UTC time, speed over ground, course and mode indicator from an RMC sentence. Empty
     * speed or course fields become 0.0 rather than failing the sentence.
     */
    private void procRMC(String sentence) {
        String[] tokens = sentence.split(",");

        try {
            String time = tokens[1];
            String date = tokens[9];

            if (!time.isEmpty()) {
                // Fractional seconds, when sent, are dropped before parsing. Example: time
                // "123519.00" or "123519" and date "230394" give "230394 123519", read as UTC.
                String timeDate = date + " " + (time.indexOf('.') < 0 ? time : time.substring(0, time.indexOf('.')));
                SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy HHmmss");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                utc = (int) (sdf.parse(timeDate).getTime() / 1000);
            }

            if (tokens[7].length() > 0)
                speed = Double.parseDouble(tokens[7]);
            else
                speed = 0.0;

            if (tokens[8].length() > 0)
                course = Double.parseDouble(tokens[8]);
            else
                course = 0.0;

            // The mode field (token 12) is read as differential only when it starts with 'D'.
            differential = tokens[12].charAt(0) == 'D';

            rmcValid = true;
        } catch (NumberFormatException | ParseException ignored) {
            rmcValid = false;
        }

        // Unlike `procGGA`, this broadcasts whether or not parsing succeeded; `sendIntent` still
        // limits the rate.
        sendIntent();
    }

    /**
     * Broadcasts a status summary, at most once per 1000 ms. It is called from the thread loop and
     * from both parsers, which all run on the update thread. For example, calls at 0 ms, 400 ms
     * and 1000 ms after a send produce only one more broadcast, at 1000 ms.
     */
    private void sendIntent() {
        long timeNow = System.currentTimeMillis();   // Current time.

        if ((timeNow - txTimeIntent) >= 1000) {
            Intent intent = new Intent(BROADCAST_ACTION);
            intent.putExtra("id", Id.BT_SPP_GPS_INTENT);
            intent.putExtra("isValid", isValid());
            intent.putExtra("differential", differential);
            intent.putExtra("connected", btConnected);
            intent.putExtra("found", btDevice != null);
            sendBroadcast(intent);
            txTimeIntent = timeNow;
        }
    }

    private void settingsReload() {
    }

    /**
     * Connection loop on its own thread. It owns the socket and reader as locals, so only this
     * thread touches them, and each pass ends with a one second sleep.
     */
    class UpdateThread extends Thread {
        private boolean stop = false;
        /**
         * Counts failed connects on the current socket. After a fourth failure it is only logged
         * and reset; the connect is retried on the next pass in any case.
         */
        private Integer retries = 0;
        /**
         * Time of the last received line, or of the last socket creation. It drives the 15 second
         * receive timeout.
         */
        private long rxTime = System.currentTimeMillis();

        @Override
        public void run() {
            BluetoothSocket btSocket = null;
            BufferedReader reader = null;
            String line;
            long discoveryStart=0, timeNow;

            // `isInterrupted()` catches an interrupt that arrives between sleeps. An interrupt
            // during `sleep` clears that flag, so the catch below sets `stop` instead.
            while (!stop && !isInterrupted()) {
                timeNow = System.currentTimeMillis();

                sendIntent();
                try {
                    if (btAdapter != null) {
                        // Discovery is started only when no device is known; `discoveryStart`
                        // records when, for the 20 second limit below.
                        if ((btDevice == null)  && !btAdapter.isDiscovering()) {
                            btAdapter.startDiscovery();
                            discoveryStart=timeNow;
                        }
                    }
                    // Try Bluetooth connections
                    if ((btDevice != null) && (btSocket == null)) {
                        // The socket is created only after discovery has stopped. The validity
                        // flags are reset because data from any earlier link no longer applies.
                        if (!btAdapter.isDiscovering()) {
                            try {
                                retries = 0;
                                ggaValid = false;
                                rmcValid = false;
                                btSocket = btDevice.createRfcommSocketToServiceRecord(sppUuid);
                                // Reset Rx char timeout timer
                                rxTime = timeNow;
                            } catch (IOException e) {
                                Log.d(TAG, "Failed to create RfComm socket: " + e.toString());
                                btSocket = null;
                            }
                        }
                    }
                    // Connect the existing Bluetooth socket, or reconnect
                    if (btSocket != null && !btSocket.isConnected()) {
                        try {
                            btSocket.connect();
                            // The reader is built only after a successful connect. It reads
                            // US-ASCII, which covers NMEA text.
                            reader = new BufferedReader(new InputStreamReader(btSocket.getInputStream(), StandardCharsets.US_ASCII));
                        } catch (IOException ex) {
                            Log.d(TAG, "Failed to connect. Retrying: " + retries.toString() + ":" + ex.toString());
                            retries++;
                        }

                        if (retries > 3) {
                            Log.d(TAG, "Failed to connect: Out of retries");
                            retries = 0;
                        }
                    }

                    // Try and read Bluetooth socket
                    if (btSocket != null && btSocket.isConnected()) {
                        // Checks `btConnected`, which the receiver sets from link events, in
                        // addition to the socket state. When that flag is false the socket is
                        // closed and set to null, so a new one is created on the next pass.
                        if (btConnected) {
                            try {
                                // Drains only what `ready()` reports is already buffered, then
                                // returns to the loop. Lines other than the two sentence types are
                                // skipped but still reset the receive timer.
                                while (reader.ready()) {
                                    line = reader.readLine();
                                    if (line.startsWith("$GNGGA"))
                                        procGGA(line);
                                    if (line.startsWith("$GNRMC"))
                                        procRMC(line);
                                    // Reset Rx timeout timer
                                    rxTime = timeNow;
                                }
                            } catch (IOException ex) {
                                Log.d(TAG, "Failed to read data: " + ex.toString());
                                try {
                                    btSocket.close();
                                } catch (IOException ignored) {
                                }
                                btSocket = null;
                            }
                        } else {
                            try {
                                btSocket.close();
                            } catch (IOException ignored) {
                            }
                            btSocket = null;
                        }
                    }

                    // Closing the socket here forces the create, connect and read cycle to start
                    // over on a later pass. `rxTime` is reset so the timeout does not fire again
                    // at once.
                    if ((timeNow - rxTime) > 1000 * 15) { // No rx char timeout in 15 seconds.
                        if (btSocket != null) {
                            rxTime = timeNow;
                            try {
                                btSocket.close();
                            } catch (IOException ignored) {
                            }
                            ggaValid = false;
                            rmcValid = false;
                            btSocket = null;
                        }
                    }
                    // `discoveryStart` is 0 until this thread starts discovery, so a discovery
                    // already running when the thread begins is cancelled on the first pass.
                    if (((timeNow - discoveryStart)>(1000 * 20)) && btAdapter.isDiscovering()) {  // 20 second forced Discovery timeout
                        btAdapter.cancelDiscovery();
                    }
                    // Delay for 1 second
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // Ends the loop, after which discovery is cancelled and any open socket is
                    // closed.
                    stop = true;
                }

            }
            // Clean up connection
            btAdapter.cancelDiscovery();
            // Closes the socket that was open when the loop ended; a failure to close is only
            // logged.
            if (btSocket != null) {
                try {
                    btSocket.close();
                } catch (IOException ignored) {
                    Log.d(TAG, "Failed to close the bluetooth socket.");
                }
            }
        }
    }
}
